package com.siemens.ct.max.controller;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.model.Address;

/**
 * Common functions of the controllers.
 */
public class ControllerManager {

	/**
	 * Resolves an address against the URL of the page it came from.
	 * 
	 * @param address The address.
	 * @return The absolute URL.
	 * @throws MaxException The URL is malformed.
	 */
	public static String getUrl(Address address) throws MaxException {
		if (address.getBaseUrl() == null) {
			return address.getUrl();
		}
		return new UriParser(address.getBaseUrl()).resolve(address.getUrl());
	}

	/**
	 * Releases what the controllers hold.
	 */
	public static void release() {
		ContentLoader.getInstance().setFileSource(null);
	}
}
