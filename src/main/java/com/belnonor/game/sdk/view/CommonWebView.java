/*
 * A WebView that runs JavaScript, keeps navigation inside itself and lets pages choose files
 * through the hosting Activity. onShowFileChooser stores the page's callback and starts the system
 * chooser. The owner must forward its onActivityResult here so that the pick reaches the page and
 * the stored callback is cleared.
 */
package com.belnonor.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page view: JavaScript on, links open inside it, the page's file chooser goes through the
 * activity and its result comes back through onActivityResult.
 */
public class CommonWebView extends WebView {
    private static final int REQUEST_FILE_CHOOSER = 0x5f1;
    /**
     * Holds the page's pending chooser callback between startActivityForResult and
     * onActivityResult; it is null when no chooser is open.
     */
    private ValueCallback<Uri[]> mFileCallback;

    public CommonWebView(final Context ctx, String url) {
        super(ctx);
        getSettings().setJavaScriptEnabled(true);
        // A set WebViewClient keeps every link inside this view.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // ctx must be an Activity for the cast below. Returning true tells WebView that
                // the chooser is handled here, so the callback has to be answered later.
                mFileCallback = callback;
                ((Activity) ctx).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
        loadUrl(url);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_CHOOSER && mFileCallback != null) {
            // parseResult gives null for a cancelled pick, which tells the page nothing was
            // chosen. Clearing the field afterwards lets the next chooser start fresh.
            mFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mFileCallback = null;
        }
    }
}
