/*
 * Carries an answer's raw body bytes and header map, both fixed at construction.
 */
package com.belnonor.game.common.volley;

import java.util.Map;

/** Raw answer: body and headers. */
public class NetworkResponse {

    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this.data = data;
        this.headers = headers;
    }
}
