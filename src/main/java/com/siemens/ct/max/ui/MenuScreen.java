package com.siemens.ct.max.ui;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.Settings;
import com.siemens.ct.max.ui.skin.SkinBase;
import com.siemens.ct.max.ui.skin.SkinManager;
import com.siemens.ct.max.ui.skin.SkinScene;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The main screen: plays the current skin's scenes in a thread of its own and draws the loading
 * progress over them.
 */
public class MenuScreen extends Canvas implements Runnable {
	private static MenuScreen instance;

	/** Time in ms between two draws. */
	private static final int FRAME_TIME = 100;

	private boolean settingsLoaded;
	/** The drawing thread; set to <code>null</code> to stop it. */
	Thread thread;
	/** The scene being played. */
	SkinScene scene;
	private boolean appearing;
	private int progress;
	private int progressTarget;
	private int progressStep;

	/**
	 * Creates the screen. Since the MenuScreen class acts as singleton, this constructor will only
	 * be called internally.
	 */
	private MenuScreen() {
	}

	/**
	 * Returns the instance of this singleton.
	 * 
	 * @return Instance of this singleton.
	 */
	public static MenuScreen getInstance() {
		if (instance == null)
			instance = new MenuScreen();

		return instance;
	}

	/**
	 * Starts the screen: loads the settings on the first start, plays the skin's appear scene and
	 * then its idle scene.
	 */
	public void start() {
		if (!settingsLoaded) {
			Settings.loadSettings(false);
			settingsLoaded = true;
		}
		showScene(300);
		appearing = true;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Stops the drawing thread.
	 */
	public void pause() {
		thread = null;
	}

	/**
	 * Stops the drawing thread and the scene's sound, and releases the skin's sounds.
	 */
	public void destroy() {
		thread = null;
		if (scene != null) {
			scene.stopSound();
		}
		SkinManager.getSkin().releaseSounds();
	}

	/**
	 * @return The loading progress, 0 to 100.
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * @param progress The loading progress, 0 to 100.
	 */
	public synchronized void setProgress(int progress) {
		this.progress = progress;
		progressTarget = progress;
		repaint();
	}

	/**
	 * Moves the loading progress from one value to another, one step each draw.
	 * 
	 * @param from The first value.
	 * @param to The last value.
	 * @param step The change each draw; 0 or less goes straight to the last value.
	 */
	public synchronized void animateProgress(int from, int to, int step) {
		if (step <= 0) {
			setProgress(to);
			return;
		}
		progress = from;
		progressTarget = to;
		progressStep = step;
	}

	private void showScene(int id) {
		try {
			scene = SkinManager.getSkin().getScene(id);
			scene.reset();
			scene.setActive(true);
		} catch (MaxException ex) {
			System.out.println("Scene " + id + " failed: " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		Thread current = Thread.currentThread();
		while (thread == current) {
			if (appearing && scene != null && scene.isComplete()) {
				appearing = false;
				showScene(330);
			}
			synchronized (this) {
				if (progress < progressTarget) {
					progress = Math.min(progress + progressStep, progressTarget);
				}
			}
			repaint();
			try {
				Thread.sleep(FRAME_TIME);
			} catch (InterruptedException ex) {
			}
		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
	 */
	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (scene != null) {
			SkinBase skin = SkinManager.getSkin();
			skin.setGraphics(g);
			scene.draw(g);
		}
		if (progress > 0) {
			g.setColor(0x1A6DAA);
			g.fillRect(0, getHeight() - 4, getWidth() * progress / 100, 4);
		}
	}
}
