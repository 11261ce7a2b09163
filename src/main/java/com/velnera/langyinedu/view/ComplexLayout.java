/*
 * A FrameLayout that, on each ACTION_DOWN, walks up the whole parent chain and asks every ancestor
 * not to intercept. Dispatch then proceeds normally, so containers above it leave that gesture to
 * its children.
 */
package com.velnera.langyinedu.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 按下时禁止所有父布局拦截触摸事件。
 */
public class ComplexLayout extends FrameLayout {
	
	public ComplexLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		ViewParent parent = getParent();
		
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			while (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
				parent = parent.getParent();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
