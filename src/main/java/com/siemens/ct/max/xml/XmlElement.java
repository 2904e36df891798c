package com.siemens.ct.max.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A node of an XML tree: a name, attributes, text and child elements.
 */
public class XmlElement {
	private String name;
	private Hashtable attributes = new Hashtable();
	private String text;
	private Vector children = new Vector();

	/**
	 * @param name The element name.
	 */
	public XmlElement(String name) {
		this.name = name;
	}

	/**
	 * @return The element name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name Attribute name.
	 * @param value Attribute value.
	 */
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * @param name Attribute name.
	 * @return The value or <code>null</code>.
	 */
	public String getAttribute(String name) {
		return (String) attributes.get(name);
	}

	/**
	 * @return The attribute names.
	 */
	public Enumeration getAttributeNames() {
		return attributes.keys();
	}

	/**
	 * @param text The text of the element.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return The text of the element or <code>null</code>.
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param child A child element, added after the others.
	 */
	public void addChild(XmlElement child) {
		children.addElement(child);
	}

	/**
	 * @return The child elements in document order.
	 */
	public Vector getChildren() {
		return children;
	}
}
