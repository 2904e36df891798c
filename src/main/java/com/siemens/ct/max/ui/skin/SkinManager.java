package com.siemens.ct.max.ui.skin;

import com.siemens.ct.max.Settings;

/**
 * Holds the current skin, chosen by the setting <code>max:skin</code>.
 */
public class SkinManager {
	private static SkinBase skin;

	/**
	 * Returns the current skin, made on the first call: "max" MaxSkin, "aldo" AldoSkin, "hera"
	 * BuildinHeraSkin, anything else UlyssesSkin.
	 * 
	 * @return The current skin.
	 */
	public static SkinBase getSkin() {
		if (skin == null) {
			String name = Settings.getProperty("max:skin"); //$NON-NLS-1$
			if ("max".equals(name)) { //$NON-NLS-1$
				skin = new MaxSkin();
			} else if ("aldo".equals(name)) { //$NON-NLS-1$
				skin = new AldoSkin();
			} else if ("hera".equals(name)) { //$NON-NLS-1$
				skin = new BuildinHeraSkin();
			} else {
				skin = new UlyssesSkin();
			}
			String path = skin.getSkinPath();
			skin.setMediaPath(path.substring(0, path.length() - 1));
		}
		return skin;
	}
}
