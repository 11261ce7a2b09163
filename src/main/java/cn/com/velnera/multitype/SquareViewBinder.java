/*
 * Binds Square entries into item_words rows and tracks which word ids are selected, in a set
 * shared with the caller. Each bind adds the id to allSet, whose size is sent as the list length
 * when a row opens WordsActivity. Tapping the check area flips Square.isSelected, adds or removes
 * the id in selectedSet and posts a MessageEvent carrying the selection count. Scores pick one of
 * three text colors by band.
 */
package cn.com.velnera.multitype;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.activity.WordsActivity;
import cn.com.velnera.eventBus.MessageEvent;

import java.util.HashSet;
import java.util.Set;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class SquareViewBinder extends ItemViewBinder<Square, SquareViewBinder.ViewHolder> {

    /**
     * Overwritten by each ViewHolder constructor and used by the row click handler to start
     * WordsActivity.
     */
    private Context context;
    /**
     * Only grows, and only on bind, so its size counts the distinct ids bound so far; binding ids
     * 3, 5, 3 gives size 2.
     */
    private final Set<Integer> allSet = new HashSet<>();
    /**
     * Holds the caller's set by reference, so additions and removals made by the check handler are
     * visible to whoever passed it in.
     */
    private Set<Integer> selectedSet;

    public void setSelectedSet(Set<Integer> selectedSet) {
        this.selectedSet = selectedSet;
        // The count is posted at once so the UI can update; a null set throws here at size().
        EventBus.getDefault().post(new MessageEvent("练习" + selectedSet.size() + "题"));
    }

    public SquareViewBinder(final Set<Integer> selectedSet) {
        this.selectedSet = selectedSet;
    }

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_words, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Square square) {
        allSet.add(square.id);
        holder.square = square;
        holder.words.setText(square.words);
        // The selected state of the iv_pic view mirrors the item's flag, so a recycled row shows
        // the new item's selection.
        holder.iv_pic.setSelected(square.isSelected);
        holder.square_detail.setText(square.phonetic_symbol);
        // Score bands are 80 and above, 60 to 79, and below 60; a score of 75 takes the second
        // color and 59 the third.
        if (square.score >= 80) {
            holder.square_mark.setTextColor(0xFF15DA5B);
        } else if (square.score >= 60) {
            holder.square_mark.setTextColor(0xFFF2A536);
        } else {
            holder.square_mark.setTextColor(0xFFD45113);
        }
        holder.square_mark.setText(String.valueOf(square.score));
        holder.square_score.setText("分");
    }

    /**
     * Non-static so its listeners can write the binder's context and reach allSet and selectedSet.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private int id;

        private TextView words;
        private TextView iv_pic;
        private TextView square_detail;
        private TextView square_score;
        private TextView square_mark;
        private RelativeLayout rl_check;
        private Square square;

        ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            words = itemView.findViewById(R.id.square);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            square_detail = itemView.findViewById(R.id.square_detail);
            square_score = itemView.findViewById(R.id.square_score);
            square_mark = itemView.findViewById(R.id.square_mark);
            rl_check = itemView.findViewById(R.id.rl_check_word);
            rl_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The assignment flips the flag and sets the item view's selected state in one
                    // expression, so the two always agree after a tap.
                    itemView.setSelected(square.isSelected = !square.isSelected);
                    if (square.isSelected)
                        selectedSet.add(square.id);
                    else
                        selectedSet.remove(square.id);

                    // The message embeds the current count, so three selected ids produce "练习3题".
                    EventBus.getDefault().post(new MessageEvent("练习" + selectedSet.size() + "题"));

                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WordsActivity.class);
                    intent.putExtra("length_key", allSet.size());
                    // The position is sent 1-based: adapter position 0 goes out as 1, and a holder
                    // with no position (-1) sends 0.
                    intent.putExtra("postion_key", getAdapterPosition() + 1);
                    intent.putExtra("word_id_key", square.id);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Returns the same set object held by the binder, not a copy.
     */
    public Set<Integer> getSelectedSet() {
        return selectedSet;
    }

}
