/*
 * Runs the last pay step in a WebView that the Activity uses as its content. The page ends the
 * flow by loading an sdkpay: URL, which shouldOverrideUrlLoading catches and turns into a result.
 * The back key, close and detaching report a cancel instead. mDone makes sure the pay listener is
 * told only once, whichever comes first, and every path except detaching also finishes the
 * activity.
 */
package com.belnonor.game.sdk.view.pay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnonor.game.sdk.SDKStatusCode;
import com.belnonor.game.sdk.SdkManager;

/**
 * The pay page: loads the order's KEY_PAY_URL (with the amount) and ends on
 * sdkpay://result?status=paid|failed&orderNum=N (223 with the order number / 222). Closing the
 * page without a result reports 221.
 */
public class PayWebView extends WebView {
    private final Activity mActivity;
    /**
     * Set by the first report. Later ones, such as the cancel from onDetachedFromWindow after a
     * result, are dropped.
     */
    private boolean mDone;

    public PayWebView(Activity activity, Bundle bundle) {
        super(activity);
        mActivity = activity;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Any other scheme loads normally in this view.
                if (!"sdkpay".equals(uri.getScheme())) {
                    return false;
                }
                // Any status other than paid, including a missing one, counts as failure. On
                // success the message is orderNum, or null if it is absent.
                boolean paid = "paid".equals(uri.getQueryParameter("status"));
                end(paid ? SDKStatusCode.PAY_SUCCESS : SDKStatusCode.PAY_ERROR, paid ? uri.getQueryParameter("orderNum") : "支付失败");
                return true;
            }
        });
        String url = bundle.getString("KEY_PAY_URL");
        // The amount is added with the matching separator: a URL already holding '?' gets
        // "&money=", any other gets "?money=". The float prints as Float.toString does, so 12.5
        // gives 12.5 and 100 gives 100.0.
        loadUrl(url + (url.contains("?") ? "&" : "?") + "money=" + bundle.getFloat("KEY_MONEY"));
        // Focused, so that the back key reaches onKeyDown.
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /** Reports once, then closes the pay activity. */
    private void end(int code, String msg) {
        // report runs before finish, so the listener hears the real result before the cancel at
        // detach time, which mDone then ignores.
        report(code, msg);
        mActivity.finish();
    }

    private void report(int code, String msg) {
        if (!mDone) {
            mDone = true;
            SdkManager.defaultSDK().getOnPayListener().callBack(code, msg);
        }
    }

    public void close() {
        end(SDKStatusCode.PAY_CANCEL, "支付已取消");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The activity went away some other way: still no result.
        report(SDKStatusCode.PAY_CANCEL, "支付已取消");
        super.onDetachedFromWindow();
    }
}
