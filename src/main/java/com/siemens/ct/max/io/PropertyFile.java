package com.siemens.ct.max.io;

import java.util.Enumeration;

/**
 * A UTF-8 file in the application folder holding one <code>key&lt;separator&gt;value</code>
 * line per property of a {@link PropertySource}.
 */
public class PropertyFile {
	private String name;
	private String separator;
	private PropertySource source;

	/**
	 * Creates a property file.
	 * 
	 * @param name The file name in the application folder.
	 * @param separator The separator between key and value.
	 * @param source The properties.
	 */
	public PropertyFile(String name, String separator, PropertySource source) {
		this.name = name;
		this.separator = separator;
		this.source = source;
	}

	/**
	 * Reads the file and puts each property into the source. A missing file loads nothing.
	 */
	public void load() {
		try {
			byte[] data = FileUtil.readFile(name);
			if (data == null) {
				return;
			}
			String text = new String(data, "UTF-8"); //$NON-NLS-1$
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				String line = text.substring(start, end);
				// The key ends at the first separator; the value may hold more.
				int pos = line.indexOf(separator);
				if (pos > 0) {
					source.put(line.substring(0, pos), line.substring(pos + separator.length()));
				}
				start = end + 1;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Writes every property of the source to the file.
	 */
	public void save() {
		StringBuffer buf = new StringBuffer();
		Enumeration keys = source.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = source.get(key);
			if (value != null) {
				buf.append(key).append(separator).append(value).append('\n');
			}
		}
		try {
			FileUtil.writeFile(name, buf.toString().getBytes("UTF-8"), false); //$NON-NLS-1$
		} catch (Exception ex) {
		}
	}
}
