/*
 * Shows short or long toasts from text or a string resource. Every path goes through show, which
 * keeps one static Toast and cancels it before showing the next, so rapid messages replace each
 * other instead of queuing.
 */
package cn.com.velnera.util;

import android.content.Context;
import android.widget.Toast;

import com.garvira.lib.base.BaseApplication;

public class ToastUtil {
    private static Toast toast;

    private static void show(Context context, CharSequence msg, int duration) {
        // A missing context or null text shows nothing.
        if (context == null || msg == null) return;
        if (toast != null) toast.cancel();
        // The application context is used so the toast does not hold on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }

    public static void shortToast(String msg) {
        show(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void shortToast(int resId) {
        Context c = BaseApplication.getContext();
        // Resource lookup needs a context; with none available yet, the call is dropped.
        if (c != null) shortToast(c.getString(resId));
    }

    public static void shortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void longToast(String msg) {
        show(BaseApplication.getContext(), msg, Toast.LENGTH_LONG);
    }

    public static void longToast(int resId) {
        Context c = BaseApplication.getContext();
        if (c != null) longToast(c.getString(resId));
    }

    public static void LongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }
}
