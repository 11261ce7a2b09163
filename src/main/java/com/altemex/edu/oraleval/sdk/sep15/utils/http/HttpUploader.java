/*
 * Sends a speech-evaluation request over HTTP and collects the reply. create stores the request
 * settings and derives the multipart boundary, setBodyStream wraps the voice input in a
 * MultipartBodyStream, and openConnection2 builds the connection, direct or through an HTTP proxy,
 * with its headers. Then connect, writeBody (or repeated readBytes), finishBody and readResponse
 * drive the exchange, and release closes everything. The connection, body stream and output stream
 * are instance fields shared by these calls, so each one relies on the earlier steps having set
 * them.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils.http;

import android.text.TextUtils;

import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * Uploads a multipart body (text, mode, voice) to POST /eval/opus in chunked mode.
 * X-Attr carries the host.
 */
public class HttpUploader {

    static final String URL_TEMPLATE = "http://_HOST_TBR_/eval/opus";

    /**
     * These four Integer constants are the keys of the map built by readResponse.
     */
    public static final Integer KEY_SESSION = 1;
    public static final Integer KEY_SUCCESS = 2;
    public static final Integer KEY_ERROR = 3;
    public static final Integer KEY_CODE = 4;
    /**
     * Optional "host" or "host:port" string; null or blank means a direct connection.
     */
    private String proxyAddress;
    private String sessionId;
    private String mode;
    private String text;
    private String appKey;
    private String deviceId;
    private String boundary;
    /**
     * Only OnlineCH changes the request, by adding an engine-type header.
     */
    private OralEvalEnum engine = OralEvalEnum.OnlineUS;
    private int connectTimeout;
    private int readTimeout;

    private MultipartBodyStream bodyStream;
    private HttpURLConnection connection;

    private OutputStream outputStream;

    public static HttpUploader create(int connectTimeout, int readTimeout, String deviceId, String appKey,
                                      String text, String mode, String sessionId, String proxyAddress, OralEvalEnum engine) throws IOException {
        HttpUploader instance = new HttpUploader();
        // The boundary is the session id with its hyphens removed, so "ab-cd-ef" gives "abcdef";
        // the body stream and the Content-Type header must use this same value.
        instance.boundary = sessionId.replaceAll("-", "");
        instance.text = text;
        instance.mode = mode;
        instance.connectTimeout = connectTimeout;
        instance.readTimeout = readTimeout;
        instance.deviceId = deviceId;
        instance.appKey = appKey;
        instance.sessionId = sessionId;
        instance.proxyAddress = proxyAddress;
        instance.engine = engine;
        return instance;
    }

    /**
     * Allocates a fresh buffer of the given size and forwards one body read to the connection.
     */
    public int readBytes(int bytes) throws IOException {
        return readBytes(new byte[bytes]);
    }

    /**
     * Pulls at most one buffer's worth from the body stream and writes those bytes to
     * outputStream, returning the count (or -1 at the end) so the caller can loop. outputStream
     * must already be set, and in this class only writeBody sets it.
     */
    public int readBytes(byte[] buffer) throws IOException {
        int ret = bodyStream.read(buffer);

        if (ret > 0) {
            outputStream.write(buffer, 0, ret);
        }

        return ret;
    }

    public MultipartBodyStream getBodyStream() {
        return bodyStream;
    }

    /**
     * Must run before any read, since the body is built from the boundary, text and mode stored by
     * create.
     */
    public void setBodyStream(InputStream voiceStream) {
        this.bodyStream = new MultipartBodyStream(this.boundary, this.text, this.mode, voiceStream);
    }


