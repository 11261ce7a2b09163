/*
 * Fragment base for pull-to-refresh screens. onCreateView inflates the layout once and reuses it.
 * The first onViewCreated finds the refresh view, creates an EmptyLayout, calls initData, then
 * builds the BasePaging for the current PageType. Paging calls are delegated to that object, and
 * onShowEmptyLayout switches the EmptyLayout between empty, loading and error states using the
 * status codes from BaseActivity. Later view creations skip the setup because the cached view
 * already carries it.
 */
package cn.com.velnera.base.BasePullToRefresh;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.base.SimpleBaseAdapter;
import cn.com.velnera.base.page.BasePaging;
import cn.com.velnera.base.page.PagingFactory;
import cn.com.velnera.dailog.ProgressDialog;
import cn.com.velnera.view.EmptyLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class BasePullToRefreshFrament<T extends PullToRefreshBase<?>> extends Fragment implements BasePullToRefresh {

    protected T mPullRefreshView;
    public boolean isVisible;
    /**
     * Set on the first onViewCreated so the one-time setup is not repeated for the cached root
     * view.
     */
    protected Boolean isFirstCreateView = false;
    protected ListAdapter mAdapter;
    private BasePaging<?> mBasePaging;
    private PageType mPageType;
    protected View mBaseSuperView;
    public EmptyLayout mEmptyLayout;

    protected abstract int getLayoutId();

    protected abstract void initData();


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mBaseSuperView == null) {
            mBaseSuperView = inflater.inflate(getLayoutId(), container, false);
            return mBaseSuperView;
        } else {
            // Detaches the cached view from an earlier container, since a view that still has a
            // parent cannot be added to a new one.
            ViewGroup parent = (ViewGroup) mBaseSuperView.getParent();
            if (parent != null) {
                parent.removeView(mBaseSuperView);
            }
            return mBaseSuperView;
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (isFirstCreateView == false) {
            isFirstCreateView = true;
            initPullRefreshView();
            if (mEmptyLayout == null) {
                mEmptyLayout = new EmptyLayout(getActivity());
            }
            initData();
            super.onViewCreated(view, savedInstanceState);
            // Built after initData, so a page type chosen there through setPageType is the one
            // used; any paging created by that call is replaced by this one with the same type.
            mBasePaging = new PagingFactory().createPaging(mPageType, mPullRefreshView, this, getActivity());
            mPullRefreshView.setRefreshing(false);
        } else {
            super.onViewCreated(view, savedInstanceState);
        }
    }

    /**
     * 状态：1 空，2 加载中，3 错误
     */
    public void onShowEmptyLayout(BaseAdapter baseAdapter, int success, ListView listView) {
        // Calls are ignored until onViewCreated creates the EmptyLayout, and again after onDestroy
        // clears it.
        if (baseAdapter == null || mEmptyLayout == null) return;

        // Only the first list view passed in is bound; later calls with another list keep the
        // first.
        if (mEmptyLayout.getListView() == null)
            mEmptyLayout.setListView(listView);

        // For error code 3, a SimpleBaseAdapter is emptied before the error view shows. Other
        // adapters keep their data, and codes other than 1, 2 or 3 change nothing.
        if (baseAdapter instanceof SimpleBaseAdapter) {
            if (success == BaseActivity.TYPE_ERROR)
                ((SimpleBaseAdapter) baseAdapter).removeAll();
        }
        switch (success) {
            case BaseActivity.TYPE_EMPTY:
                mEmptyLayout.showEmpty();
                break;
            case BaseActivity.TYPE_LOADING:
                mEmptyLayout.showLoading();
                break;
            case BaseActivity.TYPE_ERROR:
                mEmptyLayout.showError();
                break;
        }
    }


    public void showLoadingDialog() {
        ProgressDialog.getInstance(getActivity()).showDialog();
    }

    public void hideLoadingDialog() {
        ProgressDialog.getInstance(getActivity()).hideDialog();
    }


    @Override
    public void initPullRefreshView() {
        int id = getPullRefreshById();
        // Searches the cached root view, so this works only after onCreateView has inflated it.
        mPullRefreshView = mBaseSuperView.findViewById(id);
        mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode) {
        mPullRefreshView.setMode(mode);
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
        // Rebuilds the paging only when the type changes; before the view exists, mPullRefreshView
        // is passed as null here.
        if (mPageType != this.mPageType)
            mBasePaging = new PagingFactory().createPaging(mPageType, mPullRefreshView, this, getActivity());
        this.mPageType = mPageType;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only records visibility; unlike BaseFrament, no lazy-load hook is triggered.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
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
    public void onDestroy() {
        super.onDestroy();
        mEmptyLayout = null;
    }

    public <T extends View> T getPullToRefreshView() {
        return (T) mPullRefreshView.getRefreshableView();
    }

}
