package com.siemens.ct.max.xml;

import com.siemens.ct.max.MaxException;

import java.io.InputStream;
import java.util.Stack;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses XML documents with kXML2.
 */
public class XmlParser {
	private XmlConfig config;
	private ParserListener listener;
	private boolean buildTree;

	/**
	 * @param config The XML configuration.
	 * @param listener Loads what the document refers to.
	 */
	public XmlParser(XmlConfig config, ParserListener listener) {
		this.config = config;
		this.listener = listener;
	}

	/**
	 * @param buildTree <code>true</code> if {@link #parse} builds and returns the tree.
	 */
	public void setBuildTree(boolean buildTree) {
		this.buildTree = buildTree;
	}

	/**
	 * Parses a document.
	 * 
	 * @param in The document.
	 * @param length The length of the document.
	 * @return The root element, or <code>null</code> if no tree is built.
	 * @throws MaxException The document is not well-formed XML.
	 */
	public XmlElement parse(InputStream in, int length) throws MaxException {
		XmlElement root = readTree(new KXmlParser(), in);
		return buildTree ? root : null;
	}

	/**
	 * Reads a document from a pull parser into a tree; text that is only white space is dropped.
	 * 
	 * @param parser The parser.
	 * @param in The document.
	 * @return The root element.
	 * @throws MaxException The document is malformed.
	 */
	static XmlElement readTree(XmlPullParser parser, InputStream in) throws MaxException {
		try {
			parser.setInput(in, null);
			Stack open = new Stack();
			XmlElement root = null;
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					XmlElement element = new XmlElement(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					if (open.isEmpty()) {
						root = element;
					} else {
						((XmlElement) open.peek()).addChild(element);
					}
					open.push(element);
				} else if (event == XmlPullParser.END_TAG) {
					open.pop();
				} else if (event == XmlPullParser.TEXT && parser.getText().trim().length() > 0) {
					// Checked on the text itself: WbxmlParser.isWhitespace() is true for any text.
					XmlElement element = (XmlElement) open.peek();
					element.setText(element.getText() == null ? parser.getText() : element.getText() + parser.getText());
				}
			}
			if (root == null) {
				throw new MaxException(280);
			}
			return root;
		} catch (MaxException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new MaxException(280, ex.getMessage());
		}
	}
}
