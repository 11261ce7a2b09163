/*
 * Carries a single int code, set by the constructor or setMessage and read back through
 * getMessage.
 */
package com.velnera.langyinedu.entity;

/**
 * 通知用户重新登录
 */
public class Task2LoginEvent {

    public final static int Out2Login=0x53F;
    private int code;

    public Task2LoginEvent(int message) {
        this.code = message;
    }

    public int getMessage() {
        return code;
    }

    public void setMessage(int message) {
        this.code = message;
    }
}
