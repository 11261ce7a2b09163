// Stand-in for the vendor oral-evaluation SDK's LogBuffer.
package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.util.Log;

public class LogBuffer {
    public static final LogBuffer ONE = new LogBuffer();

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
