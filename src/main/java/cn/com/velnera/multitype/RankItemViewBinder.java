/*
 * Turns RankItem values into rows of a MultiType list. onCreateViewHolder inflates the row layout
 * and looks up its six views once, and onBindViewHolder fills them from the item's fields each
 * time the row is bound. The avatar goes through ImageUtils as a circular image, with a default
 * head picture passed along.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.xutils.ImageUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a ranking row the way the ranking's header card shows the pupil's own entry.
 */
public class RankItemViewBinder extends ItemViewBinder<RankItem, RankItemViewBinder.ViewHolder> {

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_rank, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RankItem item) {
        // String.valueOf is needed because setText with a bare int would be read as a string
        // resource id.
        holder.rank.setText(String.valueOf(item.rank));
        // Uses the row view's own context because the binder keeps no context of its own.
        ImageUtils.loadCircleImage(holder.header.getContext(), item.header, holder.header, R.mipmap.logo_default_head);
        holder.name.setText(item.name);
        // The label is fixed in code, so it does not follow the app's string resources or
        // language.
        holder.submitTime.setText("提交时间：" + item.submit_time);
        holder.score.setText(item.score);
        // Score and total are shown next to each other: for example, score "85" beside this
        // "/100分" reads as 85/100 points.
        holder.totalScore.setText("/" + item.total_score + "分");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView rank;
        private final ImageView header;
        private final TextView name;
        private final TextView submitTime;
        private final TextView score;
        private final TextView totalScore;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.tv_rank);
            header = itemView.findViewById(R.id.mmHeader);
            name = itemView.findViewById(R.id.mmName);
            submitTime = itemView.findViewById(R.id.mmSubmitTime);
            score = itemView.findViewById(R.id.mmScore);
            totalScore = itemView.findViewById(R.id.mmTatalScore);
        }
    }
}
