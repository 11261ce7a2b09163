/*
 * Checked exception for a failed recording evaluation. It extends Throwable directly, so callers
 * must catch it or declare it.
 */
package com.velnera.langyinedu.exception;

/**
 * 录音评测异常
 */

public class EvalException extends Throwable {

    public EvalException(String detailMessage) {
        super(detailMessage);
    }

    public EvalException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
