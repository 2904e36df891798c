/*
 * Loads the background and speech-bubble spike images, the animations, the sounds and the scenes
 * that combine them, each on first request, and caches each in a field so later calls return the
 * same object. getScene builds its scenes from getAnimation and getSound, which subclasses
 * override, so a subclass changes what a scene shows without touching getScene. Images and
 * animations are loaded after FileUtil.setMediaFlags(mediaFlags), so the static flags match this
 * skin when the files are read.
 */
package com.siemens.ct.max.ui.skin;

import javax.microedition.lcdui.Image;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.Settings;
import com.siemens.ct.max.io.FileUtil;

public class DefaultSkin extends SkinBase {

	protected Image background;
	protected Image spikeImage;

	/**
	 * Animation cache with one field per animation id. Subclasses fill the same fields from their
	 * own getAnimation.
	 */
	protected Behavior idleAnimation;
	protected Behavior speakAnimation;
	protected Behavior appearAnimation;
	protected Behavior disappearAnimation;
	protected Behavior happyAnimation;
	protected Behavior unhappyAnimation;
	protected Behavior laughAnimation;
	protected Behavior downloadAnimation;

	/**
	 * Sound cache filled by getSound. It stays null while sound is disabled.
	 */
	protected SoundEffect appearSound;
	protected SoundEffect disappearSound;
	protected SoundEffect speakSound;
	protected SoundEffect laughSound;
	protected SoundEffect happySound;
	protected SoundEffect unhappySound;

	/**
	 * Scene cache filled by getScene. Each scene keeps the animation and sound objects it was
	 * built with.
	 */
	protected SkinScene appearScene;
	protected SkinScene disappearScene;
	protected SkinScene speakScene;
	protected SkinScene idleScene;
	protected SkinScene happyScene;
	protected SkinScene unhappyScene;
	protected SkinScene laughScene;
	protected SkinScene downloadScene;

	protected String imagesPath = "images/"; //$NON-NLS-1$
	protected String speechBubblePath = "speechbubble/"; //$NON-NLS-1$
	protected String animationsPath = "animations/"; //$NON-NLS-1$
	protected String imageExtension = Settings.imageExtension;
	protected int width = 132;
	protected int height = 176;
	protected int yOffset = 0;
	protected int spikeHeight = 51;
	/**
	 * Set on FileUtil before images and animations load, and passed to each SoundEffect.
	 * UlyssesSkin sets it to 1 and AldoSkin back to 0.
	 */
	protected int mediaFlags = 0;

	public DefaultSkin() {
		// This replaces the Settings value assigned at the field, so this class and its subclasses
		// start with ".png".
		imageExtension = ".png";
	}

