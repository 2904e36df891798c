package suite;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.microedition.midlet.MIDlet;

import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs each test method of a class in a MIDlet started for it in MicroEmulator, as start.sh
 * starts it but without a window, with the application folder laid out anew. The class names the MIDlet in <code>MIDLET</code> and may have
 * a static <code>beforeStart()</code>. The test runs in the MIDlet's class loader, so it sees the
 * classes of the running MIDlet.
 */
public class Emulator extends Runner {
	/** The application folder in the emulator's file root. */
	public static final Path APP = Paths.get(System.getProperty("user.home"), ".microemulator", "filesystem", "0:",
			"System", "Java", "64558");

	private final Class<?> test;
	private final Runner description;

	public Emulator(Class<?> test) throws Exception {
		this.test = test;
		description = new BlockJUnit4ClassRunner(test);
	}

	@Override
	public Description getDescription() {
		return description.getDescription();
	}

	@Override
	public void run(RunNotifier notifier) {
		for (Description method : getDescription().getChildren()) {
			try {
				delete(APP.toFile());
				copy(new File("appfolder"), APP.toFile());
				try {
					test.getMethod("beforeStart").invoke(null);
				} catch (NoSuchMethodException e) {
				}
				MIDlet midlet = start((String) test.getField("MIDLET").get(null));
				ClassLoader loader = midlet.getClass().getClassLoader();
				if (loader instanceof MIDletClassLoader) {
					shareLibraries((MIDletClassLoader) loader);
				}
				BlockJUnit4ClassRunner runner = new BlockJUnit4ClassRunner(loader.loadClass(test.getName()));
				runner.filter(Filter.matchMethodDescription(method));
				runner.run(notifier);
				// The MIDlet ends here, not in the next test, so that it saves its files before they are cleared.
				if (!(MIDletBridge.getCurrentMIDlet() instanceof Launcher)) {
					MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).destroyApp(true);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the MIDlet as start.sh does. */
	private static MIDlet start(String midletClass) throws Exception {
		Headless.main(new String[] { "--appclassloader", "delegating", "--appclasspath", "target/classes",
				"--appclasspath", "target/test-classes", "--resizableDevice", "132", "176", "--impl",
				"org.microemu.cldc.file.FileSystem", "--impl", "com.siemens.mp.io.file.FileSystemGlue", "--propertiesjad",
				"suite.jad", midletClass });
		return MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * The MIDlet's class loader would load its own copy of any class it finds: JUnit and the
	 * emulator are to be shared with the test runner instead.
	 */
	private static void shareLibraries(MIDletClassLoader loader) throws IOException {
		String path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String entry : path.split(File.pathSeparator)) {
			if (entry.endsWith(".jar")) {
				try (JarFile jar = new JarFile(entry)) {
					for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
						String name = e.nextElement().getName();
						if (name.endsWith(".class")) {
							loader.disableClassPreporcessing(name.substring(0, name.length() - 6).replace('/', '.'));
						}
					}
				}
			}
		}
	}

	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			for (File f : from.listFiles()) {
				copy(f, new File(to, f.getName()));
			}
		} else {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** A condition to wait for. */
	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits up to 5 s for a condition and fails if it does not come true. */
	public static void waitFor(Condition condition) throws Exception {
		for (int i = 0; i < 100 && !condition.holds(); i++) {
			Thread.sleep(50);
		}
		org.junit.Assert.assertTrue(condition.holds());
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
