// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served): sets the status bar colour, font shade and soft input mode through the Window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private Activity activity;
    private Integer statusBarColor;
    private boolean darkFont;
    private float darkAlpha;
    private Boolean fits;
    private int keyboardMode = -1;

    private ImmersionBar(Activity activity) { this.activity = activity; }

    public static ImmersionBar with(Activity activity) { return new ImmersionBar(activity); }

    public static ImmersionBar with(android.support.v4.app.Fragment fragment) { return new ImmersionBar(fragment.getActivity()); }

    public ImmersionBar statusBarColor(int colorRes) { statusBarColor = ContextCompat.getColor(activity, colorRes); return this; }

    /** Dark status bar text; where the system cannot darken it, the bar colour is darkened by alpha instead. */
    public ImmersionBar statusBarDarkFont(boolean dark, float alpha) { darkFont = dark; darkAlpha = alpha; return this; }

    public ImmersionBar fitsSystemWindows(boolean fits) { this.fits = fits; return this; }

    /** This bar adds no keyboard-height handling of its own; the window's soft input mode does the work. */
    public ImmersionBar keyboardEnable(boolean enable) { return this; }

    public ImmersionBar keyboardMode(int mode) { keyboardMode = mode; return this; }

    public void init() {
        if (activity == null) return;
        Window w = activity.getWindow();
        if (statusBarColor != null) {
            int color = statusBarColor;
            if (darkFont && Build.VERSION.SDK_INT < 23) {
                float k = 1 - darkAlpha;
                color = Color.argb(Color.alpha(color), (int) (Color.red(color) * k), (int) (Color.green(color) * k), (int) (Color.blue(color) * k));
            }
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = w.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (fits != null) {
            ViewGroup content = w.findViewById(android.R.id.content);
            View root = content == null ? null : content.getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(fits);
                root.requestApplyInsets();
            }
        }
        if (keyboardMode != -1) w.setSoftInputMode(keyboardMode);
    }

    public void destroy() { activity = null; }
}
