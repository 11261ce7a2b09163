// Stand-in for OkGo 3.x HttpLoggingInterceptor (not served): logs each request and response through java.util.logging.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { BODY }

    private final Logger logger;
    private Level printLevel;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) { logger = Logger.getLogger(tag); }

    public void setPrintLevel(Level level) { printLevel = level; }

    public void setColorLevel(java.util.logging.Level level) { colorLevel = level; }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request req = chain.request();
        if (printLevel == null) return chain.proceed(req);
        StringBuilder sb = new StringBuilder("--> ").append(req.method()).append(' ').append(req.url()).append('\n').append(req.headers());
        if (req.body() != null && isText(req.body().contentType())) {
            Buffer b = new Buffer();
            req.body().writeTo(b);
            sb.append(b.readUtf8());
        }
        logger.log(colorLevel, sb.toString());
        long t = System.nanoTime();
        Response res = chain.proceed(req);
        sb = new StringBuilder("<-- ").append(res.code()).append(' ').append(res.message()).append(' ').append(req.url())
                .append(" (").append((System.nanoTime() - t) / 1000000).append("ms)\n").append(res.headers());
        // Only the first 1 MiB of a text response body is logged, peeked so the body stays
        // readable; OkGo's interceptor reads the whole body and returns a rebuilt response.
        if (res.body() != null && isText(res.body().contentType())) sb.append(res.peekBody(1024 * 1024).string());
        logger.log(colorLevel, sb.toString());
        return res;
    }

    private static boolean isText(MediaType t) {
        if (t == null) return false;
        String s = t.toString().toLowerCase();
        return s.startsWith("text") || s.contains("json") || s.contains("xml") || s.contains("x-www-form-urlencoded");
    }
}
