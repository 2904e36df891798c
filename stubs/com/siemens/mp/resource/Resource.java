package com.siemens.mp.resource;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Siemens phone firmware's built-in resources (com.siemens.mp.resource.Resource).
 * The firmware's icons are not available: each one is a blank placeholder image.
 */
public class Resource {

	/**
	 * Returns the icon of the centre key.
	 * 
	 * @param type The kind of icon.
	 * @return A blank 16x16 image.
	 */
	public static Image getCenterKeyIcon(int type) {
		return Image.createImage(16, 16);
	}
}
