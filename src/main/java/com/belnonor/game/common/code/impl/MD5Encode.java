/*
 * Encodes text by XOR with a 16-byte key stream, then Base64 without line breaks. xor is shared
 * with MD5Decode, because applying it twice with the same key restores the input.
 */
package com.belnonor.game.common.code.impl;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * Keyed reversible encoding of the protocol (not secrecy): UTF-8 bytes XOR the MD5 of the key,
 * repeated, then Base64. MD5Decode reverses it.
 */
public class MD5Encode {

    public String authEncode(String text, String key) {
        try {
            return Base64.encodeToString(xor(text.getBytes("UTF-8"), key), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    static byte[] xor(byte[] data, String key) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        byte[] out = new byte[data.length];
        // Byte i uses digest byte i mod 16, so the 17th data byte reuses the first key byte.
        for (int i = 0; i < data.length; i++) out[i] = (byte) (data[i] ^ k[i % k.length]);
        return out;
    }
}
