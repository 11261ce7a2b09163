/*
 * Keeps screen metrics in a lazily built single instance. The first static getter triggers
 * checkInit, which reads the application context once and caches width, height, density and status
 * bar height. Every later call returns those cached values.
 */
package com.garvira.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.garvira.lib.base.BaseApplication;

public class DisplayUtils {

    private int mStatusBarHeight;
    private int mWidth;
    private int mHeight;
    private int mContentHeight;
    private float mDensity;

    private static DisplayUtils sDisplay;

    private DisplayUtils() {
    }

    private void initOnce(Context context) {
        if (context == null) {
            return;
        }
        // The status bar height resource id is looked up by reflection. If the lookup yields null,
        // the height stays 0.
        Object obj = ReflectUtils.getField("com.android.internal.R$dimen",
                "status_bar_height");
        if (obj != null) {
            int id = DataUtils.toInt(obj.toString());
            mStatusBarHeight = context.getResources().getDimensionPixelSize(id);
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mDensity = dm.density;
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // Content height leaves out the status bar and a 50 dp bar: at density 2, height 1920 and
        // status bar 48, this is 1920 - 48 - 100 = 1772.
        mContentHeight = mHeight - mStatusBarHeight - (int) (50 * mDensity);
    }

    public static int getWidth() {
        checkInit();
        return sDisplay.mWidth;
    }

    public static int getHeight() {
        checkInit();
        return sDisplay.mHeight;
    }

    public static int getContentHeight() {
        checkInit();
        return sDisplay.mContentHeight;
    }

    /**
     * @return 去掉状态栏后的高度(px)，包含ActionBar(50 dp)
     */
    public static int getHeightWithoutStatusBar() {
        checkInit();
        return sDisplay.mHeight - sDisplay.mStatusBarHeight;
    }

    /**
     * 将dp，sp等单位的尺寸转换成px来表示
     */
    public static int toPx(float dpValue) {
        checkInit();
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 16 dp at
        // density 3 is 48.5, which gives 48.
        return (int) (sDisplay.mDensity * dpValue + 0.5f);
    }

    private static void checkInit() {
        if (sDisplay == null) {
            sDisplay = new DisplayUtils();
            // The metrics are read only once. If the context is null, every cached value stays 0.
            sDisplay.initOnce(BaseApplication.getContext());
        }
    }
}
