/*
 * Holds one chapter review row: an activity, a chapter id, a name, a score and a total score as
 * strings, type and record_type values, and a student score id. type and record_type are not final
 * and can be changed after construction; the other values except the activity are final.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

public class ReviewChapterItem {
    public AppCompatActivity appCompatActivity;
    @NonNull
    public final int works_chapter_id;
    @NonNull
    public final String name;
    @NonNull
    public final String total_score;
    @NonNull
    public final String score;

    @NonNull
    public int type;

    @NonNull
    public int record_type;
    @NonNull
    public final long student_score_id;

    /**
     * total_score comes before score in the argument list, and each is stored in the field of the
     * same name.
     */
    public ReviewChapterItem(AppCompatActivity appCompatActivity, @NonNull int works_chapter_id, @NonNull String name, @NonNull String total_score,
                             @NonNull String score, @NonNull int type, @NonNull int record_type, @NonNull long student_score_id) {
        this.appCompatActivity = appCompatActivity;
        this.works_chapter_id = works_chapter_id;
        this.name = name;
        this.score = score;
        this.total_score = total_score;
        this.type = type;
        this.record_type = record_type;
        this.student_score_id = student_score_id;
    }
}
