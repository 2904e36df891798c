package com.siemens.ct.max.xml;

/**
 * The extensions and content types of XML and binary XML (WBXML) documents.
 */
public class XmlConfig {

	/**
	 * @return The extension of XML documents.
	 */
	public String getXmlExtension() {
		return ".xml"; //$NON-NLS-1$
	}

	/**
	 * @return The content type of XML documents.
	 */
	public String getXmlContentType() {
		return "text/xml"; //$NON-NLS-1$
	}

	/**
	 * @return The extension of binary XML documents.
	 */
	public String getBinaryExtension() {
		return ".wbxml"; //$NON-NLS-1$
	}

	/**
	 * @return The content type of binary XML documents.
	 */
	public String getBinaryContentType() {
		return "application/vnd.wap.wbxml"; //$NON-NLS-1$
	}

	/**
	 * @return A new parser for this configuration.
	 */
	public XmlParser getParser() {
		return new XmlParser(this, null);
	}
}
