/*
 * Reports connectivity from the system ConnectivityManager and can test whether the app's server
 * accepts a TCP connection. activeInfo feeds getNetWorkType, isNetworkAvailable and isWifi, which
 * all count a network only when it is connected.
 */
package cn.com.velnera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import cn.com.velnera.R;
import cn.com.velnera.config.ConstantMy;

public class MyNetTool {
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; callers treat both cases as
        // offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The ConnectivityManager type of the connected network (TYPE_WIFI, TYPE_MOBILE...), or -1
     * when there is none; then showToast tells the user so.
     */
    public static int getNetWorkType(Context context, boolean showToast) {
        if (context == null) return -1;
        NetworkInfo info = activeInfo(context);
        // A network that exists but is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            if (showToast) ToastUtil.shortToast(context, context.getString(R.string.netword_not));
            return -1;
        }
        return info.getType();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Blocking: whether the app's server answers a connection within 3 s. Not on the UI thread.
     */
    public static Boolean ping() {
        try {
            URL url = new URL(ConstantMy.BaseUrl);
            // A URL without a port uses its scheme's default: for example, 443 for https or 80 for
            // http.
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            try (Socket socket = new Socket()) {
                // Opens a plain TCP connection and closes it at once through try-with-resources.
                // No HTTP request is sent, so any server listening on that port counts as
                // reachable.
                socket.connect(new InetSocketAddress(url.getHost(), port), 3000);
            }
            return true;
        } catch (Exception e) {
            XLog.e("MyNetTool", "ping: " + e);
            return false;
        }
    }
}
