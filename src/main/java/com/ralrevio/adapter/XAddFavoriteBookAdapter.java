/*
 * Lists books with cover, name, grade and a toggle button whose text depends on the favorite flag.
 * Taps on the button reach the adapter's child-click listener, which the caller must handle.
 */
package com.ralrevio.adapter;

import android.widget.ImageView;

import cn.com.velnera.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevio.api.bean.BookListBean;

public class XAddFavoriteBookAdapter extends BaseQuickAdapter<BookListBean.Data, BaseViewHolder> {

    public XAddFavoriteBookAdapter() {
        super(R.layout.books_item_add_favorite);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookListBean.Data data) {
        ImageView imageView = helper.getView(R.id.mmBookPic);
        // A favorite value of 0 shows the add text; any other value shows the remove text.
        if (data.getFavorite() == 0) {
            fav = imageView.getContext().getString(R.string.add_fav);
        } else {
            fav = imageView.getContext().getString(R.string.remove_fav);
        }
        // Registering mmAdd sends its clicks to the child-click listener instead of the row-click
        // listener.
        helper.setText(R.id.mmBookName, data.getBook_name())
                .setText(R.id.mmGradeName, "适用年级：" + data.getGrade_name())
                .setText(R.id.mmAdd, fav)
                .addOnClickListener(R.id.mmAdd);

        Glide.with(mContext)
                .asBitmap()
                .load(data.getBook_pic())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }


    /**
     * Scratch field, written and read within a single convert call; it holds no state between
     * rows.
     */
    String fav;
}
