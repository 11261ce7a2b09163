/*
 * Base screen for the app: it reads a page title and the caller's class name from the launching
 * intent, then runs initVariables, initView and loadData in that order for subclasses to fill in.
 * setContentView wraps a subclass layout in a shared layout with a title bar whose back button
 * triggers onBackPressed. navigateTo writes the same two extras that onCreate reads, so pages
 * opened through it get their title and origin. A visibility flag follows onStart and onStop, and
 * onDestroy unregisters from Notification and clears every callback posted through postDelay.
 */
package com.garvira.lib.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.garvira.lib.R;
import com.garvira.lib.ui.UITitleBar;
import com.garvira.lib.utils.LayoutParamsUtils;
import com.garvira.lib.utils.notification.Notification;
import com.garvira.lib.utils.notification.NotificationReceiver;
import com.garvira.lib.utils.notification.Params;

/**
 * 应用界面基类
 */
public abstract class AppBaseActivity extends AppCompatActivity implements NotificationReceiver {

    public static final String IS_FROM_PAGE = "is_from_page";
    public static final String FROM_PAGE = "from_page";                         //来源页面的Class名称
    public static final String PAGE_TITLE = "page_title";                       //界面标题

    /**
     * 标题栏
     */
    private UITitleBar _titleBar;
    protected String _title;
    protected String _fromPage = "";

    /**
     * Extras of the launching intent, or null when it carried none; getExtras covers the null case
     * by returning an empty Bundle.
     */
    private Bundle _bundle;
    /**
     * 界面是否可见
     */
    private boolean visible = true;

    /**
     * 此Handler的回调会在onDestroy时移除
     */
    final Handler _handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background drawable, so only the content views paint the screen.
        getWindow().setBackgroundDrawable(null);

        _bundle = getIntent().getExtras();
        // The intent title is stored here, before any subclass code runs, so that setContentView
        // keeps it over a title passed in code.
        if (_bundle != null && _bundle.containsKey(PAGE_TITLE))
            _title = _bundle.getString(PAGE_TITLE);
        if (_bundle != null && _bundle.containsKey(FROM_PAGE))
            _fromPage = _bundle.getString(FROM_PAGE);

        // The subclass hooks run after the extras are read, so they can already use _title and
        // _fromPage.
        initVariables(savedInstanceState);
        initView();
        loadData();
    }

    @Override
    protected void onStart() {
        // visible is true from onStart until onStop, so isVisible reports whether the page is
        // started, not whether it has focus.
        this.visible = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        this.visible = false;
        super.onStop();
    }

    /**
     * 初始化变量
     *
     * @param savedInstanceState 用以对应onCreate方法的bundle参数
     */
    protected void initVariables(@Nullable Bundle savedInstanceState) {
    }

    /**
     * 初始化View
     */
    protected void initView() {

    }

    /**
     * 加载数据
     */
    protected void loadData() {

    }

    /**
     * 设置Activity默认界面
     */
    public void setContentView(@LayoutRes int layoutResID, @StringRes int titleId) {
        setContentView(layoutResID, getString(titleId));
    }

    /**
     * 设置Activity默认界面
     */
    public void setContentView(@LayoutRes int layoutResID, String title) {
        // Inflates the shared base layout first, because the title_bar and content_layout views
        // looked up below come from it. _titleBar is set only here, so getTitleBar returns null if
        // a subclass uses plain setContentView.
        setContentView(R.layout.layout_base);
        _titleBar = findViewById(R.id.title_bar);

        // A title from the intent wins and the argument is used only when none was passed. For
        // example, navigateTo(..., "Detail") followed by setContentView(id, "List") in the target
        // shows "Detail".
        if (this._title == null)
            this._title = title;
        this._titleBar.setTitle(_title);
        // The subclass layout is inflated without a parent and then added to content_layout with
        // the params from LayoutParamsUtils.getVG_P_MM.
        View view = View.inflate(this, layoutResID, null);
        ((ViewGroup) findViewById(R.id.content_layout)).addView(view, LayoutParamsUtils.getVG_P_MM());
        this._titleBar.setOnBackListener(new UITitleBar.OnBackListener() {
            @Override
            public void onBack() {
                AppBaseActivity.this.onBackPressed();
            }
        });
    }

    /**
     * 页面跳转
     *
     * @param pageActivity 界面Activity
     * @param bundle       参数信息
     * @param pageTitle    页面标题
     */
    public void navigateTo(Class<?> pageActivity, Bundle bundle, String pageTitle) {
        Intent intent = new Intent(this, pageActivity);
        // The caller's bundle is modified in place, so after the call it also holds FROM_PAGE and
        // possibly PAGE_TITLE.
        if (bundle == null)
            bundle = new Bundle();
        bundle.putString(AppBaseActivity.FROM_PAGE, this.getClass().getName());
        // A null or empty title is not written, which leaves the target to use the title it passes
        // to setContentView.
        if (!TextUtils.isEmpty(pageTitle))
            bundle.putString(AppBaseActivity.PAGE_TITLE, pageTitle);
        intent.putExtras(bundle);
        // A negative request code means no result is delivered to onActivityResult, so this
        // behaves like startActivity.
        this.startActivityForResult(intent, -1);
    }

    /**
     * Shorthand for findViewById with the return type taken from the assignment; a wrong type
     * fails with ClassCastException at the caller.
     */
    public <T extends View> T $(int id) {
        return findViewById(id);
    }

    public UITitleBar getTitleBar() {
        return _titleBar;
    }

    public String getPageTitle() {
        return _title;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    protected void onDestroy() {
        this.visible = false;
        super.onDestroy();
        // Unregisters from Notification and then drops all pending _handler work, so delayed
        // runnables do not run against a destroyed page.
        Notification.unregisterReceiver(this);
        this.removeCallbacksAndMessages();
    }

    /**
     * 让界面内容延伸到透明的状态栏下
     */
    protected void collapseStatusBar() {
        // Only on API 21 and above; on older versions the status bar and layout are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public final void removeCallbacksAndMessages() {
        // A null token removes every pending callback and message on _handler.
        _handler.removeCallbacksAndMessages(null);
    }

    /**
     * _handler is created with the activity, so runnables run on the thread that built it,
     * normally the main thread, and are dropped in onDestroy.
     */
    public void postDelay(Runnable r, long delayMillis) {
        _handler.postDelayed(r, delayMillis);
    }

    @NonNull
    protected Bundle getExtras() {
        // Returns a new empty Bundle when the intent had no extras; that Bundle is not stored, so
        // values put into it are lost.
        return _bundle == null ? new Bundle() : _bundle;
    }

    /**
     * The default does nothing; subclasses override it to handle Notification actions.
     */
    @Override
    public void onReceive(String action, Params params) {

    }
}
