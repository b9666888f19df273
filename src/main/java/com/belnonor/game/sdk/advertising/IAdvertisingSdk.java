package com.belnonor.game.sdk.advertising;

import android.app.Activity;

import com.belnonor.game.sdk.SboRanSdkSetting;
import com.belnonor.game.sdk.data.bean.GameRoleInfo;
import com.belnonor.game.sdk.platform.PayData;

/**
 * 广告SDK接口
 */

public interface IAdvertisingSdk {
    /**
     * ads初始化
     */
    void adsInitialized(Activity context, SboRanSdkSetting boRanSdkSetting);

    /**
     * 上报账号注册
     */
    void userRegistered(Activity context, String userId);

    /**
     * 上报账号登录成功
     */
    void userLogged(Activity context, String userId);

    /**
     * 上报账号注销
     */
    void userLogout(Activity context);

    /**
     * 角色事件上报
     */
    void roleEvent(Activity context, GameRoleInfo gameRoleInfo);

    /**
     * 上报用户支付
     */
    void userPaid(Activity context, PayData payData);

    /**
     * 上报游戏退出
     */
    void gameHasQuit(Activity context);

    /**
     * 获取ADS生命周期接口
     *
     * @return {@link com.belnonor.game.sdk.advertising.IAdvertisingSdkLifecycle} 接口对象
     */
    IAdvertisingSdkLifecycle getLifecycle();

    /**
     * 获取ADS平台
     *
     * @return ads名称
     */
    String getAdsPlatform();
}
