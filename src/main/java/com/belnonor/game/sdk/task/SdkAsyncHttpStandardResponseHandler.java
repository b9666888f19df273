/*
 * Base response handler with empty start, finish and retry hooks, which leaves the handling of
 * success and failure to subclasses.
 */
package com.belnonor.game.sdk.task;

import com.belnonor.game.common.BaseHttpResponseHandler;

public abstract class SdkAsyncHttpStandardResponseHandler implements BaseHttpResponseHandler {


    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onRetry(int retryNo) {

    }
}
