/*
 * Shows the student's pending homework list under a pull-to-refresh header and loads it from the
 * work API. initViews sets up the adapter and the click handling, initRefreshLayout allows a pull
 * only at the top of the scroll view, and initData fetches the list and fills both the top message
 * line and the adapter. Each request sends the access time returned by the previous response,
 * except that a pull refresh or a "taskSubmite" event first resets it to 0. Each response also
 * posts a Task2LoginEvent carrying the unfinished count.
 */
package com.ralrevio.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.velnera.R;
import cn.com.velnera.dailog.CommonBaseDialog;
import cn.com.velnera.util.MyTextTool;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.entity.Task2LoginEvent;
import com.velnera.langyinedu.entity.TaskTabEvent;
import com.ralrevio.activity.XTaskChapterActivity;
import com.ralrevio.adapter.XTaskAdapter;
import com.ralrevio.api.OtherApi;
import com.ralrevio.api.bean.WorkBean;
import com.ralrevio.api.jsonconvert.ApiBean;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.base.XHggPtrFragment;
import com.ralrevio.utils.BaseTools;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class XTaskFragment extends XHggPtrFragment {

    @Bind(R.id.mmRecyclerView)
    RecyclerView mmRecyclerView;
    @Bind(R.id.mmTopMsg)
    TextView mmTopMsg;
    @Bind(R.id.mmScroll)
    NestedScrollView mmScroll;
    private XTaskAdapter mAdapter;
    /**
     * Passed to getWork on each load and then replaced by the response's access_time; full reloads
     * pass 0 instead.
     */
    private long last_access_time;
    /**
     * True only while the scroll view sits at its top (scrollY == 0); the pull-to-refresh handler
     * returns it, so dragging down in the middle of the list scrolls instead of refreshing.
     */
    private boolean canDoRefresh = true;

    @Override
    protected void initData() {
        OtherApi.getInstance().getWork(last_access_time).subscribe(new BaseSubscriber<ApiBean<WorkBean>>(this) {
            @Override
            public void onNext(ApiBean<WorkBean> bean) {
                WorkBean data = bean.getData();
                // The top line is rebuilt on every response from the student name and the
                // unfinished count.
                MyTextTool.getBuilder(getActivity(), data.getStudent_name())
                        .append("同学，你还有").append(data.getUncomplete_count() + "")
                        .setForegroundColor(getResources().getColor(R.color.font3))
                        .append("篇作业没有完成哦~").into(mmTopMsg);
                last_access_time = data.getAccess_time();
                EventBus.getDefault().post(new Task2LoginEvent(data.getUncomplete_count()));
                List<WorkBean.Data> mList = data.getData();
                XLog.e("okgo", "mList.size=" + (mList != null ? mList.size() : 0));
                // A null list leaves the current items in place. A non-null list, even an empty
                // one, replaces them and keeps only entries whose is_received is 0, so null
                // entries and null flags are skipped before the value is unboxed.
                if (mList != null) {
                    mAdapter.setNewData(null);
                    for (WorkBean.Data dataData : mList) {
                        if (dataData != null && dataData.is_received() != null && dataData.is_received() == 0) {
                            mAdapter.addData(dataData);
                        }
                    }
                }

            }
        });
    }

    @Override
    public void getEventBus(TaskTabEvent tabEvent) {
        // Any other message is ignored. "updateTask" reloads with the stored access time, while
        // "taskSubmite" resets it to 0 first.
        if ("taskSubmite".equals(tabEvent.getMessage())) {
            last_access_time = 0;
            initData();
        } else if ("updateTask".equals(tabEvent.getMessage())) {
            initData();
        }
    }

    @Override
    protected void initViews() {
        // Scrolling is left to the enclosing NestedScrollView, whose scrollY drives canDoRefresh.
        mmRecyclerView.setNestedScrollingEnabled(false);
        mmRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new XTaskAdapter();
        mAdapter.bindToRecyclerView(mmRecyclerView);
        // One bundle is shared by every item click, and each mmItem click overwrites the same four
        // keys before the bundle is attached to the intent.
        final Bundle bundle = new Bundle();
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BaseTools.noDoubleClick(view);
            WorkBean.Data mBean = mAdapter.getData().get(position);
            switch (view.getId()) {
                case R.id.mmMsg:
                    //查看老师留言
                    CommonBaseDialog.showDialog1Button(getActivity())
                            .setTitle("老师留言")
                            .setContent(mBean.getMsg())
                            .setViewListenerButton(new CommonBaseDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, int button) {
                                    switch (button) {
                                        case R.id.confirm:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                    break;
                // Opens the chapter screen for this homework and passes it the book name, book id,
                // id and chapter list.
                case R.id.mmItem:
                    bundle.putString("com.ralrevio.api.constant.bundlechapterName", mBean.getBook_name());
                    bundle.putInt("com.ralrevio.api.constant.bundlebookId", mBean.getBook_id());
                    bundle.putInt("com.ralrevio.api.constant.bundleid", mBean.getId());
                    bundle.putParcelableArrayList("com.ralrevio.api.constant.bundlechildChapterName", (ArrayList<? extends Parcelable>) mBean.getChapter());
                    Intent intent = new Intent(getActivity(), XTaskChapterActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        });
        mAdapter.setEmptyView(R.layout.books_recyclerview_empty, mmRecyclerView);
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
                // A pull refresh always reloads with access time 0, unlike "updateTask", which
                // sends the stored value.
                last_access_time = 0;
                initData();
            }

        });
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_fragment_task;
    }
}
