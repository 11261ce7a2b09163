package cn.com.velnera.Beans;

/**
 * The server's envelope fields: errno 0 means success, errmsg tells why otherwise.
 */
public class BaseBean {
    private int errno;
    private String errmsg;
}
