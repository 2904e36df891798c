package com.siemens.ct.max.model;

/**
 * The address of a document to open: a URL and the URL of the page it came from.
 */
public class Address {
	private String url;
	private String baseUrl;

	/**
	 * @param url An absolute or relative URL.
	 * @param baseUrl The URL of the page the address came from, or <code>null</code>.
	 */
	public Address(String url, String baseUrl) {
		this.url = url;
		this.baseUrl = baseUrl;
	}

	/**
	 * @return The URL as given.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return The URL of the page the address came from, or <code>null</code>.
	 */
	public String getBaseUrl() {
		return baseUrl;
	}
}
