package cn.com.velnera.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * WebView that loads a page inside itself and can drive a progress bar while it loads.
 */
public class WebViewUtils extends WebView {

    public WebViewUtils(Context context) {
        super(context);
    }

    public WebViewUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads url; links stay in this view. With showProgress the bar shows the load progress and
     * hides when done, otherwise it stays hidden.
     */
    public void initWebView(final ProgressBar progressBar, String url, boolean showProgress) {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                view.loadUrl(u);
                return true;
            }
        });
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            if (showProgress) {
                setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        progressBar.setProgress(newProgress);
                        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                    }
                });
            }
        }
        loadUrl(url);
    }
}
