// Stand-in for OkGo 3.x request.base.Request (not served): a fluent request run through the served OkHttp 3.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected CacheMode cacheMode;
    protected long cacheTime;
    protected int retryCount;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();
    protected Converter<T> converter;

    public Request(String url) {
        this.url = url;
        OkGo go = OkGo.getInstance();
        // The cache mode and time are copied in and can be set, but no request path in this stub
        // reads them, so every call goes to the network and nothing is cached, unlike OkGo, which
        // applies the cache mode when the request runs.
        cacheMode = go.getCacheMode();
        cacheTime = go.getCacheTime();
        retryCount = go.getRetryCount();
        headers.put(go.getCommonHeaders());
        params.put(go.getCommonParams());
    }

    public R tag(Object tag) { this.tag = tag; return (R) this; }
    public R headers(String key, String value) { headers.put(key, value); return (R) this; }
    public R removeHeader(String key) { headers.remove(key); return (R) this; }
    public R params(String key, String value) { params.put(key, value); return (R) this; }
    public R params(String key, int value) { params.put(key, value); return (R) this; }

    public R params(Map<String, String> map) {
        if (map != null) for (Map.Entry<String, String> e : map.entrySet()) params.put(e.getKey(), e.getValue());
        return (R) this;
    }

    public R removeParam(String key) { params.remove(key); return (R) this; }
    public R cacheMode(CacheMode mode) { cacheMode = mode; return (R) this; }
    public R cacheTime(long time) { cacheTime = time; return (R) this; }
    public R converter(Converter<T> converter) { this.converter = converter; return (R) this; }

    public <E> E adapt(CallAdapter<T, E> adapter) { return adapter.adapt(this); }

    /** The OkHttp request; upload progress goes to cb when it is not null. */
    protected abstract okhttp3.Request generateRequest(Callback<T> cb);

    protected okhttp3.Request.Builder requestBuilder() {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) b.header(e.getKey(), e.getValue());
        return b;
    }

    public Call getRawCall() { return OkGo.getInstance().getOkHttpClient().newCall(generateRequest(null)); }

    /** Runs call here (retrying failed connections) and converts a 2xx response; other statuses throw HttpException. */
    public T execute(Call call) throws Throwable {
        okhttp3.Response r;
        for (int i = 0; ; i++) {
            try {
                r = call.execute();
                break;
            } catch (IOException e) {
                if (i >= retryCount || call.isCanceled()) throw e;
                call = call.clone();
            }
        }
        try {
            if (!r.isSuccessful()) throw new HttpException(r);
            return converter.convertResponse(r);
        } finally {
            r.close();
        }
    }

    /** Runs the call in the background; cb hears of it on the main thread. */
    public void execute(final Callback<T> cb) {
        OkGo.getInstance().getDelivery().post(() -> cb.onStart(this));
        Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest(cb));
        } catch (Throwable e) {
            deliver(cb, Response.<T>error(e, null));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            private int tries;

            @Override
            public void onFailure(Call c, IOException e) {
                if (tries++ < retryCount && !c.isCanceled()) c.clone().enqueue(this);
                else deliver(cb, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response r) {
                Response<T> res;
                try {
                    res = r.isSuccessful() ? Response.success(cb.convertResponse(r), r) : Response.<T>error(new HttpException(r), r);
                } catch (Throwable t) {
                    res = Response.error(t, r);
                } finally {
                    r.close();
                }
                deliver(cb, res);
            }
        });
    }

    private static <T> void deliver(final Callback<T> cb, final Response<T> res) {
        Handler h = OkGo.getInstance().getDelivery();
        h.post(() -> {
            if (res.getException() == null) cb.onSuccess(res);
            else cb.onError(res);
            cb.onFinish();
        });
    }
}
