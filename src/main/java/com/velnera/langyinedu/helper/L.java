/*
 * Wraps android.util.Log's info, warning and error levels so that messages are written only when
 * Switch.ISRELEASE is false. Each level takes either a tag string or any object, whose simple
 * class name then becomes the tag. The one-argument forms use the shared default TAG.
 */
package com.velnera.langyinedu.helper;

import android.util.Log;

import cn.com.velnera.Switch.Switch;

public class L {
    public static final boolean DEBUG = !Switch.ISRELEASE;//是否开启log

    private L() {
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(Object object, String msg) {
        if (!DEBUG)
            return;
        if (object instanceof String) {
            Log.i((String) object, msg);
        } else {
            // A non-String object must not be null here, because getClass() on null throws
            // NullPointerException before anything is logged.
            Log.i(object.getClass().getSimpleName(), msg);
        }
    }

    private static final String TAG = "ArSong";

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(Object object, String msg) {
        if (!DEBUG)
            return;
        if (object instanceof String) {
            Log.w((String) object, msg);
        } else {
            Log.w(object.getClass().getSimpleName(), msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(Object object, String msg) {
        if (!DEBUG)
            return;
        if (object instanceof String) {
            Log.e((String) object, msg);
        } else {
            Log.e(object.getClass().getSimpleName(), msg);
        }
    }

}
