/*
 * Builds the common parameters sent with SDK requests: app credentials, channel and SDK version,
 * device and network details, a millisecond timestamp, and the saved user and trumpet tokens. The
 * constructor gathers these once. fetchParams then merges a call's own fields on top and returns
 * the same map, so a passed key replaces a common one, and one instance keeps every map merged
 * into it.
 */
package com.belnonor.game.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.data.LoginDataContainer;
import com.belnonor.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class NewFetchSdkUrlParams {

	private Map<String, String> params;

	public NewFetchSdkUrlParams(Context context) {
		params = new HashMap<String, String>();

		params.put("appId", SdkManager.defaultSDK().getBoRanSdkSetting().getAppid());
		params.put("appKey", SdkManager.defaultSDK().getBoRanSdkSetting().getAppkey());
		// 渠道号
		params.put("channelCode", SdkManager.getChannel());
		// sdk版本
		params.put("sdkVersion", SdkManager.SDK_VERSION_NAME);
		// sdk版本号
		params.put("sdkVersionCode", String.valueOf(SdkManager.SDK_VERSION_CODE));
		// 手机系统
		params.put("romPlatform", "android");
		// 平台
		params.put("sdkPlatform", SdkManager.defaultSDK().getPlatformName());
		// 硬件设备唯一ID
		params.put("deviceId", Utils.getInstance().getDeviceId(context));
		// 网络状态
		params.put("network", Utils.getInstance().getNetworkState(context));
		// 手机型号
		params.put("phoneModel", Utils.getInstance().getPhoneModel());
		// 时间戳
		long timenow = System.currentTimeMillis();
		// The timestamp is taken at construction, so reusing one instance for later requests
		// resends the same time.
		params.put("time", String.valueOf(timenow));
		String mUserToken = LoginDataContainer.getInstance().getUserToken();
		// A null or empty token is sent as an empty string, so the userToken key is always
		// present.
		String token = TextUtils.isEmpty(mUserToken) ? "" : mUserToken;
		params.put("userToken", token);
		params.put("imei", Utils.getInstance().getDeviceIMEI());
		params.put("mac", Utils.getInstance().getCurrentMAC());

		String ua = Utils.getInstance().getUserAgent();
		params.put("ua", ua);

		params.put("adid", Utils.getInstance().getDeviceADID());
		params.put("oaid", Utils.getInstance().getDeviceOAID());

		String tmToken = LoginDataContainer.getInstance().getTrumpetToken();
		String trumpettoken = !TextUtils.isEmpty(tmToken) ? tmToken : "";
		params.put("trumpetToken", trumpettoken);
	}

	/**
	 * A null map returns the common parameters unchanged. The result is this instance's own map,
	 * not a copy.
	 */
	public Map<String, String> fetchParams(Map<String, String> map) {
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		return params;
	}
}
