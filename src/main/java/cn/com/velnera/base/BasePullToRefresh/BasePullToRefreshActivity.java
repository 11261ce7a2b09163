/*
 * Activity base that finds the pull-to-refresh view as soon as setContentView runs. It forwards
 * paging calls to a BasePaging that PagingFactory builds for the chosen PageType. Subclasses
 * supply the view ID and override loadDataPage or loadDataIdPage, and loadFinish ends the refresh
 * animation.
 */
package cn.com.velnera.base.BasePullToRefresh;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.base.page.BasePaging;
import cn.com.velnera.base.page.PagingFactory;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class BasePullToRefreshActivity<T extends PullToRefreshBase<?>> extends BaseActivity implements BasePullToRefresh {

    protected T mPullRefreshView;
    protected ListAdapter mAdapter;
    private BasePaging<?> mBasePaging;
    private PageType mPageType;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Doing this here means mPullRefreshView exists as soon as a layout is set, which onCreate
        // relies on.
        initPullRefreshView();//必须初始化
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Requires setContentView to have run during super.onCreate; the paging is built with
        // whatever mPageType holds at that moment.
        mBasePaging = new PagingFactory().createPaging(mPageType, mPullRefreshView, this, this);
        mPullRefreshView.setRefreshing(false);
    }

    @Override
    public void initPullRefreshView() {
        mPullRefreshView = findViewById(getPullRefreshById());
        mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void loadDataPage(int page) {
    }

    @Override
    public void loadDataIdPage(String pageId) {

    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void restorePage() {
        mBasePaging.restorePage();
    }

    @Override
    public void setPageType(PageType mPageType) {
        // The paging object is rebuilt only when the type actually changes, so setting the same
        // type keeps its current page state.
        if (mPageType != this.mPageType)
            mBasePaging = new PagingFactory().createPaging(mPageType, mPullRefreshView, this, this);
        this.mPageType = mPageType;
    }

    @Override
    public void loadFinish() {
        mPullRefreshView.onRefreshComplete();

    }

    @Override
    public void loadFirstData() {
        mBasePaging.loadFirstData();
    }

    @Override
    public Boolean isFirstPage() {
        return mBasePaging.isFirstPage();
    }

    @Override
    public final void setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode) {
        mPullRefreshView.setMode(mode);
    }

    @Override
    public <T extends View> T getPullToRefreshView() {
        // Unchecked cast: the caller's expected type must match the refreshable view, otherwise a
        // ClassCastException occurs at the call site.
        return (T) mPullRefreshView.getRefreshableView();
    }
}
