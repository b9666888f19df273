/*
 * Callback that receives a numeric status code together with a JSON result string.
 */
package com.belnonor.game.sdk;

public interface SDKCallBackListener {
    void callBack(int statusCode, String resultJson);
}
