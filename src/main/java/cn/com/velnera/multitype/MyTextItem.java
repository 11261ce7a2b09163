/*
 * Holds a row's text and an optional background resource id, bgInt. bgInt stays -1 when the
 * one-argument constructor is used.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;

public class MyTextItem {
    @NonNull
    public String text;

    public int bgInt = -1;

    public MyTextItem(@NonNull String text) {
        this.text = text;
    }

    public MyTextItem(@NonNull String text, int bgInt) {
        this.text = text;
        this.bgInt = bgInt;
    }
}
