/*
 * Checks the MenuScreen of the running MAX MIDlet: the skin and scenes shown after start, the
 * drawing thread across pause and start, what quit saves, and how progress is painted and
 * animated. bottomPixel paints the whole screen into an offscreen image of the same size and reads
 * one pixel of its last row, where the progress is checked.
 */
package com.siemens.ct.max.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import com.siemens.ct.max.Max;
import com.siemens.ct.max.Settings;
import com.siemens.ct.max.controller.CacheManager;
import com.siemens.ct.max.ui.skin.SkinManager;
import com.siemens.ct.max.ui.skin.UlyssesSkin;
import com.siemens.mp.game.Light;

import suite.Emulator;

/**
 * The screen of the running MAX MIDlet: start, pause, quit and the loading progress.
 */
@RunWith(Emulator.class)
public class MenuScreenTest {
	public static final String MIDLET = "com.siemens.ct.max.Max";

	private final MenuScreen screen = MenuScreen.getInstance();

	private int bottomPixel(int x) {
		Image image = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, screen.getHeight() - 1, 1, 1);
		// Masks off the alpha byte so that colors compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void startShowsAppearThenIdleSceneOfSkin() throws Exception {
		assertTrue(Light.on);
		assertEquals("theme", Settings.getStored("max:skin"));
		assertTrue(SkinManager.getSkin() instanceof UlyssesSkin);
		assertSame(screen, Display.getDisplay(Max.instance).getCurrent());
		// At start the screen holds scene 300 of the skin. The test then waits for it to change on
		// its own to scene 330 and checks that the drawing thread still runs.
		assertSame(SkinManager.getSkin().getScene(300), screen.scene);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() throws Exception {
				return screen.scene == SkinManager.getSkin().getScene(330);
			}
		});
		assertTrue(screen.thread.isAlive());
	}

	@Test
	public void pauseStopsAndStartResumesDrawing() throws Exception {
		// The old thread is kept because pauseApp must end it while startApp starts a new one.
		final Thread drawing = screen.thread;
		Max.instance.pauseApp();
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return !drawing.isAlive();
			}
		});
		Max.instance.startApp();
		assertTrue(screen.thread.isAlive());
	}

	@Test
	public void quitSavesSettingsAndCacheIndexAndEnds() throws Exception {
		Settings.setStored("saved", "yes");
		// Creates the cache manager so that quit has a cache index to write.
		CacheManager.getInstance();
		Max.quit();
		assertTrue(new String(Files.readAllBytes(Emulator.APP.resolve("properties")), "UTF-8").contains("saved=yes\n"));
		assertTrue(Files.exists(Emulator.APP.resolve("cache/cache-info")));
		// After quit no drawing thread is left, and the launcher is current again.
		assertNull(screen.thread);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void progressIsDrawnOverScene() throws Exception {
		// Paused so that no drawing thread repaints while pixels are read.
		screen.pause();
		screen.setProgress(50);
		// At 50 the bar reaches the middle: a pixel just left of centre has the bar color, and one
		// just right of it does not.
		assertEquals(0x1A6DAA, bottomPixel(screen.getWidth() / 2 - 2));
		assertNotEquals(0x1A6DAA, bottomPixel(screen.getWidth() / 2 + 2));
		// With 0 as the third argument, the progress is 30 at once. With 10, it is still below 80
		// on return and reaches 80 later, once startApp has resumed drawing.
		screen.animateProgress(0, 30, 0);
		assertEquals(30, screen.getProgress());
		Max.instance.startApp();
		screen.animateProgress(40, 80, 10);
		assertTrue(screen.getProgress() < 80);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return screen.getProgress() == 80;
			}
		});
	}
}
