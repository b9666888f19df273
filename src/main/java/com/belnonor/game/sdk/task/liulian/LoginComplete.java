/*
 * After a login, encodes the password with the device id and saves the account and encoded
 * password to cookies and to login history. It then builds a JSON result and passes it to the
 * listener. The steps run in that order on the caller's thread, and the listener is called even
 * when building the JSON fails.
 */
package com.belnonor.game.sdk.task.liulian;

import android.app.Activity;

import com.belnonor.game.common.code.impl.MD5Encode;
import com.belnonor.game.sdk.data.LoginDataContainer;
import com.belnonor.game.sdk.data.LoginHistoryService;
import com.belnonor.game.sdk.data.bean.LoginHistory;
import com.belnonor.game.sdk.util.UserCookies;
import com.belnonor.game.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a logged-in user on the device (cookies and login history, the password encoded with the
 * device id) and hands the login result on.
 */
public class LoginComplete {

    private static final LoginComplete instance = new LoginComplete();

    public static LoginComplete getInstance() {
        return instance;
    }

    /**
     * The result is {"msg", "userId", "token"}: from a platform login the sub-account's open id
     * and token (as the trumpet login reports them), otherwise the user id and the user token.
     */
    public void onCompletes(Activity activity, LoginData data, boolean fromPlatform, OnHandleCompleteListener listener) {
        // The key is the same on every call on this device, so MD5Decode with the device id
        // restores the plain password.
        String pwd = new MD5Encode().authEncode(data.pwd, Utils.getInstance().getDeviceId(activity));
        UserCookies.getInstance(activity).saveUserInfo(data.account, pwd);
        // The record gets id 0 and a null p2 and time; only user id, account, encoded password and
        // game name come from the login.
        new LoginHistoryService(activity).saveOrUpdate(new LoginHistory(0, data.userId, data.account, pwd, null, data.gameName, null));
        String msg;
        try {
            msg = new JSONObject().put("msg", "登录成功")
                    .put("userId", fromPlatform ? data.trumpetOpenId : data.userId)
                    .put("token", fromPlatform ? data.trumpetToken : LoginDataContainer.getInstance().getUserToken())
                    .toString();
        } catch (JSONException e) {
            // Falls back to an empty JSON object, so the listener always receives text.
            msg = "{}";
        }
        listener.onHandleComplete(msg);
    }

    public interface OnHandleCompleteListener {
        void onHandleComplete(String msg);
    }
}
