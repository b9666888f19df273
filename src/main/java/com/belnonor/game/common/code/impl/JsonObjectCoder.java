/*
 * Converts between JSON text and plain Java collections. decode parses an object and walks it
 * recursively through toMap and plain, turning nested objects into LinkedHashMap and arrays into
 * ArrayList. encode passes the map to JSONObject and returns its text.
 */
package com.belnonor.game.common.code.impl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON text to and from Map: objects become Map, arrays List, JSON null null; numbers stay as
 * org.json reads them. The second argument of both methods is unused (callers pass null).
 */
public class JsonObjectCoder {

    /** Returns null when the text is not a JSON object. */
    public Map<String, Object> decode(String json, Object unused) {
        try {
            return toMap(new JSONObject(json));
        } catch (Exception e) {
            // Any parse error, including text whose top level is an array, returns null instead of
            // throwing.
            return null;
        }
    }

    public String encode(Map<String, ?> map, Object unused) {
        return new JSONObject(map).toString();
    }

    private static Map<String, Object> toMap(JSONObject o) {
        // A LinkedHashMap keeps keys in the order the JSONObject iterator yields them.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            map.put(k, plain(o.opt(k)));
        }
        return map;
    }

    private static Object plain(Object v) {
        if (v instanceof JSONObject) return toMap((JSONObject) v);
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < a.length(); i++) list.add(plain(a.opt(i)));
            return list;
        }
        // JSONObject.NULL becomes Java null; strings, numbers and booleans are returned unchanged.
        return v == JSONObject.NULL ? null : v;
    }
}
