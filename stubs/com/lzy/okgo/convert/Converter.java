// Stand-in for OkGo 3.x Converter (not served): turns an OkHttp response into the result.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
