/*
 * Shows the account stored in UserCookies as logging in and counts down three seconds on the join
 * button, then fires the auto-login callback. The player can cut the wait by tapping the button,
 * or leave it by tapping the switch-account text. Either click cancels the timer first, so the
 * countdown cannot later fire a second, conflicting callback. The timer is started from the
 * constructor, so the count begins when the view is built, not when it is attached.
 */
package com.belnonor.game.sdk.view.user;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.util.UserCookies;

import java.util.Locale;

public class AutoLoginView extends FrameLayout implements View.OnClickListener {

    private CountDownTimer mCountDownTimer;
    private Activity mActivity;
    private OnSwitchAccountListener mOnSwitchAccountListener;
    private OnAutoLoginListener mOnAutoLoginListener;
    private TextView mTvSwitchLoginAccount;
    private Button mBtnJoinGame;

    public AutoLoginView(Activity activity, OnAutoLoginListener onAutoLoginListener, OnSwitchAccountListener onSwitchAccountListener) {
        super(activity);
        mActivity = activity;
        mOnAutoLoginListener = onAutoLoginListener;
        mOnSwitchAccountListener = onSwitchAccountListener;
        initViews();

    }

    private void initViews() {
        inflate(mActivity, UtilResources.getLayoutId("ll_login_auto_view"), this);
        String account = UserCookies.getInstance(mActivity).getAccount();
        TextView tvLoginAccount = findViewById(UtilResources.getId("tv_loginAccount"));
        mTvSwitchLoginAccount = findViewById(UtilResources.getId("tv_switchAccount"));
        mTvSwitchLoginAccount.setOnClickListener(this);
        tvLoginAccount.setText(String.format(Locale.getDefault(), "玩家账号 %s 登录中...", account));
        mBtnJoinGame = findViewById(UtilResources.getId("btn_switchLoginAccountSubmit"));
        mBtnJoinGame.setOnClickListener(this);
        // The string resource takes the seconds as its format argument, so the label reads 3
        // before the timer's first tick.
        mBtnJoinGame.setText(mActivity.getResources().getString(UtilResources.getStringId("ll_login_switch_account"), 3));
        mCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division truncates the remaining time, so 2999 ms left shows 2 and 1500
                // ms shows 1.
                mBtnJoinGame.setText(mActivity.getResources().getString(UtilResources.getStringId("ll_login_switch_account"), (int) Math.abs(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Normal end after 3000 ms: the label is forced to 0, since the last tick may have
                // shown 1, and login proceeds as if the button were pressed.
                mBtnJoinGame.setText(mActivity.getResources().getString(UtilResources.getStringId("ll_login_switch_account"), 0));
                mOnAutoLoginListener.onAutoLoginListener();

            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removed, or its screen closed, before the count ends: no login from it afterwards.
        mCountDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnJoinGame) {
            // Cancel before calling back so onFinish cannot call the auto-login listener again.
            mCountDownTimer.cancel();
            mOnAutoLoginListener.onAutoLoginListener();
        } else if (v == mTvSwitchLoginAccount) {
            mCountDownTimer.cancel();
            mOnSwitchAccountListener.onSwitchAccountListener();
        }
    }

    public interface OnAutoLoginListener {
        void onAutoLoginListener();
    }


    public interface OnSwitchAccountListener {
        void onSwitchAccountListener();
    }

}
