/*
 * File and storage helpers covering external storage checks, its free space as a number and as
 * text, the recursive size of a file or folder, and recursive deletion. size and delete walk
 * folder trees depth-first, and both cleanCustomCache and deleteFile go through delete.
 */
package cn.com.velnera.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

import com.garvira.lib.base.BaseApplication;

public class RxFileTool {
    /**
     * External storage is mounted and the app may write to it.
     */
    public static boolean sdCardIsAllowAccess() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && BaseApplication.getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Free bytes on the external storage, 0 when it is not mounted.
     */
    public static long getFreeSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return 0;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Multiplies the blocks available to the app by the block size to get bytes.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * getFreeSize() as text, for example "1.52GB".
     */
    public static String getFreeSpace() {
        double size = getFreeSize();
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int i = 0;
        // Divides by 1024 until the value is under 1024 or TB is reached: 1,600,000,000 bytes
        // becomes 1,562,500 KB, then 1525.88 MB, then 1.49 GB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // Formatting uses the device locale, so the decimal mark may be a comma.
        return String.format(Locale.getDefault(), "%.2f%s", size, units[i]);
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Bytes of the file, or of everything under the folder.
     */
    public static long getFileAllSize(String path) {
        return path == null ? 0 : size(new File(path));
    }

    private static long size(File f) {
        // A missing path counts as 0.
        if (!f.exists()) return 0;
        if (f.isFile()) return f.length();
        long total = 0;
        File[] children = f.listFiles();
        // listFiles returns null for an unreadable folder, which then adds 0.
        if (children != null) for (File c : children) total += size(c);
        return total;
    }

    /**
     * Deletes everything inside the folder, keeping the folder; true when all went.
     */
    public static boolean cleanCustomCache(String path) {
        File dir = path == null ? null : new File(path);
        if (dir == null || !dir.isDirectory()) return false;
        boolean ok = true;
        File[] children = dir.listFiles();
        // &= keeps going after a failure, so as much as possible is removed while false is still
        // reported.
        if (children != null) for (File c : children) ok &= delete(c);
        return ok;
    }

    public static void deleteFile(File file) {
        if (file != null) delete(file);
    }

    private static boolean delete(File f) {
        File[] children = f.isDirectory() ? f.listFiles() : null;
        // Children are removed first because File.delete only removes empty folders. Their results
        // are ignored, and the folder's own delete then reports any failure.
        if (children != null) for (File c : children) delete(c);
        // Also true when the file was already gone.
        return f.delete() || !f.exists();
    }
}
