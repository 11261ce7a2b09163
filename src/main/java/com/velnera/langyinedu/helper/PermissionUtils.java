/*
 * Wraps runtime permission checks for an activity. On API 23 and later a missing permission starts
 * a system request and returns false; the answer arrives later in the activity's
 * onRequestPermissionsResult with the request code given here, where checkPermissionResult reads
 * it. Below API 23 every permission counts as granted.
 */
package com.velnera.langyinedu.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 动态权限分发管理
 */

public class PermissionUtils {
    /**
     * Request codes that callers match against the code in the permission result callback.
     */
    public static final int RECORD_AUDIO = 100;
    public static final int WRITE_EXTERNAL_STORAGE = 101;
    public static final int READ_PHONE_STATE = 102;
    public static final int CAMERA = 103;

    private PermissionUtils() {
    }

    /**
     *
     * @param activity 当前页面
     * @param permission 权限字符串
     * @param requestCode 请求码
     * @return 权限是否存在
     */
    public static boolean checkPermission(@NonNull Activity activity, @NonNull String permission, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            int hasPermission = ContextCompat.checkSelfPermission(activity, permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Reads only the first entry, matching the single-permission requests made here; null or an
     * empty array counts as denied.
     */
    public static boolean checkPermissionResult(@Nullable int[] grantResults) {
        return null != grantResults && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkRecordAudio(Activity activity) {
        return checkPermission(activity,
                Manifest.permission.RECORD_AUDIO,
                RECORD_AUDIO);
    }

    /**
     * 检查读写权限
     *
     * @param activity activity
     * @return boolean
     */
    public static boolean checkWriteFile(Activity activity) {
        return checkPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE);
    }


    /**
     * 检查照相权限权限
     *
     * @param activity 当前页面
     * @return boolean
     */
    public static boolean checkCamera(Activity activity) {
        return checkPermission(activity,
                Manifest.permission.CAMERA,
                CAMERA);
    }

}
