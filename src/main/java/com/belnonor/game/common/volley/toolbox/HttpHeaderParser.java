/*
 * Reads values out of response headers: the charset parameter of Content-Type, and the headers
 * kept for caching.
 */
package com.belnonor.game.common.volley.toolbox;

import com.belnonor.game.common.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    /** The charset of Content-Type, ISO-8859-1 when none is named (HTTP's default). */
    public static String parseCharset(Map<String, String> headers) {
        // The lookup uses the exact key "Content-Type", with case as written.
        String type = headers == null ? null : headers.get("Content-Type");
        if (type != null) {
            for (String p : type.split(";")) {
                String[] kv = p.trim().split("=", 2);
                // For "text/html; charset=utf-8", the part "text/html" has no '=' and is skipped,
                // and the charset part gives "utf-8".
                if (kv.length == 2 && kv[0].equalsIgnoreCase("charset")) return kv[1].trim();
            }
        }
        return "ISO-8859-1";
    }

    /** The headers a cache would keep for this answer. */
    public static Map<String, String> parseCacheHeaders(NetworkResponse response) {
        return response.headers;
    }
}
