// Stand-in for OkGo 3.x CacheMode (not served): how a request uses the response cache; only NO_CACHE is used.
package com.lzy.okgo.cache;

public enum CacheMode { NO_CACHE }
