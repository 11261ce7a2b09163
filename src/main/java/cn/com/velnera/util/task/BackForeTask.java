/*
 * Task base whose order code is fixed at 0 and cannot be overridden, leaving both onBack and
 * onFore for subclasses to implement; both constructors pass their check flags unchanged to
 * ThreadTask.
 */
package cn.com.velnera.util.task;

/**
 * 后台运行在UI运行之前
 */
public abstract class BackForeTask extends ThreadTask {

    public BackForeTask(boolean isCheckCancel) {
        super(isCheckCancel);
    }

    public BackForeTask(boolean isCheckCancel, boolean isCheckBack) {
        super(isCheckCancel, isCheckBack);
    }

    @Override
    protected final int getOrder() {
        return 0;
    }

    @Override
    public abstract void onBack();

    @Override
    public abstract void onFore();
}
