/*
 * Shows the saved account and a three-second countdown on the join button. When the countdown
 * ends, the auto-login listener fires. Tapping the button fires the same listener at once, and
 * tapping the switch text fires the switch-account listener. Each tap cancels the timer first, so
 * onFinish cannot fire a second callback afterwards. The button label comes from a string resource
 * formatted with the seconds remaining.
 */
package com.belnonor.game.sdk.view.center;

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

	private TextView mTvSwitchLoginAccount;
	private Button mBtnJoinGame;

	private CountDownTimer mCountDownTimer;
	private Activity mActivity;

	/**
	 * 点击加入游戏按钮
	 */
	public interface OnAutoLoginListener {

		void onAutoLoginListener();
	}

	private OnAutoLoginListener mOnAutoLoginListener;

	/**
	 * 点击切换账号按钮
	 */
	public interface OnSwitchAccountListener {

		void onSwitchAccountListener();
	}

	private OnSwitchAccountListener mOnSwitchAccountListener;

	public AutoLoginView(Activity activity, OnAutoLoginListener onAutoLoginListener, OnSwitchAccountListener onSwitchAccountListener) {
		super(activity);

		mActivity = activity;
		mOnAutoLoginListener = onAutoLoginListener;
		mOnSwitchAccountListener = onSwitchAccountListener;

		initViews();
	}

	private void initViews() {
		View.inflate(mActivity, UtilResources.getLayoutId("br_auto_login_view"), this);

		// The account comes from UserCookies and is formatted into the "logging in" text below.
		String account = UserCookies.getInstance(mActivity).getAccount();

		TextView tvLoginAccount = (TextView) findViewById(UtilResources.getId("tv_loginAccount"));
		mTvSwitchLoginAccount = (TextView) findViewById(UtilResources.getId("tv_switchAccount"));
		mTvSwitchLoginAccount.setOnClickListener(this);

		tvLoginAccount.setText(String.format(Locale.getDefault(), "账号 %s 登录中...", account));

		mBtnJoinGame = (Button) findViewById(UtilResources.getId("btn_switchLoginAccountSubmit"));
		mBtnJoinGame.setOnClickListener(this);

		// The label starts at 3 so it reads correctly before the first tick.
		mBtnJoinGame.setText(mActivity.getResources().getString(UtilResources.getStringId("ll_login_switch_account"), 3));

		// Ticks every 1000 ms for 3000 ms in total.
		mCountDownTimer = new CountDownTimer(3000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 2999 ms remaining shows 2 and 999 ms shows 0.
				mBtnJoinGame.setText(mActivity.getResources().getString(UtilResources.getStringId("ll_login_switch_account"), (int) Math.abs(millisUntilFinished / 1000)));
			}

			@Override
			public void onFinish() {
				mBtnJoinGame.setText(mActivity.getResources().getString(UtilResources.getStringId("ll_login_switch_account"), 0));
				// Fires only if the timer was not cancelled by a click.
				mOnAutoLoginListener.onAutoLoginListener();
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnJoinGame) {
			mCountDownTimer.cancel();
			mOnAutoLoginListener.onAutoLoginListener();
		} else if (v == mTvSwitchLoginAccount) {
			mCountDownTimer.cancel();

			// 切换账号
			mOnSwitchAccountListener.onSwitchAccountListener();
		}
	}
}
