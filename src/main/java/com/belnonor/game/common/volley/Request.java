/*
 * Base of a typed request. A subclass turns the raw NetworkResponse into a Response<T> in
 * parseNetworkResponse and receives the result in deliverResponse; onFinish clears the error
 * listener.
 */
package com.belnonor.game.common.volley;

/**
 * A request: its method, url and error listener; subclasses parse the answer and deliver it.
 */
public abstract class Request<T> {

    protected final int mMethod;
    protected final String mUrl;
    protected Response.ErrorListener mErrorListener;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    public abstract void deliverResponse(T response);

    /** Drops the error listener once the request is done. */
    public void onFinish() {
        mErrorListener = null;
    }
}
