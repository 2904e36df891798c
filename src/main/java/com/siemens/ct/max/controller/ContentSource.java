package com.siemens.ct.max.controller;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.model.Address;
import com.siemens.ct.max.model.Page;

/**
 * The built-in pages <code>http://max#id</code>, held by the document <code>/max.xml</code> of
 * the jar.
 */
public class ContentSource {
	private static ContentSource instance;

	/**
	 * Returns the instance of this singleton.
	 * 
	 * @return Instance of this singleton.
	 */
	public static ContentSource getInstance() {
		if (instance == null)
			instance = new ContentSource();

		return instance;
	}

	/**
	 * Opens a built-in page.
	 * 
	 * @param url The URL <code>http://max#id</code>.
	 * @param clearSession <code>true</code> removes the document from history.
	 * @return The page.
	 * @throws MaxException An error occurred.
	 */
	public Page openMaxPage(String url, boolean clearSession) throws MaxException {
		String id = url.substring(url.indexOf('#') + 1);
		return ContentLoader.getInstance().open(new Address("file://max.xml#" + id, null), 0, clearSession, false, null); //$NON-NLS-1$
	}
}
