package com.siemens.ct.max.ui.skin;

import com.siemens.ct.max.io.FileUtil;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * A wav sound of a skin. A missing or unplayable sound stays silent.
 */
public class SoundEffect {
	private int id;
	private Player player;

	/**
	 * Loads a sound and registers it with the current skin.
	 * 
	 * @param id The sound id.
	 * @param path The sound's path.
	 * @param mediaFlags 1 if the sound is a resource of the jar, 0 if it is a file in the application folder.
	 */
	public SoundEffect(int id, String path, int mediaFlags) {
		this.id = id;
		try {
			byte[] data = FileUtil.readFile(mediaFlags == 1 ? "/" + path : path); //$NON-NLS-1$
			if (data != null) {
				player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav"); //$NON-NLS-1$
				player.realize();
			}
		} catch (Exception ex) {
			player = null;
		}
		SkinManager.getSkin().addSound(this);
	}

	/**
	 * Plays the sound from its start.
	 */
	public void reset() {
		try {
			if (player != null) {
				player.stop();
				player.setMediaTime(0);
				player.start();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Stops the sound.
	 */
	public void stop() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Frees the sound; it stays silent from then on.
	 */
	public void release() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
