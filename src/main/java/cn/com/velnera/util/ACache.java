/*
 * Stores strings on disk, one file per key, in an "ACache" folder inside the app's internal cache
 * directory. get hands out one shared instance per folder path from a static map, so every caller
 * writes to the same directory. put writes or deletes the key's file, and getAsString reads it
 * back as UTF-8 text.
 */
package cn.com.velnera.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Small disk cache: one file per key under the app's cache folder "ACache".
 */
public class ACache {
    /**
     * Keyed by absolute folder path; it is touched only inside the synchronized get.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // Creates the folder on first use; an existing folder is fine.
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        // The application context is used so the path does not depend on which screen calls.
        File dir = new File(context.getApplicationContext().getCacheDir(), "ACache");
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // The file name is the key's hash in decimal: for example, key "a" becomes file "97".
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // Storing null removes the entry, so a later getAsString returns null.
        if (value == null) {
            file(key).delete();
            return;
        }
        try (OutputStream out = new FileOutputStream(file(key))) {
            // A failed write is only logged, and the caller gets no signal.
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        try (InputStream in = new FileInputStream(f)) {
            // The buffer is sized from the file length, and the loop is needed because one read
            // may return fewer bytes than asked.
            byte[] b = new byte[(int) f.length()];
            int n = 0;
            while (n < b.length) {
                int r = in.read(b, n, b.length - n);
                // Stops early if the file shrank; only the n bytes actually read are decoded.
                if (r < 0) break;
                n += r;
            }
            return new String(b, 0, n, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
