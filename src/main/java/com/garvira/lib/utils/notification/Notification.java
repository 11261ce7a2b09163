/*
 * Broadcasts string actions with optional Params to registered receivers across the whole process.
 * A lazily created singleton holds the receiver list under a lock. Each send copies the list and
 * then delivers on the main thread, running inline when the caller is already on it and posting to
 * a main-looper Handler otherwise.
 */
package com.garvira.lib.utils.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Notification {
	private final List<NotificationReceiver> mReceivers = new ArrayList<>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private static Notification getInstance() {
		return NotificationHolder.sInstance;
	}

	public static void sendNotification(String action) {
		sendNotification(action, null);
	}

	public static void sendNotification(String action, Params params) {
		getInstance().postNotification(action, params);
	}

	public static void registerReceiver(NotificationReceiver receiver) {
		getInstance().addReceiver(receiver);
	}

	public static void unregisterReceiver(NotificationReceiver receiver) {
		getInstance().removeReceiver(receiver);
	}

	private void addReceiver(NotificationReceiver receiver) {
		synchronized (mReceivers) {
			// Duplicates are ignored, so each receiver is called once per notification.
			if (!mReceivers.contains(receiver))
				mReceivers.add(receiver);
		}
	}

	private void removeReceiver(NotificationReceiver receiver) {
		synchronized (mReceivers) {
			if (mReceivers.contains(receiver))
				mReceivers.remove(receiver);
		}
	}

	private void postNotification(String action, Params params) {
		NotificationReceiver[] array;
		IRun run;
		synchronized (mReceivers) {
			// Copying under the lock lets receivers register or unregister during delivery without
			// affecting this round; a receiver removed after the copy still gets this
			// notification.
			array = mReceivers.toArray(new NotificationReceiver[mReceivers.size()]);
		}

		run = new IRun(array, action, params);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			run.run();
		} else {
			mHandler.post(run);
		}
	}

	private static class IRun implements Runnable {
		NotificationReceiver[] array;
		String action;
		Params params;
		IRun(NotificationReceiver[] array, String action, Params params) {
			this.array = array;
			this.action = action;
			this.params = params;
		}

		@Override
		public void run() {
			NotificationReceiver[] array = this.array;
			String action = this.action;
			Params params = this.params;
			for (NotificationReceiver receiver : array) {
				receiver.onReceive(action, params);
			}
		}
	}

	/**
	 * The holder defers creating the instance until getInstance first touches it, and class
	 * initialization makes that creation happen once.
	 */
	private static class NotificationHolder {
		static final Notification sInstance = new Notification();
	}
}
