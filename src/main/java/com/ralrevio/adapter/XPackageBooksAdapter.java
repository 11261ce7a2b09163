/*
 * Lists the books in a service package with name, applicable grade, a learner count and a cover
 * image.
 */
package com.ralrevio.adapter;

import android.widget.ImageView;

import cn.com.velnera.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevio.api.bean.ServiceDetailBean;

public class XPackageBooksAdapter extends BaseQuickAdapter<ServiceDetailBean.Book, BaseViewHolder> {
    public XPackageBooksAdapter() {
        super(R.layout.books_item_package_books);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceDetailBean.Book item) {

        helper.setText(R.id.mmBookName, item.getBook_name())
                .setText(R.id.mmGradeName, "适用年级：" + item.getGrade_name())
                .setText(R.id.mmLearnNums, "333人学习")
        ;

        ImageView imageView = helper.getView(R.id.mmBookPic);
        // Glide is tied to the row's context and uses default caching.
        Glide.with(helper.itemView.getContext())
                .load(item.getBook_pic())
                .into(imageView);
    }
}
