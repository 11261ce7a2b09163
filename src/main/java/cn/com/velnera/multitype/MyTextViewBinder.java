/*
 * Binds MyTextItem objects into item_text_my rows. Each bind sets the text and then puts either
 * the item's background resource or the container's original background on the row.
 */
package cn.com.velnera.multitype;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.R;

import me.drakeet.multitype.ItemViewBinder;

public class MyTextViewBinder extends ItemViewBinder<MyTextItem, MyTextViewBinder.TextHolder> {
    @Override
    @NonNull
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_text_my, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull MyTextItem textItem) {
        holder.text.setText(textItem.text);
        // bgInt is a resource id. The default -1, or 0, restores the container's original
        // background.
        if (textItem.bgInt > 0) {// 设置了背景
            // For example, a positive bgInt replaces the background. A later bind of an item with
            // -1 on the same holder puts defaultBg back, so the colour does not carry over to the
            // recycled row.
            holder.ll_item_bottom.setBackgroundResource(textItem.bgInt);
        } else {
            ViewCompat.setBackground(holder.ll_item_bottom, holder.defaultBg);
        }
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView text;
        private final LinearLayout ll_item_bottom;
        /**
         * The background the layout gave the container, used to restore rows that have no bgInt.
         */
        private final Drawable defaultBg;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            ll_item_bottom = itemView.findViewById(R.id.ll_item_bottom);
            // This is captured once, when the holder is created and before any bind changes the
            // background, so later binds can restore it.
            defaultBg = ll_item_bottom.getBackground();
        }
    }
}
