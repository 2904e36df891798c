package com.siemens.mp.game;

/**
 * Stand-in for the Siemens phone firmware's backlight (com.siemens.mp.game.Light). The emulator
 * has no backlight: this class only records that the light was switched on.
 */
public class Light {
	/** <code>true</code> once {@link #setLightOn()} has been called. */
	public static boolean on;

	/**
	 * Switches the backlight on.
	 */
	public static void setLightOn() {
		on = true;
	}
}
