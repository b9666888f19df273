/*
 * Turns the raw text of the initialization response into a UserInitRes. Status and msg are always
 * read, and the remaining settings only when that object reports success. Text that is not valid
 * JSON yields null instead of an exception.
 */
package com.belnonor.game.sdk.data;

import com.belnonor.game.sdk.data.bean.UserInitRes;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonDataParser {

	/**
	 * 解析初始化接口的返回结果
	 */
	public static UserInitRes userInitInfoParser(String result) {
		try {
			JSONObject jObject = new JSONObject(result);
			// A missing status falls back to -1.
			UserInitRes userInitRes = new UserInitRes(jObject.optInt("status", -1),jObject.optString("msg"));
			if(userInitRes.isSuccess()) {
				userInitRes.setGameName(jObject.optString("gameName"));
				// An absent loginMode or floatingMode defaults to 1, and an absent kf_open
				// defaults to 0 through optInt.
				userInitRes.setLoginMode(jObject.optInt("loginMode", 1));
				userInitRes.setFloatingMode(jObject.optInt("floatingMode",1));
				userInitRes.setSplash_p(jObject.optString("splash_p"));
				userInitRes.setSplash_h(jObject.optString("splash_h"));
				userInitRes.setForgotPwdUrl(jObject.optString("forgotPwdUrl"));
				userInitRes.setLoginFbTips(jObject.optString("loginFbTips"));
				userInitRes.setBulletinUrl(jObject.optString("bulletinUrl"));
				userInitRes.setSdkTitle(jObject.optString("sdkTitle"));
				userInitRes.setUserClauseUrl(jObject.optString("userClauseUrl"));
				userInitRes.setSimulatorRegister(jObject.optString("simulatorRegister"));
				// The identifyClose string is handed to setForceIdentify unchanged, and how it
				// becomes the flag is decided there.
				userInitRes.setForceIdentify(jObject.optString("identifyClose"));
				userInitRes.appid = jObject.optString("appid");
				userInitRes.appname = jObject.optString("appname");
				userInitRes.gameId = jObject.optString("gameId");
				userInitRes.kf_open = jObject.optInt("kf_open");
				userInitRes.kf_content = jObject.optString("kf_content");
				userInitRes.kf_title = jObject.optString("kf_title");
				userInitRes.kf_qr = jObject.optString("kf_qr");
				userInitRes.kf_url = jObject.optString("kf_url");
				userInitRes.kf_button = jObject.optString("kf_button");
			}

			return userInitRes;
		} catch (JSONException e) {
			// The error is only printed, so callers must check for a null result.
			e.printStackTrace();
		}
		return null;
	}

}
