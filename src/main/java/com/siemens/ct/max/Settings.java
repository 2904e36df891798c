package com.siemens.ct.max;

import com.siemens.ct.max.io.PropertyFile;
import com.siemens.ct.max.io.PropertySource;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * The Settings class represent persistent application settings.
 * 
 */
public class Settings implements PropertySource {
	/**
	 * Built during class initialization, so properties and the fonts are set before any static
	 * method runs.
	 */
	private static Settings instance = new Settings(); 
	private static PropertyFile propertyFile;

	private static Hashtable properties;
	private static String[] languageStrings;
	public static boolean soundEnabled = true;

	private static Max midlet;
	
	public static String imageExtension = ".png";
	public static String baseUrl = "file:///0:/System/Java/64558/";

	
	public static Font fontPlain;
	public static Font fontBold;
    public static Font fontBoldAlt;

    private static boolean rightToLeft;

    /**
     * Creates a new Settings object. Since the Settings class acts as singleton,
     * this constructor will only be called internally.
     */
    private Settings() {
		properties = new Hashtable();
		
		fontPlain = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		fontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		fontBoldAlt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		
	}

	/**
	 * Sets the midlet used to read application properties.
	 * 
	 * @param m The Max Midlet.
	 */
	public static void setMidlet(Max m) {
		midlet = m;
	}

	/**
	 * Searches for a property with the specified key in the property list.
	 * The method returns <code>null</code> if the property is not found.
	 * Use this method to access non permanent properties.
	 * The following sequence is used to find properties:
	 * <ol>
	 * <li>Search the own property list.</li>
	 * <li>Search the system properties.</li>
	 * <li>Search the application properties.</li>
	 * </ol>
	 * Use {@link #getStored} to get properties directly from the property list.
	 * 
	 * @param key A key for an property.
	 * @return The value to which the key is mapped or <code>null</code> of the key could not be found.
	 */
	public static String getProperty(String key) {
		// Falls through to midlet.getAppProperty, so setMidlet must be called first for keys
		// missing from both the stored list and the system properties.
		String value = (String) properties.get(key);
		if (value == null) {
			value = System.getProperty(key);
			if (value == null) {
				value = midlet.getAppProperty(key);
			}
		}
		return value;
	}

	/**
	 * Get the property with the specified key from the property list.
	 * The method returns <code>null</code> if the property is not found.
	 * Use this method to get property only saved in the setting class.
	 *  
	 * @param key A key for an property.
	 * @return The value to which the key is mapped or <code>null</code> of the key could not be found.
	 */
	public static String getStored(String key) {
		return (String) properties.get(key);
	}

	/**
	 * Get a localized string.
	 * 
	 * @param index The string index. 0 returns the first string. 
	 * @return A string or <code>null</code> if no strings are loaded.
	 */
	public static String getString(int index) {
		// Indexes outside the 134 strings return null, as does any call before loadLanguage.
		if (index < 0 || index >= 134)
			return null;
		
		if (languageStrings == null)
			return null;
		
		return languageStrings[index];
	}

