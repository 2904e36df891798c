/*
 * Opens documents through ContentLoader in the running MAX MIDlet and checks the pages, error
 * codes, caching and callbacks. serve starts an HTTP server on a free loopback port. Its thread
 * answers each request from the served table and counts it in requests. stopServer closes the
 * socket after each test, and that ends the thread through the exception thrown by accept. open
 * wraps a URL in an Address with no base. assertFails and download expect an error code at the
 * start of the exception message, and download treats 0 as success.
 */
package com.siemens.ct.max.controller;

import static org.junit.Assert.*;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.action.ActionDispatcher;
import com.siemens.ct.max.model.Action;
import com.siemens.ct.max.model.Address;
import com.siemens.ct.max.model.Page;
import com.siemens.ct.max.ui.MenuScreen;
import com.siemens.ct.max.xml.XmlConfig;
import com.siemens.ct.max.xml.XmlParser;
import com.siemens.ct.max.xml.XmlWriter;

import suite.Emulator;

/**
 * Opening documents through ContentLoader in the running MAX MIDlet: files of the jar, binary XML,
 * HTTP downloads from a server on this machine and the cache, and the built-in pages.
 */
@RunWith(Emulator.class)
public class ContentLoaderTest {
	public static final String MIDLET = "com.siemens.ct.max.Max";
	private static final String DOC = "file://test/doc.xml";

	private final ContentLoader loader = ContentLoader.getInstance();
	/**
	 * Maps a request path to a string of the form content type|body, read by the server thread.
	 */
	private final Hashtable<String, String> served = new Hashtable<String, String>();
	private int requests;
	private ServerSocket server;

	@After
	public void stopServer() throws Exception {
		if (server != null) {
			server.close();
		}
	}

