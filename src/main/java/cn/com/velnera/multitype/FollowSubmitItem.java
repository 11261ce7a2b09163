/*
 * Holds the data for one list row: the owning activity, ids, content and interpretation text, a
 * score, a local file path and chapter tree data. The id, interpretation and isAll are final and
 * fixed by the constructor. Content, local_path and score have setters and getters, and the other
 * fields are read and written directly.
 */
package cn.com.velnera.multitype;

import android.support.v7.app.AppCompatActivity;

import com.velnera.langyinedu.entity.response.ChapterData;

public class FollowSubmitItem {

    AppCompatActivity activity;

    public String _title;
    public int service_id;
    public int bookOrWork;

    public final long id;

    public String content;

    public void setContent(String content) {
        this.content = content;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public String getLocal_path() {
        return local_path;
    }

    public float getScore() {
        return score;
    }

    public float score;

    public final String interpretation;

    public String local_path;

    public ChapterData.Tree tree;
    /**
     * chapterData is protected, so outside this package and its subclasses it can be set only
     * through the constructor.
     */
    protected ChapterData chapterData;
    public int chapterDataType;

    public final boolean isAll;

    /**
     * Takes every field in one call and stores the title argument in _title. None of the arguments
     * is checked for null.
     */
    public FollowSubmitItem(AppCompatActivity activity, long id, int service_id, String content, String interpretation,
                            int bookOrWork, String title, float score, String local_path, ChapterData.Tree tree,
                            int chapterDataType, boolean isAll, ChapterData chapterData) {
        this.activity = activity;
        this.id = id;
        this.content = content;
        this.interpretation = interpretation;
        this._title = title;
        this.service_id = service_id;
        this.bookOrWork = bookOrWork;
        this.score = score;
        this.local_path = local_path;
        this.tree = tree;
        this.chapterDataType = chapterDataType;
        this.isAll = isAll;
        this.chapterData = chapterData;
    }
}
