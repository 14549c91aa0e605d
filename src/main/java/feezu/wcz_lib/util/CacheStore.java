package feezu.wcz_lib.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A small key-value store of texts, one file per key in the app's "cache_store" directory. That
 * directory lies outside cache, files, databases and shared_prefs, so CacheCleaner.cleanAll
 * leaves it; only clear() empties it. Each entry remembers when it was stored.
 */
public class CacheStore {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dir;

    public static class CacheEntry {
        public String data;
        /** When the entry was stored, in milliseconds. */
        public long time;

        @Override
        public String toString() {
            return "CacheEntry{time=" + time + ", data=" + data + "}";
        }
    }

    public CacheStore(Context context) {
        // getDir creates the directory when missing; Android names it app_cache_store in the app's
        // data folder.
        dir = context.getApplicationContext().getDir("cache_store", Context.MODE_PRIVATE);
    }

    /** Stores the text under the key, replacing what was there. */
    public void put(String key, String data) {
        File file = fileOf(key);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The first line holds the store time and the rest the text; get splits at the first
            // newline, so texts with newlines read back whole.
            out.write((System.currentTimeMillis() + "\n").getBytes(UTF8));
            out.write(StringUtils2.nullToEmpty(data).getBytes(UTF8));
        } catch (IOException e) {
            Logger2.error("CacheStore", "put " + key + " failed: " + e.getMessage());
            // The file is deleted, so a failed write leaves no entry.
            file.delete();
        } finally {
            CloseUtils.closeQuietly(out);
        }
    }

    /** The entry stored under the key, or null. */
    public CacheEntry get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            String text = new String(IoUtils.readBytes(in), UTF8);
            int lineEnd = text.indexOf('\n');
            // A file without the time line counts as no entry.
            if (lineEnd < 0) {
                return null;
            }
            CacheEntry entry = new CacheEntry();
            // A malformed time gives null through the catch below.
            entry.time = Long.parseLong(text.substring(0, lineEnd));
            entry.data = text.substring(lineEnd + 1);
            return entry;
        } catch (IOException | NumberFormatException e) {
            Logger2.error("CacheStore", "get " + key + " failed: " + e.getMessage());
            return null;
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }

    /** -1 the entry could not be removed, 0 nothing was stored, 1 removed. */
    public short remove(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return 0;
        }
        return (short) (file.delete() ? 1 : -1);
    }

    /** Removes every entry. */
    public void clear() {
        // listFiles gives null when the directory cannot be read; failed deletes are not reported.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** True for an entry stored less than the given minutes ago. */
    public static boolean isValid(CacheEntry entry, long minutes) {
        if (entry == null) {
            return false;
        }
        long age = System.currentTimeMillis() - entry.time;
        // An entry stamped later than now counts as invalid, and 0 minutes makes every entry
        // invalid; e.g. 30 minutes allows ages below 1,800,000 ms.
        return age >= 0 && age < minutes * 60 * 1000L;
    }

    private File fileOf(String key) {
        try {
            // Each key becomes the 32 hex characters of the MD5 of its UTF-8 bytes, so any key
            // gives a valid file name. Java requires MD5 support, so the catch below is not
            // expected to run.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into 0..255, e.g. -1 prints as ff, not ffffffff.
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
