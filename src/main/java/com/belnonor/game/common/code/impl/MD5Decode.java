package com.belnonor.game.common.code.impl;

import java.util.Base64;

/**
 * Reverses MD5Encode.authEncode with the same key. Bad input gives "".
 */
public class MD5Decode {

    public String authcodeDecode(String text, String key) {
        try {
            return new String(MD5Encode.xor(Base64.getDecoder().decode(text), key), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
