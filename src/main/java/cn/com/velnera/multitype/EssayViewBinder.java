/*
 * Binds EssayItem objects into item_text_essay rows for a MultiType list. Each bind sets the
 * container background from the item's flag and fills the sentence and interpretation text views.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.R;

import me.drakeet.multitype.ItemViewBinder;

public class EssayViewBinder extends ItemViewBinder<EssayItem, EssayViewBinder.TextHolder> {

    @Override
    @NonNull
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_text_essay, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull EssayItem item) {

        // Both branches set a background, so a recycled row never keeps the highlight of the item
        // it showed before.
        if (item.isFlag()) {
            holder.ll_essay_item.setBackgroundResource(R.color.yellow_bg_half);
        } else {
            holder.ll_essay_item.setBackgroundResource(R.color.white);
        }

        // The sentence is parsed as HTML, so any markup in it is rendered as styled text. The
        // interpretation is shown as plain text.
        holder.sentence.setText(Html.fromHtml(item.getSentence()));
        holder.interpretation.setText(item.interpretation);
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView sentence;
        private final TextView interpretation;
        private final LinearLayout ll_essay_item;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            sentence = itemView.findViewById(R.id.content);
            interpretation = itemView.findViewById(R.id.interpretation);
            ll_essay_item = itemView.findViewById(R.id.ll_essay_item);
        }
    }
}
