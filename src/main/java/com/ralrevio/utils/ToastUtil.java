/*
 * Shows toast messages through one shared Toast that is created on the first call and reused
 * afterwards, so a new message replaces the text on screen instead of stacking another toast.
 */
package com.ralrevio.utils;

import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    public static void showShort(CharSequence hint) {
        if (toast == null) {
            toast = Toast.makeText(Utils.getContext(), hint, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // Reusing the toast keeps the duration it was made with, so showLong after showShort
            // still shows briefly.
            toast.setText(hint);
        }
        toast.show();
    }


    public static void showLong(CharSequence hint) {
        if (toast == null) {
            toast = Toast.makeText(Utils.getContext(), hint, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(hint);
        }
        toast.show();
    }


    public static void show(CharSequence hint, int duration) {
        if (toast == null) {
            // A toast first made here keeps the default placement rather than being centred.
            toast = Toast.makeText(Utils.getContext(), hint, duration);
        } else {
            toast.setText(hint);
        }
        toast.show();
    }

    public static void hideToast() {
        if (toast != null) {
            toast.cancel();
        }
    }


}
