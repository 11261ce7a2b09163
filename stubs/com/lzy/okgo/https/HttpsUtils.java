// Stand-in for OkGo 3.x HttpsUtils (not served): a TLS socket factory over a given trust manager or the platform's.
package com.lzy.okgo.https;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Uses the platform's default certificate store, unlike OkGo's no-argument form, which accepts
     * any server certificate.
     */
    public static SSLParams getSslSocketFactory() {
        try {
            TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            f.init((KeyStore) null);
            for (TrustManager tm : f.getTrustManagers()) if (tm instanceof X509TrustManager) return getSslSocketFactory((X509TrustManager) tm);
            throw new IllegalStateException("no X509TrustManager");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static SSLParams getSslSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{trustManager}, null);
            SSLParams p = new SSLParams();
            p.sSLSocketFactory = ctx.getSocketFactory();
            p.trustManager = trustManager;
            return p;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
