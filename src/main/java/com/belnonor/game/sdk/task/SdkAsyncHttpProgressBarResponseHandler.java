/*
 * Base response handler for requests that show a progress dialog. It dismisses the dialog when a
 * request finishes, toasts a network-failure message on failure and on each retry, and prints any
 * failure body to standard output. Subclasses supply onSuccess.
 */
package com.belnonor.game.sdk.task;

import android.content.Context;

import com.belnonor.game.common.BaseHttpResponseHandler;
import com.belnonor.game.sdk.util.Utils;

import java.util.Map;

public abstract class SdkAsyncHttpProgressBarResponseHandler implements BaseHttpResponseHandler {


    private Context context;

    /**
     * The context is kept only for showing the toasts.
     */
    public SdkAsyncHttpProgressBarResponseHandler(Context context) {
        this.context = context;
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {
        Utils.getInstance().dissmissProgress();
    }

    @Override
    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
        if (responseBody!=null) {
            System.out.println("onFailure:" + new String(responseBody));
        }
        Utils.getInstance().toast(context, "网络连接失败，请重试");
    }

    /**
     * Runs once per retry, so several retries show several toasts.
     */
    @Override
    public void onRetry(int retryNo) {
        Utils.getInstance().toast(context, "网络连接失败，请重试");
    }
}
