/*
 * Binds each chapter to a task-chapter row showing its name, its total score and a submit-time
 * line. The time comes from the server field, or, when that is empty, from a value stored in Hawk
 * under a key built from the chapter id. With neither, the time line is hidden.
 */
package com.ralrevio.adapter;

import android.text.TextUtils;
import android.view.View;

import cn.com.velnera.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.hawk.Hawk;
import com.ralrevio.api.bean.WorkBean;

public class XTaskChapterAdapter extends BaseQuickAdapter<WorkBean.Data.Chapter, BaseViewHolder> {
    public XTaskChapterAdapter() {
        super(R.layout.books_item_task_chapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.Data.Chapter item) {
        submit_time = item.getSubmit_time();
        helper.setText(R.id.tv_total_score,"总分:"+item.getTotal_score());
        if (TextUtils.isEmpty(submit_time)) {
            // fall back to the locally stored submit time
            chapter_id = item.getChapter_id();
            // The stored value is cast to CharSequence, so it must be a string or absent; absent
            // or empty hides the time line.
            if (TextUtils.isEmpty((CharSequence) Hawk.get("XTaskChapterActivity_KEY" + chapter_id))) {
                helper
                        .setText(R.id.mmName, item.getName());

                // Every branch sets the time view's visibility explicitly, because a recycled row
                // would otherwise keep the visibility left by the row it showed before.
                helper.getView(R.id.mmTime).setVisibility(View.GONE);
            } else {

                helper.getView(R.id.mmTime).setVisibility(View.VISIBLE);
                helper
                        .setText(R.id.mmName, item.getName())
                        .setText(R.id.mmTime, "完成提交时间：" + String.valueOf((Object) Hawk.get("XTaskChapterActivity_KEY" + chapter_id)));
            }
        } else {
            helper.getView(R.id.mmTime).setVisibility(View.VISIBLE);
            helper
                    .setText(R.id.mmName, item.getName())
                    .setText(R.id.mmTime, "完成提交时间：" + item.getSubmit_time());
        }
    }

    String submit_time;
    int chapter_id;

}
