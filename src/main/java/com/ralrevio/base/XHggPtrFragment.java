/*
 * Adds pull-to-refresh on top of XHggSwipeFragment, using a base layout that contains the refresh
 * frame. Subclasses wire the frame in initRefreshLayout, either with their own handler or with an
 * adapter and a list. They must call ptrComplete when loading finishes so the refresh ends.
 */
package com.ralrevio.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.velnera.R;
import cn.com.velnera.dailog.ProgressDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevio.widgets.ptrlayout.PtrCustomFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class XHggPtrFragment extends XHggSwipeFragment {
    public PtrCustomFrameLayout mPtrLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPtrLayout = getId(R.id.mmPtrLayout);
        // Pulls that start as horizontal moves are ignored, so sideways swipes are not taken as
        // refreshes.
        mPtrLayout.disableWhenHorizontalMove(true);
        initRefreshLayout();
    }

    protected abstract void initRefreshLayout();

    public void showLoadingDialog() {
        ProgressDialog.getInstance(getActivity()).showDialog();
    }

    public void hideLoadingDialog() {
        ProgressDialog.getInstance(getActivity()).hideDialog();
    }

    public void initRefreshLayout(PtrHandler mPtrHandler) {
        mPtrLayout.setPtrHandler(mPtrHandler);
    }

    public void initRefreshLayout(BaseQuickAdapter mAdapter, RecyclerView recyclerView) {
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The old list is cleared before reloading, so initData refills an empty adapter.
                mAdapter.setNewData(null);
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // This checks the list rather than the frame's content view, so a pull starts only
                // when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
    }

    @Override
    public void ptrComplete() {
        if (mPtrLayout != null) {
            mPtrLayout.refreshComplete();
        }
    }

    @Override
    protected int attachBaseLayout() {
        return R.layout.books_fragment_base_ptr;
    }
}
