/*
 * Shows a pull-to-refresh list of received work items. initViews sets up the adapter and its click
 * handling, and initData fetches the work list and appends only the received entries. A refresh
 * empties the adapter before fetching again. Tapping an item opens its chapter screen with the
 * book name and chapter list, and tapping its message part shows that message in a dialog. A pull
 * can start only while the scroll view is at its top.
 */
package com.ralrevio.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.velnera.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevio.activity.XReviewChapterActivity;
import com.ralrevio.adapter.XReviewAdapter;
import com.ralrevio.api.OtherApi;
import com.ralrevio.api.bean.WorkBean;
import com.ralrevio.api.jsonconvert.ApiBean;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.base.XHggPtrFragment;
import com.ralrevio.dialog.XTeacherMsgDialog;
import com.ralrevio.utils.ActivityUtil;
import com.ralrevio.utils.BaseTools;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 任务Fragment
 */

public class XReviewFragment extends XHggPtrFragment {

    @Bind(R.id.mmRecyclerView)
    RecyclerView mmRecyclerView;

    @Bind(R.id.mmTopMsg)
    TextView mmTopMsg;

    @Bind(R.id.mmScroll)
    NestedScrollView mmScroll;

    private XReviewAdapter mAdapter;

    /**
     * True only while mmScroll is at scroll offset 0; the refresh handler reads it to decide
     * whether a pull may start.
     */
    private boolean canDoRefresh = true;

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_fragment_task;
    }


    @Override
    protected void initData() {
        // Rows are appended with addData rather than replaced, so a reload must empty the adapter
        // first, as the refresh handler does.
        OtherApi.getInstance().getWork(0L)
                .subscribe(new BaseSubscriber<ApiBean<WorkBean>>(this) {
                    @Override
                    public void onNext(ApiBean<WorkBean> bean) {
                        WorkBean data = bean.getData();
                        mmTopMsg.setText("进入详情可查看自己的排名哦～");
                        List<WorkBean.Data> work = data.getData();
                        if (work != null) {
                            for (WorkBean.Data item : work) {
                                // Entries whose is_received is anything other than 1 are skipped;
                                // for example, a response of three with values 1, 0, 1 adds two
                                // rows.
                                if (item.is_received() == 1) {
                                    mAdapter.addData(item);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void initViews() {
        // Nested scrolling is off so the list scrolls with mmScroll, whose offset sets
        // canDoRefresh.
        mmRecyclerView.setNestedScrollingEnabled(false);
        mmRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new XReviewAdapter();
        mAdapter.bindToRecyclerView(mmRecyclerView);

        // One Bundle is shared by all clicks; each mmItem tap overwrites both keys before starting
        // the activity.
        final Bundle bundle = new Bundle();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseTools.noDoubleClick(view);
                WorkBean.Data item = (WorkBean.Data) mAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.mmItem:
                        bundle.putString("com.ralrevio.api.constant.bundlechapterName", item.getBook_name());
                        bundle.putParcelableArrayList("com.ralrevio.api.constant.bundlechildChapterName", (ArrayList<? extends Parcelable>) item.getChapter());
                        ActivityUtil.next(getActivity(), XReviewChapterActivity.class, bundle);
                        break;
                    case R.id.mmMsg:
                        XTeacherMsgDialog dialog = new XTeacherMsgDialog();
                        dialog.setMsg(item.getMsg());
                        dialog.show((AppCompatActivity) getActivity());
                        break;
                }
            }
        });

        // The adapter shows this layout whenever it holds no rows, such as right after a refresh
        // empties it or when no entry is received.
        mAdapter.setEmptyView(R.layout.books_recyclerview_empty, mmRecyclerView);

        mmScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                canDoRefresh = (scrollY == 0);
            }
        });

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
                // Emptying the adapter first keeps initData's appended rows from piling on top of
                // the previous load.
                mAdapter.setNewData(null);
                initData();
            }
        });
    }
}
