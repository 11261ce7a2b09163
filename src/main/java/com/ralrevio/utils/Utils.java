package com.ralrevio.utils;

import android.content.Context;

/**
 * Holds the application context for the helpers of this package; init must run first.
 */
public class Utils {
    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
