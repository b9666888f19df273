/*
 * Runs the age/identity check for the current user and reports the result to one stored caller
 * listener. The check goes through the platform adapter's checkAge when an adapter is set, and
 * through the SDK server otherwise. Both paths open BindIdentifyDialog when no age type is known
 * yet. The dialog reports back through the same platform callback, so a dialog result can either
 * open the dialog again or end in the caller's callback.
 */
package com.belnonor.game.sdk.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.belnonor.game.common.TwitterRestClient;
import com.belnonor.game.common.code.impl.JsonObjectCoder;
import com.belnonor.game.common.util.CommonUtils;
import com.belnonor.game.sdk.SDKCallBackListener;
import com.belnonor.game.sdk.SDKStatusCode;
import com.belnonor.game.sdk.SboRanSdkSetting;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.task.NewFetchSdkUrlParams;
import com.belnonor.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.belnonor.game.sdk.util.SdkUrl;
import com.belnonor.game.sdk.view.center.BindIdentifyDialog;

import java.util.HashMap;
import java.util.Map;

public class PlatformAdult {
    private static PlatformAdult instance;
    private Activity mActivity;
    private static JsonObjectCoder jsonObjectCoder;
    private SboRanSdkSetting mBoRanSdkSetting;
    private IPlatformSdk mPlatformSdk;
    /**
     * Shared by the platform adapter and BindIdentifyDialog. A positive code with an empty or "0"
     * message means no age type is known yet, so the dialog is shown. For example, callBack(10,
     * "0", false) opens the dialog, while callBack(10, "2", false) sends ageType "2" on to the
     * caller.
     */
    private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {

        @Override
        public void callBack(int pCode, String pMsg, boolean isCache) {
            if (pCode > 0 && (TextUtils.isEmpty(pMsg) || TextUtils.equals(pMsg, "0"))) {
                showIdentifyDialog();
            } else {
                Map<String, String> payLoad = new HashMap<>();
                payLoad.put("msg", "检测成功");
                // Only codes -10, 10 and 11 reach the caller, as 261 with ageType. Any other
                // result, or a caller that gave no listener, gets no callback.
                if ((pCode == PlatfromStatusCode.CHECK_AGE_CANCEL || pCode == PlatfromStatusCode.CHECK_AGE_SUCCESS || pCode == PlatfromStatusCode.CHECK_AGE_FAIL) && mOnCheckAgeListener != null) {
                    payLoad.put("ageType", pMsg);
                    mOnCheckAgeListener.callBack(SDKStatusCode.CHECK_AGE_SUCCESS, jsonObjectCoder.encode(payLoad, null));
                }
            }
        }
    };
    /**
     * Set by checkAge on each networked call; the latest caller replaces any earlier one, so only
     * the most recent check gets an answer.
     */
    private SDKCallBackListener mOnCheckAgeListener;

    private PlatformAdult(Activity activity) {
        mActivity = activity;
        jsonObjectCoder = new JsonObjectCoder();
        mBoRanSdkSetting = SdkManager.defaultSDK().getBoRanSdkSetting();
    }

    /**
     * Builds a new instance when none exists or the static coder is null; otherwise the activity
     * argument is ignored and the earlier one stays in use.
     */
    public static synchronized PlatformAdult getInstance(Activity activity) {
        if (instance == null || jsonObjectCoder == null) {
            instance = new PlatformAdult(activity);
        }
        return instance;
    }

    /**
     * Does nothing when no adapter is set, which leaves the caller without a callback.
     */
    private void PlatformSdkCheck() {
        if (mPlatformSdk != null) {
            mPlatformSdk.checkAge(mActivity, mBoRanSdkSetting, mPlatformCallBackListener);
        }
    }

    /**
     * With no network, replies 232 at once without storing the listener or contacting anything.
     * Otherwise the listener is stored first, because both check paths read it from the field when
     * they answer.
     */
    public void checkAge(SDKCallBackListener onCheckAgeListener) {
        if (!CommonUtils.getInstance().hasConnectedNetwork(mActivity)) {
            if (onCheckAgeListener != null) {
                onCheckAgeListener.callBack(232, "网络连接异常");
            }
            return;
        }
        this.mOnCheckAgeListener = onCheckAgeListener;
        if (mPlatformSdk == null) {
            boRanCheck();
        } else {
            PlatformSdkCheck();
        }
    }


    /**
     * Posts the SDK's common params to the server age-type endpoint. On HTTP 200 with status 1, an
     * ageType other than "0" comes back as CHECK_AGE_SUCCESS with a JSON payload; for example,
     * {"status":1,"ageType":"2"} yields ageType "2". An ageType of "0" opens the identity dialog
     * instead. Any other status sends the server msg as CHECK_AGE_FAIL. An undecodable body gets a
     * fixed failure message tagged (1), and a non-200 status gets one tagged (2).
     */
    private void boRanCheck() {
        HashMap<String, String> params = new HashMap<String, String>();
        String url = SdkUrl.getNewUserUrl("/user/check/age_type");
        NewFetchSdkUrlParams fetchParams = new NewFetchSdkUrlParams(mActivity);
        TwitterRestClient.post(url, fetchParams.fetchParams(params),
                new SdkAsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                        // A null listener drops the response entirely, so the dialog is not shown
                        // either.
                        if (mOnCheckAgeListener == null) {
                            return;
                        }
                        if (statusCode == 200) {
                            Map<String, Object> dataMap = new JsonObjectCoder().decode(new String(response), null);
                            if (dataMap != null) {
                                int pStatus = Integer.parseInt(dataMap.get("status").toString());
                                if (pStatus == 1) {
                                    Map<String, String> payLoad = new HashMap<>();
                                    payLoad.put("msg", "检测成功");
                                    String pAgeType = dataMap.get("ageType").toString();
                                    if (!TextUtils.equals(pAgeType, "0")) {
                                        payLoad.put("ageType", pAgeType);
                                        mOnCheckAgeListener.callBack(SDKStatusCode.CHECK_AGE_SUCCESS, jsonObjectCoder.encode(payLoad, null));
                                        return;
                                    }
                                    showIdentifyDialog();
                                    return;
                                } else {
                                    String pMsg = dataMap.get("msg").toString();
                                    mOnCheckAgeListener.callBack(SDKStatusCode.CHECK_AGE_FAIL, pMsg);
                                    return;
                                }
                            } else {
                                mOnCheckAgeListener.callBack(SDKStatusCode.CHECK_AGE_FAIL, "服务器异常，请联系游戏SDK技术(1)");
                            }
                        } else {
                            mOnCheckAgeListener.callBack(SDKStatusCode.CHECK_AGE_FAIL, "服务器异常，请联系游戏SDK技术(2)");
                        }
                    }
                });
    }


    /**
     * Creates a new dialog on each call, and its results re-enter mPlatformCallBackListener.
     */
    private void showIdentifyDialog() {
        BindIdentifyDialog mBindIdentifyDialog = new BindIdentifyDialog(mActivity, mPlatformCallBackListener);
        mBindIdentifyDialog.show();
    }

    /**
     * Returns this so the call can be chained after getInstance; passing null switches checks back
     * to the server path.
     */
    public PlatformAdult setPlatformSdk(IPlatformSdk platformSdk) {
        mPlatformSdk = platformSdk;
        return this;
    }
}
