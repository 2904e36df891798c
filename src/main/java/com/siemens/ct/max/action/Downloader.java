package com.siemens.ct.max.action;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.controller.ContentLoader;
import com.siemens.ct.max.io.FileUtil;
import com.siemens.ct.max.io.ResourceSource;
import com.siemens.ct.max.model.Address;
import com.siemens.ct.max.model.Page;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Downloads a document over HTTP and, once it is complete, hands it to the ContentLoader, which
 * opens it again from this source.
 */
public class Downloader implements ResourceSource, Runnable {
	private String url;
	private Page origin;
	private String contentType;
	private byte[] data;

	/**
	 * @param url The document URL.
	 * @param origin The page the download was started from.
	 */
	public Downloader(String url, Page origin) {
		this.url = url;
		this.origin = origin;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			download();
		} catch (MaxException ex) {
			System.out.println("Download of " + url + " failed: " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Downloads the document and opens it with <code>loadOnly</code>, which parses it and caches it.
	 * 
	 * @throws MaxException The download or the document failed.
	 */
	public void download() throws MaxException {
		HttpConnection conn = null;
		try {
			conn = (HttpConnection) Connector.open(url);
			if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new MaxException(260, url);
			}
			contentType = conn.getType();
			int pos = contentType.indexOf(';');
			if (pos >= 0) {
				contentType = contentType.substring(0, pos);
			}
			contentType = contentType.trim();
			InputStream in = conn.openInputStream();
			data = FileUtil.readStream(in);
			in.close();
		} catch (IOException ex) {
			throw new MaxException(260, url);
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (IOException ex) {
			}
		}
		ContentLoader loader = ContentLoader.getInstance();
		loader.setFileSource(this);
		loader.open(new Address(url, null), 0, false, true, origin);
	}

	public String getUrl() {
		return url;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getData() {
		return data;
	}
}
