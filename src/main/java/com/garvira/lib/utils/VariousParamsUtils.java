package com.garvira.lib.utils;

import android.view.View;

/**
 * 备注：
 *      1、 不定数量的View绑定点击事件addClick(listener, view1, view2, ...)。
 *      2、 判断item是否在园中数组中 inArray(item, ...): 园中的参数类型必须是item一致，否则招不到。
 */
public class VariousParamsUtils {

	private VariousParamsUtils() { }

	/**
	 * View点击事件(若成员数小于等于1个，建议使用原声绑定)
	 * @param listener 点击事件
	 * @param views 不定数量多个View
	 */
	public static void addClick(View.OnClickListener listener, View... views) {
		for (View view : views) {
			view.setOnClickListener(listener);
		}
	}

	/**
	 * 判断成员是否属于不定数量成员的集合
	 * @param item 判断参数
	 * @param elements 不定数量成员
	 * @return 是否存在
	 */
	public static boolean inArray(Object item, Object ... elements) {
		for (Object element : elements) {
			if (item.equals(element))
				return true;
		}
		return false;
	}

}
