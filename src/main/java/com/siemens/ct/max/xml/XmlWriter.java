package com.siemens.ct.max.xml;

import com.siemens.ct.max.MaxException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.kxml2.wap.WbxmlSerializer;

/**
 * Writes an XML tree as binary XML (WBXML) with kXML2.
 */
public class XmlWriter {

	/**
	 * Writes a tree.
	 * 
	 * @param root The root element.
	 * @param out The stream to write to.
	 * @throws MaxException The tree could not be written.
	 */
	public void write(XmlElement root, OutputStream out) throws MaxException {
		try {
			WbxmlSerializer serializer = new WbxmlSerializer();
			serializer.setOutput(out, "UTF-8"); //$NON-NLS-1$
			serializer.startDocument("UTF-8", null); //$NON-NLS-1$
			writeElement(serializer, root);
			serializer.endDocument();
		} catch (IOException ex) {
			throw new MaxException(280, ex.getMessage());
		}
	}

	private void writeElement(WbxmlSerializer serializer, XmlElement element) throws IOException {
		serializer.startTag(null, element.getName());
		Enumeration names = element.getAttributeNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			serializer.attribute(null, name, element.getAttribute(name));
		}
		if (element.getText() != null) {
			serializer.text(element.getText());
		}
		Vector children = element.getChildren();
		for (int i = 0; i < children.size(); i++) {
			writeElement(serializer, (XmlElement) children.elementAt(i));
		}
		serializer.endTag(null, element.getName());
	}
}
