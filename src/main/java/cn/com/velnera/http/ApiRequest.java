package cn.com.velnera.http;

import android.content.Context;
import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import cn.com.velnera.App;
import cn.com.velnera.activity.ExitActivity;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

/**
 * Requests to the server as text, carrying the login token and the app's version (v) and client
 * (c) parameters, and the unwrapping of the server's {errno, errmsg, data} answers.
 */
public class ApiRequest {
    /**
     * Session expired / signed in on another device: the user must sign in again.
     */
    private static final int SESSION_ERROR = 10002;
    private static final int LOGIN_OTHER_DEVICE = 10004;

    public static GetRequest<String> getRequestString(String url) {
        return getRequestString(url, null);
    }

    public static GetRequest<String> getRequestString(String url, Map<String, String> params) {
        return OkGo.<String>get(url)
                .headers("Authorization", "Bearer " + HeadCookieConfig.getInstance().getToken())
                .params("v", String.valueOf(121))
                .params("c", "android")
                .params(params);
    }

    public static PostRequest<String> postRequestString(String url) {
        return OkGo.<String>post(url)
                .headers("Authorization", "Bearer " + HeadCookieConfig.getInstance().getToken())
                .params("v", String.valueOf(121))
                .params("c", "android");
    }

    public static String parJson(Context context, String body) {
        return parJson(context, body, true);
    }

    /**
     * The "data" of an answer as JSON text. On errno 10002/10004 the sign-in-again screen opens;
     * on any other error errmsg is shown when showToast is set. Errors and unreadable answers
     * give "", which callers reading it as JSON treat as a JSONException.
     */
    public static String parJson(Context context, String body, boolean showToast) {
        try {
            JSONObject json = new JSONObject(body);
            int errno = json.optInt("errno");
            if (errno == 0) {
                Object data = json.opt("data");
                return data == null || data == JSONObject.NULL ? "" : data.toString();
            }
            String errmsg = json.optString("errmsg");
            if (errno == SESSION_ERROR || errno == LOGIN_OTHER_DEVICE) {
                Context c = context != null ? context : App.getContext();
                Intent intent = new Intent(c, ExitActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            } else if (showToast) {
                ToastUtil.shortToast(context != null ? context : App.getContext(), errmsg);
            }
            XLog.e("ApiRequest", "errno=" + errno + " errmsg=" + errmsg);
        } catch (JSONException | NullPointerException e) {
            XLog.e("ApiRequest", "unreadable answer: " + body);
        }
        return "";
    }
}
