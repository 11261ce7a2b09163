/*
 * Lists submitted work entries with the book cover, book name, work name, sub-chapter count and
 * release time. The mmMsg and mmItem areas report taps to the child-click listener.
 */
package com.ralrevio.adapter;

import android.widget.ImageView;

import cn.com.velnera.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevio.api.bean.WorkBean;

import java.util.List;

public class XReviewAdapter extends BaseQuickAdapter<WorkBean.Data, BaseViewHolder> {

    public XReviewAdapter() {
        super(R.layout.books_item_review);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.Data item) {
        ImageView imageView = helper.getView(R.id.mmBookPic);
        Glide.with(helper.itemView.getContext())
                .load(item.getBook_pic())
                .into(imageView);
        List<WorkBean.Data.Chapter> chapter = item.getChapter();
        // A null chapter list counts as 0; three chapters, for example, show as "3个子章节".
        int childChapterNum = 0;
        if (chapter != null)
            childChapterNum = chapter.size();

        helper.setText(R.id.mmBookName, item.getBook_name())
                .setText(R.id.mmWorkName, item.getWork_name())
                .setText(R.id.mmNum, childChapterNum + "个子章节")
                .setText(R.id.mmTime, "提交时间：" + item.getRelease_time())
                .setText(R.id.mmScore, "须提供分数")
                .addOnClickListener(R.id.mmMsg)
                .addOnClickListener(R.id.mmItem);


    }
}
