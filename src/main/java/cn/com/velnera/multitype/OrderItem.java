/*
 * Holds the data for one order row: an id, an image url, a name and its details, apply text, time,
 * cost and an is_expired value. OrderItemViewBinder compares is_expired with 1 to grey out the
 * image. All fields are final.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;

public class OrderItem {
    @NonNull
    public final String url;
    @NonNull
    public final String name;
    @NonNull
    public final String nameDetails;
    @NonNull
    public final int id;
    @NonNull
    public final String apply;
    @NonNull
    public final String time;
    @NonNull
    public final String cost;
    @NonNull
    public final int is_expired;

    /**
     * The arguments come in a different order from the field declarations, with time passed before
     * apply.
     */
    public OrderItem(@NonNull int id, @NonNull String url, @NonNull String name, @NonNull String nameDetails,
                     @NonNull String time, @NonNull String apply, @NonNull String cost, @NonNull int is_expired) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.apply = apply;

        this.nameDetails = nameDetails;
        this.time = time;
        this.cost = cost;
        this.is_expired = is_expired;
    }
}
