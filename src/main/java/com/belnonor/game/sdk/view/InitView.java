/*
 * Builds the splash view for the SDK init dialog, sends the SDK init request, applies the response
 * to the SDK settings, and reports the result through the SdkManager init listener. The
 * constructor inflates the view first and then starts the request. A 200 response that parses and
 * reports success sets the login and floating modes, caches both splash URLs, stores the response
 * in InitDataContainer, and calls close(). close() waits two seconds, then dismisses the dialog
 * and reports INIT_SUCC. Every failure path sets isInitFail and shows a toast. The splash image
 * shown comes from the URL cached by an earlier init.
 */
package com.belnonor.game.sdk.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnonor.game.common.TwitterRestClient;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.common.volley.custom.ImageHelper;
import com.belnonor.game.sdk.SDKStatusCode;
import com.belnonor.game.sdk.SboRanOrientation;
import com.belnonor.game.sdk.SboRanSdkSetting;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.data.InitDataContainer;
import com.belnonor.game.sdk.data.JsonDataParser;
import com.belnonor.game.sdk.data.bean.UserInitRes;
import com.belnonor.game.sdk.platform.PlatformInit;
import com.belnonor.game.sdk.task.NewFetchSdkUrlParams;
import com.belnonor.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.belnonor.game.sdk.util.SdkUrl;
import com.belnonor.game.sdk.util.UtilSharedPreferences;
import com.belnonor.game.sdk.util.Utils;
import com.belnonor.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

public class InitView {
    private Activity mActivity;
    private View mConvertMainView;
    private SboRanSdkSetting sboranSdkSetting;
    private SdkDialog mSdkDialog;
    private boolean isXiaoMiOS = false;
    /**
     * Only ever set to true, once for each failure path of the init request, and never reset;
     * callers read it through isInitFail().
     */
    private boolean isInitFail = false;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Optional; close() calls it after the dialog is dismissed and before INIT_SUCC goes to the
     * init listener.
     */
    private PlatformInit.OnLiuLianInitCompleteListener mOnLiuLianInitCompleteListener;

    /**
     * init() runs before getData() so that the splash view already exists when the request starts
     * and getMainView() can be shown at once.
     */
    public InitView(Activity activity, SdkDialog sdkDialog, SboRanSdkSetting sboranSdkSetting, PlatformInit.OnLiuLianInitCompleteListener liuLianInitCompleteListener) {
        mOnLiuLianInitCompleteListener = liuLianInitCompleteListener;
        mActivity = activity;
        mSdkDialog = sdkDialog;
        this.sboranSdkSetting = sboranSdkSetting;
        init();
        getData();
    }

