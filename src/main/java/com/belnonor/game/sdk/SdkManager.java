/*
 * Singleton front end that a game calls for SDK init, login, logout, pay, age checks, role
 * reports, the floating window and Activity lifecycle events, passing each to an optional platform
 * SDK and an optional advertising SDK found through plugin lookups. startInitSDK must run first,
 * on the main thread: it stores the settings, looks up both SDKs, works out the channel and starts
 * PlatformInit. Most later calls first check for a successful init. The callbacks from the
 * platform layer come back through the wrapper listeners from the getOn...Listener methods, which
 * tell the ad SDK of key events and then call the listener the game gave.
 */
package com.belnonor.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.kwai.monitor.payload.TurboHelper;
import com.belnonor.game.common.util.ApkCommentChannelHelper;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.advertising.IAdvertisingSdk;
import com.belnonor.game.sdk.autosdf.AdsSdkPlugin;
import com.belnonor.game.sdk.autosdf.AutoSdkPlugin;
import com.belnonor.game.sdk.bulletin.BulletinDialog;
import com.belnonor.game.sdk.data.InitDataContainer;
import com.belnonor.game.sdk.data.LoginDataContainer;
import com.belnonor.game.sdk.data.bean.GameRoleInfo;
import com.belnonor.game.sdk.information.SystemInfo;
import com.belnonor.game.sdk.liefycle.ActivityLifecycle;
import com.belnonor.game.sdk.platform.IPlatformSdk;
import com.belnonor.game.sdk.platform.PayData;
import com.belnonor.game.sdk.platform.PlatformAdult;
import com.belnonor.game.sdk.platform.PlatformCallBackListener;
import com.belnonor.game.sdk.platform.PlatformInit;
import com.belnonor.game.sdk.platform.PlatformLogin;
import com.belnonor.game.sdk.platform.PlatformPay;
import com.belnonor.game.sdk.platform.PlatformTrumpetLogin;
import com.belnonor.game.sdk.platform.PlatfromStatusCode;
import com.belnonor.game.sdk.task.liulian.UpdateGameRoleTask;
import com.belnonor.game.sdk.util.SdkUrl;
import com.belnonor.game.sdk.util.UserCookies;
import com.belnonor.game.sdk.util.Utils;
import com.belnonor.game.sdk.view.user.PermissionCheckView;
import com.belnonor.game.sdk.widget.floating.FloatingViewWindow;

/**
 * 实现类
 */

public class SdkManager {
    /**
     * Minimum gap in milliseconds between two accepted pay calls; pay drops any call that comes
     * sooner, with no callback.
     */
    private static final long PAY_CLICK_INTERVAL_TIME = 3000;
    /**
     * 渠道
     */
    private static String mChannel;

    public static String SboRanSdkTag = "SboRanSdk";
    /**
     * 单例
     */
    private static SdkManager sdkManager;
    /**
     * 广告商SDK实例
     */
    private IAdvertisingSdk mAdvertisingSdk;
    /**
     * 悬浮框是否显示(用于手动显示悬浮框，app切折后刷新悬浮框是否需要显示)
     */
    private boolean isUserShowFloatingView = false;
    /**
     * 初始化监听器
     */
    private SDKCallBackListener mOnInitListener;
    /**
     * 登录监听器
     */
    private SDKCallBackListener mOnLoginListener;
    /**
     * 退出监听器
     */
    private SDKCallBackListener mOnLogoutListener;
    /**
     * 支付监听器
     */
    private SDKCallBackListener mOnPayListener;
    /**
     * 上次点击支付的时间（用来防止快速的连续点击）
     */
    private long mLastPayClickTime;
    /**
     * 当前应用的上下文
     */
    private Activity mActivity;
    /**
     * 当前平台的名字
     */
    private String mPlatformName = "yxchannelmain";
    /**
     * 快手 app id
     */
    private String appId = "";
    /**
     * 快手 appName
     */
    private String appName = "";
    /**
     * 是否通过权限检测
     */
    public boolean isPermissionChecked = false;
    /**
     * 平台SDK实例
     */
    private IPlatformSdk mPlatformSdk;
    /**
     * SboRanSdk的配置信息
     */
    private SboRanSdkSetting mBoRanSdkSetting;

    /**
     * 触发支付的订单基本信息
     */
    public static PayData payData;

