/*
 * Checked exception for a server or network failure. It extends Throwable directly, so callers
 * must catch it or declare it.
 */
package com.velnera.langyinedu.exception;

/**
 * 服务器网络异常
 */

public class NetException extends Throwable {

    public NetException(String detailMessage) {
        super(detailMessage);
    }

    public NetException(Throwable throwable) {
        super(throwable);
    }

    public NetException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
