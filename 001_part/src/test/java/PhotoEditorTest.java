import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

import suite.Emulator;

public class PhotoEditorTest {
	@Test
	public void startShowsCanvas() throws Exception {
		PhotoEditor midlet = (PhotoEditor) Emulator.start("PhotoEditor");
		Thread.sleep(500);
		assertTrue(Display.getDisplay(midlet).getCurrent() instanceof ImagineerCanvas);
	}
}
