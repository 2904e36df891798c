/*
 * A 130x130 skin with one speaking animation and one still frame for every other animation id.
 * getSound returns null, so its scenes stay silent, and most geometry getters return fixed
 * numbers.
 */
package com.siemens.ct.max.ui.skin;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.io.FileUtil;

public class BuildinHeraSkin extends UlyssesSkin {
	protected int xOffset = 0;

	public BuildinHeraSkin() {
		skinPath = "skin-130x130-buildin-hera/"; //$NON-NLS-1$
		imageExtension = ".png"; //$NON-NLS-1$
		xOffset = 6;
		yOffset = 60;
		spikeHeight = 51;
		width = 130;
		height = 130;
	}

	public Behavior getAnimation(int id) throws MaxException {
		FileUtil.setMediaFlags(mediaFlags);
		if (id == 101) {
			if (speakAnimation == null) {
				speakAnimation = new FrameAnimation(id, xOffset, yOffset, skinPath + "animations/speak", imageExtension, 1, 29, 20, new int[] { 0, 1, 2, 3, 1, 0, 2, 1, 0 }); //$NON-NLS-1$
			}
			return speakAnimation;
		}
		// Every id other than 101, appear and disappear included, gets this one-frame animation.
		// It is always built with id 100, so SkinScene treats it as idle.
		if (idleAnimation == null) {
			idleAnimation = new FrameAnimation(100, xOffset, yOffset, skinPath + "animations/default", imageExtension, 1, 29, 20, new int[] { 0 }); //$NON-NLS-1$
		}
		return idleAnimation;
	}

	@Override
	public SoundEffect getSound(int id) {
		return null;
	}

	@Override
	public int getBubbleY() {

		return 83;
	}

	@Override
	public int getBubbleX() {

		return 90;
	}

	@Override
	public int getSpikeX() {

		return 100;
	}

	@Override
	public int getFrameColor() {
		// White is set on the Graphics given to setGraphics, and the colour that Graphics reports
		// is returned.
		graphics.setColor(255, 255, 255);
		return graphics.getColor();
	}

	@Override
	public int getSpikeHeight() {

		return 75;
	}

	@Override
	public int getLabelY() {

		// With the height of 130 set in the constructor, this gives 130 - 42 = 88.
		return getHeight() - 42;
	}

	@Override
	public int getTextWidth() {

		return 2;
	}

	@Override
	public int getWidth() {
		return 130;
	}

	@Override
	public int getSpikeSize() {
		return 3;
	}
}
