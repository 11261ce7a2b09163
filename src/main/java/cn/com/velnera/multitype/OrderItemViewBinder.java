/*
 * Binds OrderItem objects into item_order rows. Each bind fills five text views, stores the order
 * id in the holder and loads the item's image through ImageUtils. Expired orders, where is_expired
 * is 1, get a greyscale color filter on the image, and other orders have the filter cleared.
 * Tapping a row opens BookDetailActivity with the id stored at the last bind.
 */
package cn.com.velnera.multitype;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.activity.BookDetailActivity;
import cn.com.velnera.util.XLog;
import cn.com.velnera.xutils.ImageUtils;

import me.drakeet.multitype.ItemViewBinder;

public class OrderItemViewBinder extends ItemViewBinder<OrderItem, OrderItemViewBinder.TextHolder> {
    /**
     * Built the first time an expired order is bound, then reused for every later expired row this
     * binder shows.
     */
    private ColorMatrixColorFilter filter;

    @Override
    @NonNull
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_order, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final TextHolder holder, @NonNull OrderItem item) {
        holder.tv_name.setText(item.name);
        // tv_type_detail displays the cost.
        holder.tv_type_detail.setText(item.cost);
        holder.tv_detail.setText(item.nameDetails);
        holder.tv_apply_detail.setText(item.apply);
        holder.tv_time_detail.setText(item.time);
        // The click listener reads this id at tap time, so it must be set on every bind.
        holder.id = item.id;

        if (item.is_expired == 1) {
            if (filter == null) {
                //去色
                ColorMatrix cm = new ColorMatrix();
                // A saturation of 0 turns the image greyscale.
                cm.setSaturation(0);
                filter = new ColorMatrixColorFilter(cm);
            }
            // 图片的着色()
            holder.iv_head.setColorFilter(filter);
        } else {
            // Clearing the filter matters because holders are recycled. Without it, a greyed image
            // would carry over to an order that has not expired.
            holder.iv_head.setColorFilter(null);
        }

        // The filter set above applies to whatever the ImageView shows, including the image this
        // call loads.
        ImageUtils.loadRoundCircleImageTop(holder.iv_head.getContext(), item.url, holder.iv_head, R.mipmap.service_cover);
        Log.d("demo", "position: " + getPosition(holder));
        Log.d("demo", "adapter: " + getAdapter());
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final ImageView iv_head;
        @NonNull
        private final TextView tv_name, tv_detail, tv_type_detail, tv_apply_detail, tv_time_detail;

        /**
         * Set on each bind and read when the row is tapped.
         */
        int id;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_detail = itemView.findViewById(R.id.tv_detail);
            tv_type_detail = itemView.findViewById(R.id.tv_type_detail);
            tv_apply_detail = itemView.findViewById(R.id.tv_apply_detail);
            tv_time_detail = itemView.findViewById(R.id.tv_time_detail);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, BookDetailActivity.class);
                    // The id goes as an int extra under bookId, and fromId is always 13 from this
                    // row.
                    intent.putExtra("bookId", id);
                    intent.putExtra("fromId", 13);
                    context.startActivity(intent);

                    // Logs the row name and id at error level after the activity is started.
                    XLog.e("logcat", tv_name.getText() + ";getId: " + id);

                }
            });
        }
    }
}
