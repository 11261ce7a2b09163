/*
 * Checked exception for a failed submission. It extends Throwable directly, so callers must catch
 * it or declare it.
 */
package com.velnera.langyinedu.exception;

/**
 * 自定义提交异常
 */
public class SubmitException extends Throwable {

    public SubmitException(String detailMessage) {
        super(detailMessage);
    }

    public SubmitException(Throwable throwable) {
        super(throwable);
    }

    public SubmitException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
