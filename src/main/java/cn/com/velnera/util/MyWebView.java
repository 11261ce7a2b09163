/*
 * WebView whose measured height can be limited. setMaxHeight stores a pixel cap and asks for a new
 * layout, and onMeasure swaps the parent's height constraint for an AT_MOST spec of that cap.
 */
package cn.com.velnera.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView whose height can be capped with setMaxHeight (pixels; 0 means no cap).
 */
public class MyWebView extends WebView {
    private int maxHeight;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Re-measures so that a new cap takes effect at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // Replaces the parent's height spec entirely: for example, a cap of 600 lets the
            // content measure anywhere up to 600 px, even if the parent allowed more.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
