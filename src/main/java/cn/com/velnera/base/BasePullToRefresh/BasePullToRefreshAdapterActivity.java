/*
 * Extends the pull-to-refresh activity for adapter views. After setContentView locates the
 * refreshable view, an item-click listener is attached, and adapter, selection and empty-view
 * calls are forwarded to that view. Clicks reach onListItemClick with a position adjusted for the
 * pull mode.
 */
package cn.com.velnera.base.BasePullToRefresh;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.velnera.base.page.BasePaging;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class BasePullToRefreshAdapterActivity<T extends PullToRefreshAdapterViewBase<?>> extends BasePullToRefreshActivity<PullToRefreshBase<T>> implements BasePullToRefreshAdapter {
    /**
     * Shadows the inherited mAdapter; setListAdapter and getListAdapter use this field.
     */
    protected ListAdapter mAdapter;
    private BasePaging<?> mBasePaging;
    private PageType mPageType;
    private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In PULL_FROM_START or BOTH mode the raw position is reduced by one, so a click
            // reported at 1 arrives as 0. Other modes pass the position unchanged.
            if (mPullRefreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START || mPullRefreshView.getMode() == PullToRefreshBase.Mode.BOTH)
                onListItemClick(parent, view, position - 1, id);
            else
                onListItemClick(parent, view, position, id);
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super.setContentView, which has already called initPullRefreshView, so the
        // view is non-null here.
        getPullPullRefreshView().setOnItemClickListener(mOnClickListener);

    }

    public void setListAdapter(ListAdapter adapter) {
        synchronized (this) {
            mAdapter = adapter;
            getPullPullRefreshView().setAdapter(adapter);
        }
    }

    /**
     * Casts the refreshable view to AbsListView, so this fails with a ClassCastException for other
     * view types.
     */
    public void setSelection(int selection) {
        ((AbsListView) getPullPullRefreshView().getRefreshableView()).setSelection(selection);
    }


    public int getSelectedItemPosition() {
        return ((AbsListView) getPullPullRefreshView().getRefreshableView()).getSelectedItemPosition();
    }

    public void setEmptyView(View emptyView) {
        getPullPullRefreshView().setEmptyView(emptyView);
    }


    public ListAdapter getListAdapter() {
        return mAdapter;
    }

    public void onListItemClick(AdapterView<?> l, View v, int position, long id) {

    }


    private T getPullPullRefreshView() {
        return (T) mPullRefreshView;
    }

    public void onListItemClick(ListView l, View v, int position, long id) {

    }
}
