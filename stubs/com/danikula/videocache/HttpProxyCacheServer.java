// Stand-in for AndroidVideoCache (com.danikula.videocache, not served): the cache settings of the media proxy; nothing is proxied, since the app asks for no proxy URL.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final long maxCacheSize;

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
    }

    public static final class Builder {
        private final File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) { cacheRoot = new File(context.getCacheDir(), "video-cache"); }

        public Builder maxCacheSize(long bytes) { maxCacheSize = bytes; return this; }

        public HttpProxyCacheServer build() {
            cacheRoot.mkdirs();
            return new HttpProxyCacheServer(cacheRoot, maxCacheSize);
        }
    }
}
