/*
 * Fills each book row with a cover image loaded through ImageUtils and the book name from a
 * BookListBean DataBean. Before loading, getItemData substitutes a fixed default cover address for
 * a missing or empty one. Each new ViewItemHolder resizes its cover view once, from the current
 * screen size and the adapter's context, so that three covers fit across the width left after 80
 * dp.
 */
package cn.com.velnera.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.velnera.Beans.BookListBean;
import cn.com.velnera.R;
import cn.com.velnera.base.SimpleBaseAdapter;
import cn.com.velnera.util.ActivityManager;
import cn.com.velnera.util.GlobalTools;
import cn.com.velnera.xutils.ImageUtils;

import java.util.List;

public class BookBoxListAdapter extends SimpleBaseAdapter<BookListBean.BookListM.DataBean> {

    public BookBoxListAdapter(Context context, List<BookListBean.BookListM.DataBean> data) {
        super(context, data);
    }

    @Override
    public void getItemData(int position, View view, ViewHolder holder) {
        ViewItemHolder HolderView = (ViewItemHolder) holder;
        BookListBean.BookListM.DataBean bean = data.get(position);
        //没有封面时使用默认图片
        if (bean.getBook_pic() == null || bean.getBook_pic().equals("")) {
            // The default is written back into the bean, so the list data itself holds this cover
            // once the row has been shown.
            bean.setBook_pic("https://i8.mifile.cn/b2c-mimall-media/9d0ad0523967bc3e9787c9798720d040.jpg");
        }
        ImageUtils.image().display(HolderView.imgViewBookLogo, bean.getBook_pic());
        HolderView.txtViewBookName.setText(bean.getBook_name());
    }

    @Override
    public ViewHolder getVewHolder(View view) {
        return new ViewItemHolder(view);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_book_box;
    }

    public class ViewItemHolder extends ViewHolder {

        @Bind(R.id.imgView_book_logo)
        ImageView imgViewBookLogo;
        @Bind(R.id.txtView_book_name)
        TextView txtViewBookName;

        public ViewItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            //根据设备屏幕大小调整
            defaultShopCategoryViewWidth2Height();
        }

        /**
         * 设定书本封面的宽高
         */
        private void defaultShopCategoryViewWidth2Height() {
            // The cast requires the cover view's parent to be a LinearLayout; other layout params
            // would throw a ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgViewBookLogo.getLayoutParams();
            //当前设备的屏幕大小
            params.width = (GlobalTools.getScreenSize(ActivityManager.current())[0] - GlobalTools.dip2px(context, 80)) / 3;
            // Width is the first value from GlobalTools.getScreenSize minus 80 dp, divided by 3,
            // and height is 1.25 times that width, truncated to int. If that value is 1080 and 80
            // dp converts to 240 px, the width is (1080 - 240) / 3 = 280 and the height is 350.
            params.height = (int) (params.width * 1.25);
            imgViewBookLogo.setLayoutParams(params);
        }
    }
}
