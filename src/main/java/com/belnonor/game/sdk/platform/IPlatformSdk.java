/*
 * Contract a third-party platform adapter implements so the SDK can drive init, login, payment,
 * age check, role upload, logout, exit and the float view through one type. Results come back
 * asynchronously through PlatformCallBackListener, and PlatformInit, PlatformLogin and
 * PlatformAdult each pass their own listener and interpret the codes it receives.
 */
package com.belnonor.game.sdk.platform;

import android.app.Activity;
import android.view.KeyEvent;

import com.belnonor.game.sdk.SDKCallBackListener;
import com.belnonor.game.sdk.SboRanSdkSetting;
import com.belnonor.game.sdk.data.bean.GameRoleInfo;

/**
 * PlatformInit waits for an INIT_SUCC callback from initPlatformSdk only when hasSplashPage
 * returns true. PlatformLogin treats a LOGIN_SUCCESS message as the platform user id, and treats
 * the isCache flag as whether to show a progress indicator.
 */
public interface IPlatformSdk {

    /**
     * 初始化，接入平台的sdk初始化
     *
     * @param activity
     * @param setting
     * @param callBackListener
     */
    public void initPlatformSdk(Activity activity, SboRanSdkSetting setting,
            PlatformCallBackListener callBackListener);

    /**
     * 平台sdk登陆
     *
     * @param activity
     * @param setting
     * @param callBackListener
     */
    public void loginPlatformSdk(Activity activity, SboRanSdkSetting setting,
            PlatformCallBackListener callBackListener);

    /**
     * 调用平台sdk支付
     *
     * @param activity
     * @param data
     * @param setting
     * @param callBackListener
     */
    public void payPlatformSdk(Activity activity, PayData data, SboRanSdkSetting setting,
            PlatformCallBackListener callBackListener);

    /**
     * 检查成人信息
     *
     * @param activity
     * @param setting
     * @param callBackListener
     */
    public void checkAge(Activity activity, SboRanSdkSetting setting,
            PlatformCallBackListener callBackListener);

    /**
     * 平台sdk进入游戏调用id 角色信息上传
     *
     * @param activity
     * @param data
     */
    public void commitGameRole(Activity activity, GameRoleInfo data);

    /**
     * 获取平台名字
     *
     * @param activity
     * @return
     */
    public String getPlatformName(Activity activity);

    public void setOnLogoutListener(SDKCallBackListener onLogoutListener);

    public void logoutPlatformSDK(Activity activity, PlatformCallBackListener callBackListener);

    /**
     * Read once, in the PlatformInit constructor, so a later change in its answer does not affect
     * an init that is already set up.
     */
    public boolean hasSplashPage();

    public void onLiuLianInitComplete(Activity activity, SboRanSdkSetting setting);

    public String getPayWayCode(Activity activity);

    public IPlatformSdkLifecycle getLifecycle();

    public void setOnAuthenticationListener(SDKCallBackListener onAuthenticationListener);

    boolean exitGame(Activity activity, int keyCode, KeyEvent event,
            SDKCallBackListener callBackListener);

    public void showFloatView(Activity activity);

    public void closeFloatView(Activity activity);

}
