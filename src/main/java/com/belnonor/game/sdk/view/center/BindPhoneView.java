/*
 * Binds a phone number to the player's account in two server steps: it requests an SMS code, then
 * submits the phone and the code. The send button is enabled only while the phone field holds 11
 * characters. A successful code request starts a 60-second countdown that keeps the button
 * disabled until it finishes. Both requests carry the user token given at construction, first pass
 * the network and input checks in Utils, and read the status and msg fields of the JSON reply. The
 * listener hears BIND_CANCEL from the close icon, and BIND_CONFIRM only after the server confirms
 * the binding.
 */
package com.belnonor.game.sdk.view.center;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnonor.game.common.TwitterRestClient;
import com.belnonor.game.common.code.impl.JsonObjectCoder;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.task.NewFetchSdkUrlParams;
import com.belnonor.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.belnonor.game.sdk.util.SdkUrl;
import com.belnonor.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 玩家绑定手机
 * 
 * 
 */
public class BindPhoneView extends FrameLayout implements View.OnClickListener {
	/**
	 * Codes handed to bindPhoneClick; BIND_CONFIRM is sent from the auth reply, never directly
	 * from the confirm button.
	 */
	public static final int BIND_CANCEL = 1;
	public static final int BIND_CONFIRM = 2;
	private OnBindPhoneListener mBindPhoneListener;
	private Activity mActivity;

	private EditText editPhone, editVerifyCode;

	private Button btnSendVerifyCode;
	private ImageView brCancel;
	private Button btnConfirm;
	/**
	 * Decodes each response body into a map that is then read for its status and msg keys.
	 */
	private JsonObjectCoder mJsonObjectCoder;
	/**
	 * Sent as userToken in both the code request and the bind request.
	 */
	private String mUserToken;

	public BindPhoneView(Activity activity, String userToken,
			OnBindPhoneListener listener) {
		super(activity);
		this.mActivity = activity;
		this.mBindPhoneListener = listener;
		this.mUserToken = userToken;
		mJsonObjectCoder = new JsonObjectCoder();
		// Field initializers such as editClick and timer run before this constructor body, so they
		// already exist when initViews attaches them.
		initViews();
	}

	public interface OnBindPhoneListener {
		public void bindPhoneClick(int whichClick);
	}

	private void initViews() {
		View.inflate(mActivity, UtilResources.getLayoutId("br_bind_phone"),
				this);
		editPhone = (EditText) findViewById(UtilResources.getId("edit_account"));
		editVerifyCode = (EditText) findViewById(UtilResources
				.getId("edit_verifyCode"));
		btnSendVerifyCode = (Button) findViewById(UtilResources
				.getId("btn_sendVerifyCode"));
		// Starts disabled because the phone field is empty; editClick enables it once the text
		// reaches 11 characters.
		btnSendVerifyCode.setEnabled(false);

		editPhone.addTextChangedListener(editClick);

		brCancel = (ImageView) findViewById(UtilResources.getId("br_cancel"));
		btnConfirm = (Button) findViewById(UtilResources.getId("btn_confirm"));

		brCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnSendVerifyCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == brCancel) {
			mBindPhoneListener.bindPhoneClick(BIND_CANCEL);
		} else if (v == btnConfirm) {
			doBindPhone();
		} else if (v == btnSendVerifyCode) {
			getPhoneSms();
		}

	}

	private TextWatcher editClick = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the length is checked here, so any 11 characters enable the button while 10
			// keep it off; formatPhone checks the number's format when a request is made.
			if (editPhone.getText().toString().length() == 11) {
				btnSendVerifyCode.setEnabled(true);
			} else {
				btnSendVerifyCode.setEnabled(false);
			}
		}
	};

	/**
	 * 向游戏中心申请短信验证码
	 */
	private void getPhoneSms() {
		final String phone = editPhone.getText().toString();
		// A false result from either check returns before any progress indicator is shown or any
		// request is sent.
		if (!Utils.getInstance().checkNet(mActivity))
			return;
		if (!Utils.getInstance().formatPhone(mActivity, phone))
			return;
		Map<String, String> allParams = new HashMap<String, String>();
		allParams.put("phone", phone);
		allParams.put("userToken", mUserToken);
		Utils.getInstance().showProgress(mActivity, "正在获取验证码");
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/user/bind_phone/get_code"),
				new NewFetchSdkUrlParams(mActivity).fetchParams(allParams),
				new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
					@Override
					public void onSuccess(int statusCode,
							Map<String, String> headers, byte[] b) {
						Map<String, Object> loadResultMap = mJsonObjectCoder
								.decode(new String(b), null);
						// Only HTTP 200 is examined: body status 1 means the code was sent, and
						// any other status shows the server's msg as a toast.
						if (statusCode == 200) {
							if (Integer.parseInt(loadResultMap.get("status")
									.toString()) == 1) {
								// The explicit disable keeps the button off until the timer's
								// first tick runs.
								timer.start();
								btnSendVerifyCode.setEnabled(false);
								return;
							} else {
								Utils.getInstance()
										.toast(mActivity,
												loadResultMap.get("msg")
														.toString());
								return;
							}
						}
					}
				});

	}

	/**
	 * 提交手机验证码,完成绑定手机
	 */
	private void doBindPhone() {
		final String phone = editPhone.getText().toString();
		final String verifyCode = editVerifyCode.getText().toString();
		if (!Utils.getInstance().checkNet(mActivity))
			return;
		if (!Utils.getInstance().formatPhone(mActivity, phone))
			return;
		if (!Utils.getInstance().formatPhoneCode(mActivity, verifyCode))
			return;
		Map<String, String> allParams = new HashMap<String, String>();
		allParams.put("userToken", mUserToken);
		allParams.put("phone", phone);
		allParams.put("phoneCode", verifyCode);
		Utils.getInstance().showProgress(mActivity, "绑定中");

		String authUrl = SdkUrl.getNewUserUrl("/user/bind_phone/auth");
		TwitterRestClient.post(authUrl,
				new NewFetchSdkUrlParams(mActivity).fetchParams(allParams),
				new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
					@Override
					public void onSuccess(int statusCode,
							Map<String, String> headers, byte[] b) {
						Map<String, Object> loadResultMap = mJsonObjectCoder
								.decode(new String(b), null);
						// 加载是否成功
						if (statusCode == 200) {
							if (Integer.parseInt(loadResultMap.get("status")
									.toString()) == 1) {
								mBindPhoneListener.bindPhoneClick(BIND_CONFIRM);
								return;
							} else {
								Utils.getInstance().toast(mActivity,
										loadResultMap.get("msg").toString());
								return;
							}
						}
						Utils.getInstance().toast(mActivity, "绑定失败，请重试");
					}
				});

	}

	/**
	 * 验证码获取计时器
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			btnSendVerifyCode.setText(millisUntilFinished / 1000 + "秒后重试");
			// Disabled again on every tick, because the phone watcher re-enables the button
			// whenever the field is edited back to 11 characters during the countdown.
			btnSendVerifyCode.setEnabled(false);
		}

		public void onFinish() {
			// Restores the original label from resources and allows a new code request.
			btnSendVerifyCode.setText(UtilResources
					.getStringId("br_send_phone_verify"));
			btnSendVerifyCode.setEnabled(true);
		}
	};

}
