/*
 * Tests the CacheManager of the running MAX MIDlet against its files in the app's cache folder.
 * beforeStart writes one index line for OLD: its URL, an expiry of Long.MAX_VALUE, a further field
 * and the file name, separated by '|'. It also writes the file that line names, so the cache
 * starts with one entry. Tests add 1000-byte documents through store, then check the index text,
 * the folder listing, the order of eviction, and that every file connection is closed again.
 */
package com.siemens.ct.max.controller;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.Settings;

import suite.Emulator;

/**
 * The cache of the running MAX MIDlet, started with an index and a cached file saved before.
 */
@RunWith(Emulator.class)
public class CacheManagerTest {
	public static final String MIDLET = "com.siemens.ct.max.Max";
	private static final String OLD = "http://host/old.xml";

	private final CacheManager cache = CacheManager.getInstance();

	public static void beforeStart() throws Exception {
		Path dir = Emulator.APP.resolve("cache");
		Files.createDirectories(dir);
		// With an expiry of Long.MAX_VALUE, OLD is never evicted as expired in any test.
		Files.write(dir.resolve("cache-info"), (OLD + "|" + Long.MAX_VALUE + "|1|old\n").getBytes("UTF-8"));
		Files.write(dir.resolve("old"), "old data".getBytes("UTF-8"));
	}

	private void store(String url, long expires) throws MaxException {
		Document doc = new Document();
		doc.setUrl(url);
		// Every stored document is 1000 bytes, so with a limit of 2500 only two fit at once.
		doc.setData(new byte[1000]);
		doc.setExpires(expires);
		cache.storeEntry(doc);
	}

	private String[] files() {
		return Emulator.APP.resolve("cache").toFile().list();
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The file connections the emulator holds open, reached through one that the glue hands on. */
	private static List<?> openConnections() throws Exception {
		// Opens a connection only to reach the object behind its proxy. The handler's field
		// val$target leads to the emulator's list of open connections.
		Connection probe = Connector.open(Settings.baseUrl);
		Object target = field(Proxy.getInvocationHandler(probe), "val$target");
		probe.close();
		// The returned list is the emulator's own, so its size changes live as connections open
		// and close.
		return (List<?>) field(field(target, "notifyClosed"), "openConnection");
	}

	@Test
	public void lookupRemoveAndCleanupCloseTheirFileConnections() throws Exception {
		List<?> open = openConnections();
		// This count is taken before any cache work, and every path below must leave it unchanged.
		int before = open.size();
		store("http://host/new.xml", 5000);
		assertNotNull(cache.loadEntry(OLD));
		// An orphan file missing from the index, plus the deleted data file of OLD, set up a
		// lookup that fails and a cleanup that must remove the stray file.
		Files.write(Emulator.APP.resolve("cache/orphan"), new byte[1]);
		Files.delete(Emulator.APP.resolve("cache/old"));
		assertNull(cache.loadEntry(OLD));
		assertFalse(Files.exists(Emulator.APP.resolve("cache/orphan")));
		assertTrue(cache.remove("http://host/new.xml"));
		assertEquals(before, open.size());
	}

	@Test
	public void loadEntryReadsIndexSavedBefore() {
		Document doc = cache.loadEntry(OLD);
		assertEquals(OLD, doc.getUrl());
		assertEquals("old data", new String(doc.getData()));
		assertNull(cache.loadEntry("http://host/other.xml"));
	}

	@Test
	public void storeEntrySavesIndexAndRemoveDeletes() throws Exception {
		store("http://host/new.xml", 5000);
		String index = new String(Files.readAllBytes(Emulator.APP.resolve("cache/cache-info")), "UTF-8");
		// The index line starts with the URL and the expiry value given to store.
		assertTrue(index, index.contains("http://host/new.xml|5000|"));
		assertEquals(1000, cache.loadEntry("http://host/new.xml").getData().length);
		assertTrue(cache.remove("http://host/new.xml"));
		assertNull(cache.loadEntry("http://host/new.xml"));
		// Two files remain: the index and the data file of OLD.
		assertEquals(2, files().length);
	}

	@Test
	public void clearDeletesEverything() throws Exception {
		store("http://host/new.xml", 5000);
		cache.clear();
		assertNull(cache.loadEntry(OLD));
		assertNull(cache.loadEntry("http://host/new.xml"));
		// Clearing removes every data file, and only the index file is left.
		assertArrayEquals(new String[] { "cache-info" }, files());
	}

	@Test
	public void evictsExpiredFirstThenLeastRecentlyUsed() throws Exception {
		// OLD is removed first so that only this test's 1000-byte entries count against the limit
		// of 2500.
		cache.remove(OLD);
		CacheManager.maxCacheSize = 2500;
		long future = System.currentTimeMillis() + 60000;
		// An expiry of 1 is long past. Storing c would bring the total to 3000, over 2500, so the
		// expired entry is the one evicted.
		store("http://host/expired.xml", 1);
		// The 5 ms pauses give each step its own time, so the order of use is clear.
		Thread.sleep(5);
		store("http://host/b.xml", future);
		Thread.sleep(5);
		store("http://host/c.xml", future);
		assertNull(cache.get("http://host/expired.xml"));
		Thread.sleep(5);
		// Loading b marks it as used later than c, which makes c the least recently used.
		assertNotNull(cache.loadEntry("http://host/b.xml"));
		Thread.sleep(5);
		// Storing d would again make 3000 bytes. With nothing expired, the least recently used
		// entry, c, is evicted, leaving b and d.
		store("http://host/d.xml", future);
		assertNull(cache.get("http://host/c.xml"));
		assertNotNull(cache.get("http://host/b.xml"));
		assertNotNull(cache.get("http://host/d.xml"));
		// Three files remain: the index plus the data for b and d.
		assertEquals(3, files().length);
	}
}
