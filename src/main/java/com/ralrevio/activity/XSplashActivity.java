package com.ralrevio.activity;

import cn.com.velnera.R;
import cn.com.velnera.activity.MainActivity;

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
     * Opens the login form when no token is stored under this key, else the main screen.
     */
    private void goHome() {
        String token = Hawk.get("com.ralrevio.api.constant.hawktoken");
        if (null == token) {
            ActivityUtil.next(this, XLoginActivity.class, true);
        } else {
            ActivityUtil.next(this, MainActivity.class, true);
        }
    }

}
