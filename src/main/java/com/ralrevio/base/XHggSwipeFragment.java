/*
 * Gives fragments a shared shell: a base layout with a title view, a status layout and a content
 * frame that receives the subclass layout, plus a loading dialog. Callers report request progress
 * through the XLoadDataLayout methods, which dismiss the dialog and set the status layout's state;
 * reload taps call initData again. The latest request Subscription is kept so it can be cancelled
 * when the view is destroyed. setContentView has to run first: until then mmLoadLayout is null and
 * the status-setting methods skip it.
 */
package com.ralrevio.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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

/**
 * The type Xhgg swipe fragment.
 *
 */
public abstract class XHggSwipeFragment extends XHggFragment implements XLoadDataLayout {
    @Bind(R.id.mmToolbarTitle)
    TextView mmToolbarTitle;
    MyLoadingDialog mMyLoadingDialog;
    LoadDataLayout mmLoadLayout;
    FrameLayout mmContentFrame;
    /**
     * Holds only the most recent subscription; setting a new one replaces the old reference
     * without cancelling it.
     */
    private Subscription subscription;
    /**
     * Written only by showNoNetwork, so showError checks connectivity only after a showNoNetwork
     * call saw a network type other than -1.
     */
    private boolean iscanNet = false;
    @Override
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
    public void dispose() {
        if (subscription != null) {
            subscription.cancel();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.dismiss();
        }
        // Cancels the held subscription as part of tearing down the view, after the dialog is
        // dismissed.
        dispose();
    }

    @Override
    public void setContentView(int layoutId) {
        // The base layout must be inflated first, because mmContentFrame and mmLoadLayout are
        // looked up inside it.
        super.setContentView(attachBaseLayout());//添加基类布局
        mmContentFrame = getId(R.id.mmContentFrame);
        LayoutInflater.from(getContext()).inflate(layoutId, mmContentFrame, true);//添加子类布局。
        mmLoadLayout = getId(R.id.mmLoadLayout);
        // A reload tap reruns initData; showEmpty later replaces this listener with one that also
        // logs the status it receives.
        mmLoadLayout.setOnReloadListener((v, status) -> initData());
        mMyLoadingDialog = new MyLoadingDialog();
    }

    /**
     * 设置当前界面标题
     */
    public void setToolbarTitle(String str) {
        mmToolbarTitle.setVisibility(View.VISIBLE);
        mmToolbarTitle.setText(str);
    }

    /**
     * 隐藏Toolbar
     */
    protected void hideToolbar() {
        mmToolbarTitle.setVisibility(View.GONE);//隐藏toolbar
    }

    @Override
    public void showLoading() {
        if (mMyLoadingDialog == null) {
            mMyLoadingDialog = new MyLoadingDialog();
        }
        mMyLoadingDialog.show(getActivity());
    }

    @Override
    public void showEmpty() {
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.dismiss();
        }
        if (mmLoadLayout != null) {
            // isEmptyView compares against this same 12, so the two values must change together.
            mmLoadLayout.setStatus(12);
            mmLoadLayout.setReloadClickArea(21);
            mmLoadLayout.setOnReloadListener(new com.ralrevio.widgets.loadlayout.LoadDataLayout.OnReloadListener() {

                @Override
                public void onReload(View v, int status) {
                    XLog.e("点击status=" + status);
                    initData();
                }
            });
        }
    }

    @Override
    public void showError() {
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.dismiss();
        }
        if (mmLoadLayout != null) {
            mmLoadLayout.setStatus(13);
            // Pings only when the last showNoNetwork found a network; the ping runs through
            // ProgressExecutor, and the toast appears only when it returns false.
            if (iscanNet) {
                new ProgressExecutor<Boolean>(getActivity()) {

                    @Override
                    public Boolean execute() {
                        return MyNetTool.ping();
                    }

                    @Override
                    public void doResult(Boolean result) {
                        if (!result) {
                            ToastUtil.shortToast(XHggSwipeFragment.this.getString(R.string.netword_not));
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    public void showNoNetwork() {
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.dismiss();
        }
        if (mmLoadLayout != null) {
            mmLoadLayout.setStatus(14);

            if (MyNetTool.getNetWorkType(getActivity(), true) == -1) {
                iscanNet = false;
            } else {
                iscanNet = true;
            }
        }
    }

    @Override
    public void showSuccess() {
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.dismiss();
        }
        if (mmLoadLayout != null) {
            mmLoadLayout.setStatus(11);
        }
    }

    @Override
    public void setErrorMsg(String errMsg){
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.dismiss();
        }
        if (mmLoadLayout != null) {
            mmLoadLayout.setErrorText(errMsg);
        }
    }

    @Override
    public void settingLoadMore(BaseQuickAdapter adapter, int total_num) {
        // With pageNum 5, a list of 3 items calls loadMoreEnd(true); 20 items with total_num 20
        // call loadMoreEnd(); 10 items with total_num 30 call loadMoreComplete. The size check
        // runs first, so 4 items with total_num 4 still take the first branch.
        int size = adapter.getData().size();
        int pageNum  = 5;
        if (size < pageNum) {
            adapter.loadMoreEnd(true);
        } else if (size >= total_num) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public boolean isEmptyView(){
        // Expects setContentView to have run, since it reads mmLoadLayout without a null check.
        return mmLoadLayout.getStatus() == 12;
    }
    /**
     * 由于子类可以更换基类，为了统一控制。基类需要实现统一接口
     *
     * @return the int
     */
    protected int attachBaseLayout() {
        return R.layout.books_fragment_base_swipe;
    }

    @Override
    public void ptrComplete() {
    }
}
