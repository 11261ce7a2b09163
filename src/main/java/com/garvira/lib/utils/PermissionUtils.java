/*
 * Checks runtime permissions and asks for them when they are missing. A check that returns false
 * has already started a system request with one of the two request codes. The caller then gets the
 * outcome in its permission result callback and passes the grant array to checkPermissionResult.
 */
package com.garvira.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static final int WRITE_EXTERNAL_STORAGE = 101;
    public static final int CAMERA = 102;

    private PermissionUtils() {
    }

    public static boolean checkPermission(Activity context, String permission,
                                          int reqCode) {
        // Below API 23 permissions are granted at install, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = ContextCompat.checkSelfPermission(context,
                    permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // The request runs asynchronously and false means "not yet granted". The answer
                // arrives later with the same reqCode.
                ActivityCompat.requestPermissions(context, new String[]{permission},
                        reqCode);
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissionResult(int[] grantResults) {
        // Only the first entry is checked, since each request here asks for one permission. An
        // empty or null array, as after a cancelled dialog, gives false.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static boolean checkWriteFile(Activity context) {
        return checkPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkCamera(Activity context) {
        return checkPermission(context, Manifest.permission.CAMERA, CAMERA);
    }
}
