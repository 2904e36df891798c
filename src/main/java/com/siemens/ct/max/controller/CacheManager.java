/*
 * Keeps downloaded documents as files in a cache directory under Settings.baseUrl, with an
 * in-memory table from URI to a three-string record that is persisted through a PropertyFile named
 * cache-info, for which this class acts as the PropertySource through put, get and keys.
 * storeEntry writes the file, records it, saves the index and measures the directory, calling
 * evict when the measured size is over maxCacheSize. loadEntry reads a file back into a Document
 * and refreshes its access time. cleanup reconciles the table and the directory in both
 * directions, and evict follows it with expiry-based and then least-recently-used removal. The
 * single shared instance comes from getInstance.
 */
package com.siemens.ct.max.controller;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.Settings;
import com.siemens.ct.max.io.FileUtil;
import com.siemens.ct.max.io.PropertyFile;
import com.siemens.ct.max.io.PropertySource;
import com.siemens.ct.max.ui.MenuScreen;
import com.siemens.ct.max.xml.XmlConfig;
import com.siemens.mp.io.file.FileConnection;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;

// File cache for downloaded content, indexed by URI.
// Each record holds expiry date, last access date and file name.
public class CacheManager implements PropertySource {

    /**
     * Index file cache/cache-info, built with '|' as separator and this object as its source;
     * saveInfo and initialize delegate to its save and load.
     */
    private PropertyFile cacheInfo;
    /**
     * Maps a URI to String[3] {expiry millis, last access millis, file name inside cache/}, all as
     * decimal strings; get and parseRecord convert between this array and the "a|b|c" text form.
     */
    private Hashtable entries;
    /**
     * Limit compared with totalSize after each store and inside evict; set by the constructor from
     * the Max-Cache-Size setting.
     */
    public static long maxCacheSize;
    /**
     * Value last reported by directorySize(true) for the cache directory; left at 0 when the
     * directory can't be opened, so evict is then not triggered.
     */
    private long totalSize;
    private static CacheManager instance;
    /**
     * Used only to animate the progress bar while a cached file is read.
     */
    private MenuScreen menu = MenuScreen.getInstance();
    /**
     * Supplies the parser attached to each Document built by loadEntry.
     */
    private XmlConfig xmlConfig = new XmlConfig();

    /**
     * Order matters: initialize creates the directory and loads the index before updateSize
     * measures it. A missing or non-numeric Max-Cache-Size makes parseInt throw, so the limit
     * falls back to 300000.
     */
    private CacheManager() {
        initialize();
        updateSize();

        String szMaxCache = Settings.getProperty("Max-Cache-Size");
        try {
            maxCacheSize = Integer.parseInt(szMaxCache);
        } catch (Exception ex) {
            maxCacheSize = 300000L;
        }
    }

