/*
 * Base fragment that inflates its layout once, binds ButterKnife to it and calls initData once,
 * then returns the same cached view from every later onCreateView. Visibility hints drive
 * onLazyLoad. A Handler-based one-second ticker reports elapsed time to refreshTime until the
 * limit set by startTime is reached, and onDestroy cancels any pending tick.
 */
package cn.com.velnera.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.com.velnera.dailog.ProgressDialog;
import cn.com.velnera.view.EmptyLayout;

@SuppressLint("ValidFragment")
public abstract class BaseFrament extends Fragment {


    protected FragmentActivity mFragmentActivity;
    protected boolean isVisible;

    private View errorView;
    public EmptyLayout mEmptyLayout;

    protected abstract void initData();

    /**
     * getView(..) 在每次界面发生变化一次后都会再次执行，用一个变量把他缓存起来，
     */
    protected View mBaseSuperView;

    private boolean injected = false;

    /**
     * fragment懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onLazyLoad runs on every call that leaves the hint true, not only the first, so
        // subclasses must guard against repeated loads themselves.
        if (getUserVisibleHint()) {
            isVisible = true;
            onLazyLoad();
        } else {
            isVisible = false;
        }
    }

    /**
     * 懒加载 页面可见时调用   用于继承的子类后续的自定义
     */
    public void onLazyLoad() {
    }


    public void showLoadingDialog() {
        ProgressDialog.getInstance(getActivity()).showDialog();
    }

    public void hideLoadingDialog() {
        ProgressDialog.getInstance(getActivity()).hideDialog();
    }

    //将Activity类型的变量存到本地变量中
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //ButterKnife绑定所有view和事件
        if (mBaseSuperView == null) {
            injected = true;
            mBaseSuperView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, mBaseSuperView);
            if (mEmptyLayout == null) {
                mEmptyLayout = new EmptyLayout(getActivity());
            }
            //子view的初始化
            initData();
        } else {
            // The cached view may still be attached to the container from an earlier creation. It
            // is detached first because a view that has a parent cannot be added to another.
            ViewGroup parent = (ViewGroup) mBaseSuperView.getParent();
            if (parent != null) {
                parent.removeView(mBaseSuperView);
            }
        }
        return mBaseSuperView;
    }

    protected abstract int getLayoutId();


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(r);
        super.onDestroy();
    }

    /**
     * Limit in milliseconds, 30 seconds by default, overwritten by startTime.
     */
    public int MAX_TIME = 30 * 1000;// 毫秒
    public int new_time = 0;
    /**
     * Becomes true once the elapsed time reaches or passes MAX_TIME.
     */
    protected Boolean isTimeing = false;

    /**
     * Removing the pending runnable cancels any earlier countdown before the counter resets; the
     * first tick comes one second later.
     */
    public void startTime(int time) {
        MAX_TIME = time;
        this.stopTime();
        mHandler.removeCallbacks(r);
        new_time = 0;
        isTimeing = false;
        mHandler.postDelayed(r, 1000);
    }

    /**
     * Each tick adds 1000 ms. With startTime(3000), refreshTime gets 1000, 2000 and 3000, and the
     * fourth tick stops the run. With 2500 it gets only 1000 and 2000, and the 3000 tick ends the
     * run without a refresh.
     */
    Runnable r = new Runnable() {
        public void run() {
            new_time += 1000;
            if (new_time > MAX_TIME) {
                isTimeing = true;
            } else {
                if (new_time == MAX_TIME) {
                    isTimeing = true;
                }
                refreshTime(new_time);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public void refreshTime(int time) {

    }

    private Handler mHandler = new Handler();

    /**
     * Pushing the counter to the limit makes the next tick exceed it, so that tick reschedules
     * nothing.
     */
    public void stopTime() {
        new_time = MAX_TIME;
    }


    /**
     * Blocks the calling thread for the given time; an interruption only prints its stack trace.
     */
    public void delayTime(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
