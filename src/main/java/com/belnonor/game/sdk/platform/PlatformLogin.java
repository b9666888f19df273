/*
 * Drives a user login along one of two paths: it opens the SDK's own login screen, or it asks the
 * platform adapter to log in and then exchanges the platform user id for an SDK account on the
 * server. The server reply fills LoginData and LoginDataContainer and runs LoginComplete. It may
 * then show a tips dialog before reporting LOGIN_SUCCESS to the listener given at construction.
 * Server and network failures report LOGIN_ERROR, and a platform cancel reports LOGIN_CANCEL.
 */
package com.belnonor.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belnonor.game.common.TwitterRestClient;
import com.belnonor.game.common.code.impl.JsonObjectCoder;
import com.belnonor.game.common.code.impl.MD5Decode;
import com.belnonor.game.sdk.SDKCallBackListener;
import com.belnonor.game.sdk.SDKStatusCode;
import com.belnonor.game.sdk.SboRanSdkSetting;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.activity.SDKActivity;
import com.belnonor.game.sdk.data.LoginDataContainer;
import com.belnonor.game.sdk.task.NewFetchSdkUrlParams;
import com.belnonor.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.belnonor.game.sdk.task.liulian.LoginComplete;
import com.belnonor.game.sdk.task.liulian.LoginData;
import com.belnonor.game.sdk.util.SdkUrl;
import com.belnonor.game.sdk.util.UserCookies;
import com.belnonor.game.sdk.util.Utils;
import com.belnonor.game.sdk.view.user.BindTipsDialog;

import java.util.HashMap;
import java.util.Map;

public class PlatformLogin {

	private Activity mActivity;
	private SboRanSdkSetting mBoRanSdkSetting;
	private IPlatformSdk mPlatformSdk;

	private boolean isAdult = false;

    private String mPlatform;
	private SDKCallBackListener mOnLoginListener;

