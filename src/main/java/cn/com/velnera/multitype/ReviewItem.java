/*
 * Holds one review entry: an id, a work name, a completion time string and a message. All fields
 * are final and set once in the constructor.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;

public class ReviewItem {
    @NonNull
    public final int id;
    @NonNull
    public final String work_name;
    @NonNull
    public final String complete_time;
    @NonNull
    public final String msg;

    public ReviewItem(@NonNull int id, @NonNull String work_name, @NonNull String complete_time, @NonNull String msg) {
        this.id = id;
        this.work_name = work_name;
        this.msg = msg;
        this.complete_time = complete_time;
    }
}
