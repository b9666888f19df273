/*
 * Sends a form as a URL-encoded POST on a new thread and reports the outcome to a
 * BaseHttpResponseHandler. onStart is posted to the main looper before the worker starts, so it
 * runs ahead of the result callback that the worker posts to the same looper later. The worker
 * builds the body, sends it, and reads the status, headers and body. It then posts onSuccess or
 * onFailure, followed by onFinish. Calls share no state: each one makes its own thread and
 * connection.
 */
package com.belnonor.game.common;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Asynchronous form POST over HttpURLConnection. The handler is called on the main thread.
 */
public class TwitterRestClient {

    /**
     * The handler must not be null, because every callback is invoked on it; a null form sends an
     * empty body.
     */
    public static void post(final String url, final Map<String, String> form, final BaseHttpResponseHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread() {
            @Override
            public void run() {
                // status stays 0 unless a response code is read, and the result step routes 0 to
                // onFailure.
                int status = 0;
                Map<String, String> headers = new HashMap<String, String>();
                byte[] body = null;
                Throwable error = null;
                HttpURLConnection con = null;
                try {
                    StringBuilder sb = new StringBuilder();
                    if (form != null) {
                        for (Map.Entry<String, String> e : form.entrySet()) {
                            // Entries are joined in the map's iteration order, and a null value
                            // becomes an empty string, so {a=1, b=null} is sent as a=1&b=.
                            if (sb.length() > 0) sb.append('&');
                            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                        }
                    }
                    byte[] out = sb.toString().getBytes("UTF-8");
                    con = (HttpURLConnection) new URL(url).openConnection();
                    con.setConnectTimeout(15000);
                    con.setReadTimeout(15000);
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // Fixed-length mode sends Content-Length as the encoded byte count, so exactly
                    // out.length bytes must be written before the response is read.
                    con.setFixedLengthStreamingMode(out.length);
                    OutputStream os = con.getOutputStream();
                    os.write(out);
                    os.close();
                    status = con.getResponseCode();
                    // Index 0 is the status line, whose key is null; the key check skips it, and a
                    // repeated header name keeps only its last value.
                    for (int i = 0; con.getHeaderField(i) != null; i++) {
                        if (con.getHeaderFieldKey(i) != null) headers.put(con.getHeaderFieldKey(i), con.getHeaderField(i));
                    }
                    // From status 400 on, the body comes from the error stream, which can be null;
                    // in that case the body is empty rather than null.
                    InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) != -1; ) bos.write(buf, 0, n);
                        in.close();
                    }
                    body = bos.toByteArray();
                } catch (Exception e) {
                    // Any exception, even one thrown after a status was read, resets status to 0,
                    // so the handler treats it as no answer and body may be null.
                    status = 0;
                    error = e;
                } finally {
                    if (con != null) con.disconnect();
                }
                final int fStatus = status;
                final Map<String, String> fHeaders = headers;
                final byte[] fBody = body;
                final Throwable fError = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only 2xx counts as success; any other status that came with no
                            // exception gets a built error such as "HTTP 404".
                            if (fStatus >= 200 && fStatus < 300) {
                                handler.onSuccess(fStatus, fHeaders, fBody);
                            } else {
                                handler.onFailure(fStatus, fHeaders, fBody,
                                        fError != null ? fError : new Exception("HTTP " + fStatus));
                            }
                        } finally {
                            // finally makes onFinish run even when onSuccess or onFailure throws.
                            handler.onFinish();
                        }
                    }
                });
            }
        }.start();
    }
}
