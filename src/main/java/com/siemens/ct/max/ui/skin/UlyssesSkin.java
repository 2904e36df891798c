/*
 * A 132x176 skin with a speaking animation and one still frame for all other ids. It loads with
 * media flag 1, has no sound, and keeps MaxSkin's geometry and colours.
 */
package com.siemens.ct.max.ui.skin;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.io.FileUtil;

public class UlyssesSkin extends MaxSkin {

	public UlyssesSkin() {
		skinPath = "skin-132x176-buildin-ulysses/"; //$NON-NLS-1$
		yOffset = 1;
		mediaFlags = 1;
	}

	public Behavior getAnimation(int id) throws MaxException {
		FileUtil.setMediaFlags(mediaFlags);
		if (id == 101) {
			if (speakAnimation == null) {
				speakAnimation = new FrameAnimation(id, -1, yOffset, skinPath + "animations/speak", imageExtension, 1, 49, 59, new int[] { 0, 1, 2, 3, 4 }); //$NON-NLS-1$
			}
			return speakAnimation;
		}
		// This is built with id 100 whatever id was asked for, so the appear, disappear and other
		// scenes all show this still frame.
		if (idleAnimation == null) {
			idleAnimation = new FrameAnimation(100, 1, yOffset, skinPath + "animations/default", imageExtension, 1, 46, 59, new int[] { 0 }); //$NON-NLS-1$
		}
		return idleAnimation;
	}

	@Override
	public SoundEffect getSound(int id) {
		return null;
	}

}
