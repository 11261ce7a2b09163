/*
 * Checked exception for a failed upload. It extends Throwable directly, so callers must catch it
 * or declare it.
 */
package com.velnera.langyinedu.exception;

/**
 * 自定义上传异常
 */
public class UploadException extends Throwable {

    public UploadException(String detailMessage) {
        super(detailMessage);
    }

    public UploadException(Throwable throwable) {
        super(throwable);
    }

    public UploadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
