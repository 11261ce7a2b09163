package cn.com.velnera.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.util.MyTextTool;

import me.drakeet.multitype.ItemViewBinder;

public class MyTextTopViewBinder extends ItemViewBinder<MyTextTopItem, MyTextTopViewBinder.TextHolder> {

    @Override
    @NonNull
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_text_my_start, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull MyTextTopItem textItem) {
        // Plain text is used only when textSize is not positive (NaN included) and textColor is
        // not above 0. If either is set, the builder applies textColor as a color resource id (or
        // keeps the current text color when textColor is not above 0) and textSize as the proportion.
        if (!(textItem.textSize > 0) && textItem.textColor <= 0) {
            holder.text.setText(textItem.text);
        } else {
            MyTextTool.getBuilder(holder.text.getContext(), textItem.text)
                    .setForegroundColor(textItem.textColor > 0
                            ? holder.text.getResources().getColor(textItem.textColor)
                            : holder.text.getCurrentTextColor())
                    .setProportion(textItem.textSize)
                    .into(holder.text);
        }
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView text;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
