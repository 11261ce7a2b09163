// Stand-in for the JPush SDK JPushInterface (cn.jpush.android, not served): a local registration id and alias store; no push service is reached.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static boolean debug;

    private static SharedPreferences prefs(Context c) { return c.getSharedPreferences("jpush", Context.MODE_PRIVATE); }

    public static void setDebugMode(boolean enable) { debug = enable; }

    /** Registers once: the new id is kept and announced with the REGISTRATION broadcast. */
    public static void init(Context context) {
        SharedPreferences p = prefs(context);
        if (p.contains("registration_id")) return;
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        p.edit().putString("registration_id", id).apply();
        if (debug) Log.d("JPush", "registered: " + id);
        context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", id));
    }

    public static String getRegistrationID(Context context) { return prefs(context).getString("registration_id", ""); }

    public static void setAlias(Context context, int sequence, String alias) { prefs(context).edit().putString("alias", alias).apply(); }

    public static void deleteAlias(Context context, int sequence) { prefs(context).edit().remove("alias").apply(); }

    public static boolean isPushStopped(Context context) { return prefs(context).getBoolean("stopped", false); }

    public static void resumePush(Context context) { prefs(context).edit().putBoolean("stopped", false).apply(); }
}
