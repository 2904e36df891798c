package com.siemens.ct.max.io;

/**
 * Manages the storage of the application. Files are opened and closed by each access, so there
 * is nothing left open to close.
 */
public class StorageManager {
	private static StorageManager instance;

	/**
	 * Returns the instance of this singleton.
	 * 
	 * @return Instance of this singleton.
	 */
	public static StorageManager getInstance() {
		if (instance == null) {
			instance = new StorageManager();
		}
		return instance;
	}

	/**
	 * Closes the storage.
	 */
	public void close() {
	}
}
