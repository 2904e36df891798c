/*
 * Declares the image, scene and geometry lookups each skin supplies, and gives default colours,
 * margins and offsets. It holds the state its subclasses share: the skin and media paths, the
 * Graphics used to turn RGB values into colours, and a list of sounds to release together.
 */
package com.siemens.ct.max.ui.skin;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.siemens.ct.max.MaxException;

abstract public class SkinBase {

	public abstract Image getImage(int id);

	public abstract SkinScene getScene(int id) throws MaxException;

	public abstract int getHeight();

	public abstract int getWidth();

	public abstract int getSpikeHeight();

	public abstract int getBubbleY();

	public abstract int getLabelY();

	public abstract int getBubbleMargin();

	public abstract int getBubbleX();

	public abstract int getSpikeX();

	public abstract int getSpikeSize();

	/**
	 * The default text width is the width minus the bubble Y, which for DefaultSkin gives 132 - 66
	 * = 66.
	 */
	public int getTextWidth() {
		return getWidth() - getBubbleY();
	}

	/**
	 * This must run before any sound is built, because DefaultSkin.getSound puts wavPath in front
	 * of its file names. A mediaPath of "media" gives "media/wav/".
	 */
	public void setMediaPath(String mediaPath) {
		wavPath = mediaPath + "/wav/"; //$NON-NLS-1$
		midiPath = mediaPath + "/midi/"; //$NON-NLS-1$
	}

	protected String skinPath;
	protected String wavPath;
	protected String midiPath;
	protected int bubbleX;
	protected int bubbleY;
	protected int spikeX;
	protected Graphics graphics;

	public int getPadding() {
		return 0;
	}

	/**
	 * The colour getters here set the colour on graphics and return graphics.getColor().
	 * setGraphics must therefore be called first, and the last colour asked for stays set on that
	 * Graphics.
	 */
	public int getLightColor() {
		graphics.setColor(255, 255, 255);
		return graphics.getColor();
	}

	public int getLeftMargin() {
		return 0;
	}

	public int getTitleColor() {
		graphics.setColor(255, 255, 255);
		return graphics.getColor();
	}

	public int getBubbleColor() {
		return -1;
	}

	public int getFrameColor() {
		return 0;
	}

	public int getBorderColor() {
		graphics.setColor(255, 255, 255);
		return graphics.getColor();
	}

	public int getTextX() {
		return 0;
	}

	public int getTextY() {
		return 0;
	}

	public int getShadowX() {
		return 0;
	}

	public int getHighlightColor() {
		graphics.setColor(0xB6, 0xDB, 0xFF);
		return graphics.getColor();
	}

	public int getAccentColor() {
		graphics.setColor(0x92, 0xB6, 0xFF);
		return graphics.getColor();
	}

	public int getDarkColor() {
		graphics.setColor(0, 0x6D, 0xFF);
		return graphics.getColor();
	}

	public int getSelectedColor() {
		graphics.setColor(0x6D, 0x92, 0xFF);
		return graphics.getColor();
	}

	public void setGraphics(Graphics g) {
		graphics = g;
	}

	public String getSkinPath() {
		return skinPath;
	}

	public void addSound(SoundEffect sound) {
		if (sounds == null) {
			sounds = new Vector();
		}
		sounds.addElement(sound);
	}

	/**
	 * Each registered sound is released in order and then the list is dropped. A later addSound
	 * starts a new list, and a second call returns at once.
	 */
	public void releaseSounds() {
		if (sounds == null) {
			return;
		}
		for (int i = 0; i < sounds.size(); i++) {
			((SoundEffect) sounds.elementAt(i)).release();
		}
		sounds = null;
	}

	protected Vector sounds;

}
