/*
 * Delayed task that scrolls the listener's ScrollView to its bottom; it reads the field when it
 * runs.
 */
package com.velnera.langyinedu.module.written.base;

import android.widget.ScrollView;

class ScrollToBottomTask implements Runnable {

	final AnswerToggleListener listener;

	ScrollToBottomTask(AnswerToggleListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