    /**
     * Lazily builds the single instance on first call; that call creates the directory, loads the
     * index and measures the cache.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Returns null when the URI has no record or its file is missing, empty of data or unreadable;
     * each failure after a record was found runs cleanup, so stale records and orphan files are
     * dropped before the caller fetches again.
     */
    protected Document loadEntry(String szUri) {
        String record[] = (String[]) entries.get(szUri);

        String szFileName = null;
        if (record != null) {
            szFileName = record[2];
        }

        if (record != null) {
            FileConnection conn = null;
            boolean exists = false;
            try {
                // If opening or probing throws, exists stays false and the method ends in the
                // not-found branch below.
                conn = (FileConnection) Connector.open(Settings.baseUrl +
                    "cache/" + szFileName);
                exists = conn.exists();
                conn.close();
            } catch (Exception ex) {
                cleanup();
            }
            if (exists) {
                int old = menu.getProgress();
                // Progress moves from its current value towards 74 in about 20 steps, e.g. from 34
                // the step is (74-34)/20 = 2.
                int step = (74 - old) / 20;
                menu.animateProgress(old, 74, step);
                try {
                    byte[] buf = FileUtil.readFile("cache/" +
                        szFileName);
                    if (buf != null) {
                        Document entry = new Document();
                        entry.setData(buf);
                        entry.setParser(xmlConfig.getParser());
                        entry.setUrl(szUri);
                        // update last access date
                        record[1] = Long.toString(System.currentTimeMillis());
                        return entry;
                    } else {
                        cleanup();
                        return null;
                    }
                } catch (Exception ex) {
                    cleanup();
                    return null;
                }

            } else {
                cleanup();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A URI already in the table reuses its record, so its file is overwritten; a new URI gets the
     * current time in millis as file name. Expiry and access time are set on the record before the
     * write, but the record enters the table only after the write succeeds. Any failure runs
     * cleanup and is rethrown as MaxException 230 with the original message.
     */
    protected void storeEntry(Document entry)
             throws MaxException {
        String record[] = (String[])
             entries.get(entry.getUrl());
        String szFileName = null;
        if (record == null) {
            record = new String[3];
            record[2] = Long.toString(System.currentTimeMillis());
        }
        szFileName = record[2];

        // cache content expiry date
        record[0] = Long.toString(entry.getExpires());
        // entry last access date updated
        record[1] = Long.toString(System.currentTimeMillis());
        try {
            FileUtil.writeFile("cache/" +
                szFileName, entry.getData(), false);
            entries.put(entry.getUrl(), record);
            // The index is saved before measuring, and evict runs only when the measured directory
            // exceeds the limit.
            saveInfo();
            updateSize();
            if (totalSize > maxCacheSize) {
                evict();
            }
        } catch (Exception ex) {
            cleanup();
            throw new MaxException(230,
                 ex.getMessage());
        }
    }

    /**
     * The table entry is removed before the file is deleted, so a failed delete returns false with
     * the record already gone, leaving the file as an orphan for cleanup to delete. The index is
     * not saved here; callers such as evict save it.
     */
    public boolean remove(String szUri) {
        if (szUri != null) {
            String record[] = (
                String[]) entries.get(szUri);
            if (record != null) {
                entries.remove(szUri);

                String szFileName = record[2];
                FileConnection conn = null;
                try {
                    conn = (FileConnection) Connector.open(Settings.baseUrl +
                        "cache/" +
                        szFileName);
                    conn.delete();
                    conn.close();
                    updateSize();
                    return true;
                } catch (Exception ex) {
                    return false;
                }

            }
        }
        return false;
    }

    /**
     * Two passes: first drop each record whose file is missing or can't be opened, then delete
     * each file in cache/ other than cache-info that no record names. An IOException while listing
     * or deleting ends the second pass; the index is saved either way.
     */
    private void cleanup() {
        Enumeration enm = entries.keys();
        while (enm.hasMoreElements()) {
            String szUri = (String) enm.nextElement();
            String record[] = (String[]) entries.get(szUri);
            if (record != null) {
                String szFileName = record[2];
                try {
                    FileConnection conn = (FileConnection)
                        Connector.open(Settings.baseUrl +
                        "cache/" + szFileName);
                    if (!conn.exists()) {
                        entries.remove(szUri);
                    }
                    conn.close();
                } catch (Exception ex) {
                    entries.remove(szUri);
                }
            } else {
                entries.remove(szUri);
            }
        }
        try {
            // look for files that have no associations
            FileConnection conn = (FileConnection)
                Connector.open(Settings.baseUrl +
                "cache");
            Enumeration files = conn.list();
            if (files != null) {
                while (files.hasMoreElements()) {
                    String szFileName = (String) files.nextElement();
                    // cache-info is the index itself and must survive although no record names it.
                    if (!szFileName.equals("cache-info")) {
                        boolean found = false;
                        // Every record is scanned for every file, so this pass costs files times
                        // entries.
                        enm = entries.keys();
                        while (enm.hasMoreElements()) {
                            String szUrl = (String) enm.nextElement();
                            String record[] = (String[]) entries.get(szUrl);
                            if (record != null) {
                                String szEntryFileName = record[2];
                                if (szFileName.equals(szEntryFileName)) {
                                    found = true;
                                }
                            }
                        }
                        if (!found) {
                            FileConnection file = (FileConnection)
                                Connector.open(Settings.baseUrl +
                                "cache/" + szFileName);
                            file.delete();
                            file.close();
                        }
                    }
                }
            }
            conn.close();
        } catch (IOException ex) {
        }

        saveInfo();
    }

    /**
     * After cleanup, if still over the limit, expired entries are removed until the size drops
     * below it, then least recently used entries go one at a time. Example: limit 300000, size
     * 350000, nothing expired, access times 100 and 200: the entry at 100 is removed first, the
     * other only if the size is still over.
     */
    private void evict() {
        // drop entries without files and files without entries
        cleanup();
        if (totalSize > maxCacheSize) {
            // remove expired entries
            Enumeration enm = entries.keys();
            long now = System.currentTimeMillis();
            while (enm.hasMoreElements()) {
                String szUri = (String) enm.nextElement();
                String record[] = (String[]) entries.get(szUri);
                if (record != null) {
                    try {
                        long expires = Long.parseLong(record[0]);
                        if (expires < now) {
                            // remove already re-measures the directory; the break ends expiry
                            // removal as soon as the cache fits.
                            remove(szUri);
                            updateSize();
                            if (totalSize < maxCacheSize) {
                                break;
                            }
                        }
                    } catch (NumberFormatException ex) {
                        // if something is wrong with the entry, get rid of it...
                        remove(szUri);
                        continue;
                    }
                } else {
                    entries.remove(szUri);
                }
            }
            // nothing more to remove? -> remove the least recently used entry
            while (totalSize > maxCacheSize) {
                enm = entries.keys();
                // Only access times earlier than now qualify; if none do, uri stays null and the
                // loop below stops.
                long lru = now;
                String uri = null;
                if ((enm == null) || entries.size() == 0) {
                    break;
                }
                while (enm.hasMoreElements()) {
                    String szUri = (String) enm.nextElement();
                    String record[] = (String[]) entries.get(szUri);
                    if (record != null) {
                        try {
                            long access = Long.parseLong(record[1]);
                            if (access < lru) {
                                lru = access;
                                uri = szUri;
                            }
                        } catch (NumberFormatException ex) {
                            // if something is wrong with the entry, get rid of it...
                            remove(szUri);
                            continue;
                        }
                    } else {
                        entries.remove(szUri);
                    }
                }
                if (uri == null) {
                    break;
                }
                // Each pass takes one entry out of the table even when its file delete fails, so
                // the table shrinks and the loop ends.
                remove(uri);
            }
        }
        saveInfo();
    }

    /**
     * The table is replaced first so keys and get already report an empty cache; then every file
     * goes, cache-info included, and saveInfo runs last. An error while listing or deleting stops
     * the deletion there.
     */
    public void clear() {
        entries = new Hashtable();
        try {
            // delete all files in the cache directory
            FileConnection root = (FileConnection)
                Connector.open(Settings.baseUrl +
                "cache");
            Enumeration files = root.list();
            if (files != null) {
                while (files.hasMoreElements()) {
                    String szFileName = (String) files.nextElement();
                    FileConnection conn = (FileConnection)
                        Connector.open(Settings.baseUrl +
                        "cache/" + szFileName);
                    conn.delete();
                    conn.close();
                }
            }
            root.close();
        } catch (Exception ex) {
        }
        saveInfo();
    }

    public void saveInfo() {
         cacheInfo.save();
    }

    /**
     * Errors creating the directory are ignored; the index object and table are created only if
     * still null, and load runs on every call.
     */
    private void initialize() {
        try {
            FileConnection dir = (FileConnection)
                Connector.open(Settings.baseUrl + "cache/");
            if (!dir.exists()) {
                dir.mkdir();
            }
            dir.close();
        } catch (Exception ex) {
        }
        if (cacheInfo == null) {
            cacheInfo = new PropertyFile("cache/cache-info",
                "|", this);
        }
        if (entries == null) {
            entries = new Hashtable();
        }
         cacheInfo.load();
    }

    private void updateSize() {
        // Reset first, so any failure opening or measuring the directory leaves the size at 0.
        totalSize = 0;
        try {
            FileConnection dir = (FileConnection)
 Connector.open(Settings.baseUrl + "cache/");
            totalSize = dir.directorySize(true);
            dir.close();
        } catch (Exception ex) {
        }
    }

    /**
     * PropertySource entry point taking the "expiry|access|file" string form; text that doesn't
     * parse removes the URI, deleting its file if it was in the table.
     */
    public void put(String szUri, Object entry) {
        String record[] = parseRecord((String)
             entry);
        if (record != null) {
            entries.put(szUri, record);
        } else {
            remove(szUri);
        }
    }

    public Enumeration keys() {
        return entries.keys();
    }

    /**
     * Inverse of parseRecord: joins the three fields with '|', or null for an unknown URI.
     */
    public String get(String szUri) {
        String record[] = (String[])
             entries.get(szUri);
        if (record != null) {
            StringBuffer buf = new StringBuffer();
            buf.append(record[0]);
            buf.append("|");
            buf.append(record[1]);
            buf.append("|");
            buf.append(record[2]);
            return buf.toString();
        }
        return null;
    }

    /**
     * Splits at the first two '|'; the file name takes the rest, even further '|'. Example:
     * "5000|4000|1234" gives {"5000", "4000", "1234"}. A leading '|' or fewer than two separators
     * give null, while an empty middle field as in "5||x" passes as an empty access time.
     */
    private String[] parseRecord(String szRecord) {
        String record[] = new String[3];

        if (szRecord == null) {
            return null;
        }

        int start = 0;
        int end = szRecord.indexOf("|");

        if (end > 0) {
            record[0] = szRecord.substring(start, end);
            start = end + 1;
            end = szRecord.indexOf("|", start);

            if (end > 0) {
                record[1] = szRecord.substring(start, end);
                record[2] = szRecord.substring(end + 1);
            } else {
                return null;
            }

        } else {
            return null;
        }
        return record;
    }

}
