// Stand-in for PermissionHelper (com.master.permissionhelper, not served): checks and asks for runtime permissions.
package com.master.permissionhelper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private final Activity activity;
    private final String[] permissions;
    private final int requestCode;
    private PermissionCallback callback;

    public interface PermissionCallback {
        void onPermissionGranted();
        void onIndividualPermissionGranted(String[] grantedPermission);
        void onPermissionDenied();
        void onPermissionDeniedBySystem();
    }

    public PermissionHelper(Activity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /** All granted: onPermissionGranted now; otherwise the system is asked and the answer comes through onRequestPermissionsResult. */
    public void request(PermissionCallback callback) {
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        if (missing.isEmpty()) callback.onPermissionGranted();
        else ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || callback == null) return;
        List<String> granted = new ArrayList<>();
        boolean rationale = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
        }
        if (granted.size() == permissions.length) { callback.onPermissionGranted(); return; }
        if (!granted.isEmpty()) callback.onIndividualPermissionGranted(granted.toArray(new String[0]));
        if (rationale) callback.onPermissionDenied();
        else callback.onPermissionDeniedBySystem();
    }
}
