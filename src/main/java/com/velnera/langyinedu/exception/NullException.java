/*
 * Checked exception for a missing (empty) value. It extends Throwable directly, so callers must
 * catch it or declare it.
 */
package com.velnera.langyinedu.exception;

/**
 * 自定义空异常
 */

public class NullException extends Throwable {

    public NullException(String detailMessage) {
        super(detailMessage);
    }

    public NullException(Throwable throwable) {
        super(throwable);
    }

    public NullException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
