/*
 * Builds and caches the animations of a 130x130 skin from its own folder, and takes its sizes,
 * bubble geometry and silent getSound from BuildinHeraSkin. Its constructor runs after those of
 * DefaultSkin, MaxSkin, UlyssesSkin and BuildinHeraSkin, so its values overwrite theirs.
 * DefaultSkin.getScene calls getAnimation through dynamic dispatch, so every scene of this skin
 * uses the animations built here.
 */
package com.siemens.ct.max.ui.skin;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.io.FileUtil;

public class AldoSkin extends BuildinHeraSkin {

	public AldoSkin() {
		skinPath = "skin/skin-130x130-aldo/"; //$NON-NLS-1$
		// This writes the xOffset declared in BuildinHeraSkin. MaxSkin's private field of the same
		// name is read only by MaxSkin.getAnimation, which this class overrides.
		xOffset = 0;
		yOffset = 46;
		// This undoes the 1 set by UlyssesSkin, because getAnimation hands this value to FileUtil
		// before each load.
		mediaFlags = 0;
	}

	/**
	 * Each known id builds its animation on the first call and returns the cached object after
	 * that. An unknown id returns null, while BuildinHeraSkin falls back to its idle frame.
	 */
	public Behavior getAnimation(int id) throws MaxException {
		FileUtil.setMediaFlags(mediaFlags);
		if (id == 102) {
			if (appearAnimation == null) {
				appearAnimation = new FrameAnimation(id, xOffset, yOffset, skinPath + animationsPath + "appear/appear", imageExtension, 2, 50, 67, new int[] { 0, 1, 2, 3, 4 }); //$NON-NLS-1$
			}
			return appearAnimation;
		} else if (id == 103) {
			if (disappearAnimation == null) {
				disappearAnimation = new FrameAnimation(id, xOffset, yOffset, skinPath + animationsPath + "disappear/disappear", imageExtension, 3, 49, 67, new int[] { 0, 1, 2, 3, 4, 5, 6, 7, -1 }); //$NON-NLS-1$
			}
			return disappearAnimation;
		} else if (id == 101) {
			if (speakAnimation == null) {
				speakAnimation = new FrameAnimation(id, xOffset, yOffset, skinPath + animationsPath + "speak/speak", imageExtension, 2, 42, 67, new int[] { 0, 1, 2, 3 }); //$NON-NLS-1$
			}
			return speakAnimation;
		} else if (id == 104) {
			if (happyAnimation == null) {
				happyAnimation = new FrameAnimation(id, xOffset - 3, yOffset - 3, skinPath + animationsPath + "happy/happy", imageExtension, 2, 45, 70, new int[] { 0, 1, 2, 3, 2, 3, 2, 3, 2, 1, 0 }); //$NON-NLS-1$
			}
			return happyAnimation;
		} else if (id == 107) {
			if (unhappyAnimation == null) {
				unhappyAnimation = new FrameAnimation(id, xOffset - 2, yOffset, skinPath + animationsPath + "unhappy/unhappy", imageExtension, 2, 49, 67, new int[] { 0, 1, 2, 3 }); //$NON-NLS-1$
			}
			return unhappyAnimation;
		} else if (id == 105) {
			if (laughAnimation == null) {
				laughAnimation = new FrameAnimation(id, xOffset, yOffset, skinPath + animationsPath + "laugh/laugh", imageExtension, 2, 42, 67, new int[] { 0, 0, 1, 1, 2, 2, 3, 3, 2, 3, 2, 3, 2, 3, 2, 1, 1, 0 }); //$NON-NLS-1$
			}
			return laughAnimation;
		} else if (id == 106) {
			if (downloadAnimation == null) {
				downloadAnimation = new FrameAnimation(id, xOffset, yOffset, skinPath + animationsPath + "download2/download2", imageExtension, 3, 49, 68, new int[] { 1, 2, 3, 4, 5, 6, 7, 8 }); //$NON-NLS-1$
			}
			return downloadAnimation;
		} else if (id == 100) {
			if (idleAnimation == null) {
				// With three sequences, RandomAnimation.restart plays sequence 0 between the
				// others and never picks the previous non-zero one, so the idle loop runs 0, 1, 0,
				// 2, 0, 1 … or 0, 2, 0, 1 ….
				RandomAnimation animation = new RandomAnimation(id, xOffset, yOffset, skinPath + animationsPath + "idle/idle", imageExtension, 2, 42, 67); //$NON-NLS-1$
				animation.addSequence(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
				animation.addSequence(new int[] { 0, 0, 1, 1, 0, 0, 1, 1 });
				animation.addSequence(new int[] { 2, 2, 3, 3, 2, 2, 3, 3 });
				idleAnimation = animation;
			}
			return idleAnimation;
		}
		return null;
	}

}
