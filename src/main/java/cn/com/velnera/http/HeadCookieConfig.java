package cn.com.velnera.http;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

/**
 * The login token that ApiRequest sends as "Authorization: Bearer <token>". Set after login;
 * until then (app restarted) the token stored in Hawk at login is used.
 */
public class HeadCookieConfig {
    private static final HeadCookieConfig INSTANCE = new HeadCookieConfig();
    private String token;

    private HeadCookieConfig() {
    }

    public static HeadCookieConfig getInstance() {
        return INSTANCE;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        if (!TextUtils.isEmpty(token)) return token;
        return Hawk.get("com.ralrevio.api.constant.hawktoken", "");
    }
}
