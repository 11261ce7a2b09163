/*
 * Base activity that fixes the start-up order for its subclasses: status bar styling, then the
 * layout from attachLayoutRes, then Butter Knife binding, then initViews and finally initData. On
 * teardown it unbinds the views and releases the ImmersionBar.
 */
package com.ralrevio.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;

import butterknife.ButterKnife;

import cn.com.velnera.base.BaseActivity;

import com.gyf.barlibrary.ImmersionBar;

public abstract class XHggActivity extends BaseActivity {
    protected ImmersionBar mBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is styled before setContentView. A subclass that overrides initStatusBar
        // without calling super leaves mBar null, and onDestroy allows for that.
        initStatusBar();
        setContentView(attachLayoutRes());
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    protected void initStatusBar() {
        mBar = ImmersionBar.with(this);
        mBar.statusBarColor(android.R.color.white).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (mBar != null) {
            mBar.destroy();
        }
    }

    @LayoutRes
    protected abstract int attachLayoutRes();

    protected abstract void initViews();

    protected void initData() {
    }

    public Activity getActivity() {
        return this;
    }
}
