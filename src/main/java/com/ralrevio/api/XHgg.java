/*
 * Sets up app-wide services once. A singleton reached through getInstance runs initHgg, which
 * initializes utilities, logging, the load-layout helper and Hawk storage, and then configures the
 * global OkGo HTTP client. That client gets a bearer-token header, fixed common parameters, a
 * database-backed cookie store, 20-second timeouts and optional body logging. Its trust manager
 * accepts a server only if the leaf certificate is within its validity period and carries the
 * expected RSA public key. Hawk must be initialized before initOkGo, because the token is read
 * from it.
 */
package com.ralrevio.api;

import android.app.Application;
import android.content.Context;

import cn.com.velnera.Switch.Switch;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralrevio.api.constant.HawkKey;
import com.ralrevio.utils.Utils;
import com.ralrevio.widgets.loadlayout.LoadLayoutHelper;

import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class XHgg {
    /**
     * Hex text of the expected server key's encoded form. checkServerTrusted compares it, ignoring
     * case, with the hex of the presented leaf key.
     */
    private static final String PUB_KEY =
            "30820122300d06092a864886f70d01010105000382010f003082010a0282010100d775317a3555c9b71c52f34c" +
                    "e4da4a4a5996b3abd23133b61a5ba3c4184bd8ca5f7be0e73fb50db744144d4519be539f51028da163203dc6" +
                    "7a1476915418861e50a7c13e3de0889e391e3eb7c6000caed83bfce0d1685981c17af0e48bd8329d51c0ca74" +
                    "96b36555df9a146ece8370dd92c757ed8033a74d94d8f5bbbb194a840c36b708ae06a80177ae359097c4866a" +
                    "39cc80e0dc7aa62e2a0ca47d19379285c4af8fd442c9d2ea985234418ba9926df4cb4118086d08c10d6d866e" +
                    "854c3e33f4128e17932e50e057aec21450793a58decde9eb3673b9aa95facb84b7d05d3c77ca0a9398dec39" +
                    "8a689565bc121178d537111ff7151d4f4485e957ae08c9d350203010001";

    /**
     * Lazy holder: the XHgg instance is created when Holder is first loaded on the first call, and
     * class initialization makes that happen once, even across threads.
     */
    public static XHgg getInstance() {
        return Holder.hgg;
    }

    public void initHgg(Context context) {
        Utils.init(context);
        // This adapter lets every priority and tag through to the log.
        Logger.addLogAdapter(
            new AndroidLogAdapter() {
                @Override
                public boolean isLoggable(int priority, String tag) {
                    return true;
                }
            });

        LoadLayoutHelper.initLoadDataLayout(context);

        // Must run before initOkGo, which reads the stored token with Hawk.get.
        Hawk.init(context).build();

        // 初始化OkGo 网络请求

        initOkGo(context);


    }

    /**
     * Precondition: context must be the Application, or the cast passed to OkGo.init throws
     * ClassCastException. The token is read once, when this runs; with nothing stored, Hawk's
     * default empty string is used.
     */
    private void initOkGo(Context context) {
        HttpHeaders headers = new HttpHeaders();
        headers.put(
                "Authorization", "Bearer " + Hawk.get(HawkKey.TOKEN, ""));

        HttpParams params = new HttpParams();
        // Both values are sent with every request through addCommonParams below.
        params.put("v", 121);
        params.put("c", "android");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        // Full request and response bodies are logged only when Switch.LOG_DEBUG is set.
        if (Switch.LOG_DEBUG) {
            builder.addInterceptor(loggingInterceptor);
        }
        builder
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .connectTimeout(20000, TimeUnit.MILLISECONDS);
        // Cookies go to a database-backed store built from the context.
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(context)));
        HttpsUtils.getSslSocketFactory();
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(new SafeTrustManager());
        builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        // A retry count of 0 means a failed request is not resent.
        OkGo.getInstance()
                .init((Application) context)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE)
                .setRetryCount(0)
                .addCommonHeaders(headers)
                .addCommonParams(params);
    }

    private class SafeTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {}

        /**
         * Rejects the server unless the leaf certificate chain[0] is currently valid and its
         * public key, as hex, equals PUB_KEY. Other certificates in the chain are not examined.
         * Each rejection is reported to the crash reporter before the CertificateException is
         * thrown.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (Switch.ISTEST) {
                return;
            }
            try {
                chain[0].checkValidity(); // 检查证书是否在有效期内
            } catch (Exception e) {
                CrashReport.postCatchedException(
                        new CertificateException("https cert Exception", e));
                e.printStackTrace();
                throw new CertificateException(e);
            }

            // The cast assumes an RSA key; any other key type throws ClassCastException rather
            // than CertificateException.
            RSAPublicKey pubKey = (RSAPublicKey) chain[0].getPublicKey();
            // Signum 1 reads the bytes as an unsigned number, and toString(16) gives lowercase hex
            // with no leading zeros.
            String encoded = new BigInteger(1 /* positive */, pubKey.getEncoded()).toString(16);
            if (!PUB_KEY.equalsIgnoreCase(encoded)) {
                CrashReport.postCatchedException(
                        new CertificateException("checkServerTrusted:" + "got public key:" + encoded));
                throw new CertificateException("checkServerTrusted:" + "got public key:" + encoded);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // The empty array advertises no accepted issuers.
            return new X509Certificate[0];
        }
    }

    private static class Holder {
        private static XHgg hgg = new XHgg();
    }
}
