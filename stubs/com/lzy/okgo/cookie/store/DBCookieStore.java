// Stand-in for OkGo 3.x DBCookieStore (not served): cookies kept across runs, here in SharedPreferences.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {
    private final SharedPreferences sp;

    public DBCookieStore(Context context) { sp = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE); }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor e = sp.edit();
        for (Cookie c : cookies) {
            String key = url.host() + "|" + c.domain() + c.path() + "|" + c.name();
            if (c.expiresAt() < System.currentTimeMillis()) e.remove(key);
            else e.putString(key, c.toString());
        }
        e.apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        for (Map.Entry<String, ?> en : sp.getAll().entrySet()) {
            String host = en.getKey().substring(0, en.getKey().indexOf('|'));
            Cookie c = Cookie.parse(new HttpUrl.Builder().scheme("http").host(host).build(), String.valueOf(en.getValue()));
            // Stored cookies of every host are returned when they match url, while OkGo's store
            // looks cookies up by the request's host.
            if (c != null && c.expiresAt() > System.currentTimeMillis() && c.matches(url)) list.add(c);
        }
        return list;
    }
}
