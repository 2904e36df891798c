package com.siemens.ct.max;

import com.siemens.ct.max.controller.CacheManager;
import com.siemens.ct.max.controller.ControllerManager;
import com.siemens.ct.max.io.StorageManager;
import com.siemens.ct.max.message.MessageManager;
import com.siemens.ct.max.ui.MenuScreen;
import com.siemens.mp.game.Light;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The main MIDlet.
 * 
 */
public class Max extends MIDlet {
	public static Max instance;
	
	/** Time in msec when the application was started. */
	public static long startTime;
	
	/**
	 * Creates the MIDlet.
	 */
	public Max() {
		startTime = System.currentTimeMillis();
		// Runs in the constructor so that instance and the Settings midlet exist before startApp.
		// Settings.getProperty falls back to this MIDlet's application properties.
		initialize();
	}
	
	/**
	 * Initializes the application.
	 */
	private void initialize() {
		Light.setLightOn();
		instance = this;
		Settings.setMidlet(this);
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public void startApp() {
		MenuScreen screen = MenuScreen.getInstance();
		Display.getDisplay(this).setCurrent(screen);
		screen.start();
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {
		MenuScreen.getInstance().pause();
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) {
		StorageManager.getInstance().close();
		ControllerManager.release();
		MessageManager.release();
		CacheManager.getInstance().saveInfo();
		Settings.saveSettings();
		
		MenuScreen.getInstance().destroy();

		// Cleared after shutdown, so a later quit() finds no instance and throws
		// NullPointerException.
		instance = null;

		notifyDestroyed();
	}
	
	/**
	 * Releases all resources allocated and exits the application.
	 * Use this function whenever you exit the application.
	 */
	public static void quit() {
		// Requires a running MIDlet; destroyApp ends with notifyDestroyed.
		instance.destroyApp(true);
	}
}
