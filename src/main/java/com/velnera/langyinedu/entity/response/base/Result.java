package com.velnera.langyinedu.entity.response.base;

/**
 * Response envelope {errno, errmsg, data}; errno 0 means success, and data may also come with an
 * error (101 carries service_detail).
 */
public class Result<T> {
    private int errno;
    private String errmsg;
    private T data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }
}
