/*
 * Holds a row's text plus an optional text size proportion and color resource id. With the
 * one-argument constructor both stay 0, which MyTextTopViewBinder shows as plain text.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;

public class MyTextTopItem {
    @NonNull
    public String text;
    public float textSize;
    public int textColor;

    public MyTextTopItem(@NonNull String text) {
        this.text = text;
    }

    public MyTextTopItem(@NonNull String text, float textSize, int textColor) {
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
    }
}
