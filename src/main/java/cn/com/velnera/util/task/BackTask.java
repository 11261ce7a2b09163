/*
 * Task base with order code 2 whose onFore is a final empty method, so subclasses supply only
 * onBack; both constructors pass their check flags unchanged to ThreadTask.
 */
package cn.com.velnera.util.task;

/**
 * 后台执行任务
 */
public abstract class BackTask extends ThreadTask {

    public BackTask(boolean isCheckCancel) {
        super(isCheckCancel);
    }

    public BackTask(boolean isCheckCancel, boolean isCheckBack) {
        super(isCheckCancel, isCheckBack);
    }

    @Override
    protected final int getOrder() {
        return 2;
    }

    @Override
    public abstract void onBack();

    @Override
    public final void onFore() {
    }
}
