package com.ralrevio.api.jsonconvert;

/**
 * Response envelope {errno, errmsg, data}; errno 0 means success.
 */
public class ApiBean<T> {
    private int errno;
    private String errmsg;
    private T data;

    /**
     * A success with no usable data, e.g. when the server sends "data":"".
     */
    public ApiBean(String errmsg) {
        this.errmsg = errmsg;
    }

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
