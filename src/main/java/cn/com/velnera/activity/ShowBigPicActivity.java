/*
 * Shows one image full screen in a zoomable view, loading it with Glide from the URL passed under
 * the PICURL extra. The activity registers itself as the view's InterestingEvent, and when the
 * view fires that event the screen closes through onBackPressed.
 */
package cn.com.velnera.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.com.velnera.R;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.interfaces.InterestingEvent;
import cn.com.velnera.util.XLog;
import cn.com.velnera.view.ZoomImageView;

import com.bumptech.glide.Glide;

public class ShowBigPicActivity extends BaseActivity implements InterestingEvent {
    private ZoomImageView imageView;
    private String url;
    public static final String PICURL = "BigPicUrl";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不要标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_show_big_pic);
        url = getIntent().getStringExtra(PICURL);
        XLog.e("logcat", "url=" + url);
        imageView = findViewById(R.id.zoomView);
        imageView.setIe(this);
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void interestingEvent() {
        onBackPressed();
    }
}
