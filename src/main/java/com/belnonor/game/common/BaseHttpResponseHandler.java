/*
 * Declares the callbacks for one form POST: a start, an optional retry, then a success with the
 * 2xx status, headers and body, or a failure with the status, headers, body and error.
 */
package com.belnonor.game.common;

import java.util.Map;

/**
 * Callbacks of one TwitterRestClient request, all on the main thread: onStart, then onSuccess or
 * onFailure, then onFinish.
 */
public interface BaseHttpResponseHandler {

    void onStart();

    void onFinish();

    /**
     * TwitterRestClient never calls this, so an empty implementation is enough.
     */
    void onRetry(int retryNo);

    void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody);

    /** statusCode is 0 when no answer came (IO error); responseBody may then be null. */
    void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error);
}
