/*
 * Checks the skins' scenes and animations by drawing them onto a 132x176 offscreen Graphics in the
 * running MAX MIDlet. Tests build skins directly, get scenes and animations by id, and count draw
 * calls to find when a scene completes, changes behaviour or plays again. Two tests call
 * FileUtil.setMediaFlags(0) before loading art, and the last checks how sounds are tied to the
 * current skin and dropped when the menu screen is destroyed.
 */
package com.siemens.ct.max.ui.skin;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.io.FileUtil;
import com.siemens.ct.max.ui.MenuScreen;

import suite.Emulator;

/**
 * The skins' scenes, animations and sounds, in the running MAX MIDlet.
 */
@RunWith(Emulator.class)
public class SkinSceneTest {
	public static final String MIDLET = "com.siemens.ct.max.Max";
	/**
	 * The scene ids every skin must provide.
	 */
	private static final int[] SCENES = { 300, 310, 320, 330, 340, 345, 350, 360 };

	private final Graphics g = Image.createImage(132, 176).getGraphics();

	private void draw(SkinScene scene, int times) {
		for (int i = 0; i < times; i++) {
			scene.draw(g);
		}
	}

	@Test
	public void everySkinPlaysAllScenesFromItsArt() throws Exception {
		// Each of the four skins must give a first image and a text x of 0. For every scene id it
		// must give a scene with a current behaviour, which is then drawn 60 times.
		SkinBase[] skins = { new MaxSkin(), new AldoSkin(), new BuildinHeraSkin(), new UlyssesSkin() };
		for (SkinBase skin : skins) {
			assertNotNull(skin.getImage(0));
			skin.setGraphics(g);
			assertEquals(0, skin.getTextX());
			for (int id : SCENES) {
				SkinScene scene = skin.getScene(id);
				// The message joins skin path and id, so a failure shows which scene lacks a
				// behaviour.
				assertNotNull(skin.getSkinPath() + id, scene.getCurrentBehavior());
				scene.reset();
				draw(scene, 60);
			}
		}
	}

	@Test
	public void appearSceneCompletesAfterLastDrawOfLastFrame() throws Exception {
		SkinScene appear = new MaxSkin().getScene(300);
		appear.reset();
		appear.setActive(true);
		// After 26 draws the scene is not yet complete, and the 27th completes it.
		draw(appear, 26);
		assertFalse(appear.isComplete());
		draw(appear, 1);
		assertTrue(appear.isComplete());
	}

	@Test
	public void speakSceneLoopsUntilActivatedThenIdles() throws Exception {
		SkinScene speak = new MaxSkin().getScene(320);
		speak.reset();
		// After 11 draws behaviour 101 runs unfinished. Activating switches at once to 100, and
		// the scene then counts as idle.
		draw(speak, 11);
		assertEquals(101, speak.getCurrentBehavior().getId());
		assertFalse(speak.getCurrentBehavior().isFinished());
		assertFalse(speak.isIdle());
		speak.setActive(true);
		assertEquals(100, speak.getCurrentBehavior().getId());
		assertTrue(speak.isIdle());
	}

	@Test
	public void resetPlaysEveryBehaviourAgain() throws Exception {
		MaxSkin skin = new MaxSkin();
		SkinScene scene = new SkinScene(0);
		// A scene of animations 104 then 107: 18 draws bring it into 107, and 8 more are drawn.
		// After reset the same counts hold again, so both behaviours play from the start.
		scene.setBehaviors(new Behavior[] { skin.getAnimation(104), skin.getAnimation(107) });
		for (int i = 0; i < 2; i++) {
			scene.reset();
			draw(scene, 18);
			assertEquals(107, scene.getCurrentBehavior().getId());
			draw(scene, 8);
		}
	}

	@Test(timeout = 5000)
	public void randomIdleAlternatesBetweenFirstAndOtherSequences() throws Exception {
		RandomAnimation idle = (RandomAnimation) new MaxSkin().getAnimation(100);
		int[] first = idle.frames;
		int[] previous = null;
		for (int i = 0; i < 6; i++) {
			// Restarts alternate: every second restart brings back the first sequence, and the
			// ones between pick another sequence that differs from the one they picked the time
			// before.
			idle.restart();
			assertSame(first, idle.frames);
			idle.restart();
			assertNotSame(first, idle.frames);
			assertNotSame(previous, idle.frames);
			previous = idle.frames;
		}
		FileUtil.setMediaFlags(0);
		// With only the first sequence and {1}, two restarts in a row must still end away from the
		// first.
		RandomAnimation two = new RandomAnimation(100, 0, 0, "skin/skin-130x130-aldo/animations/idle/idle", ".png", 1, 42, 67);
		two.addSequence(first);
		two.addSequence(new int[] { 1 });
		for (int i = 0; i < 3; i++) {
			two.restart();
			two.restart();
			assertNotSame(first, two.frames);
		}
	}

	@Test
	public void missingArtGives260() {
		FileUtil.setMediaFlags(0);
		try {
			// A path with no art makes the constructor throw a MaxException with code 260.
			new FrameAnimation(100, 0, 0, "skin/none/idle", ".png", 1, 10, 10, new int[] { 0 });
			fail();
		} catch (MaxException e) {
			assertTrue(e.getMessage().startsWith("260"));
		}
	}

	@Test
	public void soundsRegisterWithCurrentSkinAndAreReleasedOnDestroy() {
		SoundEffect sound = new MaxSkin().getSound(200);
		sound.reset();
		// Reset adds the sound to the list of the skin SkinManager currently holds, and destroying
		// the menu screen sets that list to null.
		assertTrue(SkinManager.getSkin().sounds.contains(sound));
		MenuScreen.getInstance().destroy();
		assertNull(SkinManager.getSkin().sounds);
	}
}
