package com.siemens.ct.max.io;

/**
 * A downloaded resource.
 */
public interface ResourceSource {

	/**
	 * @return The URL the resource was loaded from.
	 */
	public String getUrl();

	/**
	 * @return The content type without parameters, e.g. "text/xml".
	 */
	public String getContentType();

	/**
	 * @return The content.
	 */
	public byte[] getData();
}