    /**
     * Each empty appid, appkey or channel is reported on its own as INIT_FAIL with its own
     * message; none of these checks returns, so the channel-status request below is still
     * scheduled.
     */
    private void getData() {
        if (Utils.getInstance().isEmpty(SdkManager.defaultSDK().getBoRanSdkSetting().getAppid())) {
            SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, "APPID未设置！");
        }
        if (Utils.getInstance().isEmpty(SdkManager.defaultSDK().getBoRanSdkSetting().getAppkey())) {
            SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, "APPKEY未设置！");
        }
        if (Utils.getInstance().isEmpty(SdkManager.getChannel())) {
            SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, "CHANNEL未设置！");
        }
        // Activity.runOnUiThread runs the request at once when already on the UI thread, and
        // otherwise posts it to that thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getGameChannelStatus();
            }
        });
    }

    /**
     * 获取渠道状态
     */
    private void getGameChannelStatus() {
        // The map goes through NewFetchSdkUrlParams.fetchParams and is then posted to the /init
        // path that SdkUrl.getNewUserUrl builds.
        final Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("channelCode", SdkManager.getChannel());
        postMap.put("app_id", "YOUR_APP_ID");
        postMap.put("app_key", "YOUR_APP_KEY");
        postMap.put("server_key", "YOUR_SERVER_KEY");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/init"), new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), new SdkAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                // When the settings are null, only the flag and a toast are set: no listener
                // callback is made and close() is never reached, so the dialog stays open.
                if (SdkManager.defaultSDK().getBoRanSdkSetting() == null) {
                    isInitFail = true;
                    Toast.makeText(mActivity, "游戏SDK初始化失败失败 SboranSdkSetting is null", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only exactly 200 counts as a response to parse; any other code that reaches
                // onSuccess goes to the else branch and reports INIT_FAIL.
                if (statusCode == 200) {
                    UserInitRes userInitRes = JsonDataParser.userInitInfoParser(new String(responseBody));
                    Log.d("InitView", "...");
                    if (userInitRes == null) {
                        isInitFail = true;
                        Toast.makeText(mActivity, "游戏SDK初始化失败失败 userInitRes is null", Toast.LENGTH_LONG).show();
                        SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, "userInitRes is null");
                        return;
                    }
                    Log.d("InitView", userInitRes.toString());
                    // A parsed response with isSuccess() false passes the server's own message to
                    // the init listener, not a fixed text.
                    if (!userInitRes.isSuccess()) {
                        isInitFail = true;
                        Toast.makeText(mActivity, "游戏SDK初始化失败失败 isSuccess = false", Toast.LENGTH_LONG).show();
                        SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, userInitRes.getMsg());
                        return;
                    }

                    SdkManager.defaultSDK().initKuaiShouSDK_V2(userInitRes.appid, userInitRes.appname);

                    // Only mode 2 maps to 2; any other value, including 0 or an unknown one, maps
                    // to 1. The floating mode below uses the same rule.
                    if (userInitRes.getLoginMode() == 2) {
                        SdkManager.defaultSDK().getBoRanSdkSetting().setLockLoginChannelStatus(2);
                    } else {
                        SdkManager.defaultSDK().getBoRanSdkSetting().setLockLoginChannelStatus(1);
                    }

                    if (userInitRes.getFloatingMode() == 2) {
                        SdkManager.defaultSDK().getBoRanSdkSetting().setLockFloatingCannelStatus(2);
                    } else {
                        SdkManager.defaultSDK().getBoRanSdkSetting().setLockFloatingCannelStatus(1);
                    }


                    // Portrait (true) and landscape (false) URLs are cached for the next launch
                    // and downloaded now. When one is missing, an empty string is stored so a
                    // later init() does not read an old URL.
                    String splash_p = userInitRes.getSplash_p();
                    if (!TextUtils.isEmpty(splash_p)) {
                        UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true, splash_p);
                        ImageHelper.with(mActivity).load(splash_p).download();
                    } else {
                        UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true, "");
                    }

                    String splash_h = userInitRes.getSplash_h();
                    if (!TextUtils.isEmpty(splash_h)) {
                        UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false, splash_h);
                        ImageHelper.with(mActivity).load(splash_h).download();
                    } else {
                        UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false, "");
                    }

                    // Other views read this stored response later, for example BindIdentifyView
                    // reads isForceIdentify from it.
                    InitDataContainer.getInstance().initData(userInitRes);


                    // Success is reported only through close(), so INIT_SUCC arrives at least two
                    // seconds after the response.
                    close();

                } else {
                    isInitFail = true;
                    Toast.makeText(mActivity, "游戏SDK初始化失败失败 statusCode(2) = " + statusCode, Toast.LENGTH_LONG).show();
                    SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, "游戏SDKSDK初始化失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                // The error message, when there is one, is added after " _ " in the toast. The
                // listener gets a fixed text.
                String msg = "";
                if (error != null) {
                    msg = " _ " + error.getMessage();
                }
                Toast.makeText(mActivity, "游戏SDK初始化失败失败 statusCode(1) = " + statusCode + msg, Toast.LENGTH_LONG).show();
                isInitFail = true;
                SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, "游戏SDK初始化失败");
            }
        });
    }

    /**
     * Picks the cached splash URL and the placeholder drawable that match the configured
     * orientation.
     */
    private void init() {
        mConvertMainView = View.inflate(mActivity, UtilResources.getLayoutId("ll_init_view"), null);
        ImageView imgView = (ImageView) mConvertMainView.findViewById(UtilResources.getId("ll_init_bg"));
        String imaUrl;
        int loadImg;
        // Any orientation other than PORTRAIT uses the landscape URL and image. A nonzero resource
        // id from the settings replaces the bundled default drawable.
        if (sboranSdkSetting.getOrientation() == SboRanOrientation.PORTRAIT) {
            imaUrl = UtilSharedPreferences.getInstance(mActivity).getSplashPicUrl(true);
            if (sboranSdkSetting.getSplashImgV() != 0) {
                loadImg = sboranSdkSetting.getSplashImgV();
            } else {
                loadImg = UtilResources.getDrawableId("ll_init_logo_p");
            }

        } else {
            imaUrl = UtilSharedPreferences.getInstance(mActivity).getSplashPicUrl(false);

            if (sboranSdkSetting.getSplashImgH() != 0) {
                loadImg = sboranSdkSetting.getSplashImgH();
            } else {
                loadImg = UtilResources.getDrawableId("ll_init_logo_h");
            }

        }

        // The placeholder is shown until the cached URL loads, which matters on first launch, when
        // no URL has been cached yet.
        ImageHelper.with(mActivity).load(imaUrl).placeholder(loadImg).into(imgView);
    }


    /**
     * 2秒后关闭
     */
    public void close() {
        // new Handler() binds to the Looper of the calling thread, so close() must be called on a
        // thread that has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed before either listener runs. A second call to close()
                // repeats this whole sequence, including INIT_SUCC.
                mSdkDialog.dismiss();
                if (mOnLiuLianInitCompleteListener != null) {
                    mOnLiuLianInitCompleteListener.onLiuLianInitComplete();
                }
                SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_SUCC, "游戏SDK初始化成功");
            }
        }, 2000);
    }


    public View getMainView() {
        return mConvertMainView;
    }


    public boolean isInitFail() {
        return isInitFail;
    }
}
