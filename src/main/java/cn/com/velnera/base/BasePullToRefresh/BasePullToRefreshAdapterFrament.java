/*
 * Fragment counterpart of the adapter activity base. Each time the view is created, it attaches an
 * item-click listener to the pull-to-refresh view. It forwards adapter, selection and empty-view
 * calls to that view, and shifts click positions by one in modes that pull from the start.
 */
package cn.com.velnera.base.BasePullToRefresh;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class BasePullToRefreshAdapterFrament<T extends PullToRefreshAdapterViewBase<?>> extends BasePullToRefreshFrament<PullToRefreshBase<T>> implements BasePullToRefreshAdapter {
    /**
     * Shadows the mAdapter inherited from BasePullToRefreshFrament; setListAdapter and
     * getListAdapter use only this field.
     */
    protected ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPullRefreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START || mPullRefreshView.getMode() == PullToRefreshBase.Mode.BOTH) {
                onListItemClick(parent, view, position - 1, id);
            } else {
                onListItemClick(parent, view, position, id);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated, which finds mPullRefreshView on the first creation. The
        // listener is set again on every later creation of the cached view.
        getPullPullRefreshView().setOnItemClickListener(mOnClickListener);

    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        synchronized (this) {
            mAdapter = adapter;
            getPullPullRefreshView().setAdapter(adapter);
        }
    }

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


    /**
     * Unchecked cast of mPullRefreshView to the adapter-view type T.
     */
    public T getPullPullRefreshView() {
        return (T) mPullRefreshView;
    }


}
