/*
 * Shows the redo history as a web page inside a WebView. The URL is built from the chapter id and
 * chapter type in the extras plus the user token. Scripts, autoplaying media and mixed content are
 * enabled, and caching is off. When the screen stops, the page is told to pause its audio, and on
 * destroy the WebView is torn down.
 */
package com.velnera.langyinedu.activity.history;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.util.WebViewUtils;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.helper.UserHelper;
import com.velnera.langyinedu.view.DelayClickDelegate;

public class RedoHistoryActivity extends BaseActivity {

  private WebViewUtils myWebView;

  @Override public void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_web_view);
    _title = "重做历史";

    // The works_chapter_id extra is sent as subject_chapter_id, so an id of 42 and type 3 give
    // "...index?subject_chapter_id=42&type=3&token=...".
    String url = URL + "subject_chapter_id=" + getExtras().getLong("works_chapter_id") + "&type=" + getExtras().getInt("chapter_type") + "&token=" + UserHelper.getUserToken();
    setTitle();
    myWebView = findViewById(R.id.webview_contract);
    ProgressBar mProgressBar = findViewById(R.id.progressbar_preview);
    myWebView.setWebChromeClient(new WebChromeClient());
    WebSettings webSettings = myWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setBlockNetworkImage(false);
    // The mixed content setting is applied only on API 21 and above, where the setter exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    // Lets the page's audio start without the user first tapping inside it.
    webSettings.setMediaPlaybackRequiresUserGesture(false);
    // Each visit fetches the page fresh rather than reusing a cached copy.
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    myWebView.initWebView(mProgressBar, url, true);
  }

  private void setTitle() {
    TextView textView = findViewById(R.id.layoutView_title_center);
    ImageView imageView = findViewById(R.id.layoutView_title_left0);
    textView.setText(_title);
    imageView.setVisibility(View.VISIBLE);
    imageView.setImageResource(R.mipmap.ic_back);
    imageView.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    }));
  }

  public static final String URL = ConstantMy.BaseUrl + "webs/history/index?";

  @Override protected void onStop() {
    // Calls the page's own pauseAudio function so sound stops while the screen is hidden; the
    // returned value is ignored.
    myWebView.evaluateJavascript("javascript:pauseAudio()", new ValueCallback<String>() {
      @Override public void onReceiveValue(String value) {

      }
    });
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // Stops loading, disables scripts, loads a blank page and destroys the WebView before dropping
    // the reference.
    myWebView.stopLoading();
    myWebView.getSettings().setJavaScriptEnabled(false);
    myWebView.loadUrl("about:blank");
    myWebView.destroy();
    myWebView = null;
    super.onDestroy();
  }
}
