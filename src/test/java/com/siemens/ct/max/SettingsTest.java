/*
 * Checks the Settings store of the MAX MIDlet after it has started on a properties file written by
 * beforeStart. That file mixes keys the MIDlet knows with unknown ones, a value that contains '=',
 * and a value the MIDlet replaces. The tests check which values survive, which get defaults, how
 * lookups fall back from stored to system to JAD values, and what saving writes back.
 */
package com.siemens.ct.max;

import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import suite.Emulator;

/**
 * Settings and texts in the running MAX MIDlet, started with a settings file saved before.
 */
@RunWith(Emulator.class)
public class SettingsTest {
	public static final String MIDLET = "com.siemens.ct.max.Max";

	public static void beforeStart() throws Exception {
		Files.createDirectories(Emulator.APP);
		// One key=value pair per line. The line last=a=b shows that only the first '=' splits key
		// from value. max:sec:i=session is expected to be changed on load.
		Files.write(Emulator.APP.resolve("properties"), "max:sound=false\nmax:sec:i=session\nlast=a=b\ncolor.text=255\n".getBytes("UTF-8"));
	}

	@Test
	public void loadSettingsReadsFileAndFillsDefaults() {
		assertEquals("a=b", Settings.getStored("last"));
		assertFalse(Settings.soundEnabled);
		// The stored value session is not kept: the loaded value is once, the same as the default
		// given to max:sec:sms.
		assertEquals("once", Settings.getStored("max:sec:i"));
		assertEquals("once", Settings.getStored("max:sec:sms"));
		assertEquals("theme", Settings.getStored("max:skin"));
		assertEquals("false", Settings.getStored("max:firstTime"));
	}

	@Test
	public void getPropertyLooksInStoredThenSystemThenJad() {
		// 300000 comes from the JAD, since no stored or system value exists yet. Each later step
		// adds a source that takes precedence over the one before.
		assertEquals("300000", Settings.getProperty("Max-Cache-Size"));
		System.setProperty("Max-Cache-Size", "1");
		assertEquals("1", Settings.getProperty("Max-Cache-Size"));
		Settings.setStored("Max-Cache-Size", "2");
		assertEquals("2", Settings.getProperty("Max-Cache-Size"));
		System.clearProperty("Max-Cache-Size");
		assertNull(Settings.getProperty("no such key"));
	}

	@Test
	public void saveSettingsWritesStoredValuesForTheNextStart() throws Exception {
		Settings.setStored("saved", "yes");
		Settings.saveSettings();
		String file = new String(Files.readAllBytes(Emulator.APP.resolve("properties")), "UTF-8");
		assertTrue(file.contains("saved=yes\n"));
		// Values read from the file at start are written back along with the new one.
		assertTrue(file.contains("color.text=255\n"));
		assertTrue(file.contains("last=a=b\n"));
	}

	@Test
	public void loadSettingsWithResetLeavesOnlyDefaults() {
		// With true, the values from the file are dropped and only defaults remain, while the
		// texts are still readable.
		Settings.loadSettings(true);
		assertNull(Settings.getStored("last"));
		assertEquals("true", Settings.getStored("max:sound"));
		assertEquals("theme", Settings.getStored("max:skin"));
		assertEquals("Error", Settings.getString(5));
	}

	@Test
	public void getStringReadsTheTexts() {
		assertEquals("Error", Settings.getString(5));
		assertEquals("OK", Settings.getString(122));
		// Index 133 holds an empty text, while 134 and -1 lie outside the table and give null.
		assertEquals("", Settings.getString(133));
		assertNull(Settings.getString(134));
		assertNull(Settings.getString(-1));
	}

	@Test
	public void substituteReplacesTheFirstPlaceholder() {
		// Only the first %1 is replaced, and a text with no placeholder comes back unchanged.
		assertEquals("Page 2 of %1", Settings.substituteInt("Page %1 of %1", 2));
		assertEquals("none", Settings.substitute("none", "x"));
	}
}
