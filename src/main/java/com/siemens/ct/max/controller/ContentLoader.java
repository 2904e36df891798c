package com.siemens.ct.max.controller;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.action.ActionDispatcher;
import com.siemens.ct.max.io.FileUtil;
import com.siemens.ct.max.io.ResourceSource;
import com.siemens.ct.max.model.Action;
import com.siemens.ct.max.model.Address;
import com.siemens.ct.max.model.Page;
import com.siemens.ct.max.ui.MenuScreen;
import com.siemens.ct.max.xml.ParserListener;
import com.siemens.ct.max.xml.XmlConfig;
import com.siemens.ct.max.xml.XmlElement;
import com.siemens.ct.max.xml.XmlElementTable;
import com.siemens.ct.max.xml.XmlParser;
import com.siemens.ct.max.xml.XmlWriter;

import java.io.ByteArrayOutputStream;

/**
 * ContentLoader is the internal loader for XML documents. The class
 * is accessed via the singleton. Actually the classes doesn't load the
 * documents by them self.
 */
public class ContentLoader implements ParserListener {
	private static ContentLoader instance;
	private CacheManager cache = CacheManager.getInstance();
	private ContentSource contentSource;
	private XmlConfig xmlConfig;

	private XmlElementTable xmlTree = new XmlElementTable();
	private Document currentPage;
	private Document loadingPage;
	
	private ResourceSource fileSource;
	
	/**
	 * Creates a new ContentLoader object.
	 */
	private ContentLoader() {
		this.xmlConfig = new XmlConfig();
		this.contentSource = ContentSource.getInstance();
	}
	
	/**
	 * Returns the instance of this singleton.
	 * 
	 * @return Instance of this singleton.
	 */
	public static ContentLoader getInstance() {
		if (instance == null)
			instance = new ContentLoader();
		
		return instance;
	}
	
	/**
	 * Opens a Max XML document and perform the current loading state transition. If page is
	 * not ready the method return <code>null</code>.
	 * 
	 * @param address The document address.
	 * @param stateEvent The state transition.
	 * @param clearSession <code>true</code> removes the document from history, else <code>false</code>.  
	 * @param loadOnly <code>true</code> if the document is taken from the file source instead of starting a download.
	 * @param originPage Origin document address.
	 * @return The page or <code>null</code> if the document is not ready yet.
	 * @throws MaxException An error occurred.
	 */
	public Page open(Address address, int stateEvent, boolean clearSession, boolean loadOnly, Page originPage) throws MaxException {
		String documentUrl = ControllerManager.getUrl(address);
		
		String baseUrl = null;
		String fragment = null;
		
		int pos = documentUrl.indexOf('#'); 
		if (pos == 0) {
			// A fragment alone names an element of the current document.
			fragment = documentUrl.substring(1);
			if (currentPage != null) {
				baseUrl = currentPage.getUrl();
			}
		} else if (pos == documentUrl.length() - 1) {
			throw new MaxException(210);
		} else if (pos > 0) {
			baseUrl = documentUrl.substring(0, pos);
			fragment = documentUrl.substring(pos + 1);
		} else {
			baseUrl = documentUrl; 
		}
		
		if (baseUrl == null) {
			throw new MaxException(210);
		}
		
		// && binds tighter than ||, so event 5 always resolves against the tree already loaded.
		// The same URL does so too unless the event is 4 or 2. Event 6 on that page raises 330.
		if (!loadOnly) {
			if (documentUrl.startsWith("http://max#")) {
				return contentSource.openMaxPage(documentUrl, clearSession);
			}
			else if (currentPage != null && baseUrl.equals(currentPage.getUrl()) &&	
					stateEvent != 4 && stateEvent != 2 ||
					stateEvent == 5) {
				if (stateEvent == 6) {
					throw new MaxException(330, baseUrl);
				}
				
				// Resolve Fragment
				return resolveElement(fragment);
	    	}
		}
		
		if (baseUrl.startsWith("file")) {
			loadingPage = loadFromFile(baseUrl);
			
			if (loadingPage != null) {
				processPage(loadingPage);
				
				// Resolve Fragment
				return resolveElement(fragment);
			}
			else {
				throw new MaxException(260, baseUrl);
			}
		}
		else if (baseUrl.startsWith("http")) {
			// Check if document is in memory cache
			if (stateEvent == 4 || stateEvent == 2) {
				// Events 4 and 2 bypass the memory cache and force a new load.
				loadingPage = null;
			}
			else {
				loadingPage = cache.loadEntry(baseUrl);
			}
			
			if (loadingPage != null) {
				if (stateEvent == 6) {
					throw new MaxException(330, baseUrl);
				}
				
				// Invalidate entry from cache if an error occur
				try {
					processPage(loadingPage);
				} catch (MaxException ex) {
					// A cached page that fails to process is dropped so the next open loads it
					// again.
					cache.remove(baseUrl);
					throw ex;
				}

				// A cached callback page is reused only for event 1. Event 0 raises 320, and other
				// events reload it as event 0.
				if (loadingPage.isCallback()) {
					if (stateEvent == 0) {
						throw new MaxException(320);
					}
					else if (stateEvent == 1) {
						// Resolve Fragment
						return resolveElement(fragment);
					}
					else {
						stateEvent = 0;
					}
				}
				else {
					if (stateEvent == 1) {
						// Resolve Fragment
						return resolveElement(fragment);
					}
					else if (stateEvent != 2) {
						// Resolve Fragment
						return resolveElement(fragment);
					}
					else {
						stateEvent = 0;
					}
				}
			}
			
			// Load document from server
			loadingPage = loadFromNetwork(baseUrl, originPage, loadOnly);

			if (loadingPage != null) {
				// Process the document
				processPage(loadingPage);
				
				// A timed callback page becomes current but is reported with 310 for events 0, 4
				// and 2. Events other than 1 then return null.
				if (loadingPage.isCallback() && loadingPage.getCallbackTime() != 0) {
					if (stateEvent == 0 || stateEvent == 4 ||
							stateEvent == 2) {
						currentPage = loadingPage;
						throw new MaxException(310);
					}
					else if (stateEvent == 1) {
						// Resolve Fragment
						return resolveElement(fragment);
					}
				}
				else {
					// Put document to cache
					if (loadingPage.isCacheable() &&
						loadingPage.getData().length <= CacheManager.maxCacheSize) {
						// Only cacheable pages no larger than CacheManager.maxCacheSize bytes are
						// kept.
						cache.storeEntry(loadingPage);
					}
					
					// Resolve Fragment
					return resolveElement(fragment);
				}
			}
		} else {
			// Unknown source
			throw new MaxException(210, baseUrl);
		}
		
		return null;
	}

