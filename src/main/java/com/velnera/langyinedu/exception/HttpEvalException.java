/*
 * Checked exception for an evaluation request that failed over the network. It extends Throwable
 * directly, so callers must catch it or declare it.
 */
package com.velnera.langyinedu.exception;

/**
 * 网络请求评测异常
 */
public class HttpEvalException extends Throwable {

    public HttpEvalException(String detailMessage) {
        super(detailMessage);
    }

    public HttpEvalException(Throwable throwable) {
        super(throwable);
    }

    public HttpEvalException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
