/*
 * Generic async result callback: a typed value on success, a message string on error, plus a
 * finish notification.
 */
package com.belnonor.game.sdk.task;

public interface DataCallBack<T> {
    void onSuccess(T data);
    void onError(String data);
    void onFinish();
}
