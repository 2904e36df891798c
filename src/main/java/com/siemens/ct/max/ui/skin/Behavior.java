package com.siemens.ct.max.ui.skin;

import javax.microedition.lcdui.Graphics;

/**
 * Something a scene plays, such as an animation, identified by a numeric id.
 */
public abstract class Behavior {
	protected int id;
	protected boolean finished;

	/**
	 * @param id The behaviour id, e.g. 100 for idle.
	 */
	public Behavior(int id) {
		this.id = id;
	}

	/**
	 * @return The behaviour id.
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return <code>true</code> once the behaviour has played to its end.
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * @param finished <code>true</code> marks the behaviour as played to its end.
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * @return <code>true</code> if a scene may interrupt the behaviour for its idle one.
	 */
	public boolean isInterruptible() {
		return false;
	}

	/**
	 * Plays the behaviour from its start again.
	 */
	public abstract void restart();

	/**
	 * Draws the next step of the behaviour.
	 * 
	 * @param g The graphics to draw on.
	 */
	public abstract void draw(Graphics g);
}
