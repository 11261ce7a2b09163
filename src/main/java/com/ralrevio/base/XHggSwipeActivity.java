/*
 * Activity base that wraps each subclass layout in a shared frame holding a toolbar, a content
 * area and a LoadDataLayout. It switches that layout between status codes as requests succeed,
 * fail or return nothing. Each status method first dismisses the loading dialog shown by
 * showLoading. A reload request from the LoadDataLayout calls initData again, and onDestroy
 * dismisses the dialog and cancels the stored network subscription.
 */
package com.ralrevio.base;

import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.velnera.R;
import cn.com.velnera.util.MyLoadingDialog;
import cn.com.velnera.util.MyNetTool;
import cn.com.velnera.util.ProgressExecutor;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevio.widgets.loadlayout.LoadDataLayout;

import org.reactivestreams.Subscription;

public abstract class XHggSwipeActivity extends XHggActivity implements XLoadDataLayout {
    MyLoadingDialog mMyLoadingDialog; // 请求数据加载loading
    private Subscription subscription;// 订阅网络请求
    @Bind(R.id.mmToolbarTitle) TextView mmToolbarTitle;
    @Bind(R.id.mmToolbarLeft) ImageView mmToolbarLeft;
    FrameLayout mmContentFrame;
    LoadDataLayout mmLoadLayout;
    private boolean iscanNet = false;

    /**
     * Only the last subscription set is kept, and that is the one dispose cancels.
     */
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void dispose() {
        if (subscription != null) {
            subscription.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.dismiss();
        }
        dispose();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base layout from attachBaseLayout becomes the content view, and the subclass layout
        // is inflated into its content frame. XHggActivity calls this before binding, so Butter
        // Knife then finds the toolbar views in the base layout.
        super.setContentView(attachBaseLayout());
        mmContentFrame = findViewById(R.id.mmContentFrame);
        LayoutInflater.from(this).inflate(layoutResID, mmContentFrame, true);
        mMyLoadingDialog = new MyLoadingDialog();
        mmLoadLayout = findViewById(R.id.mmLoadLayout);
        mmLoadLayout.setOnReloadListener((v, type) -> initData());
    }

    protected int attachBaseLayout() {
        return R.layout.books_activity_base_swipe;
    }

    public void setToolbarTitle(@StringRes int res) {
        mmToolbarTitle.setVisibility(View.VISIBLE);
        mmToolbarTitle.setText(res);
    }

    public void setToolbarTitle(String res) {
        // A null title hides the title view instead of showing empty text.
        if (res != null) {
            mmToolbarTitle.setVisibility(View.VISIBLE);
            mmToolbarTitle.setText(res);
        } else {
            mmToolbarTitle.setVisibility(View.GONE);
        }
    }

    public ImageView setMmToolbarLeftBack() {
        mmToolbarLeft.setVisibility(View.VISIBLE);
        return mmToolbarLeft;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is routed through onBackPressed, and returning true marks it as handled.
        XLog.e("logcat", "onSupportNavigateUp");
        onBackPressed();
        return true;
    }

    public void showLoading() {
        if (mMyLoadingDialog == null) {
            // The dialog is also created here so that it is available even if setContentView has
            // not run.
            mMyLoadingDialog = new MyLoadingDialog();
        }
        mMyLoadingDialog.show(getActivity());
    }

    public void showEmpty() {
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.dismiss();
        }
        if (mmLoadLayout != null) {
            // isEmptyView compares against this same status code.
            mmLoadLayout.setStatus(12);
        }

    }

    public void showError() {
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.dismiss();
        }
        if (mmLoadLayout != null) {
            mmLoadLayout.setStatus(13);
            if (iscanNet) {
                new ProgressExecutor<Boolean>(getActivity()) {
                    @Override
                    public Boolean execute() {
                        return MyNetTool.ping();
                    }

                    @Override
                    public void doResult(Boolean result) {
                        if (!result)
                            ToastUtil.shortToast(XHggSwipeActivity.this.getString(R.string.netword_not));
                    }
                }.start();

            }
        }
    }

    public void showNoNetwork() {
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.dismiss();
        }
        if (mmLoadLayout != null) {
            mmLoadLayout.setStatus(14);
            ToastUtil.shortToast(getString(R.string.netword_no));
        }

    }

    public void showSuccess() {
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.dismiss();
        }
        if (mmLoadLayout != null) {
            mmLoadLayout.setStatus(11);
        }
    }


    public void setErrorMsg(String mmMsg) {
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.dismiss();
        }
        if (mmLoadLayout != null) {
            mmLoadLayout.setErrorText(mmMsg);
        }
    }

    public void settingLoadMore(BaseQuickAdapter mAdapter, int pageSize) {
        // The size counts every item in the adapter, not just the latest page. With a pageSize of
        // 10, 3 items call loadMoreEnd(true), 10 or more call loadMoreEnd(), and 5 to 9 call
        // loadMoreComplete.
        int size = mAdapter.getData().size();
        if (size < 5) {
            mAdapter.loadMoreEnd(true);
        } else if (size >= pageSize) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    public boolean isEmptyView() {
        // This throws if called before setContentView has set mmLoadLayout, whereas the status
        // setters skip a null layout.
        return mmLoadLayout.getStatus() == 12;
    }

    /**
     * This base has no refresh frame, so there is nothing to end.
     */
    @Override
    public void ptrComplete() {
    }
}
