package com.siemens.ct.max.message;

/**
 * Manages the messages of the application. No messages are held, so there is nothing to
 * release.
 */
public class MessageManager {

	/**
	 * Releases the messages.
	 */
	public static void release() {
	}
}
