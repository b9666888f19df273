/*
 * Receives a payment result as an integer code and a message.
 */
package com.belnonor.game.sdk.task;

public interface PayPlatformCallBackListener {
    void callBack(int code, String msg);
}
