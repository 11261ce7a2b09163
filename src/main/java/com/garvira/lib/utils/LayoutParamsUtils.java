/*
 * Static factories that each return a new LayoutParams instance, so a caller may change it freely;
 * the private constructor keeps the class from being instantiated.
 */
package com.garvira.lib.utils;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * LayoutParams shortcuts, named prefix_WidthHeight: M = match_parent, W = wrap_content, V = the
 * given value; l = LinearLayout, f = FrameLayout.
 */
public class LayoutParamsUtils {
    private static final int M = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int W = ViewGroup.LayoutParams.WRAP_CONTENT;

    private LayoutParamsUtils() {
    }

    /**
     * Plain ViewGroup params, match_parent both ways, for any parent type.
     */
    public static ViewGroup.LayoutParams getVG_P_MM() {
        return new ViewGroup.LayoutParams(M, M);
    }

    public static LinearLayout.LayoutParams l_MM() {
        return new LinearLayout.LayoutParams(M, M);
    }

    public static LinearLayout.LayoutParams l_MW() {
        return new LinearLayout.LayoutParams(M, W);
    }

    public static LinearLayout.LayoutParams l_WM() {
        return new LinearLayout.LayoutParams(W, M);
    }

    public static LinearLayout.LayoutParams l_WW() {
        return new LinearLayout.LayoutParams(W, W);
    }

    public static LinearLayout.LayoutParams l_MV(int height) {
        return new LinearLayout.LayoutParams(M, height);
    }

    /**
     * width is in pixels, like every LayoutParams size, and may also be MATCH_PARENT or
     * WRAP_CONTENT.
     */
    public static FrameLayout.LayoutParams f_VW(int width) {
        return new FrameLayout.LayoutParams(width, W);
    }
}
