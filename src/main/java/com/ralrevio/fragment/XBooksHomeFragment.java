/*
 * Home screen of the bookshelf: an auto-playing image banner fed by the banner API, and a
 * three-column grid of favourite books that always ends with an "add a book" tile. initViews
 * builds the grid adapter over items, and initData then requests the banners and the books. An
 * AddFavoriteMsgEvent, handled on the main thread, clears the grid and fetches the books again.
 * Tapping a banner opens BookDetailActivity with that banner's book id, the search frame opens
 * XSearchBookActivity, and banner autoplay follows onStart and onStop.
 */
package com.ralrevio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;
import cn.com.velnera.activity.BookDetailActivity;
import cn.com.velnera.multitype.BookrackItem;
import cn.com.velnera.multitype.BookrackItemViewBinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrevio.activity.XSearchBookActivity;
import com.ralrevio.api.OtherApi;
import com.ralrevio.api.bean.AddFavoriteMsgEvent;
import com.ralrevio.api.bean.BannerBean;
import com.ralrevio.api.bean.FavoriteBooksBean;
import com.ralrevio.api.jsonconvert.ApiBean;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.base.XHggSwipeFragment;
import com.ralrevio.utils.ActivityUtil;
import com.ralrevio.utils.BaseTools;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XBooksHomeFragment extends XHggSwipeFragment {


    @Bind(R.id.mmBanner)
    Banner mmBanner;
    @Bind(R.id.mmBookList)
    RecyclerView mmBookList;
    @Bind(R.id.mmSearch)
    FrameLayout mmSearch;
    @Bind(R.id.mmTitle)
    TextView mmTitle;
    /**
     * Created by settingBookListNew and null before initViews, so showRefresh and getBookList
     * depend on initViews having run first.
     */
    Items items;
    MultiTypeAdapter adapter;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRefresh(AddFavoriteMsgEvent event) {
        // getBookList only appends, so clearing first keeps old entries and the trailing add tile
        // from being duplicated.
        items.clear();
        adapter.notifyDataSetChanged();
        getBookList();
    }

    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void initViews() {
        initStatusBar();
        settingBookListNew();
    }

    private void settingBookListNew() {
        items = new Items();
        mmBookList.setNestedScrollingEnabled(false);
        // The grid has three columns, so the add tile lands in whichever cell follows the last
        // favourite.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        mmBookList.setLayoutManager(manager);
        adapter = new MultiTypeAdapter();
        adapter.register(BookrackItem.class, new BookrackItemViewBinder());
        adapter.setItems(items);
        mmBookList.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Banners are applied only when the response data is non-null; otherwise the banner stays
        // empty.
        OtherApi.getInstance().getBannerList(null).subscribe(new BaseSubscriber<ApiBean<List<BannerBean>>>(XBooksHomeFragment.this) {
            @Override
            public void onNext(ApiBean<List<BannerBean>> bean) {
                final List<BannerBean> data = bean.getData();
                if (data != null) {
                    settingBanner(data);
                }
            }
        });


        getBookList();

    }

    private void getBookList() {
        OtherApi.getInstance().getFavoriteBooks(null).subscribe(new BaseSubscriber<ApiBean<FavoriteBooksBean>>(XBooksHomeFragment.this) {
            @Override
            public void onNext(ApiBean<FavoriteBooksBean> bean) {
                // bean.getData() is used without a null check; only the inner list is checked.
                List<FavoriteBooksBean.Data> FavoriteBooksData = bean.getData().getData();
                if (FavoriteBooksData != null && !FavoriteBooksData.isEmpty()) {
                    // The title is shown once there is at least one favourite and is never hidden
                    // again here, even after a refresh returns none.
                    mmTitle.setVisibility(View.VISIBLE);
                    for (int i = 0; i < FavoriteBooksData.size(); i++) {
                        FavoriteBooksBean.Data datum = FavoriteBooksData.get(i);
                        // Each favourite becomes a tile with its id, cover, name and the
                        // remove_fav label.
                        items.add(new BookrackItem(datum.getId(), datum.getBook_pic(), datum.getBook_name(), getString(R.string.remove_fav)));
                    }

                }
                //最后一个放添加书籍Item
                items.add(new BookrackItem(0, "", "点我去添加书籍", ""));
                // Also reached when there are no favourites, in which case the grid shows only the
                // add tile.
                adapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * 更新轮播数据
     */
    protected void settingBanner(final List<BannerBean> list) {

        // Image URLs keep the list's order, so a banner position indexes straight into list.
        List<String> images = new ArrayList<>();
        for (BannerBean bean : list) {
            images.add(bean.getPic());
        }
        // Filled by the image loader as the banner displays pages. The click handler reads it as
        // list.size()+2 entries whose ends mirror the last and first banners: with 3 banners it
        // has 5 views, position 0 touches views 4 and 1, and position 2 touches views 0 and 3.
        final List<ImageView> views = new ArrayList<>();
        // One Bundle is shared by every click; its bookId is overwritten each time before the
        // activity starts.
        final Bundle bundle = new Bundle();
        mmBanner.setOnBannerListener(position -> {

            int last = views.size() - 1;
            if (position == 0) {//防止重复点击
                BaseTools.noDoubleClick(views.get(last));
            } else if (position == list.size() - 1) {
                BaseTools.noDoubleClick(views.get(0));
            }
            BaseTools.noDoubleClick(views.get(position + 1));
            // The position indexes list directly, matching the order in which images were added.
            final int bookId = list.get(position).getId();
            bundle.putInt("bookId", bookId);
            ActivityUtil.next(getActivity(), BookDetailActivity.class, bundle);
        });
        mmBanner.setBannerStyle(1)
                .setImages(images)
                .setBannerAnimation(Transformer.Default)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // Each displayed ImageView is recorded in display order for the click
                        // handler. Glide uses the application context, so the load is tied to the
                        // application rather than to this fragment's lifecycle.
                        views.add(imageView);
                        Glide.with(context.getApplicationContext())
                                .load(path)
                                .transition(new DrawableTransitionOptions().crossFade())
                                .into(imageView);
                    }
                })
                .start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Autoplay stops while the fragment is not visible and is restarted in onStart.
        mmBanner.stopAutoPlay();
    }

    @Override
    public void onStart() {
        super.onStart();
        mmBanner.startAutoPlay();
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.books_fragment_books_home;
    }


    @OnClick({R.id.mmSearch})
    public void onClick(View view) {
        BaseTools.noDoubleClick(mmSearch);
        // Only the search frame is routed here, as declared in @OnClick.
        switch (view.getId()) {
            case R.id.mmSearch://搜索
                ActivityUtil.next(getActivity(), XSearchBookActivity.class);
                break;
        }

    }


}
