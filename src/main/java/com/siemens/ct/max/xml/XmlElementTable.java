package com.siemens.ct.max.xml;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.controller.Document;
import com.siemens.ct.max.model.Page;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.wap.WbxmlParser;

/**
 * The elements of the open document, indexed by their <code>id</code> attribute.
 */
public class XmlElementTable {
	private Hashtable entries = new Hashtable();
	private String startId;
	private boolean active;

	/**
	 * Indexes a tree and sets the document's cache and callback settings from the root's
	 * attributes <code>cacheable</code>, <code>expires</code> (seconds), <code>callback</code> and
	 * <code>callbackTime</code> (ms).
	 * 
	 * @param root The root element.
	 * @param doc The document of the tree.
	 */
	public void loadTree(XmlElement root, Document doc) {
		entries = new Hashtable();
		startId = null;
		index(root);

		doc.setCacheable(!"false".equals(root.getAttribute("cacheable"))); //$NON-NLS-1$ //$NON-NLS-2$
		String expires = root.getAttribute("expires"); //$NON-NLS-1$
		doc.setExpires(expires == null ? 0 : System.currentTimeMillis() + Long.parseLong(expires) * 1000);
		doc.setCallback("true".equals(root.getAttribute("callback"))); //$NON-NLS-1$ //$NON-NLS-2$
		String callbackTime = root.getAttribute("callbackTime"); //$NON-NLS-1$
		doc.setCallbackTime(callbackTime == null ? 0 : Long.parseLong(callbackTime));
	}

	/**
	 * Reads a binary XML (WBXML) document and indexes it as {@link #loadTree} does.
	 * 
	 * @param in The document data.
	 * @param doc The document.
	 * @throws MaxException The data is not a WBXML document.
	 */
	public void loadData(InputStream in, Document doc) throws MaxException {
		loadTree(XmlParser.readTree(new WbxmlParser(), in), doc);
	}

	private void index(XmlElement element) {
		String id = element.getAttribute("id"); //$NON-NLS-1$
		if (id != null) {
			if (startId == null) {
				startId = id;
			}
			entries.put(id, element);
		}
		Vector children = element.getChildren();
		for (int i = 0; i < children.size(); i++) {
			index((XmlElement) children.elementAt(i));
		}
	}

	/**
	 * @return The elements by id.
	 */
	public Hashtable getEntries() {
		return entries;
	}

	/**
	 * @return The id of the first element with an id, or <code>null</code>.
	 */
	public String getStartId() {
		return startId;
	}

	/**
	 * @param id An element id.
	 * @return <code>true</code> if the document has the element.
	 */
	public boolean contains(String id) {
		return entries.containsKey(id);
	}

	/**
	 * @param active <code>true</code> while elements are resolved from the table.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @param id An element id.
	 * @return The page of the element or <code>null</code>.
	 */
	public Page getElement(String id) {
		XmlElement element = (XmlElement) entries.get(id);
		return element == null ? null : new Page(element);
	}
}
