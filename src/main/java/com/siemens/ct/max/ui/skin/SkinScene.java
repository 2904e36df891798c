/*
 * Plays an ordered array of behaviours, with an optional sound. draw paints the skin background
 * and the current behaviour, and when that behaviour finishes it moves to the one mapped to it by
 * addTransition or else to the next in the array. isComplete and isIdle read the current behaviour
 * and the active flag, setActive(true) can cut a speaking or interruptible behaviour over to idle,
 * and reset rewinds everything so the scene can be replayed.
 */
package com.siemens.ct.max.ui.skin;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SkinScene {
	private int id;
	private int behaviorIndex;
	private Behavior currentBehavior;
	private Behavior[] behaviors;
	private SoundEffect currentSound;
	private SoundEffect[] sounds;
	private Image background;
	private Hashtable transitions;
	private Hashtable interrupts;
	private boolean finished;
	private boolean active;

	public void setId(int id) {
		this.id = id;
	}

	public SkinScene(int id) {
		this.id = id;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * This is true once setFinished(true) has been called. It is also true when the scene is
	 * active and either has no current behaviour or the last behaviour in the array has finished;
	 * an earlier finished behaviour does not count.
	 */
	public boolean isComplete() {
		if (finished) {
			return true;
		}
		if (currentBehavior != null) {
			if (currentBehavior.isFinished() && active) {
				if (behaviors[behaviors.length - 1] == currentBehavior) {
					return true;
				}
			}
		} else if (active) {
			return true;
		}
		return finished;
	}

	/**
	 * Ids 100 and 106 count as idle whether or not they have finished.
	 */
	public boolean isIdle() {
		if (currentBehavior != null) {
			int animationId = currentBehavior.getId();
			// idle or download animation
			if (animationId == 100 || animationId == 106) {
				return true;
			}
			if (currentBehavior.isFinished() && active) {
				return true;
			}
		} else if (active) {
			return true;
		}
		return false;
	}

	public Behavior[] getBehaviors() {
		return behaviors;
	}

	public void draw(Graphics g) {

		// The background is fetched from the current skin on every draw, which replaces any image
		// given to setBackground. With no image, the skin's area is filled grey.
		background = SkinManager.getSkin().getImage(0);
		if (background != null) {
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(200, 200, 200);
			SkinBase skin = SkinManager.getSkin();
			g.fillRect(0, 0, skin.getWidth(), skin.getHeight());
		}

		if (currentBehavior != null) {
			currentBehavior.draw(g);
			if (currentBehavior.isFinished()) {
				Object next = null;
				// With no entry, or a value that is not a Behavior, draw falls through to the next
				// array index. A self transition, as in DefaultSkin.getScene, makes a behaviour
				// loop forever.
				if (transitions != null) {
					next = transitions.get(currentBehavior);
				}
				if (next instanceof Behavior) {
					currentBehavior = (Behavior) next;
					currentBehavior.restart();
				} else {
					// Past the last behaviour the finished one stays current and is drawn as it is.
					behaviorIndex++;
					if (behaviors != null && behaviorIndex < behaviors.length) {
						currentBehavior = behaviors[behaviorIndex];
						currentBehavior.restart();
					}
				}
			}
		}
	}

	public void stopSound() {
		if (currentSound != null) {
			currentSound.stop();
		}
	}

	public void setBehaviors(Behavior[] behaviors) {
		this.behaviors = behaviors;
		// A null or empty array keeps the previous current behaviour, and behaviorIndex is not reset
		// here.
		if (behaviors != null && behaviors.length > 0) {
			currentBehavior = behaviors[0];
		}
	}

	/**
	 * A null argument changes nothing. Otherwise the scene holds only this behaviour, at index 0.
	 */
	public void setBehavior(Behavior behavior) {
		if (behavior != null) {
			behaviors = new Behavior[1];
			behaviors[0] = behavior;
			currentBehavior = behavior;
			behaviorIndex = 0;
		}
	}

	public void setSound(SoundEffect sound) {
		if (sound != null) {
			sounds = new SoundEffect[1];
			sounds[0] = sound;
			currentSound = sound;
		}
	}

	public void addTransition(Object key, Object value) {
		if (transitions == null) {
			transitions = new Hashtable();
		}
		transitions.put(key, value);
	}

	public void addInterrupt(Object key, Object value) {
		if (interrupts == null) {
			interrupts = new Hashtable();
		}
		interrupts.put(key, value);
	}

	public Behavior getCurrentBehavior() {
		return currentBehavior;
	}

	/**
	 * Every behaviour is restarted and its finished flag cleared before index 0 becomes current
	 * again.
	 */
	public void reset() {
		if (behaviors != null && behaviors.length > 0) {
			for (int i = 0; i < behaviors.length; i++) {
				behaviors[i].restart();
				behaviors[i].setFinished(false);
			}
			currentBehavior = behaviors[0];
			behaviorIndex = 0;
		}
		if (currentSound != null) {
			currentSound.reset();
		}
		finished = false;
	}

	public void setBackground(Image background) {
		this.background = background;
	}

	/**
	 * This acts only when activating. If the current behaviour is not idle and is either speak
	 * (101) or interruptible, the first behaviour in the array with id 100 becomes current and
	 * restarts; if there is none, nothing changes.
	 */
	public void setActive(boolean b) {
		active = b;
		if (active) {
			if (currentBehavior != null) {
				// switch from speaking or an interruptible animation to the idle one
				if (currentBehavior.getId() != 100) {
					if (currentBehavior.getId() == 101 || currentBehavior.isInterruptible()) {
						for (int i = 0; i < behaviors.length; i++) {
							if (behaviors[i].getId() == 100) {
								currentBehavior = behaviors[i];
								currentBehavior.restart();
								return;
							}
						}
					}
				}
			}
		}
	}
}
