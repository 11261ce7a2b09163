/*
 * Fills one row of the review-chapter layout per completed work item: name, score, total score in
 * the form "(总80分)" and submit time, with the ranking view registered as a child-click target.
 */
package com.ralrevio.adapter;

import cn.com.velnera.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevio.api.bean.WorkListBean;

public class XWorkListAdapter extends BaseQuickAdapter<WorkListBean.Data, BaseViewHolder> {
    public XWorkListAdapter() {
        // XReviewChapterAdapter uses the same layout, but only this adapter fills the time view.
        super(R.layout.books_item_review_chapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkListBean.Data item) {
        String score = String.valueOf(item.getScore());
        String totalScore = String.valueOf(item.getTotal_score());
        String submitTime = item.getSubmit_time();
        helper.setText(R.id.mmName, item.getName())
                .setText(R.id.mmScore, score)
                .setText(R.id.mmTotalScore, "(总" + totalScore + "分)")
                .setText(R.id.mmTime, submitTime)
                .addOnClickListener(R.id.mmRanking);
    }
}
