/*
 * Holds an immutable book entry: id, cover url, name and a fav string, all assigned once in the
 * constructor.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;

//书籍类
public class BookrackItem {
    @NonNull public final String url;
    @NonNull public final String name;
    @NonNull public final String fav;
    @NonNull public final int id;

    public BookrackItem(@NonNull int id,@NonNull String url, @NonNull String name, @NonNull String fav) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.fav = fav;
    }
}
