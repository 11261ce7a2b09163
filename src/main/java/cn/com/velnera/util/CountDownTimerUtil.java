package cn.com.velnera.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown on the main thread that can be stopped and started again: start() after stop()
 * goes on with the time that was left; after cancel() or the end it runs the full time.
 */
public abstract class CountDownTimerUtil {
    private final long millisInFuture;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;
    private long left;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            long millisLeft = stopTime - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                running = false;
                left = 0;
                onFinish(0);
            } else {
                onTick(millisLeft);
                handler.postDelayed(this, Math.min(interval, millisLeft));
            }
        }
    };

    public CountDownTimerUtil(long millisInFuture, int countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.interval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish(long millisUntilFinished);

    public synchronized void start() {
        handler.removeCallbacks(tick);
        long run = left > 0 ? left : millisInFuture;
        left = 0;
        running = true;
        stopTime = SystemClock.elapsedRealtime() + run;
        handler.post(tick);
    }

    /**
     * Pauses and keeps the time left for the next start().
     */
    public synchronized void stop() {
        if (!running) return;
        running = false;
        handler.removeCallbacks(tick);
        left = Math.max(0, stopTime - SystemClock.elapsedRealtime());
    }

    public synchronized void cancel() {
        running = false;
        left = 0;
        handler.removeCallbacks(tick);
    }
}
