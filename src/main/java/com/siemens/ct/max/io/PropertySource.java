package com.siemens.ct.max.io;

import java.util.Enumeration;

/**
 * The properties that a {@link PropertyFile} loads and saves.
 */
public interface PropertySource {

	/**
	 * Stores a property read from the file.
	 * 
	 * @param key Property key.
	 * @param value Property value.
	 */
	public void put(String key, Object value);

	/**
	 * Gets a property as it is written to the file.
	 * 
	 * @param key Property key.
	 * @return The value of the property.
	 */
	public String get(String key);

	/**
	 * Returns the keys of the properties.
	 * 
	 * @return Property keys.
	 */
	public Enumeration keys();
}
