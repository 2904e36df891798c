/*
 * A 132x176 skin that builds its own larger frames for every animation id DefaultSkin knows, and
 * sets its own bubble geometry and colours. Images, sounds and getScene come from DefaultSkin as
 * they are.
 */
package com.siemens.ct.max.ui.skin;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.io.FileUtil;

public class MaxSkin extends DefaultSkin {
	/**
	 * This field is private, so subclasses cannot read it. BuildinHeraSkin declares its own field
	 * of the same name, which is a separate field.
	 */
	private int xOffset = 0;

	public MaxSkin() {
		skinPath = "skin/skin-132x176-max/"; //$NON-NLS-1$
		xOffset = -10;
		yOffset = 4;
	}

	@Override
	public Behavior getAnimation(int id) throws MaxException {
		FileUtil.setMediaFlags(mediaFlags);
		if (id == 102) {
			if (appearAnimation == null) {
				// With xOffset -10 and yOffset 4, the appear frames sit at (0, -4).
				appearAnimation = new FrameAnimation(id, 10 + xOffset, 0 - yOffset,
						skinPath + animationsPath + "appear/appear", imageExtension, 3, 52, 116, new int[] { -1, 0, 1, 2, 3, 4, 5, 6, 7 }); //$NON-NLS-1$
			}
			return appearAnimation;
		} else if (id == 103) {
			if (disappearAnimation == null) {
				// This reuses the appear frames in reverse, 7 down to 0, and then adds frame 8 and
				// -1.
				disappearAnimation = new FrameAnimation(id, 10 + xOffset, 0 - yOffset,
						skinPath + animationsPath + "appear/appear", imageExtension, 3, 52, 116, new int[] { 7, 6, 5, 4, 3, 2, 1, 0, 8, -1 }); //$NON-NLS-1$
			}
			return disappearAnimation;
		} else if (id == 101) {
			if (speakAnimation == null) {
				speakAnimation = new FrameAnimation(id, 10 + xOffset, 5 - yOffset,
						skinPath + animationsPath + "speak/speak", imageExtension, 2, 49, 104, new int[] { 0, 1, 2, 3, 4 }); //$NON-NLS-1$
			}
			return speakAnimation;
		} else if (id == 104) {
			if (happyAnimation == null) {
				happyAnimation = new FrameAnimation(id, 6 + xOffset, 0 - yOffset,
						skinPath + animationsPath + "happy/happy", imageExtension, 2, 57, 109, new int[] { 0, 1, 2, 3, 3, 3, 2, 1, 0 }); //$NON-NLS-1$
			}
			return happyAnimation;
		} else if (id == 107) {
			if (unhappyAnimation == null) {
				unhappyAnimation = new FrameAnimation(id, 5 + xOffset, 5 - yOffset,
						skinPath + animationsPath + "unhappy/unhappy", imageExtension, 1, 57, 104, new int[] { 0, 0, 1, 1, 1, 1, 1, 1 }); //$NON-NLS-1$
			}
			return unhappyAnimation;
		} else if (id == 105) {
			if (laughAnimation == null) {
				laughAnimation = new FrameAnimation(id, 10 + xOffset, 5 - yOffset,
						skinPath + animationsPath + "laugh/laugh", imageExtension, 2, 49, 104, new int[] { 0, 1, 1, 2, 2, 1, 1, 2, 2, 1, 1, 2, 2, 1, 1, 0 }); //$NON-NLS-1$
			}
			return laughAnimation;
		} else if (id == 106) {
			if (downloadAnimation == null) {
				downloadAnimation = new FrameAnimation(id, 5 + xOffset, 0 - yOffset,
						skinPath + animationsPath + "download/download", imageExtension, 3, 54, 112, new int[] { 0, 0, 1, 2, 3, 4, 5, 2, 3, 4, 5, 2, 3, 4, 5, 6 }); //$NON-NLS-1$
			}
			return downloadAnimation;
		} else if (id == 100) {
			if (idleAnimation == null) {
				// This sits at (-5, 1). The first of the six sequences, 13 copies of frame 0, is
				// the rest pose that RandomAnimation.restart plays between the random ones.
				RandomAnimation animation = new RandomAnimation(id, 5 + xOffset, 5 - yOffset,
						skinPath + "animations/idle/idle", imageExtension, 5, 57, 104); //$NON-NLS-1$
				animation.addSequence(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
				animation.addSequence(new int[] { 0, 8, 9, 10, 0, 8, 9, 10, 0, 8, 9, 10 });
				animation.addSequence(new int[] { 0, 1, 0, 1 });
				animation.addSequence(new int[] { 0, 2, 2, 2, 2, 3, 4, 4, 3, 2, 2, 2, 2 });
				animation.addSequence(new int[] { 0, 11, 11, 12, 12, 12, 12, 12, 11, 11 });
				animation.addSequence(new int[] { 0, 5, 6, 7, 7, 7, 7, 6, 5, 0 });
				idleAnimation = animation;
			}
			return idleAnimation;
		}
		return null;
	}

	@Override
	public int getBubbleY() {
		return 85;
	}

	@Override
	public int getBubbleX() {
		// This is a virtual call that gives 132 here and in UlyssesSkin. BuildinHeraSkin overrides
		// this method with 90.
		return getWidth();
	}

	@Override
	public int getSpikeX() {
		return 50;
	}

	@Override
	public int getSpikeSize() {
		return 2;
	}

	@Override
	public int getTextWidth() {
		return 45;
	}

	/**
	 * This returns -1, as SkinBase does, instead of DefaultSkin's blue. UlyssesSkin,
	 * BuildinHeraSkin and AldoSkin inherit it.
	 */
	public int getBubbleColor() {
		return -1;
	}

	public int getLabelY() {
		return 135;
	}

	public int getBubbleMargin() {
		return 20;
	}

	@Override
	public int getFrameColor() {
		return 0;
	}
	@Override
	public int getTitleColor() {
		return 0;
	}

	@Override
	public int getHighlightColor() {
		// Each colour getter below sets its colour on the Graphics given to setGraphics and
		// returns what that Graphics reports, and the colour stays set.
		graphics.setColor(0xDD, 0xE5, 0xE7);
		return graphics.getColor();
	}

	public int getTextColor() {
		graphics.setColor(99, 101, 99);
		return graphics.getColor();
	}

	@Override
	public int getAccentColor() {
		graphics.setColor(0x7B, 0x8E, 0x80);
		return graphics.getColor();
	}

	@Override
	public int getDarkColor() {
		graphics.setColor(0x31, 0x25, 0x52);
		return graphics.getColor();
	}

	@Override
	public int getSelectedColor() {
		graphics.setColor(248, 100, 0);
		return graphics.getColor();
	}

}
