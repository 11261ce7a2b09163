// Stand-in for OkGo 3.x HttpHeaders (not served): request headers by name.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) { if (key != null && value != null) headersMap.put(key, value); }

    public void put(HttpHeaders h) { if (h != null) headersMap.putAll(h.headersMap); }

    public void remove(String key) { headersMap.remove(key); }
}
