/*
 * Sends a game role's details to the user server and turns the answer into a callback on the given
 * listener. getInstance builds a fresh task around a Context on every call. updateGameRole first
 * checks the network, then posts twelve role fields through NewFetchSdkUrlParams, and the
 * anonymous handler maps the decoded JSON to success or failure. The listener is called either
 * right away when offline, or later from one of the handler's two methods.
 */
package com.belnonor.game.sdk.task.liulian;

import android.content.Context;

import com.belnonor.game.common.TwitterRestClient;
import com.belnonor.game.common.code.impl.JsonObjectCoder;
import com.belnonor.game.common.util.CommonUtils;
import com.belnonor.game.sdk.SDKCallBackListener;
import com.belnonor.game.sdk.SDKStatusCode;
import com.belnonor.game.sdk.data.bean.GameRoleInfo;
import com.belnonor.game.sdk.task.NewFetchSdkUrlParams;
import com.belnonor.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.belnonor.game.sdk.util.SdkUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the game's role to the server: 231 on status 1, else 232 with the server's msg.
 */
public class UpdateGameRoleTask {

    private final Context mContext;

    private UpdateGameRoleTask(Context context) {
        mContext = context;
    }

    public static UpdateGameRoleTask getInstance(Context context) {
        return new UpdateGameRoleTask(context);
    }

    public void updateGameRole(final SDKCallBackListener listener, GameRoleInfo info) {
        // Without a connection the listener fails at once and no request is made.
        if (!CommonUtils.getInstance().hasConnectedNetwork(mContext)) {
            listener.callBack(SDKStatusCode.GAME_ROLE_FAIL, "网络不可用");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("serverId", info.getServerId());
        params.put("serverName", info.getServerName());
        params.put("roleName", info.getRoleName());
        params.put("roleId", info.getRoleId());
        params.put("roleLevel", info.getRoleLevel());
        params.put("roleCTime", info.getRoleCTime());
        // balance and uploadType go through String.valueOf because the params map holds only
        // strings; the other getters are put in as they return.
        params.put("balance", String.valueOf(info.getBalance()));
        params.put("roleVip", info.getRoleVip());
        params.put("reincarnation", info.getReincarnation());
        params.put("fightingCapacity", info.getFightingCapacity());
        params.put("partyName", info.getPartyName());
        params.put("uploadType", String.valueOf(info.getUploadType()));
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/user/role"), new NewFetchSdkUrlParams(mContext).fetchParams(params),
                new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
                        Map<String, Object> re = new JsonObjectCoder().decode(new String(body), null);
                        // status is compared as text, so a JSON number 1 and a string "1" both
                        // count as success; a missing status becomes "null" and fails.
                        if (re != null && "1".equals(String.valueOf(re.get("status")))) {
                            listener.callBack(SDKStatusCode.GAME_ROLE_SUCCESS, "角色上报成功");
                        } else {
                            // When decoding yields null, the fixed failure text is used; otherwise
                            // the server's msg is passed on, which becomes the text "null" if the
                            // answer has no msg.
                            listener.callBack(SDKStatusCode.GAME_ROLE_FAIL, re == null ? "角色上报失败" : String.valueOf(re.get("msg")));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
                        // HTTP or transport errors ignore the status and body and report the same
                        // fixed failure text as an undecodable answer.
                        listener.callBack(SDKStatusCode.GAME_ROLE_FAIL, "角色上报失败");
                    }
                });
    }
}
