/*
 * Lists the entries returned by getWorkList on a pull-to-refresh screen. initViews builds the
 * adapter and sends item child clicks to the ranking screen, initRefreshLayout allows a pull only
 * at the top of the scroll view, and initData requests the list. Because initData only appends,
 * every reload path clears the adapter before calling it.
 */
package com.ralrevio.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import cn.com.velnera.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnera.langyinedu.entity.TaskTabEvent;
import com.ralrevio.activity.XRankingActivity;
import com.ralrevio.adapter.XWorkListAdapter;
import com.ralrevio.api.OtherApi;
import com.ralrevio.api.bean.WorkListBean;
import com.ralrevio.api.jsonconvert.ApiBean;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.base.XHggPtrFragment;
import com.ralrevio.utils.ActivityUtil;
import com.ralrevio.utils.BaseTools;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class XWorkListFragment extends XHggPtrFragment {

    @Bind(R.id.mmRecyclerView)
    RecyclerView mmRecyclerView;
    @Bind(R.id.mmScroll)
    NestedScrollView mmScroll;
    private XWorkListAdapter mAdapter;
    /**
     * Tracks whether the scroll view is at its top; the refresh handler returns it, so a pull
     * starts only there.
     */
    private boolean canDoRefresh = true;

    @Override
    protected void initData() {
        // Each response is appended to whatever the adapter already holds, so calling this without
        // clearing first would duplicate rows.
        OtherApi.getInstance().getWorkList(null).subscribe(new BaseSubscriber<ApiBean<WorkListBean>>(this) {
            @Override
            public void onNext(ApiBean<WorkListBean> bean) {
                WorkListBean data = bean.getData();
                // A response with no data leaves the list as it is, which after a clear means an
                // empty list.
                if (null == data) return;
                List<WorkListBean.Data> mList = data.getData();
                if (mList != null) {
                    mAdapter.addData(mList);
                }
            }
        });
    }

    @Override
    public void getEventBus(TaskTabEvent tabEvent) {
        // Only "taskSubmite" reloads, and the list is cleared before the reload.
        if ("taskSubmite".equals(tabEvent.getMessage())) {
            mAdapter.setNewData(null);
            initData();
        }
    }

    @Override
    protected void initViews() {
        mmRecyclerView.setNestedScrollingEnabled(false);
        mmRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new XWorkListAdapter();
        mAdapter.bindToRecyclerView(mmRecyclerView);
        // One bundle is reused for every click, and the id key is overwritten each time before the
        // bundle is passed to ActivityUtil.next.
        final Bundle bundle = new Bundle();
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BaseTools.noDoubleClick(view);
            Integer id = mAdapter.getData().get(position).getId();
            // The id travels as a string, so an id of 12 is sent as "12".
            bundle.putString("com.ralrevio.api.constant.bundleworksChapterId", String.valueOf(id));
            ActivityUtil.next(getActivity(), XRankingActivity.class, bundle);
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkListBean.Data bean = mAdapter.getData().get(position);
                int type = bean.getType();
                String name = bean.getName();
                int id1 = bean.getId();
            }
        });
        // A scrollY of 0 re-enables pulling, and any other offset disables it.
        mmScroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> canDoRefresh = scrollY == 0);
    }

    @Override
    protected void initRefreshLayout() {
        initRefreshLayout(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return canDoRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing here, before the request, keeps the appending initData from duplicating
                // rows.
                mAdapter.setNewData(null);
                initData();
            }

        });
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_activity_task_chapter;
    }
}
