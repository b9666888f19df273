/*
 * Builds server URLs from a path, choosing test or production hosts by the static DEBUG flag, and
 * computes the MD5 request sign.
 */
package com.belnonor.game.sdk.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Server addresses and the request sign.
 */
public class SdkUrl {

    /** Set at init from the SDK setting: true selects the test servers. */
    public static boolean DEBUG;

    public static String getNewUserUrl(String path) {
        // path is appended as given, so it must begin with a slash, as in "/v2/user/role".
        return (DEBUG ? "http://user-test.sdk-server.example" : "http://user.sdk-server.example") + path;
    }

    public static String getNewPayUrl(String path) {
        return (DEBUG ? "http://pay-test.sdk-server.example" : "http://pay.sdk-server.example") + path;
    }

    /**
     * Lowercase hex MD5 of the entries sorted by key as "k1=v1&k2=v2", followed by key.
     */
    public static String getSign(Map<String, String> map, String key) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts keys in natural String order, whatever map is passed. For
        // {b=2, a=1} and key K, the signed text is "a=1&b=2K".
        for (Map.Entry<String, String> e : new TreeMap<String, String>(map).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(key);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // %032x pads with leading zeros, so the result is always 32 characters. Signum 1 keeps
            // the BigInteger positive.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            // A missing MD5 algorithm or UTF-8 charset is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
