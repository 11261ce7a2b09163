/*
 * Opens the system's app-details screen for this app, using the application context, so any caller
 * can use it without an Activity.
 */
package com.velnera.langyinedu.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.garvira.lib.base.BaseApplication;

public class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Opens this app's page in the system settings, where its permissions are granted.
     */
    public static void gotoPermissionSetting() {
        Context context = BaseApplication.getContext();
        // The package: URI with this app's package name chooses whose details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // The application context is not an Activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
