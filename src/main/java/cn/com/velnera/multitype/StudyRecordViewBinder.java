/*
 * Binds StudyRecordItem rows into the review_study_record_item layout, showing the name, parent
 * name, score, time and an optional total-score label. Each bind copies the score id, chapter id,
 * type and activity onto the holder. The row click listener is created once in the holder
 * constructor and reads those fields at click time. It logs the type and opens the study detail in
 * mode 1, using the displayed name.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.helper.Helper;
import com.ralrevio.utils.BaseTools;

import me.drakeet.multitype.ItemViewBinder;

public class StudyRecordViewBinder extends ItemViewBinder<StudyRecordItem, StudyRecordViewBinder.TextHolder> {

    @Override
    @NonNull
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.review_study_record_item, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull StudyRecordItem item) {
        holder.mmName.setText(item.name);
        holder.mmNameFather.setText(item.nameFarent);
        holder.mmScore.setText(item.score);
        holder.mmTime.setText(item.time);
        // Null or empty totals give a blank label; "120" shows as "总120分".
        if (TextUtils.isEmpty(item.total_score))
            holder.mmTotalScore.setText("");
        else
            holder.mmTotalScore.setText("总" + item.total_score + "分");

        // These copies feed the click handler, so they must be refreshed on every bind or a
        // recycled row would open the previous record.
        holder.works_student_score_id = item.works_student_score_id;
        holder.works_chapter_id = item.works_chapter_id;
        holder.type = item.type;
        holder.appCompatActivity = item.appCompatActivity;
    }

    /**
     * Keeps the row's text views and the ids needed to open the study detail for the bound record.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView mmName;
        @NonNull
        private final TextView mmScore;
        @NonNull
        private final TextView mmTotalScore;
        @NonNull
        private final TextView mmTime;
        @NonNull
        private final TextView mmNameFather;

        int works_student_score_id;
        int works_chapter_id;
        int type;
        int book_work;


        AppCompatActivity appCompatActivity;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            mmName = itemView.findViewById(R.id.mmName);
            mmScore = itemView.findViewById(R.id.mmScore);
            mmTotalScore = itemView.findViewById(R.id.mmTotalScore);
            mmTime = itemView.findViewById(R.id.mmTime);
            mmNameFather = itemView.findViewById(R.id.mmNameFather);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseTools.noDoubleClick(itemView);
                    // The name comes from the text view, so it matches what the row currently
                    // shows.
                    String name = mmName.getText().toString();
                    XLog.e("学习记录type=" + type);
                    // Mode 1 is used here, while the chapter review rows pass 2; the score id and
                    // chapter id go in as the last two arguments.
                    Helper.toStudyDetail(appCompatActivity, name, 1, works_student_score_id, works_chapter_id);
                }
            });
        }

    }


}