	/**
	 * Id 0 loads background<ext> and id 5 loads speechbubbleSpike<ext> under the images folder,
	 * and any other id returns null. An exception also returns null and leaves the field null, so
	 * the next call tries the load again.
	 */
	public Image getImage(int id) {
		FileUtil.setMediaFlags(mediaFlags);
		try {
			if (id == 0) {
				if (background == null) {
					background = FileUtil.loadImage(skinPath + imagesPath + "background" + imageExtension);
				}
				return background;
			} else if (id == 5) {
				if (spikeImage == null) {
					spikeImage = FileUtil.loadImage(skinPath + imagesPath + speechBubblePath + "speechbubbleSpike" + imageExtension);
				}
				return spikeImage;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public Behavior getAnimation(int id) throws MaxException {
		FileUtil.setMediaFlags(mediaFlags);
		if (id == 102) {
			if (appearAnimation == null) {
				// The numbers after the id are the x and y positions. Here y is raised by yOffset,
				// which is 0 in this class.
				appearAnimation = new FrameAnimation(id, 0, 0 - yOffset, skinPath + animationsPath + "appear/appear", //$NON-NLS-1$
						imageExtension, 2, 36, 75, new int[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8 });
			}
			return appearAnimation;
		} else if (id == 103) {
			if (disappearAnimation == null) {
				// The appear frames play in reverse, 8 down to 0, each shown twice as in the
				// appear list.
				disappearAnimation = new FrameAnimation(id, 0, 0 - yOffset, skinPath + animationsPath + "appear/appear", //$NON-NLS-1$
						imageExtension, 2, 36, 75, new int[] { 8, 8, 7, 7, 6, 6, 5, 5, 4, 4, 3, 3, 2, 2, 1, 1, 0, 0 });
			}
			return disappearAnimation;
		} else if (id == 101) {
			if (speakAnimation == null) {
				speakAnimation = new FrameAnimation(id, 0, 5 - yOffset, skinPath + animationsPath + "speak/speak", //$NON-NLS-1$
						imageExtension, 1, 36, 70, new int[] { 0, 1, 2, 3, 4 });
			}
			return speakAnimation;
		} else if (id == 100) {
			if (idleAnimation == null) {
				// There are six sequences. RandomAnimation.restart plays the first, 13 copies of
				// frame 0, between each randomly chosen other sequence, and with three or more
				// sequences it never repeats the previous random one.
				RandomAnimation animation = new RandomAnimation(id, 0, 5 - yOffset, skinPath + animationsPath + "idle/idle", //$NON-NLS-1$
						imageExtension, 3, 36, 70);
				animation.addSequence(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
				animation.addSequence(new int[] { 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3 });
				animation.addSequence(new int[] { 0, 4, 0, 4 });
				animation.addSequence(new int[] { 0, 5, 5, 5, 5, 6, 7, 7, 6, 5, 5, 5, 5 });
				animation.addSequence(new int[] { 0, 8, 8, 9, 9, 9, 9, 9, 8, 8 });
				animation.addSequence(new int[] { 0, 10, 11, 12, 12, 12, 12, 12, 11, 10 });
				idleAnimation = animation;
			}
			return idleAnimation;
		} else if (id == 104) {
			if (happyAnimation == null) {
				happyAnimation = new FrameAnimation(id, 0, 0 - yOffset, skinPath + animationsPath + "happy/happy", //$NON-NLS-1$
						imageExtension, 1, 36, 75, new int[] { 0, 1, 2, 3, 3, 2, 1, 0 });
			}
			return happyAnimation;
		} else if (id == 107) {
			// After this the field holds the same object as speakAnimation, with id 101, so
			// restarting or finishing one does the same to the other.
			if (unhappyAnimation == null) {
				// reuses the speak animation
				unhappyAnimation = getAnimation(101);
			}
			return unhappyAnimation;
		} else if (id == 105) {
			if (laughAnimation == null) {
				laughAnimation = new FrameAnimation(id, 0, 5 - yOffset, skinPath + animationsPath + "laugh/laugh", //$NON-NLS-1$
						imageExtension, 1, 36, 70, new int[] { 0, 1, 2, 1, 2, 1, 2, 1, 0 });
			}
			return laughAnimation;
		} else if (id == 106) {
			if (downloadAnimation == null) {
				downloadAnimation = new FrameAnimation(id, 0, 0 - yOffset, skinPath + animationsPath + "download/download", //$NON-NLS-1$
						imageExtension, 2, 36, 75, new int[] { 0, 1, 2, 3, 4, 5, 6 });
			}
			return downloadAnimation;
		}
		return null;
	}

	/**
	 * While Settings.soundEnabled is false this returns null for every id and caches nothing, so
	 * turning sound on later loads the files on the next call. The file paths start with wavPath,
	 * which setMediaPath sets.
	 */
	public SoundEffect getSound(int id) {
		if (!Settings.soundEnabled) {
			return null;
		}
		if (id == 200) {
			if (appearSound == null) {
				appearSound = new SoundEffect(id, wavPath + "appear.wav", mediaFlags);
			}
			return appearSound;
		} else if (id == 201) {
			if (speakSound == null) {
				speakSound = new SoundEffect(id, wavPath + "speak.wav", mediaFlags);
			}
			return speakSound;
		} else if (id == 202) {
			if (laughSound == null) {
				laughSound = new SoundEffect(id, wavPath + "laugh.wav", mediaFlags);
			}
			return laughSound;
		} else if (id == 203) {
			if (happySound == null) {
				happySound = new SoundEffect(id, wavPath + "happy.wav", mediaFlags);
			}
			return happySound;
		} else if (id == 204) {
			if (unhappySound == null) {
				unhappySound = new SoundEffect(id, wavPath + "unhappy.wav", mediaFlags);
			}
			return unhappySound;
		} else if (id == 205) {
			if (disappearSound == null) {
				disappearSound = new SoundEffect(id, wavPath + "disappear.wav", mediaFlags);
			}
			return disappearSound;
		}
		return null;
	}

	/**
	 * Scenes 300, 310, 340 and 345 hold one animation and a sound. Scenes 320 and 350 hold an
	 * animation followed by idle 100, and scenes 330 and 360 hold a single looping animation with
	 * no sound.
	 */
	public SkinScene getScene(int id) throws MaxException {
		if (id == 300) {
			if (appearScene == null) {
				appearScene = new SkinScene(id);
				appearScene.setBehavior(getAnimation(102));
				appearScene.setSound(getSound(200));
			}
			return appearScene;
		} else if (id == 310) {
			if (disappearScene == null) {
				disappearScene = new SkinScene(id);
				disappearScene.setBehavior(getAnimation(103));
				disappearScene.setSound(getSound(205));
			}
			return disappearScene;
		} else if (id == 320) {
			if (speakScene == null) {
				speakScene = new SkinScene(id);
				// The self transitions below make SkinScene.draw restart speak each time it
				// finishes instead of moving on. SkinScene.setActive(true) is what switches to
				// idle at index 1.
				speakScene.setBehaviors(new Behavior[] { getAnimation(101), getAnimation(100) });
				speakScene.setSound(getSound(201));
				speakScene.addTransition(speakScene.getBehaviors()[0], speakScene.getBehaviors()[0]);
				speakScene.addTransition(speakScene.getBehaviors()[1], speakScene.getBehaviors()[1]);
			}
			return speakScene;
		} else if (id == 340) {
			if (happyScene == null) {
				happyScene = new SkinScene(id);
				happyScene.setBehavior(getAnimation(104));
				happyScene.setSound(getSound(203));
			}
			return happyScene;
		} else if (id == 345) {
			if (unhappyScene == null) {
				unhappyScene = new SkinScene(id);
				unhappyScene.setBehavior(getAnimation(107));
				unhappyScene.setSound(getSound(204));
			}
			return unhappyScene;
		} else if (id == 350) {
			if (laughScene == null) {
				laughScene = new SkinScene(id);
				laughScene.setBehaviors(new Behavior[] { getAnimation(105), getAnimation(100) });
				laughScene.setSound(getSound(202));
				laughScene.addTransition(laughScene.getBehaviors()[0], laughScene.getBehaviors()[0]);
				laughScene.addTransition(laughScene.getBehaviors()[1], laughScene.getBehaviors()[1]);
			}
			return laughScene;
		} else if (id == 330) {
			if (idleScene == null) {
				idleScene = new SkinScene(id);
				idleScene.setBehavior(getAnimation(100));
				idleScene.addTransition(idleScene.getBehaviors()[0], idleScene.getBehaviors()[0]);
			}
			return idleScene;
		} else if (id == 360) {
			if (downloadScene == null) {
				downloadScene = new SkinScene(id);
				downloadScene.setBehavior(getAnimation(106));
				downloadScene.addTransition(downloadScene.getBehaviors()[0], downloadScene.getBehaviors()[0]);
			}
			return downloadScene;
		}
		// unknown ids fall back to the speak scene
		getScene(320);

		// This reads the field that the recursive call filled, so an unknown id such as 999 gets
		// the same cached object as id 320.
		return speakScene;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getSpikeHeight() {
		return spikeHeight;
	}

	public int getBubbleY() {
		return 66;
	}

	public int getBubbleX() {
		return 66;
	}

	public int getSpikeX() {
		return 81;
	}

	public int getSpikeSize() {
		return 2;
	}

	public int getLabelY() {
		// With this class's height of 176, this gives 176 - 2 = 174.
		return height - 2;
	}

	public int getBubbleMargin() {
		return 1;
	}

	public int getBubbleColor() {
		// The colour is set on the shared Graphics, so setGraphics must have run first, and that
		// colour stays set afterwards.
		graphics.setColor(0x1A, 0x6D, 0xAA);
		return graphics.getColor();
	}

}
