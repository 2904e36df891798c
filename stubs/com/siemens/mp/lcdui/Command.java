package com.siemens.mp.lcdui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Siemens phone firmware's command with an icon (com.siemens.mp.lcdui.Command),
 * running on MicroEmulator's MIDP command.
 */
public class Command extends javax.microedition.lcdui.Command {

	/**
	 * Creates a command shown with an icon.
	 * 
	 * @param label The label.
	 * @param commandType The MIDP command type.
	 * @param priority The priority.
	 * @param icon The icon, or <code>null</code>.
	 */
	public Command(String label, int commandType, int priority, Image icon) {
		super(label, commandType, priority);
		setImage(icon);
	}

	/**
	 * Creates a command with a short and a long label, as MIDP's command does.
	 * 
	 * @param shortLabel The short label.
	 * @param longLabel The long label, or <code>null</code>.
	 * @param commandType The MIDP command type.
	 * @param priority The priority.
	 */
	public Command(String shortLabel, String longLabel, int commandType, int priority) {
		super(shortLabel, longLabel, commandType, priority);
	}
}
