/*
 * Finds and makes folders under the app's cache root and wraps a few File checks. getCacheDir
 * builds on getCacheRootPath, and deleteFile hands off to RxFileTool.
 */
package cn.com.velnera.util;

import android.content.Context;
import android.os.Environment;

import com.garvira.lib.base.BaseApplication;

import java.io.File;

public class FileUtil {
    /**
     * The app's external cache folder (internal when there is none), ending in a separator.
     */
    public static String getCacheRootPath() {
        // The context can be null before the application has set it; the external storage root is
        // then used.
        Context c = BaseApplication.getContext();
        File root = null;
        if (c != null) {
            root = c.getExternalCacheDir();
            // getExternalCacheDir returns null when shared storage is unavailable, so the internal
            // cache folder is tried next.
            if (root == null) root = c.getCacheDir();
        }
        if (root == null) root = Environment.getExternalStorageDirectory();
        // The trailing separator lets callers append a plain folder name, as getCacheDir does.
        return root.getAbsolutePath() + File.separator;
    }

    /**
     * The folder name under the cache root, made if missing.
     */
    public static File getCacheDir(String name) {
        File dir = new File(getCacheRootPath() + name);
        // Also makes any missing parent folders.
        if (!dir.isDirectory()) dir.mkdirs();
        return dir;
    }

    /**
     * Same check as isDir: true only for an existing directory, and false for plain files and
     * missing paths.
     */
    public static boolean isExistDir(String path) {
        return new File(path).isDirectory();
    }

    public static boolean isDir(String path) {
        return new File(path).isDirectory();
    }

    public static void deleteFile(String path) {
        // Removes a folder together with its contents through RxFileTool's recursive delete.
        RxFileTool.deleteFile(new File(path));
    }

    public static void createDir(String path) {
        new File(path).mkdirs();
    }
}
