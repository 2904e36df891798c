package suite;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet of the suite in MicroEmulator as start.sh does, without a window.
 */
public class Emulator {
	/** The application folder in the emulator's file root. */
	public static final Path APP = Paths.get(System.getProperty("user.home"), ".microemulator", "filesystem", "0:",
			"System", "Java", "64558");

	/** Lays out the application folder as start.sh does. */
	public static void prepareAppFolder() throws IOException {
		Path from = Paths.get("002_max", "appfolder");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = APP.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else {
					Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** Starts the MIDlet and returns it once it is current. */
	public static MIDlet start(String midletClass) throws Exception {
		prepareAppFolder();
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "132", "176", "--impl",
				"org.microemu.cldc.file.FileSystem", "--impl", "com.siemens.mp.io.file.FileSystemGlue", "--propertiesjad",
				"suite.jad", midletClass });
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == null; i++) {
			Thread.sleep(50);
		}
		return MIDletBridge.getCurrentMIDlet();
	}

	/** Deletes a file or folder of the application folder. */
	public static void delete(String path) throws IOException {
		File f = APP.resolve(path).toFile();
		if (f.isDirectory()) {
			for (File c : f.listFiles()) {
				delete(path + "/" + c.getName());
			}
		}
		f.delete();
	}
}
