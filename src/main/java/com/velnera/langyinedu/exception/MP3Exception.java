/*
 * Checked exception for a failed MP3 conversion. It extends Throwable directly, so callers must
 * catch it or declare it.
 */
package com.velnera.langyinedu.exception;

/**
 * 自定义MP3转换异常
 */
public class MP3Exception extends Throwable {

    public MP3Exception(String detailMessage) {
        super(detailMessage);
    }

    public MP3Exception(Throwable throwable) {
        super(throwable);
    }

    public MP3Exception(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
