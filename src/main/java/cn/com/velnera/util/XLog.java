/*
 * Wraps android.util.Log so that each message is written only while Switch.LOG_DEBUG is true;
 * e(msg) uses the tag XLog, and String.valueOf turns a null msg into the text "null" before it is
 * logged.
 */
package cn.com.velnera.util;

import android.util.Log;

import cn.com.velnera.Switch.Switch;

public class XLog {
    private static final String TAG = "XLog";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (Switch.LOG_DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (Switch.LOG_DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (Switch.LOG_DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (Switch.LOG_DEBUG) Log.w(tag, String.valueOf(msg));
    }
}
