package com.siemens.ct.max.controller;

import com.siemens.ct.max.model.Page;
import com.siemens.ct.max.xml.XmlElement;
import com.siemens.ct.max.xml.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A loaded document: its data, its XML tree and the pages resolved from it.
 */
public class Document {
	private String url;
	private String contentType;
	private byte[] data;
	private XmlElement xmlRoot;
	private Hashtable entries;
	private Hashtable elements = new Hashtable();
	private XmlParser parser;
	private long expires;
	private boolean cacheable = true;
	private boolean callback;
	private long callbackTime;
	private boolean modal;

	/**
	 * @param data The document data, <code>null</code> to free it.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @return The document data.
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * @param url The document URL.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return The document URL.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param contentType The content type.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return The content type.
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param xmlRoot The root of the parsed XML tree.
	 */
	public void setXmlRoot(XmlElement xmlRoot) {
		this.xmlRoot = xmlRoot;
	}

	/**
	 * @return The root of the parsed XML tree or <code>null</code> if the data was not parsed.
	 */
	public XmlElement getXmlRoot() {
		return xmlRoot;
	}

	/**
	 * @return A stream over the document data.
	 */
	public InputStream getContent() {
		return new ByteArrayInputStream(data);
	}

	/**
	 * @return The length of the document data.
	 */
	public int getContentLength() {
		return data == null ? 0 : data.length;
	}

	/**
	 * @param entries The elements of the document by id.
	 */
	public void setEntries(Hashtable entries) {
		this.entries = entries;
	}

	/**
	 * @param id An element id.
	 * @return The page resolved for the element or <code>null</code>.
	 */
	public Page getElement(String id) {
		return (Page) elements.get(id);
	}

	/**
	 * @param id An element id.
	 * @param page The page resolved for the element.
	 */
	public void putElement(String id, Page page) {
		elements.put(id, page);
	}

	/**
	 * @param modal <code>true</code> if the document is modal.
	 */
	public void setModal(boolean modal) {
		this.modal = modal;
	}

	/**
	 * @param callback <code>true</code> if the document is a callback document.
	 */
	public void setCallback(boolean callback) {
		this.callback = callback;
	}

	/**
	 * @return <code>true</code> if the document is a callback document.
	 */
	public boolean isCallback() {
		return callback;
	}

	/**
	 * @param callbackTime The callback time in ms.
	 */
	public void setCallbackTime(long callbackTime) {
		this.callbackTime = callbackTime;
	}

	/**
	 * @return The callback time in ms, 0 if none.
	 */
	public long getCallbackTime() {
		return callbackTime;
	}

	/**
	 * @param cacheable <code>true</code> if the document may be cached.
	 */
	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	/**
	 * @return <code>true</code> if the document may be cached.
	 */
	public boolean isCacheable() {
		return cacheable;
	}

	/**
	 * @param expires The expiry date in ms.
	 */
	public void setExpires(long expires) {
		this.expires = expires;
	}

	/**
	 * @return The expiry date in ms.
	 */
	public long getExpires() {
		return expires;
	}

	/**
	 * @param parser The parser for the document data.
	 */
	public void setParser(XmlParser parser) {
		this.parser = parser;
	}
}
