package com.siemens.ct.max.model;

import com.siemens.ct.max.xml.XmlElement;

/**
 * The page of one element of a document.
 */
public class Page {
	private XmlElement element;
	private String text;

	/**
	 * @param element The element shown by the page.
	 */
	public Page(XmlElement element) {
		this.element = element;
	}

	/**
	 * Prepares the page for showing: takes its text from its element.
	 */
	public void prepare() {
		text = element.getText();
	}

	/**
	 * @return The text of the page, set by {@link #prepare()}.
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return The element of the page.
	 */
	public XmlElement getElement() {
		return element;
	}
}
