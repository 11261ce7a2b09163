/*
 * Holds one study-history row for StudyRecordViewBinder: the score and chapter ids, display
 * strings, type, time and the activity used to open the detail screen. The constructor takes its
 * arguments in a different order from the fields, with works_chapter_id last after book_work, so
 * callers must match positions exactly. Most fields are final; only type and time can change after
 * construction.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

public class StudyRecordItem {

    @NonNull
    public final int works_student_score_id;
    @NonNull
    public final int works_chapter_id;
    @NonNull
    public final String name;
    @NonNull
    public final String score;
    @NonNull
    public final String nameFarent;
    @NonNull
    public final String total_score;

    @NonNull
    public int type;
    @NonNull
    public final int book_work;

    @NonNull
    public String time;

    /**
     * Package-private so the binder in the same package can pass it to the detail navigation call.
     */
    AppCompatActivity appCompatActivity;


    public StudyRecordItem(AppCompatActivity appCompatActivity, @NonNull int works_student_score_id, @NonNull String name, @NonNull String nameFarent,
                           @NonNull String total_score, @NonNull String score, @NonNull int type, @NonNull String time, @NonNull int book_work,
                           int works_chapter_id) {
        this.works_student_score_id = works_student_score_id;
        this.works_chapter_id = works_chapter_id;
        this.name = name;
        this.score = score;
        this.nameFarent = nameFarent;
        this.total_score = total_score;
        this.type = type;
        this.book_work = book_work;
        this.time = time;
        this.appCompatActivity = appCompatActivity;
    }
}