    /**
     * Created lazily the first time the SDK's own floating window is shown, then reused for every
     * later show, hide and refresh.
     */
    private FloatingViewWindow mFloatingViewWindow;
    /**
     * 登出 SDK 回调监听
     */
    private SDKCallBackListener mOnLogoutSDKListener;

    public static final int SDK_VERSION_CODE = 914;

    public static final String SDK_VERSION_NAME = "v9.1.4";
    private SDKCallBackListener mOnCheckAgeListener;

    private SdkManager() {
    }

    /**
     * @ description:
     * 获取实例对象
     */
    public static SdkManager defaultSDK() {
        // Double-checked creation: the unlocked test skips the lock once the instance exists, and
        // the test inside the lock stops two threads from each building one. onDestroy sets the
        // field back to null, so the next call makes a new instance.
        if (sdkManager == null) {
            synchronized (SdkManager.class) {
                if (sdkManager == null) {
                    sdkManager = new SdkManager();
                }
            }
        }
        return sdkManager;
    }

    /**
     * @ description:
     * 获取渠道
     */
    public static String getChannel() {
        return mChannel;
    }

    /**
     * @ description:
     * 处理博冉-悬浮框调用
     */
    private void handlerShowBoRanFloatingView(boolean isShow) {
        // Only lock status 1 uses the SDK's own floating window; with status 2 the show and hide
        // methods pass the request to the platform SDK instead.
        if (mBoRanSdkSetting == null || mBoRanSdkSetting.getLockFloatingCannelStatus() != 1) {
            return;
        }
        if (isShow) {
            Log.i(SboRanSdkTag, "开始悬浮框调用");
            boolean isLogin = UserCookies.getInstance(mActivity).isLogin();
            // The window needs a logged-in user and a floating item list from the login data;
            // without them only a log line is written.
            if (isLogin && LoginDataContainer.getInstance().getFloatingItemList() != null) {
                if (mFloatingViewWindow == null) {
                    mFloatingViewWindow = new FloatingViewWindow(mActivity);
                }
                mFloatingViewWindow.showFloatingView();
            } else {
                Log.i(SboRanSdkTag, "悬浮框调用异常:请先登录");
            }
        } else {
            // Hiding never creates the window, so a hide before any show only logs.
            if (mFloatingViewWindow != null) {
                mFloatingViewWindow.hideFloatingView();
            } else {
                Log.i(SboRanSdkTag, "悬浮框隐藏失败（当前没有显示）");
            }
        }
    }

    /**
     * @ description:
     * 初始化渠道
     */
    private void initChannel() {
        // Tries three sources in order and stops at the first non-empty one: the TurboHelper
        // channel, the channel read by ApkCommentChannelHelper, then mPlatformName. If the first
        // two are empty and no platform SDK renamed it, the channel becomes "yxchannelmain".
        mChannel = TurboHelper.getChannel(mActivity);
        if(TextUtils.isEmpty(mChannel)) mChannel = ApkCommentChannelHelper.getChannel(mActivity);
        if(TextUtils.isEmpty(mChannel)) mChannel = mPlatformName;
    }

