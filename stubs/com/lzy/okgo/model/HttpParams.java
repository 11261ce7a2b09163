// Stand-in for OkGo 3.x HttpParams (not served): request parameters, text and files.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) { if (key != null && value != null) urlParamsMap.put(key, value); }

    public void put(String key, int value) { put(key, String.valueOf(value)); }

    public void put(String key, File file) { if (key != null && file != null) fileParamsMap.put(key, file); }

    public void put(HttpParams p) {
        if (p == null) return;
        urlParamsMap.putAll(p.urlParamsMap);
        fileParamsMap.putAll(p.fileParamsMap);
    }

    public void remove(String key) { urlParamsMap.remove(key); fileParamsMap.remove(key); }
}
