/*
 * Base response handler with no-op start, finish and retry hooks. On failure it only prints the
 * response body, when one is present, to standard output.
 */
package com.belnonor.game.sdk.task;

import com.belnonor.game.common.BaseHttpResponseHandler;

import java.util.Map;

public abstract class SdkAsyncHttpResponseHandler implements BaseHttpResponseHandler {
	@Override
	public void onStart() {

	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
		if (responseBody != null) {
			System.out.println("onFailure:" + new String(responseBody));
		}
	}

	@Override
	public void onRetry(int retryNo) {
	}
}
