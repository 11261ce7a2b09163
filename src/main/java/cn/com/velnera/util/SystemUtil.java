/*
 * Reads the app's own version code and name from the package manager. Both getters go through info
 * and fall back to a default when the package info cannot be read.
 */
package cn.com.velnera.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SystemUtil {
    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package yields null, which the getters turn into
            // their defaults.
            return null;
        }
    }

    /**
     * The installed versionCode, 0 when unknown.
     */
    public static int getLocalVersion(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getLocalVersionName(Context context) {
        PackageInfo info = info(context);
        // Returns an empty string instead of null so callers can display it directly.
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
