/*
 * Builds the textbook home tab from three parts: a banner carousel, a grid of hot-search entries
 * and a list of books for the grade id stored in Hawk. Each part is loaded by its own API call
 * into a list that its adapter reads. initViews creates the adapters and backing lists, and it
 * must run before any loader, because the loaders clear and refill those lists. initData and
 * pull-to-refresh reload all three parts, while switching to tab 0 reloads only the parts that are
 * still empty. Favorite changes update one book row in place, and a pull can start only when the
 * scroll view is at its top.
 */
package com.ralrevio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;
import cn.com.velnera.activity.BookDetailActivity;
import cn.com.velnera.multitype.BookItem;
import cn.com.velnera.multitype.BookItemViewBinder;
import cn.com.velnera.util.GallerySnapHelper;
import cn.com.velnera.util.XLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velnera.langyinedu.entity.TaskMainTabEvent;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.hawk.Hawk;
import com.ralrevio.activity.XSearchBookActivity;
import com.ralrevio.adapter.SnapHelperAdapter;
import com.ralrevio.api.OtherApi;
import com.ralrevio.api.bean.AddFavoriteMsgEvent;
import com.ralrevio.api.bean.BannerBean;
import com.ralrevio.api.bean.BookListBean;
import com.ralrevio.api.bean.HotSearchBean;
import com.ralrevio.api.jsonconvert.ApiBean;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.base.XHggPtrFragment;
import com.ralrevio.utils.ActivityUtil;
import com.ralrevio.utils.BaseTools;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 教材首页Fragment
 */

public class XCurriculumFragment extends XHggPtrFragment {
    @Bind(R.id.mmBanner)
    Banner mmBanner;
    @Bind(R.id.mmBookList_curriculum)
    RecyclerView mmBookList;

    GallerySnapHelper snapHelper;
    SnapHelperAdapter mSnapHelperAdapter;
    private MultiTypeAdapter mBooksAdapter;
    /**
     * Backing list handed to mBooksAdapter once in initViews; getBooksByGrade clears and refills
     * this same object, so the adapter sees the new rows after a notify.
     */
    Items items;
    BookItemViewBinder mBookItemViewBinder;

    @Bind(R.id.mmScroll)
    NestedScrollView mmScroll;

    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @Bind(R.id.mmSearch)
    FrameLayout mmSearch;

    @Bind(R.id.mmTitle)
    TextView mmTitle;

    /**
     * Set by the scroll listener to whether mmScroll sits at offset 0, and returned by the refresh
     * handler's check.
     */
    private boolean canDoRefresh = true;

    /**
     * mDataHot is the list SnapHelperAdapter was built with, so it is only cleared and refilled,
     * never reassigned; mListHot just holds the latest response.
     */
    ArrayList<HotSearchBean> mDataHot = new ArrayList<HotSearchBean>();
    List<HotSearchBean> mListHot = new ArrayList<HotSearchBean>();
    List<BannerBean> mListBanner = new ArrayList<BannerBean>();


    /**
     * Upper limit on hot-search grid columns; when fewer results arrive, the column count shrinks
     * to match them.
     */
    private static final int SPAN_COUNT = 4;

    private String gradeId;

