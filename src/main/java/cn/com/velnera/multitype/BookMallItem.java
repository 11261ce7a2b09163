/*
 * Holds one immutable book entry for BookMallItemViewBinder. Every field is final and set once in
 * the constructor.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;

//书籍类
public class BookMallItem {
    @NonNull public final String url;
    @NonNull public final String name;
    @NonNull public final String apply;
    @NonNull public final String num_detail;
    @NonNull public final String intro;
    @NonNull public final String time;
    /**
     * status, get_type and price_type decide the badge the binder shows; price_type 1 shows the
     * free badge whatever the other two are.
     */
    @NonNull public final int get_type;
    @NonNull public final int status;
    @NonNull public final int price_type;
    @NonNull public final String priceText;
    @NonNull public final int id;

    /**
     * The parameter order is id, status, get_type, url, name, intro, time, num_detail, apply,
     * price_type, priceText. Adjacent String arguments can be swapped without a compile error, so
     * callers must keep this order.
     */
    public BookMallItem(@NonNull int id,
                        @NonNull int status, @NonNull int get_type, @NonNull String url, @NonNull String name,
                        @NonNull String intro, @NonNull String time, @NonNull String num_detail,
                        @NonNull String apply, @NonNull int price_type, @NonNull String priceText) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.apply = apply;
        this.num_detail = num_detail;
        this.intro = intro;
        this.time = time;
        this.get_type = get_type;
        this.status = status;
        this.price_type = price_type;
        this.priceText = priceText;
    }
}
