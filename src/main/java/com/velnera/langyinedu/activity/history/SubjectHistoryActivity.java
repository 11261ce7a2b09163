/*
 * Serves as the base for chapter history screens. In initVariables it reads the chapter, its
 * sentence trees, its id and whether it is a book or a work from the intent extras, then registers
 * for notifications. Subclasses read those fields and open the redo history page or the redo exam
 * through the helpers here. A "submit_success" notification closes the screen.
 */
package com.velnera.langyinedu.activity.history;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.velnera.base.BaseActivity;

import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.Helper;
import com.garvira.lib.utils.notification.Notification;
import com.garvira.lib.utils.notification.Params;

import java.util.List;

public abstract class SubjectHistoryActivity extends BaseActivity {

  List<ChapterData.Tree> trees;
  ChapterData chapterData;
  protected int bookOrWork;
  protected long works_chapter_id;

  @Override protected void initVariables(@Nullable Bundle savedInstanceState) {
    super.initVariables(savedInstanceState);

    bookOrWork = getExtras().getInt("book_or_work");
    works_chapter_id = getExtras().getLong("works_chapter_id");
    chapterData = getExtras().getParcelable("chapterData");
    if (chapterData != null) {
      // If the chapterData extra is missing, trees stays null and subclasses must handle that.
      trees = chapterData.data;
    }

    Notification.registerReceiver(this);
  }

  protected void gotoRedoHistory() {
    gotoRedoHistory(0);
  }

  protected void gotoRedoHistory(long works_chapter_id) {
    // A non-positive id falls back to the current chapter
    Bundle bundle = new Bundle();
    bundle.putLong("works_chapter_id", works_chapter_id <= 0 ? this.works_chapter_id : works_chapter_id);
    // Without chapter data no type is put, so the history page reads the Bundle default of 0.
    if (chapterData != null) {
      bundle.putInt("chapter_type", chapterData.type);
    }
    navigateTo(RedoHistoryActivity.class, bundle, null);
  }

  void gotoRedoExam() {
    Helper.toRedoDetail(this, _title, works_chapter_id);
  }

  @Override public void onReceive(String action, Params params) {
    // Any other action is ignored.
    if ("submit_success".equals(action)) {
      finish();
    }
  }
}
