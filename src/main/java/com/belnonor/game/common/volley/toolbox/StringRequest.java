package com.belnonor.game.common.volley.toolbox;

import com.belnonor.game.common.volley.NetworkResponse;
import com.belnonor.game.common.volley.Request;
import com.belnonor.game.common.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 *  String Request
 */

public class StringRequest extends Request<String> {

    /**
     * callback
     */
    private Response.Listener<String> mListener;

    /**
     * Creates a new request with the given method.
     * @param method
     * @param url
     * @param listener
     * @param errorLinstener
     */
    public StringRequest(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorLinstener) {
        // errorLinstener goes to the base request; the success listener is kept here so onFinish
        // can drop it.
        super(method, url, errorLinstener);
        mListener = listener;
    }
    
    /**
     * Creates a new GET request.
     *
     * @param url URL of the request to make
     * @param listener Listener to receive the response
     * @param errorListener Error listener, or null to ignore errors
     */
    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Method 0 is used for the GET request this constructor creates.
        this(0, url, listener, errorListener);
    }

    @Override
    public void deliverResponse(String response) {
        // The listener is read once, so onFinish clearing the field between the null check and the
        // call cannot cause a null call.
        Response.Listener<String> listener = mListener;
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // After finishing, the listener is dropped, so later deliveries do nothing and the
        // listener is no longer held.
        mListener = null;
    }
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // If the header charset is unsupported, the body is decoded with the platform default
            // charset.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
