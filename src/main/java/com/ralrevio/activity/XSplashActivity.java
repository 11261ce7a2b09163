package com.ralrevio.activity;

import cn.com.velnera.R;

import com.orhanobut.hawk.Hawk;
import com.ralrevio.base.XHggSwipeActivity;
import com.ralrevio.utils.ActivityUtil;

public class XSplashActivity extends XHggSwipeActivity {

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_activity_splash;
    }

    @Override
    protected void initViews() {
        goHome();
    }

    /**
     * Navigation happens only when no token is stored under this key. With a token present,
     * nothing happens here.
     */
    private void goHome() {
        String token = Hawk.get("com.ralrevio.api.constant.hawktoken");
        if (null == token) {
            ActivityUtil.next(this, XLoginActivity.class, true);
        }
    }

}
