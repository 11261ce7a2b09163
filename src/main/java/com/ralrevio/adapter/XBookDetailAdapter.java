/*
 * Two-level book outline in which chapter headers and their child entries share one list. Each
 * item's view type picks both the layout and the bean class it is cast to. Only child rows report
 * clicks, through mmChildName.
 */
package com.ralrevio.adapter;

import cn.com.velnera.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrevio.api.bean.BookDetailBean;

public class XBookDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    static final public int TYPE_CHAPTER = 0;
    static final public int TYPE_CHILD = 1;

    public XBookDetailAdapter() {
        // Starts with no data; both layouts must be registered before any item with these types is
        // shown.
        super(null);
        addItemType(TYPE_CHAPTER, R.layout.books_item_book_chapter);
        addItemType(TYPE_CHILD, R.layout.books_item_book_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The casts rely on items returning a matching type: a TYPE_CHAPTER item must be a Chapter
        // and a TYPE_CHILD item a Child, or a ClassCastException follows.
        switch (helper.getItemViewType()) {
            case TYPE_CHAPTER:
                helper.setText(R.id.mmChapterName, ((BookDetailBean.Chapter) item).getName());
                break;
            case TYPE_CHILD:
                BookDetailBean.Chapter.Child child = ((BookDetailBean.Chapter.Child) item);
                helper.setText(R.id.mmChildName, child.getName())
                        .addOnClickListener(R.id.mmChildName);

                // A total of 100 shows as "总分:100 " with a trailing space.
                helper.setText(R.id.mmTotalScore, "总分:" + child.getTotal_score() + " ");
                break;
        }
    }
}
