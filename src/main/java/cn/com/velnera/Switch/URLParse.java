/*
 * Picks the server base URL from Switch.ISTEST each time it is called; getUrlPath returns that
 * same host.
 */
package cn.com.velnera.Switch;

public abstract class URLParse {
    public static String getHost() {
        if (Switch.ISTEST) {
            return "https://www.test-server.example/";
        } else {
            return "https://www.app-server.example/";
        }
    }

    public static String getUrlPath() {
        return getHost();
    }
}