	/**
	 * A success message is the platform user id, and it is prefixed with the platform name; for
	 * example, platform "abc" and message "42" give openId "abc_42". The isCache flag decides
	 * whether a progress indicator is shown during the server call.
	 */
	private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
		@Override
		public void callBack(int pCode, String pMsg, boolean isCache) {
			Log.e("PlatformLogin", "code: " + pCode + ", msg: " + pMsg);
			switch (pCode) {
			case PlatfromStatusCode.LOGIN_SUCCESS:
				String openId = mPlatform + "_" + pMsg;
				platformLoginBoRan(openId, isCache);
				break;
			case PlatfromStatusCode.LOGIN_CANCEL:
				mOnLoginListener.callBack(SDKStatusCode.LOGIN_CANCEL, "取消登录");
				break;
			default:
				mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, pMsg);
				break;
			}
		}
	};

	public PlatformLogin(Activity activity, SboRanSdkSetting setting,
			IPlatformSdk platformSdk, SDKCallBackListener loginlistener) {
		mActivity = activity;
		mBoRanSdkSetting = setting;
		mPlatformSdk = platformSdk;
		// Read once here, so the openId prefix stays fixed for the lifetime of this instance.
		mPlatform = SdkManager.defaultSDK().getPlatformName();
		this.mOnLoginListener = loginlistener;
	}

	/**
	 * With no adapter set, nothing happens and the listener gets no reply.
	 */
	private void platformLoginFinal() {
		if (mPlatformSdk != null) {
			mPlatformSdk.loginPlatformSdk(mActivity, mBoRanSdkSetting,
					mPlatformCallBackListener);
		}
	}

	/**
	 * Lock status 1, or platform yxchannelmain, bypasses the adapter and opens SDKActivity at
	 * position 1, adding IS_LOGIN_SIMPLE only when asked; this class does not call the listener on
	 * that path. Otherwise the adapter login runs on the UI thread.
	 */
	public void platformLogin(boolean isLoginSimple) {
		// 锁定登录渠道或 yxchannelmain 时跳转 SDK 自身登录界面
		if (SdkManager.defaultSDK().getBoRanSdkSetting().getLockLoginChannelStatus() == 1
				|| SdkManager.defaultSDK().getPlatformName()
						.equals("yxchannelmain")) {
			Intent intent = new Intent(mActivity,
					SDKActivity.class);
			intent.putExtra("KEY_POSITION", 1);
			if (isLoginSimple) intent.putExtra("IS_LOGIN_SIMPLE", true);
			mActivity.startActivity(intent);
		} else {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					platformLoginFinal();
				}
			});
		}
	}

	private void platformLoginBoRan(String openId, final boolean isShowBrProgress) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("openId", openId);
		if (isShowBrProgress)
			Utils.getInstance().showProgress(mActivity, "加载中");
		String url = SdkUrl.getNewUserUrl("/v2/platform/login");
		NewFetchSdkUrlParams fetchParams = new NewFetchSdkUrlParams(mActivity);
		TwitterRestClient.post(url, fetchParams.fetchParams(params),
				new SdkAsyncHttpStandardResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Map<String, String> headers, byte[] content) {
				Log.e("SboRan", "--> status " + statusCode);
				final Map<String, Object> dataMap = new JsonObjectCoder().decode(new String(content), null);
				if (statusCode == 200 && dataMap != null) {
					// A status of 1 means the server accepted the openId. Any other value carries
					// a msg, which is toasted and sent as LOGIN_ERROR.
					int pStatus = Integer.parseInt(dataMap.get("status").toString());
					if (pStatus == 1) {
						MD5Decode decode = new MD5Decode();
						// The gameToken goes into LoginData only after authcodeDecode has been
						// applied.
						String token_decode = dataMap.get("gameToken").toString();
						token_decode = decode.authcodeDecode(token_decode,
								"YOUR_AUTHCODE_KEY");
						boolean isBindPhone = false;
						Object bindPhoneObj = dataMap.get("isBindPhone");
						// isBindPhone defaults to false when the key is absent; any value other
						// than the text true, ignoring case, also gives false.
						if (bindPhoneObj != null) isBindPhone = Boolean.parseBoolean(bindPhoneObj.toString());
						final LoginData loginData = new LoginData(dataMap.get("userId").toString(),
								dataMap.get("account").toString(),
								token_decode,
								dataMap.get("gameName").toString(),
								isBindPhone);
						// trumpetData arrives as a JSON string nested in the reply, so it is
						// decoded separately. Its trumpetToken goes to LoginDataContainer, while
						// its openId and token go to LoginData.
						Map<String, Object> trumpetMap = new JsonObjectCoder().decode(dataMap.get("trumpetData").toString(), null);
						LoginDataContainer.getInstance().setTrumpetToken(trumpetMap.get("trumpetToken").toString());
						loginData.setTrumpetOpenId(trumpetMap.get("openId").toString());
						loginData.setTrumpetToken(trumpetMap.get("token").toString());
						LoginComplete.getInstance().onCompletes(mActivity, loginData, true, new LoginComplete.OnHandleCompleteListener() {
							@Override
							public void onHandleComplete(final String msg) {
								if (dataMap.containsKey("dialogTips") && null != dataMap.get("dialogTips")) {
									final Map<String, Object> dialogTips = (Map<String, Object>)dataMap.get("dialogTips");
									boolean isCancelTips = Boolean.parseBoolean(dialogTips.get("isCancelTips").toString());
									final int type = Integer.parseInt(dialogTips.get("type").toString());
									// When dialogTips is present, the tips dialog is shown if it
									// cannot be cancelled, or if the user has not turned off tips
									// of this type; for example, isCancelTips false always shows
									// it. Showing the dialog delays doEnd until it closes.
									if (!isCancelTips || !UserCookies.getInstance(mActivity).isNotShowTipsDialog(type)) {
										String tipsMsg = dialogTips.get("msg").toString();
										String btnText = dialogTips.get("btnText").toString();
										String linkUrl = dialogTips.get("linkUrl").toString();
										new BindTipsDialog(mActivity, type, tipsMsg, btnText, linkUrl, isCancelTips, new BindTipsDialog.OnCloseListener() {
											@Override
											public void onCloseListener() {
												doEnd(dataMap, msg);
											}
										}).show();
										return;
									}
								}
								doEnd(dataMap, msg);
							}
						});
					} else {
						String msg = dataMap.get("msg").toString();
						Utils.getInstance().toast(mActivity, msg);
						mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, msg);
					}
				} else {
					// Reached for a non-200 status, or for a body that does not decode to a map.
					Utils.getInstance().toast(mActivity, "登录失败");
					mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, "登录失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Map<String, String> headers, byte[] bytes, Throwable throwable) {
				Utils.getInstance().toast(mActivity, "登录失败");
				mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, "登录失败");
			}

			@Override
			public void onFinish() {
				// Dismisses the progress indicator only when platformLoginBoRan showed one,
				// matching the isCache flag.
				if (isShowBrProgress)
					Utils.getInstance().dissmissProgress();
			}
		});
	}

	/**
	 * Stores the whole reply in LoginDataContainer before reporting success, so the listener can
	 * read the login data as soon as it is called.
	 */
	private void doEnd(Map<String, Object>dataMap, String msg) {
		LoginDataContainer.getInstance().initData(dataMap);
		mOnLoginListener.callBack(SDKStatusCode.LOGIN_SUCCESS,
				msg);
	}

}
