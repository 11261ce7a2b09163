/*
 * Callback that Notification invokes on the main thread with each sent action and its Params,
 * which may be null.
 */
package com.garvira.lib.utils.notification;

public interface NotificationReceiver {
	void onReceive(String action, Params params);
}
