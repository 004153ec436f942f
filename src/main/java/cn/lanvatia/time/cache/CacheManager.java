/*
 * Stores strings as files named by key under a cache folder in the app's files directory and reads
 * them back whole. There is one lazily created instance; it holds no state, and each read or write
 * finds its file through getFilePath. saveCacheData overwrites the file in UTF-8, getCacheData
 * reads it back, and getUserData parses the text with GsonUtil, so a missing, empty or unparsable
 * entry yields null. I/O failures are caught rather than thrown to callers.
 */
package cn.lanvatia.time.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import cn.lanvatia.time.application.MyApplication;
import cn.lanvatia.time.utils.GsonUtil;

/**
 * Small file cache: one file per key under the app's files dir, holding a string (JSON for beans).
 */
public class CacheManager {
    private static CacheManager sInstance;

    public static synchronized CacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    public File getFilePath(String key) {
        File dir = new File(MyApplication.mContext.getFilesDir(), "cache");
        // This runs on every lookup, so the folder is recreated if it was removed; when the folder
        // already exists it just returns false.
        dir.mkdirs();
        return new File(dir, key);
    }

    public void saveCacheData(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(getFilePath(key))) {
            // A null value is written as an empty file, which getCacheData returns as "" and
            // getUserData then treats as nothing stored.
            out.write((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The stored string, or null when nothing is stored under key. */
    public Object getCacheData(String key) {
        File file = getFilePath(key);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int n = 0;
            // read may return fewer bytes than asked for, so the loop repeats until the buffer is
            // full or the stream ends; n then limits the decoded text to the bytes actually read.
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** The bean stored as JSON under key, or null. */
    public <T> T getUserData(String key, Class<T> cls) {
        Object json = getCacheData(key);
        // The cast holds because getCacheData returns only a String or null.
        if (json == null || ((String) json).isEmpty()) {
            return null;
        }
        try {
            return GsonUtil.parseJsonToBean((String) json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
