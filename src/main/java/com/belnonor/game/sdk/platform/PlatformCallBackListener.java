/*
 * Callback through which platform adapters report a code, message and cache flag.
 */
package com.belnonor.game.sdk.platform;

public interface PlatformCallBackListener {

    public void callBack(int code, String msg, boolean isCache);
}
