/*
 * Shows one web page full-screen under a title bar with a back arrow. onCreate reads the page
 * title and address from the launching Intent extras, fills the title bar, enables JavaScript on
 * the WebViewUtils view and hands it the progress bar and address to load. onDestroy stops
 * loading, disables JavaScript, blanks the page and destroys the view before the superclass
 * teardown runs.
 */
package cn.com.velnera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.util.WebViewUtils;

public class WebViewActivity extends BaseActivity {

    /**
     * Intent extra keys that callers must use to pass the displayed title and the address to open.
     */
    public static final String WEB_TITLE = "webview_title";
    public static final String WEB_URL = "webview_url";
    private Intent intent;
    private String title;
    private String url;
    WebViewUtils mWebViewUtils;
    private TextView tv_tips;
    private TextView layoutView_title_center;
    private ImageView layoutView_title_left0;
    ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        intent = getIntent();
        title = intent.getStringExtra(WEB_TITLE);
        url = intent.getStringExtra(WEB_URL);
        // Only touches the title bar views, so it can run before the web view is bound.
        setTitle();
        mWebViewUtils = findViewById(R.id.webview_contract);
        mWebViewUtils.setWebChromeClient(new WebChromeClient());
        mWebViewUtils.getSettings().setJavaScriptEnabled(true);
        mProgressBar = findViewById(R.id.progressbar_preview);
        // The progress bar must be bound before this call because initWebView receives it along
        // with the address read from the Intent.
        mWebViewUtils.initWebView(mProgressBar, url, true);
    }

    private void setTitle() {
        layoutView_title_center = findViewById(R.id.layoutView_title_center);
        layoutView_title_left0 = findViewById(R.id.layoutView_title_left0);
        layoutView_title_center.setText(title);
        layoutView_title_left0.setVisibility(View.VISIBLE);
        layoutView_title_left0.setImageResource(R.mipmap.ic_back);
        layoutView_title_left0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mWebViewUtils.stopLoading();
        mWebViewUtils.getSettings().setJavaScriptEnabled(false);
        // Loading about:blank with JavaScript already off clears the current page before destroy
        // releases the view. The field is then nulled so no later call reaches the destroyed view.
        mWebViewUtils.loadUrl("about:blank");
        mWebViewUtils.destroy();
        mWebViewUtils = null;
        super.onDestroy();
    }
}
