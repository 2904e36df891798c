package com.siemens.ct.max;

/**
 * An error of the application, identified by a numeric code.
 */
public class MaxException extends Exception {

	/**
	 * Creates an exception with an error code.
	 * 
	 * @param code The error code.
	 */
	public MaxException(int code) {
		super(Integer.toString(code));
	}

	/**
	 * Creates an exception with an error code and a detail, such as the URL concerned.
	 * 
	 * @param code The error code.
	 * @param detail The detail.
	 */
	public MaxException(int code, String detail) {
		super(code + ": " + detail); //$NON-NLS-1$
	}
}
