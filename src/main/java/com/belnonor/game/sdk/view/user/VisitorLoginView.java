/*
 * Builds the screen shown to a visitor account. It inflates its layout into itself, shows the
 * bind-phone link only when a URL was given, and routes clicks. A tap on the link opens that URL
 * in the SDK's web view inside the given activity. Any other click, which here can only be the
 * join button, hands control to the listener, so the listener must not be null.
 */
package com.belnonor.game.sdk.view.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.activity.SDKActivity;

/**
 * Shown after the visitor account was registered: a link to bind a phone to it and the button
 * that joins the game.
 */
public class VisitorLoginView extends FrameLayout implements View.OnClickListener {
    private final Activity mActivity;
    private final String mBindPhoneUrl;
    private final OnJoinGameListener mOnJoinGameListener;
    private final View mTvBindPhone;

    public VisitorLoginView(Activity activity, String bindPhoneUrl, OnJoinGameListener onJoinGameListener) {
        super(activity);
        mActivity = activity;
        mBindPhoneUrl = bindPhoneUrl;
        mOnJoinGameListener = onJoinGameListener;
        inflate(activity, UtilResources.getLayoutId("ll_login_visitor_view"), this);
        mTvBindPhone = findViewById(UtilResources.getId("tv_bindPhone"));
        // TextUtils.isEmpty is true for null as well as for "", so either one hides the link.
        mTvBindPhone.setVisibility(TextUtils.isEmpty(bindPhoneUrl) ? GONE : VISIBLE);
        mTvBindPhone.setOnClickListener(this);
        findViewById(UtilResources.getId("btn_joinGame")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvBindPhone) {
            SDKActivity.startCommonWebView(mActivity, mBindPhoneUrl);
        } else {
            mOnJoinGameListener.onJoinGame();
        }
    }

    public interface OnJoinGameListener {
        void onJoinGame();
    }
}
