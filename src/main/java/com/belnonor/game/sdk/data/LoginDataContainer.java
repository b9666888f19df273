/*
 * Keeps the session values handed over after login as one shared instance. initData reads URLs,
 * the user token and optional floating menu items from a map, but only for callers in the SDK
 * package, and the getters expose them afterwards. The trumpet token is set separately through its
 * setter.
 */
package com.belnonor.game.sdk.data;

import android.text.TextUtils;
import android.util.Log;

import com.belnonor.game.sdk.data.bean.FloatingItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginDataContainer {

	private String aliPayNotifyUrl;
	private String aliPayCoinNotifyUrl;
	private String userToken;
	private String webViewUrl;
	private String payWebViewUrl;
	private static LoginDataContainer mInstance = null;
	private List<FloatingItemInfo> floatingItemList;
	private String trumpetToken;

	private LoginDataContainer() {
	}

	/**
	 * 是否通过SDK方式调用一点item
	 */
	public static boolean isSDKInvoke() {
		try {
			int x[] = new int[2];
			// The forced out-of-bounds write yields a stack trace from here, and frame 2, the
			// class calling the method that called isSDKInvoke, must carry the
			// com.belnonor.game.sdk prefix.
			x[4] = 0x1;
		} catch (ArrayIndexOutOfBoundsException e) {
			StackTraceElement trace[] = e.getStackTrace();
			if (trace.length < 3)
				return true;
			String className = trace[2].getClassName();
			if(TextUtils.isEmpty(className) || className.startsWith("com.belnonor.game.sdk"))
				return true;
			else
				return false;
		}
		return true;
	}

	public static LoginDataContainer getInstance() {
		if (null == mInstance) {
			synchronized (LoginDataContainer.class) {
				if (null == mInstance) {
					mInstance = new LoginDataContainer();
				}
			}
		}
		return mInstance;
	}
	
	@SuppressWarnings("unchecked")
	public void initData(Map<String, Object> map) {
		if(!isSDKInvoke())return;
		// All five keys must be present, because toString on a missing value throws
		// NullPointerException and stops the update partway through.
		webViewUrl = map.get("webViewUrl").toString();
		payWebViewUrl = map.get("payWebViewUrl").toString();
		aliPayNotifyUrl = map.get("aliPayNotifyUrl").toString();
		aliPayCoinNotifyUrl = map.get("aliPayCoinNotifyUrl").toString();
		userToken = map.get("userToken").toString();
        // Logs the received key names at error level on every call.
        Log.e("initData", map.keySet().toString());
        if(map.containsKey("floatingItems") && map.get("floatingItems") instanceof List){
            List items = (List) map.get("floatingItems");
            // An absent or empty list leaves any earlier floatingItemList in place, while a
            // non-empty one replaces it completely.
            if(!items.isEmpty()){
				floatingItemList = new ArrayList<>();
                for (Object item:items) {
                    Map itemMap = (Map) item;
					FloatingItemInfo floatingItemInfo = new FloatingItemInfo();
					floatingItemInfo.setName(itemMap.get("name").toString());
					floatingItemInfo.setIcon(itemMap.get("icon").toString());
					floatingItemInfo.setLinkUrl(itemMap.get("linkUrl").toString());
					// Each element must be a map holding name, icon, linkUrl and newMsg. newMsg
					// becomes true only for the text "true" in any letter case, so "1" gives
					// false.
					floatingItemInfo.setHasNewMsg(Boolean.parseBoolean(itemMap.get("newMsg").toString()));
					floatingItemList.add(floatingItemInfo);
                }
            }
        }
	}

	public String getAliPayNotifyUrl() {
		return aliPayNotifyUrl;
	}

	public String getAliPayCoinNotifyUrl() {
		return aliPayCoinNotifyUrl;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getWebViewUrl() {
		return webViewUrl;
	}

	public String getPayWebViewUrl() {
		return payWebViewUrl;
	}

    public List<FloatingItemInfo> getFloatingItemList() {
        return floatingItemList;
    }

	public String getTrumpetToken() {
		return trumpetToken;
	}

	public void setTrumpetToken(String trumpetToken) {
		this.trumpetToken = trumpetToken;
	}

}
