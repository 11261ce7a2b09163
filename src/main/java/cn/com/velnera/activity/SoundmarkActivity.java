/*
 * Shows the static sound_mark_all layout under a sky-blue status bar. initViews is empty, so no
 * data or listeners are attached.
 */
package cn.com.velnera.activity;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeActivity;

public class SoundmarkActivity extends XHggSwipeActivity {

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        mBar.statusBarColor(R.color.blue_sky).init();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.sound_mark_all;
    }

    @Override
    protected void initViews() {

    }

}
