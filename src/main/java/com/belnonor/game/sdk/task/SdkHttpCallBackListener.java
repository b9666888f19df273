/*
 * Receives an HTTP call's outcome as an integer code and a string.
 */
package com.belnonor.game.sdk.task;

public interface SdkHttpCallBackListener {
	void callBack(int code, String date);
}
