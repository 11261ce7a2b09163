/*
 * ListView measured with a huge AT_MOST height so it expands to every row, letting it sit inside a
 * ScrollView without scrolling itself.
 */
package com.garvira.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List View
 * 默认高度,解决ScrollView 中的滚动失效问题
 */
public class UIListView extends ListView {

    public UIListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
