package com.siemens.ct.max.xml;

/**
 * Loads what a document refers to while it is parsed.
 */
public interface ParserListener {

	/**
	 * @param uri The URI of a text.
	 * @return The text or <code>null</code>.
	 */
	public String loadString(String uri);

	/**
	 * @param uri The URI of binary data.
	 * @return The data or <code>null</code>.
	 */
	public byte[] loadBytes(String uri);
}