	/** Serves each path of <code>served</code> as "content type|body" on the loopback address. */
	private String serve() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build the URL.
		// The backlog is 5.
		server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try {
					while (true) {
						Socket socket = server.accept();
						InputStream in = socket.getInputStream();
						StringBuffer request = new StringBuffer();
						// Reads one byte at a time until the blank line that ends the headers.
						while (request.indexOf("\r\n\r\n") < 0) {
							request.append((char) in.read());
						}
						requests++;
						// The path is the second word of the request line, so 'GET /doc.xml ...'
						// gives /doc.xml. The split limit of 2 keeps any '|' inside the body.
						String[] reply = served.get(request.toString().split(" ")[1]).split("\\|", 2);
						byte[] body = reply[1].getBytes("UTF-8");
						OutputStream out = socket.getOutputStream();
						// Content-Length is the UTF-8 byte count of the body. Connection: close
						// tells the client the socket ends after the body.
						out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + reply[0] + "\r\nContent-Length: " + body.length
								+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
						out.write(body);
						socket.close();
					}
				} catch (Exception e) {
				}
			}
		}.start();
		return "http://127.0.0.1:" + server.getLocalPort();
	}

	private Page open(String url, int event) throws MaxException {
		return loader.open(new Address(url, null), event, false, false, null);
	}

	private void assertFails(int code, String url, int event) {
		try {
			open(url, event);
			fail(url);
		} catch (MaxException e) {
			// Error codes lead the message, so its prefix shows which failure occurred.
			assertTrue(e.getMessage(), e.getMessage().startsWith(Integer.toString(code)));
		}
	}

	private void download(String url, int code) {
		Action action = new Action("action://downloader", "start");
		action.setParameter("src", url);
		try {
			// Runs the downloader action directly; with an expected code of 0, the call must not
			// throw.
			ActionDispatcher.getInstance().execute(null, action, true);
			assertEquals(0, code);
		} catch (MaxException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(Integer.toString(code)));
		}
	}

	@Test
	public void openFileGivesStartPageOrFragmentAndResolvesAgainFromTree() throws Exception {
		Page page = open(DOC, 0);
		assertEquals("One", page.getText());
		assertEquals("page", page.getElement().getName());
		assertEquals(50, MenuScreen.getInstance().getProgress());
		Page second = open(DOC + "#second", 0);
		assertEquals("Two", second.getText());
		// The same fragment, opened again, against DOC as base, or as a bare fragment, returns the
		// very same Page object, so fragments are resolved from the document already loaded.
		assertSame(second, open(DOC + "#second", 0));
		assertSame(second, loader.open(new Address("#second", DOC), 0, false, false, null));
		assertSame(second, open("#second", 0));
	}

	@Test
	public void openFileErrors() {
		assertFails(260, "file://test/missing.xml", 0);
		// An unknown fragment, an empty fragment and an unsupported scheme each fail with their
		// own code.
		assertFails(510, DOC + "#missing", 0);
		assertFails(210, DOC + "#", 0);
		assertFails(210, "ftp://host/doc.xml", 0);
	}

	@Test
	public void openBinaryXmlFile() throws Exception {
		InputStream in = getClass().getResourceAsStream("/test/doc.xml");
		// Parses the XML test document into a tree and writes it as WBXML beside it, so the binary
		// file carries the same ids.
		XmlParser parser = new XmlConfig().getParser();
		parser.setBuildTree(true);
		OutputStream out = new FileOutputStream("target/test-classes/test/doc.wbxml");
		new XmlWriter().write(parser.parse(in, in.available()), out);
		out.close();
		// The binary copy must give the same pages: Two through the fragment and One as the start
		// page.
		assertEquals("Two", open("file://test/doc.wbxml#second", 0).getText());
		assertEquals("One", open("file://test/doc.wbxml", 0).getText());
	}

	@Test
	public void openHttpDownloadsThenCachesDocument() throws Exception {
		final String url = serve() + "/doc.xml";
		served.put("/doc.xml", "text/xml; charset=utf-8|<doc expires=\"60\"><page id=\"p\">Hello</page></doc>");
		// The first open fails with code 1000, yet the document still reaches the cache, and the
		// test then waits for it to appear there.
		assertFails(1000, url, 0);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return CacheManager.getInstance().loadEntry(url) != null;
			}
		});
		assertEquals("Hello", open(url, 0).getText());
		// The cached value begins with the expiry in ms. expires="60" on the root gives now + 60 *
		// 1000 = now + 60000, so checking against now + 50000 allows for the time that has passed.
		long expires = Long.parseLong(CacheManager.getInstance().get(url).split("\\|")[0]);
		assertTrue(expires > System.currentTimeMillis() + 50000);
		// Switches to DOC so that url must be loaded again. A total of one request shows that this
		// later load came from the cache.
		open(DOC, 0);
		assertEquals("Hello", open(url + "#p", 0).getText());
		assertEquals(1, requests);
	}

	@Test
	public void notCacheableOrEmptyHttpDocument() throws Exception {
		String base = serve();
		served.put("/nocache.xml", "text/xml|<doc cacheable=\"false\"><page id=\"p\">Once</page></doc>");
		served.put("/empty.xml", "text/xml|");
		download(base + "/nocache.xml", 0);
		assertEquals("Once", open(base + "/nocache.xml", 0).getText());
		// cacheable="false" on the root lets the page open but keeps it out of the cache.
		assertNull(CacheManager.getInstance().loadEntry(base + "/nocache.xml"));
		// An empty body has no root element, and the parser reports that as 280.
		download(base + "/empty.xml", 280);
	}

	@Test
	public void callbackDocuments() throws Exception {
		String base = serve();
		served.put("/timed.xml", "text/xml|<doc callback=\"true\" callbackTime=\"5000\"><page id=\"p\">Timed</page></doc>");
		served.put("/callback.xml", "text/xml|<doc callback=\"true\"><page id=\"p\">Callback</page></doc>");
		// With callbackTime set, the download ends in 310 and nothing is cached. Without
		// callbackTime, the download succeeds.
		download(base + "/timed.xml", 310);
		assertNull(CacheManager.getInstance().loadEntry(base + "/timed.xml"));
		download(base + "/callback.xml", 0);
		open(DOC, 0);
		// Opening the callback document fails with 320 for event 0 but gives its page for event 1.
		assertFails(320, base + "/callback.xml", 0);
		open(DOC, 0);
		assertEquals("Callback", open(base + "/callback.xml", 1).getText());
	}

	@Test
	public void builtInPage() throws Exception {
		assertEquals("MAX", open("http://max#start", 0).getText());
	}

	@Test
	public void getUrlResolvesAgainstBase() throws Exception {
		String base = "http://host/a/b.xml";
		// A relative path replaces the last segment of the base, .. climbs one folder, a bare
		// fragment keeps the whole base, and a leading // takes the base's scheme.
		assertEquals("http://host/a/c.xml", ControllerManager.getUrl(new Address("c.xml", base)));
		assertEquals("http://host/c.xml", ControllerManager.getUrl(new Address("../c.xml", base)));
		assertEquals("http://host/a/b.xml#x", ControllerManager.getUrl(new Address("#x", base)));
		assertEquals("http://other/z.xml", ControllerManager.getUrl(new Address("http://other/z.xml", base)));
		assertEquals("http://other/z.xml", ControllerManager.getUrl(new Address("//other/z.xml", base)));
		// A base with no path acts as the root, and with no base the address stays as given.
		assertEquals("http://host/c.xml", ControllerManager.getUrl(new Address("c.xml", "http://host")));
		assertEquals("c.xml", ControllerManager.getUrl(new Address("c.xml", null)));
	}
}
