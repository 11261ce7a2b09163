/*
 * Carries a label and the extras that MyTextBottomViewBinder packs into the intent for
 * TapeActivity: a title, an optional chapter id, the bookOrWork value and a chapter tree.
 */
package cn.com.velnera.multitype;

import android.support.annotation.NonNull;

import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.entity.response.ChapterData;

public class MyTextBottomItem {
    @NonNull
    public String text;
    public String title;
    /**
     * This is a boxed Long so it can be null. The binder adds it to the bundle only when it is
     * non-null.
     */
    public Long works_chapter_id;
    public int bookOrWork;
    public ChapterData.Tree tree;

    public MyTextBottomItem(@NonNull String text, String title, Long works_chapter_id, int bookOrWork, ChapterData.Tree tree) {
        this.text = text;
        this.title = title;
        this.bookOrWork = bookOrWork;
        this.works_chapter_id = works_chapter_id;
        this.tree = tree;
        // Logs at error level whether the tree was null.
        XLog.e("MyTextBottomItem tree is null =" + (tree == null));
    }
}