	/**
	 * Loads a local file.
	 * 
	 * @param documentUrl
	 * @return A new page object.
	 */
	private Document loadFromFile(String documentUrl) {
		try {
			byte[] data = FileUtil.readFile(documentUrl.substring("file".length() + 2));

			if (data == null) {
				return null;
			}

			Document page = new Document();

			page.setData(data);
			page.setUrl(documentUrl);

			// Extensions are matched anywhere in the URL, and the binary one wins. Any other file,
			// or any exception, yields null, which open reports as 260.
			if (page.getUrl().indexOf(xmlConfig.getBinaryExtension()) < 0 ) {
				if (page.getUrl().indexOf(xmlConfig.getXmlExtension()) < 0) {
					return null;
				} else {
					return parseXml(page);
				}
			} else {
				return page;
			}
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Loads a document from the network.
	 * 
	 * @param documentUrl
	 * @return A new page object.
	 * @throws MaxException An error occurred.
	 */
	private Document loadFromNetwork(String documentUrl, Page originPage, boolean loadOnly) throws MaxException {
		if (!loadOnly) {
			ActionDispatcher actionDispatcher = ActionDispatcher.getInstance();
			Action action = new Action("action://downloader", "start");
			action.setParameter("src", documentUrl);
			
			action.setOrigin(originPage);
			actionDispatcher.execute(originPage, action, false);
			throw new MaxException(1000);
		}
		
		// Use the file source to get the downloaded file.
		if (fileSource != null) {
			Document page = new Document();
			
			page.setUrl(fileSource.getUrl());
			page.setContentType(fileSource.getContentType());

			page.setData(fileSource.getData());
			
			// Content types other than the binary or XML one yield null, so open returns null.
			if (page.getContentType().equals(xmlConfig.getBinaryContentType())) {
				return page;
			}
			else if (page.getContentType().equals(xmlConfig.getXmlContentType())) {
				return parseXml(page);
			}
			else {
				return null;
			}
		}
		else {
			throw new MaxException(260);
		}
	}
	
	/**
	 * Sets the source for loading stored pages.
	 * 
	 * @param source
	 */
	public void setFileSource(ResourceSource source) {
		this.fileSource = source;
	}
	
	/**
	 * Adds a document to the current page list. Free up memory if there is an open page.
	 * 
	 * @param page The document.
	 * @throws MaxException An error occurred.
	 */
	private void processPage(Document page) throws MaxException {
		// Callers pass loadingPage, because currentPage is taken from that field, not from the
		// parameter.
		if (page.getData() == null) {
			throw new MaxException(270);
		}

		if (currentPage != null) {
			// Free the data of the previous page to save memory
			currentPage.setData(null);
			currentPage = null;
			
		}
		
		// Index the elements of the document
		if (page.getXmlRoot() != null) {
			xmlTree.loadTree(page.getXmlRoot(), page);
		}
		else {
			xmlTree.loadData(page.getContent(), page);
		}
		
		// Set fields in Page
		page.setEntries(xmlTree.getEntries());
		currentPage = loadingPage;
		
		// Callback document are not modal if they are cached
		if (page.getCallbackTime() == 0) {
			// A zero callback time is never modal; otherwise only non-callback pages are modal.
			page.setModal(false);
		}
		else {
			page.setModal(!page.isCallback());
		}
	}
	
	/**
	 * Resolves an element id and returns its page.
	 * 
	 * @param fragment An element id in a document. If <code>null</code> the start element is used.
	 * @return The page of the element.
	 * @throws MaxException An error occurred.
	 */
	private Page resolveElement(String fragment) throws MaxException {
		Page element = null;

		// With no fragment the document's start element is used. If there is none, null is
		// returned.
		if (fragment == null) {
			fragment = xmlTree.getStartId();
		}
		
		if (fragment != null) {
			// For performance reason check if entry in the current document 
			if (currentPage != null && currentPage == loadingPage) {
				element = currentPage.getElement(fragment);
			}
			
			// If the element was not found in the current document, load it 
			if (element == null) {
				// A fragment must exist in the document
				if (!xmlTree.contains(fragment)) {
					throw new MaxException(510, fragment);
				}
				xmlTree.setActive(true);
				
				// Found elements are stored in currentPage, so later lookups in the same document
				// take the fast path.
				element = xmlTree.getElement(fragment);

				// Throw an exception if there is an error.
				if (element == null) {
					throw new MaxException(510, fragment);
				}
				
				// Save the element in the current document
				currentPage.putElement(fragment, element);
			}
		}
		
		if (element != null) {
			// prepare runs on every returned element, cached or not.
			element.prepare();
			return element;
		}
		else {
			return null;
		}
	}

	/**
	 * Parse the XML data from a Page.
	 * 
	 * @param page The document source.
	 * @return The page with the parsed data.
	 * @exception MaxException An error occurred.
	 */
	private Document parseXml(Document page) throws MaxException {
		XmlParser xmlParser = new XmlParser(this.xmlConfig, this);
		XmlElement xmlRoot;

		// Empty content raises 280 before parsing.
		if (page.getContentLength() == 0)
			throw new MaxException(280);

		// Create XML Root
		xmlParser.setBuildTree(true);
		xmlRoot = xmlParser.parse(page.getContent(), page.getContentLength());
		page.setXmlRoot(xmlRoot);

		// Temporary solution to store binary XML
		XmlWriter xmlWriter = new XmlWriter();
		// The parsed tree is written back out as binary XML and replaces the page data.
		ByteArrayOutputStream pout = new ByteArrayOutputStream();
		xmlWriter.write(xmlRoot, pout);
		page.setData(pout.toByteArray());
		
		// Set the loading progress bar to the top
		MenuScreen screen = MenuScreen.getInstance();
		// Advances by half the remaining distance: progress 20 becomes 60, and progress 60 becomes 80.
		screen.setProgress(screen.getProgress() + (100 - screen.getProgress()) / 2);
		
		return page;
	}
	
	/* (non-Javadoc)
	 * @see com.siemens.ct.max.xml.ParserListener#loadString(java.lang.String)
	 */
	public String loadString(String aUri) {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.siemens.ct.max.xml.ParserListener#loadBytes(java.lang.String)
	 */
	public byte[] loadBytes(String aUri) {
		return null;
	}

}
