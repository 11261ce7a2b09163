// Stand-in for OkGo 3.x CacheManager (not served): the store of cached responses, kept in memory.
package com.lzy.okgo.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final Map<String, Object> entries = new ConcurrentHashMap<>();

    public static CacheManager getInstance() { return INSTANCE; }

    public boolean clear() { entries.clear(); return true; }
}
