package com.garvira.lib.utils.notification;

/**
 * Notification 的 Params 类
 * 备注：
 *  1、Notification 的携带参数Params模块
 */
public class Params {
	public int _int;
	public String _str;
	public long _long;
	public double _double;
	public Object _obj;

	public static Params obtain() {
		return new Params();
	}
}
