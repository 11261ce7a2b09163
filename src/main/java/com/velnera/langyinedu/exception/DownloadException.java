/*
 * Checked exception for a failed download. It extends Throwable directly, so callers must catch it
 * or declare it.
 */
package com.velnera.langyinedu.exception;

/**
 * 自定义下载异常
 */
public class DownloadException extends Throwable {

    public DownloadException(String detailMessage) {
        super(detailMessage);
    }

    public DownloadException(Throwable throwable) {
        super(throwable);
    }

    public DownloadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
