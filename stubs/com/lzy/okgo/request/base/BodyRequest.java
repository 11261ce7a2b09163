// Stand-in for OkGo 3.x request.base.BodyRequest (not served): a request with a body (form, multipart, text or JSON).
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private RequestBody content;

    public BodyRequest(String url) { super(url); }

    public R params(String key, File file) { params.put(key, file); return (R) this; }

    public R upString(String s) { content = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), s); return (R) this; }

    public R upJson(String json) { content = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json); return (R) this; }

    @Override
    protected okhttp3.Request generateRequest(Callback<T> cb) {
        RequestBody body = content;
        if (body == null && params.fileParamsMap.isEmpty()) {
            FormBody.Builder f = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) f.add(e.getKey(), e.getValue());
            body = f.build();
        } else if (body == null) {
            MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) m.addFormDataPart(e.getKey(), e.getValue());
            for (Map.Entry<String, File> e : params.fileParamsMap.entrySet()) {
                File f = e.getValue();
                String type = URLConnection.guessContentTypeFromName(f.getName());
                m.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), f));
            }
            body = m.build();
            // Upload progress is reported only for multipart bodies here; OkGo wraps every request
            // body, form, text and JSON included, so uploadProgress fires for those too.
            if (cb != null) body = new ProgressBody<>(body, cb);
        }
        return requestBuilder().url(url).post(body).build();
    }

    /** Reports the bytes written to the callback's uploadProgress on the main thread. */
    private static final class ProgressBody<T> extends RequestBody {
        private final RequestBody body;
        private final Callback<T> cb;

        ProgressBody(RequestBody body, Callback<T> cb) { this.body = body; this.cb = cb; }

        @Override public MediaType contentType() { return body.contentType(); }

        @Override public long contentLength() throws IOException { return body.contentLength(); }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final Progress p = new Progress(contentLength());
            BufferedSink s = Okio.buffer(new ForwardingSink(sink) {
                @Override
                public void write(Buffer src, long n) throws IOException {
                    super.write(src, n);
                    final Progress r = p.step(n);
                    if (r != null) OkGo.getInstance().getDelivery().post(() -> cb.uploadProgress(r));
                }
            });
            body.writeTo(s);
            s.flush();
        }
    }
}
