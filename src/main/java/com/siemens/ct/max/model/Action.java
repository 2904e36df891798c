package com.siemens.ct.max.model;

import java.util.Hashtable;

/**
 * An action to run: the URI of its handler, a method and parameters.
 */
public class Action {
	private String uri;
	private String method;
	private Hashtable parameters = new Hashtable();
	private Page origin;

	/**
	 * @param uri The handler, e.g. <code>action://downloader</code>.
	 * @param method The method, e.g. <code>start</code>.
	 */
	public Action(String uri, String method) {
		this.uri = uri;
		this.method = method;
	}

	/**
	 * @return The handler's URI.
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * @return The method.
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * @param name Parameter name.
	 * @param value Parameter value.
	 */
	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	/**
	 * @param name Parameter name.
	 * @return The value or <code>null</code>.
	 */
	public String getParameter(String name) {
		return (String) parameters.get(name);
	}

	/**
	 * @param origin The page the action was started from.
	 */
	public void setOrigin(Page origin) {
		this.origin = origin;
	}
}
