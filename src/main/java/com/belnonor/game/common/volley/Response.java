/*
 * Wraps a parsed result with its cache headers and declares the listeners for a result and for an
 * error. Instances come only from success, because the constructor is private.
 */
package com.belnonor.game.common.volley;

import java.util.Map;

/**
 * A parsed answer with the headers a cache would keep.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }

    public final T result;
    public final Map<String, String> cacheHeaders;

    private Response(T result, Map<String, String> cacheHeaders) {
        this.result = result;
        this.cacheHeaders = cacheHeaders;
    }

    public static <T> Response<T> success(T result, Map<String, String> cacheHeaders) {
        return new Response<T>(result, cacheHeaders);
    }
}
