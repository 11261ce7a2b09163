/*
 * Binds BookMallItem rows. Each row gets text fields, a cover and a badge chosen from price_type,
 * status and get_type. An empty intro hides its view. Tapping a row opens BookDetailActivity with
 * the book id. Every visibility is set on each bind because RecyclerView reuses holders.
 */
package cn.com.velnera.multitype;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.activity.BookDetailActivity;
import cn.com.velnera.xutils.ImageUtils;

import me.drakeet.multitype.ItemViewBinder;

public class BookMallItemViewBinder extends ItemViewBinder<BookMallItem, BookMallItemViewBinder.TextHolder> {

    @NonNull
    @Override
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.bookmall_item, parent, false);
        return new TextHolder(root);
    }

    /**
     * Scratch copies shared by all rows and overwritten on each bind; they are only meaningful
     * inside the current onBindViewHolder call.
     */
    private String intro;
    private String time;
    private int get_type;

    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull BookMallItem item) {

        // The intro view is made visible again in the non-empty branch because a recycled holder
        // may have hidden it.
        intro = item.intro;
        time = item.time;

        //如果介绍为空则不显示
        if(TextUtils.isEmpty(intro)){
            holder.tv_intro.setVisibility(View.GONE);
        }else{
            holder.tv_intro.setVisibility(View.VISIBLE);
            holder.tv_intro.setText(item.intro);
        }

        holder.tv_name.setText(item.name);
        holder.tv_num_detail.setText(item.num_detail);
        holder.tv_apply_detail.setText(item.apply);
        holder.id = item.id;
        ImageUtils.loadRoundCircleImageTop(holder.iv_head.getContext(), item.url, holder.iv_head,R.mipmap.service_cover);

        get_type = item.get_type;
        // Badge choice. price_type 1 always gives mall_free. Otherwise, status 1 maps get_type 1
        // to 4 to free, trial, bought and presenting badges, and any other value clears the image.
        // Any other status shows mall_free only for get_type 1. For example, price_type 2, status
        // 0 and get_type 3 give no badge.
        if( item.price_type == 1){
            ImageUtils.loadRoundCircleImageTop1(holder.iv_head2.getContext(), R.mipmap.mall_free,holder.iv_head2);
        }else{
            if (item.status == 1) {
                switch (get_type) {
                    case 1: //免费
                        ImageUtils.loadRoundCircleImageTop1(holder.iv_head2.getContext(), R.mipmap.mall_free,holder.iv_head2);
                        break;
                    case 2: //试用期
                        ImageUtils.loadRoundCircleImageTop1(holder.iv_head2.getContext(), R.mipmap.mall_trial_ing,holder.iv_head2);
                        break;
                    case 3://已购买
                        ImageUtils.loadRoundCircleImageTop1(holder.iv_head2.getContext(), R.mipmap.mall_bought,holder.iv_head2);
                        break;
                    case 4://赠送
                        ImageUtils.loadRoundCircleImageTop1(holder.iv_head2.getContext(), R.mipmap.mall_presenting,holder.iv_head2);
                        break;
                    default://无
                        holder.iv_head2.setImageDrawable(null);
                        break;
                }
            } else {
                if( get_type == 1) {
                    ImageUtils.loadRoundCircleImageTop1(holder.iv_head2.getContext(), R.mipmap.mall_free,holder.iv_head2);
                } else
                    holder.iv_head2.setImageDrawable(null);
            }

        }


        // Hides both time views when status or get_type is 0. Otherwise it shows them with the
        // time text, or 永久 when the time is empty.
        if (item.status == 0 || get_type == 0){
            holder.tv_time_detail.setVisibility(View.GONE);
            holder.tv_time.setVisibility(View.GONE);
        }else {
            holder.tv_time_detail.setVisibility(View.VISIBLE);
            holder.tv_time.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(time)) {
                holder.tv_time_detail.setText("永久");
            } else {
                holder.tv_time_detail.setText(item.time);
            }
        }

        // Runs on every bind after the status check, so both time views end visible and
        // tv_time_detail ends with item.priceText. The text chosen above is replaced before the
        // method returns.
        holder.tv_time.setVisibility( View.VISIBLE);
        holder.tv_time_detail.setVisibility( View.VISIBLE);
        holder.tv_time_detail.setText( item.priceText);

    }

    /**
     * Keeps the id set at bind time. Clicking the row reads it, so it always opens the book bound
     * last.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        @NonNull private final TextView tv_name;
        @NonNull private final TextView tv_detail;
        @NonNull private final TextView tv_apply_detail;
        @NonNull private final TextView tv_time_detail;
        @NonNull private final TextView tv_time;
        @NonNull private final TextView tv_intro;
        @NonNull private final TextView tv_num_detail;
        @NonNull private final ImageView iv_head;
        @NonNull private final ImageView iv_head2;
        int id;
        int position;

        TextHolder(@NonNull View view) {
            super(view);
            iv_head = view.findViewById(R.id.iv_head);
            tv_name = view.findViewById(R.id.tv_name);
            iv_head2 = view.findViewById(R.id.iv_head2);
            tv_detail = view.findViewById(R.id.tv_detail);
            tv_apply_detail = view.findViewById(R.id.tv_apply_detail);
            tv_intro = view.findViewById(R.id.tv_intro);
            tv_time = view.findViewById(R.id.tv_time);
            tv_time_detail = view.findViewById(R.id.tv_time_detail);
            tv_num_detail = view.findViewById(R.id.tv_num_detail);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, BookDetailActivity.class);
                    // Sends the id as an int extra under bookId, together with a fixed fromId of
                    // 12.
                    intent.putExtra("bookId", id);
                    intent.putExtra("fromId", 12);
                    context.startActivity(intent);
                }
            });
        }
    }

}
