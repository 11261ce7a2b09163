/*
 * LinearLayout that adds only a dp-to-pixel helper backed by DisplayUtils and an empty init hook,
 * which the constructor never calls.
 */
package com.garvira.lib.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garvira.lib.utils.DisplayUtils;

/**
 * 图标 + TextView 封装
 */
public class UIIconText extends LinearLayout {

    public UIIconText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected static int toPx(float dp){
        return DisplayUtils.toPx(dp);
    }


    public void init(Context context, @Nullable AttributeSet attrs){}
}
