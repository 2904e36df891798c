package com.siemens.ct.max.ui.skin;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.io.FileUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An animation of frames taken from one image, a strip of equally sized frames side by side.
 */
public class FrameAnimation extends Behavior {
	protected Image image;
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	/** Number of draws each frame stays. */
	protected int repeats;
	/** The frame numbers played in turn; -1 draws nothing for that step. */
	protected int[] frames;
	protected int frameCount;
	/** Draws the current frame has stayed. */
	protected int elapsed;
	/** Index into frames, -1 before the first frame. */
	protected int frameIndex = -1;

	/**
	 * Creates an animation; the media flags set on FileUtil tell where its image is.
	 * 
	 * @param id The behaviour id.
	 * @param x The x position.
	 * @param y The y position.
	 * @param path The image's path without extension.
	 * @param ext The image's extension.
	 * @param repeats Number of draws each frame stays.
	 * @param w The frame width.
	 * @param h The frame height.
	 * @param frames The frame numbers played in turn, or <code>null</code> if set later.
	 * @throws MaxException The image is missing (260).
	 */
	public FrameAnimation(int id, int x, int y, String path, String ext, int repeats, int w, int h, int[] frames) throws MaxException {
		super(id);
		try {
			image = FileUtil.loadImage(path + ext);
		} catch (Exception ex) {
			throw new MaxException(260, path);
		}
		this.x = x;
		this.y = y;
		this.repeats = repeats;
		width = w;
		height = h;
		this.frames = frames;
		if (frames != null) {
			frameCount = frames.length;
		}
	}

	/**
	 * Sets the animation to its first frame.
	 */
	public void start() {
		elapsed = 0;
		frameIndex = -1;
		finished = false;
	}

	public void restart() {
		start();
	}

	/**
	 * Draws the current frame; after the last draw of the last frame the animation is finished
	 * and keeps showing that frame.
	 */
	public void draw(Graphics g) {
		if (frameIndex < 0) {
			frameIndex = 0;
			elapsed = 0;
			finished = false;
		} else if (elapsed >= repeats && frameIndex < frameCount - 1) {
			frameIndex++;
			elapsed = 0;
		}
		int frame = frames[frameIndex];
		if (frame >= 0) {
			g.drawRegion(image, frame * width, 0, width, height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
		}
		elapsed++;
		if (elapsed >= repeats && frameIndex == frameCount - 1) {
			finished = true;
		}
	}
}
