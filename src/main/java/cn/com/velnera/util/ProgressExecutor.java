package cn.com.velnera.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs execute() on a worker thread and hands its result to doResult() on the main thread.
 * When execute() throws, the error is logged and doResult() is not called.
 */
public abstract class ProgressExecutor<T> {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    protected Context context;

    public ProgressExecutor(Context context) {
        this.context = context;
    }

    public abstract T execute() throws Exception;

    public abstract void doResult(T result);

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = execute();
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            doResult(result);
                        }
                    });
                } catch (Exception e) {
                    XLog.e("ProgressExecutor", "execute: " + e);
                }
            }
        }, "ProgressExecutor").start();
    }
}
