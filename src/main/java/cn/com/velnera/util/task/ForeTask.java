/*
 * Task base with order code 3 whose onBack is a final no-op, so subclasses supply only onFore; it
 * offers only the cancel-check constructor.
 */
package cn.com.velnera.util.task;

/**
 * 在UI线程执行任务
 */
public abstract class ForeTask extends ThreadTask {

    public ForeTask(boolean isCheckCancel) {
        super(isCheckCancel);
    }

    @Override
    protected final int getOrder() {
        return 3;
    }

    @Override
    public final void onBack() {
    }

    @Override
    public abstract void onFore();
}
