/*
 * Decodes the Base64 text, XORs it with the key's MD5 bytes through MD5Encode.xor, and reads the
 * result as UTF-8.
 */
package com.belnonor.game.common.code.impl;

import android.util.Base64;

/**
 * Reverses MD5Encode.authEncode with the same key. Bad input gives "".
 */
public class MD5Decode {

    public String authcodeDecode(String text, String key) {
        try {
            return new String(MD5Encode.xor(Base64.decode(text, Base64.DEFAULT), key), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
