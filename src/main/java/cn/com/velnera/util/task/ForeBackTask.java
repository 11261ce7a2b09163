/*
 * Task base with order code 1 that leaves both onBack and onFore abstract and passes both
 * constructor forms unchanged to ThreadTask.
 */
package cn.com.velnera.util.task;

/**
 * UI执行在后台执行之前
 */
public abstract class ForeBackTask extends ThreadTask {

    public ForeBackTask(boolean isCheckCancel) {
        super(isCheckCancel);
    }

    public ForeBackTask(boolean isCheckCancel, boolean isCheckBack) {
        super(isCheckCancel, isCheckBack);
    }

    @Override
    protected final int getOrder() {
        return 1;
    }

    @Override
    public abstract void onBack();

    @Override
    public abstract void onFore();
}
