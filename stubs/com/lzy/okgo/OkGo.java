// Stand-in for OkGo 3.x (com.lzy.okgo, not served): the global settings and the entry to requests, on the served OkHttp 3.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private Application context;
    private OkHttpClient client;
    private Handler delivery;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = CacheEntity.CACHE_NEVER_EXPIRE;
    private int retryCount;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();

    public static OkGo getInstance() { return INSTANCE; }

    public static <T> GetRequest<T> get(String url) { return new GetRequest<>(url); }

    public static <T> PostRequest<T> post(String url) { return new PostRequest<>(url); }

    public OkGo init(Application app) { context = app; return this; }

    public Application getContext() { return context; }

    /** Posts to the main thread, where the callbacks run. */
    public synchronized Handler getDelivery() {
        if (delivery == null) delivery = new Handler(Looper.getMainLooper());
        return delivery;
    }

    public OkGo setOkHttpClient(OkHttpClient c) { client = c; return this; }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public OkGo setCacheMode(CacheMode m) { cacheMode = m; return this; }
    public CacheMode getCacheMode() { return cacheMode; }
    public OkGo setCacheTime(long t) { cacheTime = t; return this; }
    public long getCacheTime() { return cacheTime; }
    public OkGo setRetryCount(int n) { retryCount = n; return this; }
    public int getRetryCount() { return retryCount; }
    public OkGo addCommonHeaders(HttpHeaders h) { commonHeaders.put(h); return this; }
    public HttpHeaders getCommonHeaders() { return commonHeaders; }
    public OkGo addCommonParams(HttpParams p) { commonParams.put(p); return this; }
    public HttpParams getCommonParams() { return commonParams; }

    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call c : getOkHttpClient().dispatcher().queuedCalls()) if (tag.equals(c.request().tag())) c.cancel();
        for (Call c : getOkHttpClient().dispatcher().runningCalls()) if (tag.equals(c.request().tag())) c.cancel();
    }

    public void cancelAll() { getOkHttpClient().dispatcher().cancelAll(); }
}
