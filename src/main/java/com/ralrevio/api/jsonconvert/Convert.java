/*
 * Shares one lazily created Gson for this package. Both fromJson variants cast the result to the
 * caller's T without a check, so a mismatched type fails with ClassCastException at the caller,
 * while bad JSON raises Gson's exceptions.
 */
package com.ralrevio.api.jsonconvert;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

class Convert {

    private static Gson create() {
        return GsonHolder.gson;
    }

    static <T> T fromJson(String json, Type type) throws JsonIOException, JsonSyntaxException {
        return (T) create().fromJson(json, type);
    }

    static <T> T fromJson(JsonReader reader, Type type) throws JsonIOException, JsonSyntaxException {
        return (T) create().fromJson(reader, type);
    }

    private static class GsonHolder {
        private static Gson gson = new Gson();
    }
}
