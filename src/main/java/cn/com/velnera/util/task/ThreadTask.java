package cn.com.velnera.util.task;

import android.os.Handler;
import android.os.Looper;

import cn.com.velnera.util.XLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task with a background part (onBack, on a worker thread) and a UI part (onFore, on the main
 * thread). getOrder(): 0 back then fore, 1 fore then back, 2 back only, 3 fore only.
 * isCheckCancel: after cancel() the parts not yet begun are skipped. isCheckBack: when onBack
 * throws, a following onFore is skipped.
 */
public abstract class ThreadTask {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler UI = new Handler(Looper.getMainLooper());
    private final boolean isCheckCancel;
    private final boolean isCheckBack;
    private volatile boolean cancelled;

    public ThreadTask(boolean isCheckCancel) {
        this(isCheckCancel, false);
    }

    public ThreadTask(boolean isCheckCancel, boolean isCheckBack) {
        this.isCheckCancel = isCheckCancel;
        this.isCheckBack = isCheckBack;
    }

    protected abstract int getOrder();

    protected abstract void onBack();

    protected abstract void onFore();

    public void cancel() {
        cancelled = true;
    }

    public void start() {
        switch (getOrder()) {
            case 0:
                back(true);
                break;
            case 1:
                fore(true);
                break;
            case 2:
                back(false);
                break;
            default:
                fore(false);
        }
    }

    private boolean skip() {
        return isCheckCancel && cancelled;
    }

    private void back(final boolean thenFore) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                if (skip()) return;
                try {
                    onBack();
                } catch (RuntimeException e) {
                    XLog.e("ThreadTask", "onBack: " + e);
                    if (isCheckBack) return;
                }
                if (thenFore) fore(false);
            }
        });
    }

    private void fore(final boolean thenBack) {
        UI.post(new Runnable() {
            @Override
            public void run() {
                if (skip()) return;
                onFore();
                if (thenBack) back(false);
            }
        });
    }
}
