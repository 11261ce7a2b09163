/*
 * Shows each favorited book as a title and a cover on the same layout as the plain book list,
 * reading from FavoriteBooksBean rows instead.
 */
package com.ralrevio.adapter;

import android.widget.ImageView;

import cn.com.velnera.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevio.api.bean.FavoriteBooksBean;

public class XFavoriteBookListAdapter extends BaseQuickAdapter<FavoriteBooksBean.Data, BaseViewHolder> {
    public XFavoriteBookListAdapter() {
        super(R.layout.books_item_book);
    }

    @Override
    protected void convert(BaseViewHolder helper, FavoriteBooksBean.Data data) {
        helper.setText(R.id.mmTitle, data.getBook_name());

        ImageView imageView = helper.getView(R.id.mmImage);
        // The cover is loaded as a bitmap with the all-variants disk cache, the same as in the
        // plain book list.
        Glide.with(mContext)
                .asBitmap()
                .load(data.getBook_pic())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }
}
