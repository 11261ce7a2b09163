/*
 * Static toast helpers: overloads taking a context show a toast on it at once, while the others
 * use BaseApplication.getContext() and show nothing when it returns null.
 */
package com.garvira.lib.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.garvira.lib.base.BaseApplication;

public class UIToast {


    /**
     * Use given context to show toast.
     *
     * @param ctx  ctx
     * @param text text
     */
    public static void show(Context ctx, String text) {
        // Short duration; showLong is the only long variant and takes just a resource id.
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context ctx, @StringRes int strRes) {
        Toast.makeText(ctx, ctx.getString(strRes), Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context ctx, @StringRes int strRes) {
        Toast.makeText(ctx, ctx.getString(strRes), Toast.LENGTH_LONG).show();
    }

    /**
     * Show toast use global context.
     *
     * @param text text
     */
    public static void show(String text) {
        // The null check skips the toast instead of passing a null context to Toast.makeText.
        if (BaseApplication.getContext() != null) {
            show(BaseApplication.getContext(), text);
        }
    }


    public static void show(@StringRes int strRes) {
        if (BaseApplication.getContext() != null) {
            show(BaseApplication.getContext(), strRes);
        }
    }

}
