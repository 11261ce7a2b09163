package com.garvira.lib.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class UICountDownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private boolean mCancelled = false;
    private long mStopTimeInFuture;
    private long _millisLeft;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public UICountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Pause the countdown, keeping the remaining time.
     */
    public final synchronized void pause() {
        mCancelled = true;
        // The remaining time is saved for continues(). The pending tick is dropped, and mCancelled
        // stops any message already being handled.
        _millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public final synchronized UICountDownTimer start() {
        mCancelled = false;
        // Clearing the saved time means continues() without a pause() after start() calls onFinish
        // at once.
        _millisLeft = 0L;
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * Resume the countdown from the time left at pause.
     */
    public final synchronized UICountDownTimer continues() {
        mCancelled = false;
        // Nothing saved, or time already used up, finishes immediately without a tick.
        if (_millisLeft <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + _millisLeft;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private static final int MSG = 1;

    // handles counting down
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (UICountDownTimer.this) {
                // Messages already queued before cancel or pause are ignored here.
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture
                        - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    // No further message is posted, so onFinish fires once per run.
                    onFinish();
                } else {
                    final long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay;
                    final long lastTickDuration = SystemClock.elapsedRealtime()
                            - lastTickStart;
                    // Near the end, the wait is only the time left, e.g. 300 ms left and a 50 ms
                    // onTick give a 250 ms delay.
                    if (millisLeft < mCountdownInterval) {
                        // just delay until done
                        delay = millisLeft - lastTickDuration;

                        // user's onTick took longer than the time left, fire right away
                        if (delay < 0)
                            delay = 0;
                    } else {
                        // This keeps ticks on interval boundaries, e.g. interval 1000 and a 2500
                        // ms onTick give -1500, which becomes -500 and then 500.
                        delay = mCountdownInterval - lastTickDuration;

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0)
                            delay += mCountdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

}
