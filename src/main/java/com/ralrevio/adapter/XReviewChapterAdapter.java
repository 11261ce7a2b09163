/*
 * Fills one review-chapter row per chapter with its name, score and total score, and registers the
 * ranking view as a child-click target so the list's item-child click listener learns which row's
 * ranking was tapped.
 */
package com.ralrevio.adapter;

import cn.com.velnera.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevio.api.bean.WorkBean;

public class XReviewChapterAdapter extends BaseQuickAdapter<WorkBean.Data.Chapter, BaseViewHolder> {
    public XReviewChapterAdapter() {
        super(R.layout.books_item_review_chapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.Data.Chapter item) {
        String score=String.valueOf(item.getScore());
        String totalScore=String.valueOf(item.getTotal_score());
        helper.setText(R.id.mmName, item.getName())
                .setText(R.id.mmScore, score)
                .setText(R.id.mmTotalScore, "\\"+totalScore+"分")
                .addOnClickListener(R.id.mmRanking);
    }


}
