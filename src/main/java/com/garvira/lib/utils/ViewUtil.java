/*
 * Computes view rectangles in other coordinate spaces. One way takes the screen position and
 * subtracts the top of the activity's content view. The other walks up the parent chain and adds
 * up the offsets.
 */
package com.garvira.lib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ViewUtil {
	public static int getActivityFrame(Activity activity){
		Window window = activity.getWindow();
		View view = window.findViewById(android.R.id.content);
		return view.getTop();
	}

	/**
	 * Width and height are added to the on-screen left and top, then both vertical edges move up
	 * by the content view's top.
	 */
	public static Rect getViewLocationInActivity(Activity activity, View view){
		Rect rect = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		rect.top = location[1];
		rect.left = location[0];
		rect.right = rect.left + view.getWidth();
		rect.bottom = rect.top + view.getHeight();

		int frame = getActivityFrame(activity);
		rect.top -= frame;
		rect.bottom -= frame;
		return rect;
	}

	/**
	 * Recurses up to parent, or to a view with no parent, adding each ancestor's left and top and
	 * subtracting each intermediate parent's scrollY but not its scrollX. A child at top 10 inside
	 * a view at top 50 scrolled by 20 gives 10 - 20 + 50 = 40. A null child gives an all-zero
	 * rect, which ends the recursion.
	 */
	public static Rect getViewRawLocation(View child, ViewGroup parent) {
		if (child == null) {
			return new Rect(0, 0, 0, 0);
		}
		Rect location = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
		Rect offset;
		if ((child.getParent() == null) || (child.getParent() == parent)) {
			offset = getViewRawLocation(null, parent);
		} else {
			offset = getViewRawLocation((View) child.getParent(), parent);
			location.top -= ((View) child.getParent()).getScrollY();
			location.bottom -= ((View) child.getParent()).getScrollY();
		}
		location.left += offset.left;
		location.right += offset.left;
		location.top += offset.top;
		location.bottom += offset.top;
		return location;
	}

}