	/**
	 * Gets the property specified by the key property key. If not found, the
	 * argument default value is returned instead. Use this method to access
	 * application properties.
	 * 
	 * @param key Property key.
	 * @param defaultValue The default value for the property.
	 * @return The value for the property or default if property does not exist.
	 */
	public static String getPropertyOr(String key, String defaultValue) {
		String value = getProperty(key);

		// Return the value.
		if (value != null) {
			return value;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Sets a property to the permanent property list.
	 * 
	 * @param key Property key.
	 * @param value Property value.
	 * @return The previous value of the specified key in this property list or <code>null</code> if there
	 * was none.
	 */
	public static Object setStored(String key, String value) {
		return properties.put(key, value);
	}

	/**
	 * Removes a property from the permanent property list.
	 * 
	 * @param key Property key.
	 * @return The previous value of the specified key in this property list or <code>null</code> if there
	 * was none.
	 */
	public static Object removeStored(String key) {
		return properties.remove(key);
	}

	/**
	 * Loads application properties.
	 * @param reset Reset the properties.
	 */
	public static void loadSettings(boolean reset) {
		// The file is read only on the first call. With reset, the cleared table is not reloaded
		// from it, so only the defaults set below remain.
		if (reset) {
			properties = new Hashtable();
		}
		
		if (propertyFile == null) {
			propertyFile = new PropertyFile("properties", "=", instance);
			propertyFile.load();			
		}
		
		// An existing max:firstTime is copied into the stored list so it is saved. Otherwise it
		// becomes "true" only when Subscribtion-Startup is exactly "true".
		String startup = getProperty("Subscribtion-Startup");
		String firstTime = getProperty("max:firstTime");
		if (firstTime != null) {
			setStored("max:firstTime", firstTime);
		}
		else if ("true".equals(startup)) {
			setStored("max:firstTime", "true");
		}
		else {
			setStored("max:firstTime", "false");
		}
		
		Settings.loadSoundSetting();

		String skin = Settings.getProperty("max:skin");
		if (skin == null) {
			Settings.setStored("max:skin", "theme");
		}

		// A security setting of "session" is replaced by "once"
		String sec = Settings.getPropertyOr("max:sec:i", "once");
		
		if (sec.equals("session"))
			sec = "once";
		
		// Always stored, so a missing value is saved as "once".
		Settings.setStored("max:sec:i", sec);
	
		sec = Settings.getPropertyOr("max:sec:sms", "once");
		
		if (sec.equals("session"))
			sec = "once";
		
		Settings.setStored("max:sec:sms", sec);
		
		// A reset keeps the strings already loaded.
		if (! reset) {
			loadLanguage();
		}
	}
	
	/** Load the sound setting */
	public static void loadSoundSetting() {
		String soundSetting = getProperty("max:sound");
		if ("false".equals(soundSetting)) {
			soundEnabled = false;
		}
		else if ("true".equals(soundSetting)) {
			soundEnabled = true;
		}
		else {
			// Any value other than "true" or "false", including none, turns sound on and is stored
			// as "true".
			setStored("max:sound", "true");
			soundEnabled = true;
		}
	}
	
	public static void saveSettings() {
		// Only fills in a missing key; a stored max:sound is written unchanged even if
		// soundEnabled differs.
		if (properties.get("max:sound") == null) {
			String val = "false";
			if (soundEnabled) {
				val = "true";
			}
			setStored("max:sound", val);
		}
		
		// Create the property file if needed and write the settings.
		if (propertyFile == null) {
			propertyFile = new PropertyFile("properties", "=", instance);
		}
		propertyFile.save();		
	}

	/**
	 * Stores a permanent property.
	 * 
	 * @param key Property key.
	 * @param value Property value.
	 */
	public void put(String key, Object value) {
		// Values under color. keys are kept as Integer, and a non-numeric string throws
		// NumberFormatException. get turns them back into strings for the file.
		if (key.startsWith("color."))
			properties.put(key, Integer.valueOf((String) value));
		else
			properties.put(key, value);
	}

	/**
	 * Gets a permanent property.
	 * 
	 * @param key Property key.
	 * @return The value of the property.
	 */
	public String get(String key) {
		if (key.startsWith("color."))
			return ((Integer) properties.get(key)).toString();
		else
			return (String) properties.get(key);
	}

	/**
	 * Returns the properties.
	 * 
	 * @return Property keys.
	 */
	public Enumeration keys() {
		return properties.keys();
	}
	
	/**
	 * Loads the language file.
	 */
	public static void loadLanguage() {
        // Entries not read because of a missing resource or a read error stay null, since the
        // exception is swallowed.
        languageStrings = new String[134];
        DataInputStream stream = null;

        try {
    		String language = System.getProperty("com.siemens.language");
    		if (language == null || language.equals("ml")) {
    			language = "en";
    		}
    
			if ("ar".equals(language) || "he".equals(language) || "fa".equals(language) || "ur".equals(language)) {
				rightToLeft = true;
			}
    		
    		InputStream inputStream = null;
        	// String.class resolves the absolute path from the root of the application's
        	// resources.
        	inputStream = language.getClass().getResourceAsStream("/lang/" + language + ".lng");
        	
        	// A missing language file falls back to English, which is read left to right.
        	if (inputStream == null) {
        		inputStream = language.getClass().getResourceAsStream("/lang/en.lng");
        		rightToLeft = false;
        	}
        	
        	stream = new DataInputStream(inputStream);
        	
            for (int index = 0; index < 134; ++index) {
            	languageStrings[index] = stream.readUTF();
			}
            stream.close();
        } catch (Exception ex) {
        }
    }

	public static String substitute(String message, String paramString)
	{
		// Replaces only the first %1: "Page %1 of %1" with "2" gives "Page 2 of %1".
		int index = message.indexOf("%1");
		if (index != -1)
			return message.substring(0, index) + paramString + message.substring(index + 2, message.length());
		else
			return message;
	}

	public static String substituteInt(String message, int value)
	{
		return substitute(message, Integer.toString(value));
	}

	public static final boolean isRightToLeft() {
		return rightToLeft;
	}
}
