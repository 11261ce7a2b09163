/*
 * Binds ReviewChapterItem rows into the review_work_chapter_item layout, showing the name and
 * score, plus a total-score label when one is present. Each bind copies the item's ids, type,
 * record_type and activity onto the holder. The holder's click listeners are created once and read
 * those fields at click time, so they always act on the item bound last. Tapping the ranking view
 * opens XRankingActivity with the chapter id. Tapping the row either shows a short toast for
 * record_type 1 or opens the study detail in mode 2.
 */
package cn.com.velnera.multitype;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.velnera.R;

import com.velnera.langyinedu.helper.Helper;
import com.ralrevio.activity.XRankingActivity;
import com.ralrevio.utils.BaseTools;
import com.ralrevio.utils.ToastUtil;

import me.drakeet.multitype.ItemViewBinder;

public class ReviewItemChapterViewBinder extends
        ItemViewBinder<ReviewChapterItem, ReviewItemChapterViewBinder.TextHolder> {

    @Override
    @NonNull
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.review_work_chapter_item, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull ReviewChapterItem item) {
        holder.mmName.setText(item.name);
        holder.mmScore.setText(item.score);
        // TextUtils.isEmpty is true for both null and "", so those rows get a blank label instead
        // of text like "总null分"; a value of "95" shows as "总95分".
        if (TextUtils.isEmpty(item.total_score))
            holder.mmTotalScore.setText("");
        else
            holder.mmTotalScore.setText("总" + item.total_score + "分");

        // The listeners set up in the holder constructor read these fields, so every bind must
        // overwrite them or a recycled holder would navigate with the previous row's ids.
        holder.id = item.works_chapter_id;
        holder.student_score_id = item.student_score_id;
        holder.type = item.type;
        holder.record_type = item.record_type;
        holder.appCompatActivity = item.appCompatActivity;

        // Visibility is set in both branches because holders are recycled: a holder last bound to
        // a record_type 1 row would otherwise keep the ranking view GONE.
        if (holder.record_type == 1)
            holder.mmRanking.setVisibility(View.GONE);
        else
            holder.mmRanking.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the row's views and a copy of the bound item's ids, which the click handlers use as
     * navigation arguments.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView mmName;
        @NonNull
        private final TextView mmRanking;
        @NonNull
        private final TextView mmScore;
        @NonNull
        private final TextView mmTotalScore;
        int id;
        int type;
        long student_score_id;
        //仅章节，0-正常练习,1-开发中
        int record_type;

        AppCompatActivity appCompatActivity;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            mmName = itemView.findViewById(R.id.mmName);
            mmScore = itemView.findViewById(R.id.mmScore);
            mmTotalScore = itemView.findViewById(R.id.mmTotalScore);
            mmRanking = itemView.findViewById(R.id.mmRanking);

            // record_type still holds its default 0 here, so the ranking view starts visible and
            // onBindViewHolder sets the real per-item visibility.
            if (record_type == 1)
                mmRanking.setVisibility(View.GONE);
            else
                mmRanking.setVisibility(View.VISIBLE);

            mmRanking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    BaseTools.noDoubleClick(mmRanking);
                    // The int id is turned into its decimal string by concatenation, so id 42 is
                    // sent as "42".
                    bundle.putString("com.ralrevio.api.constant.bundleworksChapterId", id + "");
                    Intent intent = new Intent(itemView.getContext(), XRankingActivity.class);
                    intent.putExtras(bundle);
                    itemView.getContext().startActivity(intent);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseTools.noDoubleClick(itemView);
                    // Rows with record_type 1 stop here with a toast and never reach the study
                    // detail.
                    if (record_type == 1) {
                        ToastUtil.showShort("开发中");
                        return;
                    }
                    // The chapter name is read back from the displayed text, so it matches what
                    // the user tapped; the int id widens to long for the helper call.
                    String chapterName = mmName.getText().toString();
                    long workId = id;
                    Helper.toStudyDetail(appCompatActivity, chapterName, 2, student_score_id, workId);
                }
            });

        }
    }
}
