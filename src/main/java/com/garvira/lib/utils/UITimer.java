/*
 * Calls onTick() every countdownInterval on the Handler's thread and repeats until cancel. Each
 * run counts down a fixed 30000 ms span, and when the span ends onFinish calls start again. The
 * Handler uses the no-argument constructor, so it binds to the Looper of the thread that builds
 * the timer. handleMessage, start and cancel all lock the timer object.
 */
package com.garvira.lib.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class UITimer
{
    private static final int MSG = 1;
    private final long mMillisInFuture = 0x7530L;
    private final long mCountdownInterval;
    private boolean mCancelled = false;
    private long mStopTimeInFuture;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message)
        {
            synchronized (UITimer.this)
            {
                if (mCancelled)
                    return;
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0L)
                {
                    onFinish();
                } else
                {
                    // When less than one interval remains no tick is made; the message is delayed
                    // by the remainder so that the next run reaches onFinish.
                    if (millisLeft >= mCountdownInterval)
                    {
                        // If onTick overruns, whole intervals are added until the delay is
                        // non-negative; with a 1000 ms interval and a 2500 ms onTick, -1500
                        // becomes -500 and then 500.
                        long tickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);
                        // skip whole intervals that were used up by onTick
                        for (millisLeft = (tickStart + mCountdownInterval) - SystemClock.elapsedRealtime(); millisLeft < 0L; millisLeft += mCountdownInterval) { }
                    }
                    sendMessageDelayed(obtainMessage(UITimer.MSG), millisLeft);
                }
            }
        }

    }
;

    public UITimer(long countdownInterval)
    {
        mCountdownInterval = countdownInterval;
    }

    /**
     * Restarts the span unless cancelled; start takes the lock the handler already holds, which
     * Java allows because monitors are reentrant.
     */
    private void onFinish()
    {
        if (mCancelled)
        {
            return;
        } else
        {
            start();
            return;
        }
    }

    protected abstract void onTick();

    private void onTick(long millisLeft)
    {
        onTick();
    }

    /**
     * Besides removing queued messages, the flag makes any message that still reaches
     * handleMessage return without ticking or rescheduling.
     */
    public final synchronized void cancel()
    {
        mCancelled = true;
        mHandler.removeMessages(1);
    }

    public final synchronized UITimer start()
    {
        mCancelled = false;
        if (mMillisInFuture <= 0L)
        {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }
}
