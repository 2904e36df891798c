/*
 * Starts the PhotoEditor MIDlet with a language file for locale xx that holds 153 texts. It then
 * checks that the start does not leave the MIDlet running but returns to the emulator's launcher.
 */
import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.util.MIDletSystemProperties;

import suite.Emulator;

/**
 * PhotoEditor started with a language file of fewer than 154 texts.
 */
@RunWith(Emulator.class)
public class PhotoEditorShortTextsTest {
	public static final String MIDLET = "PhotoEditor";

	public static void beforeStart() throws Exception {
		new File("target/test-classes/lang").mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream("target/test-classes/lang/xx.lng"));
		// Writes 153 strings with writeUTF, each a two-byte length followed by its bytes. Texts at
		// index 0 to 152 exist, and index 153 does not.
		for (int i = 0; i < 153; i++) {
			out.writeUTF("text");
		}
		out.close();
		// The locale xx matches the file name xx.lng written above, which is how this test points
		// the MIDlet at the short file.
		MIDletSystemProperties.setProperty("microedition.locale", "xx");
	}

	@Test
	public void startFailsAndEndsApp() {
		// Once the failed start has ended the app, the launcher is the current MIDlet again.
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
