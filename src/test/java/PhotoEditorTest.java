/*
 * Drives a running PhotoEditor MIDlet through its display: texts and canvas at start, error
 * alerts, help forms, a normal end and a panic exit. Each test reads the current Displayable.
 * waitForScreen polls through Emulator.waitFor until a screen of the wanted class is shown,
 * because screen changes are not seen at once.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import suite.Emulator;

/**
 * PhotoEditor's jobs, each from the MIDlet as the emulator starts it.
 */
@RunWith(Emulator.class)
public class PhotoEditorTest {
	public static final String MIDLET = "PhotoEditor";

	/**
	 * These fields are set for each test instance, so every test sees the MIDlet the emulator is
	 * running at that moment.
	 */
	private final PhotoEditor midlet = (PhotoEditor) MIDletBridge.getCurrentMIDlet();
	private final Display display = Display.getDisplay(midlet);

	private void waitForScreen(final Class<?> type) throws Exception {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return type.isInstance(display.getCurrent());
			}
		});
	}

	@Test
	public void startLoadsTextsAndShowsCanvas() throws Exception {
		// Indexes 5 and 122 are checked by value to show that the language texts were read.
		assertEquals("Error", Language.getString(5));
		assertEquals("OK", Language.getString(122));
		waitForScreen(ImagineerCanvas.class);
	}

	@Test
	public void showErrorShowsAlertThenPreviousScreen() throws Exception {
		waitForScreen(ImagineerCanvas.class);
		Form previous = new Form("previous");
		midlet.showError("Title", "Message", previous);
		waitForScreen(Alert.class);
		Alert alert = (Alert) display.getCurrent();
		assertEquals("Title", alert.getTitle());
		assertEquals("Message", alert.getString());
		// The alert must close on its own after 3000 ms, and the test then waits for the form it
		// passed as previous to come back.
		assertEquals(3000, alert.getTimeout());
		waitForScreen(Form.class);
		assertSame(previous, display.getCurrent());
	}

	@Test
	public void showHelpShowsOnlyTheNewMessageAndReturnsToCanvas() throws Exception {
		// Two help calls in a row: the second must replace the first rather than stack on it, so
		// the form holds a single item.
		midlet.showHelp("Help 1", "first", display.getCurrent());
		midlet.showHelp("Help 2", "second", display.getCurrent());
		waitForScreen(Form.class);
		Form form = (Form) display.getCurrent();
		assertEquals("Help 2", form.getTitle());
		assertEquals(1, form.size());
		assertEquals("second", ((StringItem) form.get(0)).getText());
		// A null command is enough to leave the help form and return to the canvas.
		midlet.commandAction(null, form);
		waitForScreen(ImagineerCanvas.class);
	}

	@Test
	public void endAppDestroysMidlet() throws Exception {
		// endApp takes effect at once, so no wait is needed before the launcher is current.
		midlet.endApp();
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void panicExitShowsMessageThenDestroysMidlet() throws Exception {
		waitForScreen(ImagineerCanvas.class);
		// Panic exit first shows its message in an alert and then ends the MIDlet, so the test
		// waits for each in turn.
		midlet.panicExit("panic");
		waitForScreen(Alert.class);
		assertEquals("panic", ((Alert) display.getCurrent()).getString());
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
			}
		});
	}
}