    /**
     * Only configures the connection; nothing is sent until connect or the output stream is
     * requested.
     */
    public void openConnection2(String host) throws IOException {
        URL url = null;
        String proxAddress = proxyAddress;
        if (proxAddress == null || proxAddress.trim().equals("")) {
            url = new URL(URL_TEMPLATE.replace("_HOST_TBR_", host));
            connection = (HttpURLConnection) url.openConnection();
        } else {
            String[] address = proxyAddress.split(":");
            Proxy proxy = null;
            if (address.length == 2) {
                InetSocketAddress socketAddress = new InetSocketAddress(address[0], Integer.parseInt(address[1]));
                proxy = new Proxy(Proxy.Type.HTTP, socketAddress);

            } else {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(address[0], 80));
            }
            url = new URL(URL_TEMPLATE.replace("_HOST_TBR_", host));
            connection = (HttpURLConnection) url.openConnection(proxy);

        }

        if (engine == OralEvalEnum.OnlineCH) {
            connection.setRequestProperty("X-EngineType", "oral.zh_CH");
        }
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);

        // Output and chunked streaming are set before connecting because the body length is not
        // known in advance: it grows with the voice stream.
        connection.setDoOutput(true);

        connection.setChunkedStreamingMode(1);
        // The target host goes in X-Attr as well as in the URL, so it still reaches the server
        // when the request goes through a proxy.
        connection.setRequestProperty("X-Attr", host);
        connection.setRequestProperty("session-id", sessionId);
        connection.setRequestProperty("device-id", deviceId);
        connection.setRequestProperty("appkey", appKey);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
    }

    /**
     * KEY_CODE is always filled. KEY_SESSION is added only for a 200 reply that carries a
     * non-empty session-id header.
     */
    public HashMap readResponse() throws IOException {
        HashMap ret = new HashMap(4);
        int code = connection.getResponseCode();
        ret.put(KEY_CODE, code);

        if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
            String sid = connection.getHeaderField("session-id");
            if (!TextUtils.isEmpty(sid)) {
                ret.put(KEY_SESSION, sid);
            }
        }

        // get reply
        InputStream istream;
        // If getInputStream throws, as HttpURLConnection does for error statuses, or returns null,
        // the map holds only the code (and the session, if any).
        try {
            istream = connection.getInputStream();
            if (istream == null) {
                return ret;
            }
        } catch (Exception err) {
            return ret;
        }

        ByteArrayOutputStream ostream = new ByteArrayOutputStream(2 * 1024);

        int bytesRead = 0;
        byte[] bytes = new byte[1024];
        while (true) {
            bytesRead = istream.read(bytes);
            if (bytesRead > 0) {
                ostream.write(bytes, 0, bytesRead);
            }

            // A body starting with "{" is stored under KEY_SUCCESS and anything else under
            // KEY_ERROR; an empty body therefore ends up as an empty KEY_ERROR string.
            if (bytesRead <= 0) {
                String reply = new String(ostream.toByteArray());
                if (!reply.startsWith("{")) {
                    ret.put(KEY_ERROR, reply);
                } else {
                    ret.put(KEY_SUCCESS, reply);
                }

                try {
                    istream.close();
                } catch (Exception err) {
                }
                break;
            }
        }

        return ret;
    }

    /**
     * Each close sits in its own try so that one failure, or a null field, does not stop the rest;
     * the fields are then nulled.
     */
    public void release() throws IOException {

        try {
            outputStream.close();
        } catch (Exception err) {
        }
        try {
            bodyStream.close();
        } catch (Exception err) {
        }
        try {
            connection.disconnect();
        } catch (Exception err) {
        }

        outputStream = null;
        bodyStream = null;
        connection = null;
    }

    public void connect() throws Exception {
        connection.connect();
    }

    /**
     * Copies the whole body in 1 KB steps until the body stream returns 0 or -1. The output stream
     * stays open until finishBody closes it.
     */
    public void writeBody() throws Exception {
        outputStream = connection.getOutputStream();

        int n = 0;
        do {
            byte[] bytes = new byte[1024];
            n = bodyStream.read(bytes);
            if (n > 0) {
                outputStream.write(bytes, 0, n);
            }
        } while (n > 0);
    }

    public void finishBody() throws Exception {
        outputStream.close();
    }
}
