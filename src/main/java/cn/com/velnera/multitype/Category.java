/*
 * Holds a single non-null title string, set through the constructor.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;

public class Category {
    @NonNull
    public String title;

    public Category(@NonNull String title) {
        this.title = title;
    }
}
