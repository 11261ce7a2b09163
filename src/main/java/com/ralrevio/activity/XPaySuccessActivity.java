/*
 * Shows the payment result screen under its own toolbar title, and closes the activity when OK is
 * tapped.
 */
package com.ralrevio.activity;

import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeActivity;

public class XPaySuccessActivity extends XHggSwipeActivity {
    @Bind(R.id.mmOk)
    Button mmOk;

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_activity_pay_success;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("支付结果");
    }

    @OnClick(R.id.mmOk)
    public void onClick() {
        finish();
    }
}
