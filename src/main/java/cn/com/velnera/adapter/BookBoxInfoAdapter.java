/*
 * Fills the rows of a chapter list built from BookInfoBean chapter beans, as three overrides of
 * SimpleBaseAdapter. getItemResource names the row layout, getVewHolder wraps a row view in a
 * ViewItemHolder whose four views ButterKnife binds in its constructor, and getItemData fills that
 * holder for one position. getItemData writes the chapter name and then picks one of two row
 * styles from the bean's parent id.
 */
package cn.com.velnera.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.velnera.Beans.BookInfoBean;
import cn.com.velnera.R;
import cn.com.velnera.base.SimpleBaseAdapter;

import java.util.List;

public class BookBoxInfoAdapter extends SimpleBaseAdapter<BookInfoBean.BookInfo.ChapterBean> {

    public BookBoxInfoAdapter(Context context, List<BookInfoBean.BookInfo.ChapterBean> data) {
        super(context, data);
    }

    @Override
    public void getItemData(int position, View view, ViewHolder holder) {
        // The cast holds because getVewHolder only ever creates ViewItemHolder instances.
        ViewItemHolder HolderView = (ViewItemHolder) holder;
        BookInfoBean.BookInfo.ChapterBean bean = data.get(position);
        HolderView.txtViewChapterName.setText(bean.getName());
        // 有父章节的条目作为子章节显示
        if (bean.getParent_id() != null && !bean.getParent_id().equals("") && !bean.getParent_id().toUpperCase().equals("NULL")) {
            // A parent id counts as present only when it is non-null, non-empty and not the text
            // "null" in any letter case, so "Null" or "NULL" take the else branch. Both branches
            // set all three icons and the text size, so a holder that is reused for the other kind
            // of row never keeps the old style.
            HolderView.imgViewIconXx.setVisibility(View.INVISIBLE);
            HolderView.imgViewIconMore.setVisibility(View.INVISIBLE);
            HolderView.imgViewIconXt.setVisibility(View.INVISIBLE);
            HolderView.txtViewChapterName.setTextSize(12);
        } else {
            // Rows without a real parent id show all three icons and use size 14 text, which
            // TextView reads as scaled pixels.
            HolderView.imgViewIconXx.setVisibility(View.VISIBLE);
            HolderView.imgViewIconMore.setVisibility(View.VISIBLE);
            HolderView.imgViewIconXt.setVisibility(View.VISIBLE);
            HolderView.txtViewChapterName.setTextSize(14);
        }
    }

    @Override
    public ViewHolder getVewHolder(View view) {
        return new ViewItemHolder(view);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_book_info;
    }

    public class ViewItemHolder extends ViewHolder {

        @Bind(R.id.txtView_chapter_name)
        TextView txtViewChapterName;
        @Bind(R.id.imgView_icon_xx)
        ImageView imgViewIconXx;
        @Bind(R.id.imgView_icon_more)
        ImageView imgViewIconMore;
        @Bind(R.id.imgView_icon_xt)
        ImageView imgViewIconXt;

        public ViewItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