    @Override
    protected int attachLayoutRes() {
        return R.layout.curriculum_fragment_books_home;
    }

    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskMainTabEvent event) {
        // Only the first tab triggers reloads, and a part is fetched only if its list is null or
        // empty, so returning to a fully loaded tab sends no requests.
        if (event.getCurrentTabIndex() == 0) {
            XLog.e("更新第0个tab");

            if (mDataHot == null || mDataHot.size() == 0) {
                initDataHot();
            }
            if (mListBanner == null || mListBanner.size() == 0) {
                initBanner();
            }

            // With no grade stored, the book list stays empty, so this branch runs on every visit
            // to tab 0, but getBooksByGrade returns before making any request.
            if (items == null || items.size() == 0) {
                getBooksByGrade(gradeId);
            }

        }

    }

    //收藏状态变化后刷新被点击的条目
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddFavoriteMsgEvent event) {
        // The binder's recorded click position identifies the row to update; negative positions
        // are ignored.
        int position = mBookItemViewBinder.getClickPosition();
        if (position >= 0) {
            BookItem book = (BookItem) mBooksAdapter.getItems().get(position);
            // The event carries the id as a string, so the row's numeric id is converted before
            // the comparison; a mismatch leaves the row unchanged.
            if (event.getBookId().equals(String.valueOf(book.getId()))) {
                book.setFavorite(event.getFav());

                // Only this position is notified, with the book as payload, rather than redrawing
                // the whole list.
                mBooksAdapter.notifyItemChanged(position, book);
            }
        }
    }

    @Override
    protected void initViews() {
        initStatusBar();
        XLog.e("课程initViews");
        // Read once here; every later book load, including tab switches and refreshes, uses this
        // cached value.
        gradeId = Hawk.get("velneraGradeId");

        mmBookList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBooksAdapter = new MultiTypeAdapter();
        mmBookList.setAdapter(mBooksAdapter);
        // Nested scrolling is off so the book list scrolls as part of mmScroll, whose offset
        // controls canDoRefresh.
        mmBookList.setNestedScrollingEnabled(false);

        mBookItemViewBinder = new BookItemViewBinder();
        mBooksAdapter.register(BookItem.class, mBookItemViewBinder);
        items = new Items();
        mBooksAdapter.setItems(items);

        //初始化RecyclerView
        GridLayoutManager manager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        mRecyclerView.setLayoutManager(manager);
        mSnapHelperAdapter = new SnapHelperAdapter(getActivity(), mDataHot);
        mRecyclerView.setAdapter(mSnapHelperAdapter);


        mmScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                canDoRefresh = (scrollY == 0);

            }
        });
    }

    private void initDataHot() {
        // Clearing and notifying before the request empties the grid at once, so old entries are
        // not shown while the call is running.
        mDataHot.clear();
        mListHot.clear();
        mSnapHelperAdapter.notifyDataSetChanged();

        OtherApi.getInstance().getHotSearch().subscribe(new BaseSubscriber<ApiBean<List<HotSearchBean>>>(XCurriculumFragment.this) {
            @Override
            public void onNext(ApiBean<List<HotSearchBean>> bean) {
                mListHot = bean.getData();
                // A null payload becomes an empty list, so addAll still works and the grid stays
                // empty.
                if (mListHot == null)
                    mListHot = new ArrayList<HotSearchBean>();
                mDataHot.addAll(mListHot);

                //不足4个时按实际个数设置列数
                final int count = mDataHot.size();
                // Column count is the smaller of the result count and SPAN_COUNT: 3 results give 3
                // columns and 9 give 4; with 0 results the previous layout manager is kept.
                if (count < SPAN_COUNT && count > 0) {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), count));
                } else if (count >= SPAN_COUNT) {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));
                }

                mSnapHelperAdapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    protected void initData() {
        XLog.e("课程initData");
        initBanner();
        getBooksByGrade(gradeId);
        initDataHot();
    }

    private void initBanner() {
        OtherApi.getInstance().getBannerList(null).subscribe(new BaseSubscriber<ApiBean<List<BannerBean>>>(this) {
            @Override
            public void onNext(ApiBean<List<BannerBean>> bean) {
                // When the response data is null, settingBanner is skipped and mListBanner stays
                // null, so the next visit to tab 0 fetches the banners again.
                if (mListBanner != null)
                    mListBanner.clear();
                mListBanner = bean.getData();
                if (mListBanner != null)
                    settingBanner(mListBanner);
            }
        });

    }

    private void getBooksByGrade(String gradeId) {
        // The list is emptied and redrawn before the grade check, so an empty grade id leaves an
        // empty list rather than the old books.
        items.clear();
        mBooksAdapter.notifyDataSetChanged();
        if (TextUtils.isEmpty(gradeId))
            return;
        OtherApi.getInstance().getBookList(null, gradeId, null, null, null)
                .subscribe(new BaseSubscriber<ApiBean<BookListBean>>(XCurriculumFragment.this) {
                    @Override
                    public void onNext(ApiBean<BookListBean> bean) {

                        BookListBean data = bean.getData();
                        List<BookListBean.Data> bookListBean = data.getData();

                        // A null or empty book list adds nothing and skips the notify, leaving the
                        // list that was cleared above.
                        if (bookListBean != null && !bookListBean.isEmpty()) {
                            data.getPagination();
                            for (int i = 0; i < bookListBean.size(); i++) {
                                XLog.e("books.size()=" + bookListBean.size());
                                BookListBean.Data bookInfo = bookListBean.get(i);
                                // Each response row becomes one BookItem, with its id and favorite
                                // flag converted to int.
                                items.add(new BookItem(bookInfo.getId().intValue(), bookInfo.getBook_pic(),
                                        bookInfo.getBook_name(), bookInfo.getFavorite().intValue(), bookInfo.getGrade_name(), 0));
                            }
                            mBooksAdapter.notifyDataSetChanged();

                        }

                    }
                });

    }


    //设置Banner
    protected void settingBanner(List<BannerBean> bannerList) {

        // Image URLs are taken from the banner pics in list order, so banner position i maps back
        // to bannerList index i when clicked.
        List<String> images = new ArrayList<>();
        for (BannerBean banner : bannerList) {
            images.add(banner.getPic());
        }
        // Filled by the image loader with each ImageView it displays, in display order; the click
        // handler indexes into this list.
        List<View> views = new ArrayList<>();
        // One Bundle serves all banner clicks; its bookId is overwritten before each navigation.
        final Bundle bundle = new Bundle();
        // The view check comes after the image list is built, so a missing banner view just skips
        // the setup.
        if (null == mmBanner)
            return;
        // Take three banners and five recorded views, with an extra page at each end. Tapping
        // position 0 blocks repeat taps on views 4 and 1, tapping position 2 blocks views 0 and 3,
        // and tapping position 1 blocks view 2. The matching BannerBean's id is then sent to the
        // book detail screen.
        mmBanner.setOnBannerListener(position -> {
            //点击防重(屏蔽掉前后两个假轮播图)
            //点击第一个，点击最后一个无效，其余位置+1
            int viewCount = views.size() - 1;
            if (position == 0) {
                BaseTools.noDoubleClick(views.get(viewCount));
            } else if (position == bannerList.size() - 1) {
                BaseTools.noDoubleClick(views.get(0));
            }

            BaseTools.noDoubleClick(views.get(position + 1));
            BannerBean banner = bannerList.get(position);
            int id = banner.getId();
            bundle.putInt("bookId", id);
            ActivityUtil.next(getActivity(), BookDetailActivity.class, bundle);
        });
        // The images and the loader are set before start, which builds the pages and displays each
        // image through displayImage.
        mmBanner.setBannerStyle(1)
                .setImages(images)
                .setBannerAnimation(Transformer.Default)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        //记录图片View，用于点击防重
                        views.add(imageView);


                        // Glide is bound to the application context rather than the banner's
                        // context, so image loads are not tied to this screen's lifecycle.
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
        // Auto-play pauses while the fragment is stopped and resumes in onStart; both calls rely
        // on mmBanner already being bound.
        mmBanner.stopAutoPlay();
    }

    @Override
    public void onStart() {
        super.onStart();
        mmBanner.startAutoPlay();
    }

    @OnClick({R.id.mmSearch})
    public void onClick(View view) {
        // Marks the search box against repeat taps before opening the search screen.
        BaseTools.noDoubleClick(mmSearch);
        switch (view.getId()) {
            case R.id.mmSearch:
                ActivityUtil.next(getActivity(), XSearchBookActivity.class);
                break;
        }
    }

    @Override
    protected void initRefreshLayout() {
        // A pull can start only while canDoRefresh is true, meaning mmScroll is at its top;
        // starting one reruns initData, which fetches the banners, books and hot searches again.
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return canDoRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }
        });
    }

}
