/*
 * Holds one book row for BookItemViewBinder. All fields are final except favorite, which the
 * binder reads as a checked toggle when it equals 1.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;

//书籍类
public class BookItem {
    @NonNull public final String url;
    @NonNull public final String name;
    @NonNull public final String apply;
    @NonNull public final int id;
    public final int service_id;

    /**
     * The only mutable field. 1 shows the toggle checked, and any other value shows it unchecked.
     */
    public  int favorite;

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getFavorite() {
        return favorite;
    }

    @NonNull
    public int getId() {
        return id;
    }

    /**
     * The parameter order is id, url, name, favorite, apply, service_id, which differs from the
     * field order, so callers must match it positionally.
     */
    public BookItem(@NonNull int id, @NonNull String url, @NonNull String name, @NonNull int favorite, @NonNull String apply, int service_id) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.apply = apply;
        this.favorite  = favorite;
        this.service_id  = service_id;
    }
}