    /**
     * 申请SD存储卡和读取手机状态权限
     */
    public void askPermissions(Activity activityCompat) {
        Context context = activityCompat.getBaseContext();
        // Runtime permissions exist only from API 23 on; on older systems this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are asked for together with request code 1 when either one is
                // missing.
                activityCompat.requestPermissions(new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE"
                }, 1);
            }
        }
    }

    // True before startInitSDK has stored a setting, while the app id, app key or channel is empty,
    // or until the init has succeeded.
    private boolean isNotInitialised() {
        return mBoRanSdkSetting == null || Utils.getInstance().isEmpty(mBoRanSdkSetting.getAppid()) || Utils.getInstance().isEmpty(mBoRanSdkSetting.getAppkey()) || Utils.getInstance().isEmpty(getChannel()) || !InitDataContainer.getInstance().isInitSuc();
    }

    /**
     * @ description:
     * 实名制认证
     */
    public void checkAge(Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // mActivity is replaced before the listener check, so even a call that throws changes the
        // stored Activity.
        mActivity = activity;
        if (listener == null) {
            throw new SDKCallbackListenerNullException("获取实名回调侦听器（listener）为空！");
        }
        mOnCheckAgeListener = listener;
        // Before startInitSDK has stored a setting this reports 211 too.
        if (isNotInitialised()) {
            mOnCheckAgeListener.callBack(211, "未初始化SDK！");
            return;
        }
        // A failed network check gives the same code as the init check; only the message differs.
        if (!Utils.getInstance().checkNet(activity)) {
            mOnCheckAgeListener.callBack(211, "网络不可用");
            return;
        }
        PlatformAdult.getInstance(activity).checkAge(listener);
    }

    /**
     * @ description:
     * 退出游戏 按键退出后激活该方法
     *
     * @param keyCode       系统回调接口传递过来的 keyCode
     * @param event         系统回调接口传递过来的 keyEvent
     * @param activity      调用该方法的 Activity
     * @param exitGameState 结果回调
     * @return 平台SDK的处理结果，没有平台SDK时为 false
     */
    public boolean exitGame(final Activity activity, int keyCode, KeyEvent event, final SDKCallBackListener exitGameState) {
        Log.i(SboRanSdkTag, "SDK ->  exitGame");
        // Never changed, so the path without a platform SDK always returns false, with or without
        // a dialog.
        boolean off = false;
        if (mPlatformSdk != null) {
            // When a platform SDK exists, the choice of dialog, the callback and the return value
            // are all left to it.
            return mPlatformSdk.exitGame(activity, keyCode, event, exitGameState);
        } else {
            // With no platform SDK and no callback, nothing is shown and the key press is left
            // unhandled.
            if(exitGameState!=null){
                AlertDialog exitDialog = new AlertDialog.Builder(activity)
                        .setMessage("是否退出当前游戏？")
                        .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitGameState.callBack(SDKStatusCode.GAME_EXIT_CANCEL, null);
                            }
                        })
                        .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mAdvertisingSdk != null) {
                                    // Uses the stored mActivity, not the activity passed in, to
                                    // tell the ad SDK the game has quit.
                                    mAdvertisingSdk.gameHasQuit(mActivity);
                                }
                                exitGameState.callBack(SDKStatusCode.GAME_EXIT_SUCCESS, null);

                            }
                        })
                        .create();
                exitDialog.show();
            }
        }
        return off;
    }

    /**
     * @ description
     * 获取SboRan配置
     */
    public SboRanSdkSetting getBoRanSdkSetting() {
        return mBoRanSdkSetting;
    }

    /**
     * @ description:
     * 获取初始化监听事件
     */
    public SDKCallBackListener getOnInitListener() {
        // Each call returns a new wrapper that reads mOnInitListener only when the callback fires,
        // so it reaches the listener stored by the latest startInitSDK. The ad SDK is told only on
        // INIT_SUCC, and before the game's listener is called.
        return new SDKCallBackListener() {
            @Override
            public void callBack(int stateCode, String data) {
                if (mAdvertisingSdk != null && stateCode == SDKStatusCode.INIT_SUCC) {
                    mAdvertisingSdk.adsInitialized(mActivity, getBoRanSdkSetting());
                }
                Log.e(SboRanSdkTag, stateCode + ", " + data);
                mOnInitListener.callBack(stateCode, data);
            }
        };
    }

    /**
     * @ description:
     * 获取登录监听事件
     */
    public SDKCallBackListener getOnLoginListener() {
        return new SDKCallBackListener() {
            @Override
            public void callBack(int stateCode, String data) {
                // A successful login is not passed to the game here; trumpetLogin runs instead,
                // and getOnTrumpetLoginListener is the wrapper that calls the game's login
                // listener.
                if (stateCode == SDKStatusCode.LOGIN_SUCCESS) {
                    if (mAdvertisingSdk != null) {
                        mAdvertisingSdk.userLogged(mActivity, data);
                    }
                    trumpetLogin(mActivity);
                } else {
                    // Codes other than LOGIN_SUCCESS go straight to the game's login listener.
                    mOnLoginListener.callBack(stateCode, data);
                }

            }
        };
    }

    /**
     * @ description:
     * 喇叭通道的登录
     */
    private void trumpetLogin(Activity activity) {
        mActivity = activity;
        new PlatformTrumpetLogin(mActivity).platformLogin();
    }


    /**
     * @ description:
     * 用于账号切换后的监听事件
     */
    public SDKCallBackListener getOnLogoutListener() {
        return new SDKCallBackListener() {
            @Override
            public void callBack(int stateCode, String data) {
                // The game's listener is called first; the ad SDK hears only of LOGOUT and
                // LOG_SWITCH.
                mOnLogoutListener.callBack(stateCode, data);
                if (mAdvertisingSdk != null) {
                    if (stateCode == SDKStatusCode.LOGOUT || stateCode == SDKStatusCode.LOG_SWITCH) {
                        mAdvertisingSdk.userLogout(mActivity);
                    }
                }


            }
        };
    }

    /**
     * @ description:
     * 获取注册监听事件
     */
    public SDKCallBackListener getOnRegListener() {
        // Has no listener from the game; it only tells the ad SDK of a successful registration and
        // drops every other code.
        return new SDKCallBackListener() {
            @Override
            public void callBack(int stateCode, String data) {
                if (mAdvertisingSdk != null) {
                    if (stateCode == SDKStatusCode.REG_SUCCESS) {
                        mAdvertisingSdk.userRegistered(mActivity, data);
                    }
                }
            }
        };
    }

    /**
     * @ description:
     * 获取支付监听事件
     */
    public SDKCallBackListener getOnPayListener() {
        return new SDKCallBackListener() {
            @Override
            public void callBack(int stateCode, String data) {
                // The game's pay listener is called for every code; on PAY_SUCCESS the returned
                // data is also stored as the order number on the static payData before the ad SDK
                // gets it.
                mOnPayListener.callBack(stateCode, data);
                if (mAdvertisingSdk != null) {
                    if (stateCode == SDKStatusCode.PAY_SUCCESS) {
                        payData.setBoRanOrderNum(data);
                        mAdvertisingSdk.userPaid(mActivity, payData);
                    }
                }
            }
        };
    }


    /**
     * @ description:
     * 获取喇叭通道登录监听事件
     */
    public SDKCallBackListener getOnTrumpetLoginListener() {
        return new SDKCallBackListener() {
            @Override
            public void callBack(int stateCode, String data) {
                mOnLoginListener.callBack(stateCode, data);
            }
        };
    }

    /**
     * @ description:
     * 获取SDK当前平台名称
     */
    public String getPlatformName() {
        return mPlatformName;
    }

    /**
     * @ description:
     * 隐藏悬浮框
     */
    public void hideFloatingButton() {
        // Does nothing before a successful init, so isUserShowFloatingView also stays as it was.
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(SboRanSdkTag, "游戏SDK未初始化成功，不执行 hideFloatingButton");
            return;
        }
        handlerShowBoRanFloatingView(false);
        // Clearing the flag stops onResume from showing the window again.
        isUserShowFloatingView = false;
        if (mPlatformSdk != null) {
            if (mBoRanSdkSetting != null && mBoRanSdkSetting.getLockFloatingCannelStatus() == 2) {
                mPlatformSdk.closeFloatView(mActivity);
            }
        }
    }


    /**
     * @ description:
     * 初始化快手sdk
     */
    public void initKuaiShouSDK_V2(String uid, String token) {
        // The empty-appId check makes this run once per instance, since appId is set before
        // TurboAgent.init. It reads mActivity and mChannel, which startInitSDK sets; uid and token
        // are only logged.
        if ("".equals(appId)) {
            appId = "YOUR_KUAISHOU_APP_ID";
            appName = "zhws";
            Log.d("InitKuaiShouSDK0821", uid + " " + token);
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(mActivity)
                            .setAppId(appId)
                            .setAppName(appName)
                            .setAppChannel(mChannel)
                            .setEnableDebug(true)
                            .build()
            );
            Log.d("InitKuaiShouSDK0821", "快手Sdk初始化结束");
        }

    }


    /**
     * 初始化插入点
     *
     * @param activity      调用  SDK 初始化的 activity 入口
     * @param sboRanSdkSetting SDK 设置
     * @param onInitListener 结果回调
     */
    public void initSDK(final Activity activity, final SboRanSdkSetting sboRanSdkSetting, final SDKCallBackListener onInitListener) throws SDKCallbackListenerNullException {
        UtilResources.initResourcesContext(activity);
        // This code only reads the PERMISSION_CHECK flag from the default shared preferences;
        // while it is false the permission dialog is shown first and init waits for it to close.
        final boolean isPermissionCheck = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PERMISSION_CHECK", false);
        if (!isPermissionCheck) {
            final Dialog dialog = new PermissionCheckView(activity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Init starts only when the dialog is dismissed, and a
            // SDKCallbackListenerNullException thrown there is printed rather than passed to the
            // caller of initSDK.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        startInitSDK(activity, sboRanSdkSetting, onInitListener);
                    } catch (SDKCallbackListenerNullException e) {
                        e.printStackTrace();
                    }
                    // Goes through the static instance to put the Activity's resources back to the
                    // application configuration after the dialog.
                    sdkManager.resetUIConf(activity);
                }
            });
            dialog.show();
        } else {
            startInitSDK(activity, sboRanSdkSetting, onInitListener);
        }
    }

    /**
     * 开始初始化
     * @param activity
     * @param sboRanSdkSetting
     * @param onInitListener
     * @throws SDKCallbackListenerNullException
     */
    public void startInitSDK(final Activity activity, SboRanSdkSetting sboRanSdkSetting, SDKCallBackListener onInitListener) throws SDKCallbackListenerNullException {
        Log.i(SboRanSdkTag, "initSDK -> " + SDK_VERSION_NAME);
        // Checks run in order: a null listener throws, while a missing Activity, missing settings
        // or a call off the main thread report INIT_FAIL to the listener and stop.
        if (onInitListener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        } else if (activity == null) {
            onInitListener.callBack(SDKStatusCode.INIT_FAIL, "Context 上下文不存在");
            return;
        } else if (sboRanSdkSetting == null) {
            onInitListener.callBack(SDKStatusCode.INIT_FAIL, "SboRanSdkSetting不能为空");
            return;
        } else if (Looper.getMainLooper() != Looper.myLooper()) {
            onInitListener.callBack(SDKStatusCode.INIT_FAIL, "请在主线程执行初始化");
            return;
        }
        //拷贝
        mBoRanSdkSetting = new SboRanSdkSetting(sboRanSdkSetting);
        SdkUrl.DEBUG = mBoRanSdkSetting.isDEBUG();
        mActivity = activity;
        mOnInitListener = onInitListener;

        // The result is not used here; login, pay and the other calls check the network again
        // themselves.
        Utils.getInstance().checkNet(mActivity);

        // The rest of init runs in the SystemInfo callback, after the device data has been stored
        // through Utils.
        new SystemInfo(activity, new SystemInfo.OnValueCallback() {
            @Override
            public void onCallback(SystemInfo.Data data) {
                Log.e(SboRanSdkTag, data.toString());
                Utils.getInstance().setInformation(data);
                //get AdvertisingSdk
                if (mAdvertisingSdk == null) {
                    mAdvertisingSdk = AdsSdkPlugin.getInstance().getAdsPlatformSdk();
                }
                if (mAdvertisingSdk != null) {
                    Log.i(SboRanSdkTag, "adsPlatform: " + mAdvertisingSdk.getAdsPlatform());
                }

                //get PlatformSdk
                if (mPlatformSdk == null) {
                    mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();
                }
                // The platform name is replaced only by a non-empty value, so the default stays
                // when the platform gives nothing.
                if (mPlatformSdk != null && !TextUtils.isEmpty(mPlatformSdk.getPlatformName(activity))) {
                    Log.i(SboRanSdkTag, "platformName"+mPlatformSdk);
                    mPlatformName = mPlatformSdk.getPlatformName(activity);
                }

                //初始化渠道
                initChannel();
                Log.i(SboRanSdkTag, "platformName = " + mPlatformName + " _ channel = " + mChannel);
                //设置退出登录监听
                if (mPlatformSdk != null && mOnLogoutListener != null) {
                    mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
                }
                //设置支付和实名认证的平台SDK
                PlatformPay.getInstance().setPlatformSdk(mPlatformSdk);
                PlatformAdult.getInstance(mActivity).setPlatformSdk(mPlatformSdk);
                mBoRanSdkSetting.setSkipSplash(true);
                // When PlatformInit finishes, the platform SDK, if any, gets the stored settings.
                new PlatformInit(activity, mBoRanSdkSetting, mPlatformSdk).initPlatform(new PlatformInit.OnLiuLianInitCompleteListener() {
                    @Override
                    public void onLiuLianInitComplete() {

                        if (mPlatformSdk != null) {
                            mPlatformSdk.onLiuLianInitComplete(mActivity, mBoRanSdkSetting);
                        }
                    }
                });

            }
        });


    }

    /**
     * @ description:
     * 登录，简洁模式为 false
     *
     * @param activity      调用 SDK 登录的 activity 入口
     * @param loginListener 结果回调
     */
    public void login(final Activity activity, final SDKCallBackListener loginListener) throws SDKCallbackListenerNullException {
        // As in checkAge, the Activity is stored before the listener check.
        mActivity = activity;
        if (loginListener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        mOnLoginListener = loginListener;
        // Same precondition as checkAge: no setting stored by startInitSDK yet also reports 211.
        if (isNotInitialised()) {
            mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, "未初始化SDK！");
            return;
        }
        if (!Utils.getInstance().checkNet(activity)) {
            mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, "网络不可用");
            return;
        }
        // If init gave a bulletin URL, the bulletin is shown first and login starts only when it
        // is closed; the same login object is built on both paths.
        String bulletinUrl = InitDataContainer.getInstance().getBulletinUrl();
        if(TextUtils.isEmpty(bulletinUrl)){
            new PlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk, mOnLoginListener).platformLogin(false);
        }else {
            new BulletinDialog(mActivity,bulletinUrl,new BulletinDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    new PlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk, mOnLoginListener).platformLogin(false);
                }
            }).show();
        }
    }


    /**
     * @ description:
     * SDK登录--简洁版另一种录方式
     * 默认 true
     */
    public void loginSimple(final Activity activity, final SDKCallBackListener loginListener) throws SDKCallbackListenerNullException {
        // Same as login except that platformLogin gets true instead of false.
        mActivity = activity;
        if (loginListener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        mOnLoginListener = loginListener;
        // Same precondition as login.
        if (isNotInitialised()) {
            mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, "未初始化SDK！");
            return;
        }
        if (!Utils.getInstance().checkNet(activity)) {
            mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, "网络不可用");
            return;
        }
        String bulletinUrl = InitDataContainer.getInstance().getBulletinUrl();
        if(TextUtils.isEmpty(bulletinUrl)){
            new PlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk, mOnLoginListener).platformLogin(true);
        }else {
            new BulletinDialog(mActivity,bulletinUrl,new BulletinDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    new PlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk, mOnLoginListener).platformLogin(true);
                }
            }).show();
        }

    }


    /**
     * @ description:
     * 登出 SDK 账号和SDK玩家的登出前的动作.
     * 即悬浮框关闭操作。
     */
    public void logoutSDK(Activity activity, SDKCallBackListener onLogoutListener) throws SDKCallbackListenerNullException {
        mActivity = activity;
        if (onLogoutListener == null) {
            throw new SDKCallbackListenerNullException("退出回调侦听器（listener）为空！");
        }
        // Kept apart from mOnLogoutListener, which the platform uses for logouts and account
        // switches it starts itself.
        mOnLogoutSDKListener = onLogoutListener;
        if (isNotInitialised()) {
            mOnLogoutSDKListener.callBack(SDKStatusCode.LOGOUT_SDK_FAIL, "未初始化SDK！");
            return;
        }
        if (!Utils.getInstance().checkNet(activity)) {
            mOnLogoutSDKListener.callBack(SDKStatusCode.LOGOUT_SDK_FAIL, "网络不可用");
            return;
        }
        // With a platform SDK the result comes back later, and only its two logout codes reach the
        // game; any other code gets no callback.
        if (mPlatformSdk != null) {
            mPlatformSdk.logoutPlatformSDK(activity, new PlatformCallBackListener() {
                @Override
                public void callBack(int stateCode, String data, boolean isPlatFormSDK) {
                    switch (stateCode) {
                        case PlatfromStatusCode.LOGOUT_SDK_SUCCESS:
                            mOnLogoutSDKListener.callBack(SDKStatusCode.LOGOUT_SDK_SUCCESS, "SDK登出成功");
                            break;
                        case PlatfromStatusCode.LOGOUT_SDK_FAIL:
                            mOnLogoutSDKListener.callBack(SDKStatusCode.LOGOUT_SDK_FAIL, "SDK账号登出失败");
                            break;
                    }
                }
            });
        } else {
            // Without a platform SDK the logout is done here: the stored user data is cleared, the
            // floating window is hidden and success is reported at once.
            UserCookies.getInstance(mActivity).clearUserInfo();
            hideFloatingButton();
            mOnLogoutSDKListener.callBack(SDKStatusCode.LOGOUT_SDK_SUCCESS, "SDK登出成功");
        }
    }

    /**
     * @ description:
     * 在onActivityResult中执行该方法
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(SboRanSdkTag, "SDK Lifecycle ->  onActivityResult");
        // Each lifecycle method passes the event to the platform SDK's lifecycle and then to the
        // ad SDK's, skipping whichever is missing.
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {
            mAdvertisingSdk.getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * @ description:
     * 在onCreate中执行该方法
     */
    public void onCreate(Activity activity) {
        Log.i(SboRanSdkTag, "SDK Lifecycle ->  onCreate");
        // The platform SDK is looked up here so that its lifecycle gets onCreate even though
        // startInitSDK has not run yet.
        if (mPlatformSdk == null) {
            mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();
        }
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onCreate(activity, activity.getIntent());
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {
            mAdvertisingSdk.getLifecycle().onCreate(activity, activity.getIntent());
        }
    }

    /**
     * @ description:
     * 在onDestroy中执行该方法
     */
    public void onDestroy(Activity activity) {
        Log.i(SboRanSdkTag, "SDK Lifecycle ->  onDestroy");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onDestroy(activity);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {
            mAdvertisingSdk.getLifecycle().onDestroy(activity);
        }
        // Besides passing the event on, this unregisters the lifecycle tracking, frees
        // UtilResources and drops the listeners, the platform SDK and the singleton, so later
        // defaultSDK calls return a new instance.
        ActivityLifecycle.unregister(activity.getApplication());
        UtilResources.destroy();
        mActivity = null;
        mOnInitListener = null;
        mOnLoginListener = null;

        mOnLogoutListener = null;
        mOnPayListener=null;
        mPlatformSdk=null;
        sdkManager = null;
        mOnCheckAgeListener = null;
    }

    /**
     * @ description:
     * 在onNewIntent中执行该方法
     */
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(SboRanSdkTag, "SDK Lifecycle ->  onNewIntent");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onNewIntent(activity, intent);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {
            mAdvertisingSdk.getLifecycle().onNewIntent(activity, intent);
        }
    }

    /**
     * @ description:
     * 在onPause中执行该方法
     */
    public void onPause(Activity activity) {
        Log.i(SboRanSdkTag, "SDK Lifecycle ->  onPause");
        //悬浮框隐藏
        handlerShowBoRanFloatingView(false);
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onPause(activity);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {
            mAdvertisingSdk.getLifecycle().onPause(activity);
        }
    }

    /**
     * @ description:
     * 在onRestart中执行该方法
     */
    public void onRestart(Activity activity) {
        Log.i(SboRanSdkTag, "SDK Lifecycle -> onRestart");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onRestart(activity);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {
            mAdvertisingSdk.getLifecycle().onRestart(activity);
        }
    }

    /**
     * @ description:
     * 在onResume中执行该方法
     */
    public void onResume(Activity activity) {
        Log.i(SboRanSdkTag, "SDK Lifecycle -> onResume... isUserShowFloatingView = " + isUserShowFloatingView);
        // Shows the window again only if the game last asked for it to be shown;
        // showFloatingButton still needs a successful init.
        if (isUserShowFloatingView) {
            showFloatingButton(activity);
        }
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onResume(activity);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {
            mAdvertisingSdk.getLifecycle().onResume(activity);
        }
    }


    /**
     * @ description:
     * 在onStart中执行该方法
     */
    public void onStart(Activity activity) {
        Log.i(SboRanSdkTag, "SDK Lifecycle ->  onStart");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onStart(activity);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {
            mAdvertisingSdk.getLifecycle().onStart(activity);
        }
    }

    /**
     * @ description:
     * 在onStop中执行该方法
     */
    public void onStop(Activity activity) {
        Log.i(SboRanSdkTag, "SDK Lifecycle ->  onStop");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onStop(activity);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {
            mAdvertisingSdk.getLifecycle().onStop(activity);
        }
    }

    /**
     * @ description:
     * 支付，间隔过短的重复调用会被忽略
     */
    public void pay(Activity activity, PayData payData, SDKCallBackListener payListener) throws SDKCallbackListenerNullException {
        // Example: an accepted call at 10000 ms sets the last time to 10000; a call at 12000 (gap
        // 2000) returns with no callback, and one at 13000 (gap 3000, not below 3000) goes on.
        if (System.currentTimeMillis() - mLastPayClickTime < PAY_CLICK_INTERVAL_TIME) {
            return;
        }
        // The time is stored before any other check, so a call that then throws or fails still
        // starts a new 3000 ms window.
        mLastPayClickTime = System.currentTimeMillis();
        if (payListener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }
        // Checks run in order: init, Activity, network, then login, each reporting PAY_ERROR with
        // its own message.
        if (!InitDataContainer.getInstance().isInitSuc()) {
            payListener.callBack(SDKStatusCode.PAY_ERROR, "SDK未初始化成功");
            return;
        }
        if (activity == null) {
            payListener.callBack(SDKStatusCode.PAY_ERROR, "Context 上下文不存在");
            return;
        }
        mActivity = activity;
        if (!Utils.getInstance().checkNet(activity)) {
            payListener.callBack(SDKStatusCode.PAY_ERROR, "网络不可用");
            return;
        }
        if (!UserCookies.getInstance(activity).isLogin()) {
            payListener.callBack(SDKStatusCode.PAY_ERROR, "玩家未登录");
            return;
        }
        // The listener and order are stored only after every check passes, so an early failure
        // leaves the previous pay's values in place.
        mOnPayListener = payListener;
        SdkManager.payData = payData;
        //请求支付
        PlatformPay.getInstance().platformPay(activity);

    }

    public void recoverUIConf(Activity context) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        // fontScale is forced back to 1 on the Resources' own Configuration object, which is then
        // applied below.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            configuration.fontScale = 1; //设置默认
        }
        // On API 24 and up the density is also set to DENSITY_DEVICE_STABLE, so the UI ignores a
        // display size the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DisplayMetrics metriceDisConfig = res.getDisplayMetrics();
            if (metriceDisConfig.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
                configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            }
        }
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    /**
     * @ description:
     * 通知 -- 报角色
     */
    public void reportGameRole(Activity activity, GameRoleInfo gameRoleInfo, SDKCallBackListener gameRoleInfoListener) throws SDKCallbackListenerNullException {
        // A null role also throws SDKCallbackListenerNullException, with a message naming
        // gameRoleInfo.
        if (gameRoleInfoListener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        } else if (gameRoleInfo == null) {
            throw new SDKCallbackListenerNullException("角色信息对象为空（gameRoleInfo）为空！");
        }
        if (!InitDataContainer.getInstance().isInitSuc()) {
            gameRoleInfoListener.callBack(SDKStatusCode.INIT_FAIL, "SDK未初始化成功");
            return;
        }
        // After the init check the role goes to the update task with the game's listener, then to
        // the platform SDK and the ad SDK if they exist; only the task gets the listener.
        UpdateGameRoleTask.getInstance(activity).updateGameRole(gameRoleInfoListener, gameRoleInfo);
        if (mPlatformSdk != null) {
            mPlatformSdk.commitGameRole(activity, gameRoleInfo);
        }
        if (mAdvertisingSdk != null) {
            mAdvertisingSdk.roleEvent(activity, gameRoleInfo);
        }
    }

    public void resetUIConf(Activity context) {
        Resources res = context.getResources();
        // Copies the application's configuration and display metrics onto the Activity's
        // resources, undoing changes made for this Activity such as those from recoverUIConf.
        res.updateConfiguration(context.getApplication().getResources().getConfiguration(), context.getApplication().getResources().getDisplayMetrics());
        Configuration configuration = context.getResources().getConfiguration(); //获取设置对象
        System.out.println(configuration.densityDpi + "-----------------------" + configuration.fontScale);
    }

    /**
     * @ description:
     * 设置退出登录的监听事件
     */
    public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
        Log.i(SboRanSdkTag, "SDK ->  setOnLogoutListener");
        // Stored as well as passed on, so startInitSDK can hand it to a platform SDK found later.
        mOnLogoutListener = onLogoutListener;
        //设置退出登录监听
        if (mPlatformSdk != null) {
            mPlatformSdk.setOnLogoutListener(onLogoutListener);
        }
    }

    /**
     * @ description:
     * 显示悬浮框
     */
    public void showFloatingButton(final Activity activity) {
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(SboRanSdkTag, "游戏SDK未初始化成功，不执行 showFloatingButton");
            return;
        }
        mActivity = activity;
        // The flag is set before the show is tried, so onResume tries again even when this show
        // does nothing because no user is logged in.
        isUserShowFloatingView = true;
        handlerShowBoRanFloatingView(true);
        // A window that already exists also reloads its items.
        if (mFloatingViewWindow != null) {
            //直接刷新
            mFloatingViewWindow.refItemsData();
        }
        if (mPlatformSdk != null) {
            // With lock status 2 the platform SDK shows its own floating view; with status 1 the
            // SDK's window was handled above.
            if (mBoRanSdkSetting != null && mBoRanSdkSetting.getLockFloatingCannelStatus() == 2) {
                mPlatformSdk.showFloatView(activity);
            }
        }
    }


}
