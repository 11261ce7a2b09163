// Stand-in for OkGo 3.x model.Response (not served): the result of a call, its body or its failure.
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    private Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    public static <T> Response<T> success(T body, okhttp3.Response raw) { return new Response<>(body, null, raw); }

    public static <T> Response<T> error(Throwable e, okhttp3.Response raw) { return new Response<>(null, e, raw); }

    public T body() { return body; }

    public Throwable getException() { return exception; }

    /**
     * With no raw response this falls back to the exception's message, where OkGo's Response
     * returns null.
     */
    public String message() {
        if (rawResponse != null) return rawResponse.message();
        return exception == null ? null : exception.getMessage();
    }
}
