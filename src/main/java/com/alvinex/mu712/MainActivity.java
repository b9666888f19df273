/*
 * Bridges the game engine and a third-party game SDK. The engine calls public methods such as
 * login, pay, submitExtendData and the version getters, and answers go back through sendCallback
 * or UnitySendMessage. SDK start-up is gated: onResume first checks permissions, and initSDK runs
 * only when all are granted or when the permission or settings result comes back. isSdkInitialized
 * then turns later resumes into plain lifecycle forwarding. Every lifecycle override runs its
 * super call and then forwards the same event to SdkManager.
 */
package com.alvinex.mu712;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.belnonor.game.common.code.impl.JsonObjectCoder;
import com.belnonor.game.sdk.BrGameRoleType;
import com.belnonor.game.sdk.SDKCallBackListener;
import com.belnonor.game.sdk.SDKCallbackListenerNullException;
import com.belnonor.game.sdk.SDKStatusCode;
import com.belnonor.game.sdk.SboRanOrientation;
import com.belnonor.game.sdk.SboRanSdkSetting;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.data.bean.GameRoleInfo;
import com.belnonor.game.sdk.platform.PayData;
import com.unity3d.player.UnityPlayer;

import e1.ProductMessage;
import e1.RoleMessage;

import h1.GameLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import my.alvinex.MainActivityBase;
import my.alvinex.update.ConfigInfo;
import my.alvinex.update.HotUpdateMgr;

import org.json.JSONException;
import org.json.JSONObject;

import u.PermissionRequest;
import v.PermissionCheck;

public class MainActivity extends MainActivityBase {

    /**
     * Set to this in initOnCreate. The SDK calls below pass it, so they rely on initOnCreate
     * having run first.
     */
    private Activity activity;
    /**
     * Holds the settings-guide dialog so onActivityResult can close it when the user returns from
     * the settings screen.
     */
    private AlertDialog dialog;
    /**
     * Created in initOnCreate. The login success branch uses it to read the token out of the SDK's
     * JSON message, so that branch needs initOnCreate to have run.
     */
    private JsonObjectCoder mJsonObjectCoder;

    /**
     * Permissions checked before the SDK starts. Any that are not granted are requested together
     * in one prompt with request code 321.
     */
    protected String[] PrivacyPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
    };
    //请求没有同意的权限
    private List<String> permissionList = null;
    /**
     * False until initSDK has been started once. Every path that calls initSDK sets it to true
     * first, and onResume uses it to choose between the permission check and forwarding the resume
     * to the SDK.
     */
    private boolean isSdkInitialized = false;

    //支付结果回调
    private SDKCallBackListener payCallback = new SDKCallBackListener() {
        @Override
        public void callBack(int state, String msg) {
            // Only success, error and cancel show a toast. Any other state is ignored, and the
            // game is not told about the pay result from here.
            switch (state){
                case SDKStatusCode.PAY_SUCCESS:
                    Toast.makeText(MainActivity.this, "支付成功",Toast.LENGTH_SHORT).show();
                    break;

                case SDKStatusCode.PAY_ERROR:
                    Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;

                case SDKStatusCode.PAY_CANCEL:
                    Toast.makeText(MainActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Streams the file through MD5 in 8 KB chunks and returns the digest as 32 lowercase hex
     * characters. It returns null if the file can't be opened or read.
     */
    private static String calculateMd5(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream inputStream = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int read = 0;
            while ((read = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            inputStream.close();
            byte[] md5sum = digest.digest();
            // Signum 1 makes BigInteger read the digest as unsigned, but toString(16) drops
            // leading zeros. For example, a digest starting with byte 0x0a gives only 31
            // characters.
            String resout1 = new BigInteger(1, md5sum).toString(16);
            // Pads on the left with spaces up to 32 characters and turns them into zeros, so the
            // 31-character example gets its leading 0 back.
            String resout = String.format("%32s", resout1).replace(' ', '0');
            return resout;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hashes the installed APK file, found through the package's sourceDir. Returns null if the
     * package lookup or the hashing fails.
     */
    public String GetApkMd5() {
        try {
            String apkPath = getPackageManager().getApplicationInfo(getPackageName(), 0).sourceDir;
            return calculateMd5(apkPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * These getters return static ConfigInfo fields as they stand, so they show whatever the
     * update code last stored there.
     */
    public String GetEnv() {
        return ConfigInfo.env;
    }

    public String GetGameType() {
        return ConfigInfo.gameType;
    }

    public String GetVersionConfig() {
        return ConfigInfo.versionConfig;
    }

    @Override
    public String GetLocalResVersion() {
        return ConfigInfo.CurAPKVersion + "." + HotUpdateMgr.getInstance().mVersionManager.version.build;
    }

    @Override
    public String GetServerResVersion() {
        // Adds the same build suffix as the local version, so the local and server strings differ
        // only in their leading part.
        return HotUpdateMgr.getInstance().mVersionManager.version.serverResVersion + "." + HotUpdateMgr.getInstance().mVersionManager.version.build;
    }

    @Override
    public String GetInstallResVersion() {
        // Same shape, but built on the version of the installed package.
        return ConfigInfo.PackageVersion + "." + HotUpdateMgr.getInstance().mVersionManager.version.build;
    }

    @Override
    public String GetHotUpdateConfigUrl() {
        return ConfigInfo.VersionURL;
    }

    @Override
    public String GetResUpdateUrl() {
        return HotUpdateMgr.getInstance().mVersionManager.version.resUpdateUrl;
    }

    @Override
    public String GetCommonResUpdateUrl() {
        return HotUpdateMgr.getInstance().mVersionManager.version.commonResUpdateUrl;
    }

    @Override
    public int IsExternalNet() {
        return ConfigInfo.externalNet;
    }

    @Override
    public int isSpecialLoadSkin(){
        // Always reports 0.
        return 0;
    }

    @Override
    public void ResUpdateSuccess(String versionCode){
        // The field is set before saveCurAPKVersion runs, so the save picks up the new value and
        // GetLocalResVersion shows it straight away.
        ConfigInfo.CurAPKVersion = versionCode;
        HotUpdateMgr.getInstance().mVersionManager.saveCurAPKVersion();
    }


    /**
     * Does nothing; the no-argument login below is the one that calls the SDK.
     */
    @Override
    public void login(String username){

    }

    /**
     * 在onCreate时调用：初始化工具并转发onCreate给SDK
     */
    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        //初始化工具，json封装工具
        mJsonObjectCoder = new JsonObjectCoder();

        // Kept so the listeners and the later SDK calls have the activity to pass.
        activity =this;

        //转发oncreate
        SdkManager.defaultSDK().onCreate(this);
    }

    /**
     * 初始化sdk方法
     */
    private void initSDK(){

        //sdk设置参数类
        SboRanSdkSetting setting = new SboRanSdkSetting();
        //在string.xml 中设置参数的方式
        int appId = getResources().getIdentifier("app_id", "string", getPackageName());
        // getIdentifier returns 0 when no string of that name exists, and getString(0) then throws
        // Resources.NotFoundException. So app_id and app_key must be defined in the app's string
        // resources.
        setting.setAppid(getResources().getString(appId));

        int appKey = getResources().getIdentifier("app_key", "string", getPackageName());
        setting.setAppkey(getResources().getString(appKey));


        //调试开关
        setting.setDEBUG(false);


        //设置游戏屏幕横竖
        setting.setOrientation(SboRanOrientation.LANDSCAPE);

        // A null-listener exception from the SDK is rethrown unchecked, so it ends the app rather
        // than being skipped.
        try {
            SdkManager.defaultSDK().initSDK(activity, setting, new SDKCallBackListener() {
                @Override
                public void callBack(int state, String msg) {
                    switch (state) {

                        // initSystem runs and the game gets CALLBACK_INIT only on this branch. On
                        // failure the game is never notified; the failure is only logged.
                        case SDKStatusCode.INIT_SUCC:
                            Log.i(SdkManager.SboRanSdkTag, "初始化成功");
                            Log.i(SdkManager.SboRanSdkTag, "当前渠道为：" + SdkManager.getChannel());
                            initSystem();
                            sendCallback(CALLBACK_INIT, null);
                            break;

                        case SDKStatusCode.INIT_FAIL:
                            Log.i(SdkManager.SboRanSdkTag, "初始化失败");
                            Log.i(SdkManager.SboRanSdkTag, "当前渠道为：" + SdkManager.getChannel());
                            break;

                        default:
                            String str = String.format(Locale.getDefault(), "初始化失败（其它）：code=%d _ msg=%s", state, msg);
                            Log.i(SdkManager.SboRanSdkTag, str);
                            break;
                    }
                }
            });

        } catch (SDKCallbackListenerNullException e) {
            throw new RuntimeException(e);
        }
        // Registered right after the init request, before its result arrives, so SDK-started
        // logouts also reach logoutCallback.
        SdkManager.defaultSDK().setOnLogoutListener(logoutCallback);
    }


    @Override
    public String getChannelID() {
        return ConfigInfo.ChannelID;
    }

    @Override
    public String getGameID() {
        return ConfigInfo.SDKGameID;
    }



    /**
     * 注销回调监听
     */
    SDKCallBackListener logoutCallback=new SDKCallBackListener() {
        // Shared by changeAccount, logoutAccount and the SDK's own logout events. All three
        // logout-like states give the game the same CALLBACK_LOGOUT with no payload.
        @Override
        public void callBack(int state, String msg) {
            GameLog.d("SDKCallBackListener ---->>>>" + state);
            switch (state){
                //logoutSDK会回调这里
                case SDKStatusCode.LOGOUT_SDK_SUCCESS:
                case SDKStatusCode.LOGOUT:
                case SDKStatusCode.LOG_SWITCH:
                    sendCallback(CALLBACK_LOGOUT, null);
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public void changeAccount() {
        try{
            // Switching account is the same SDK logout as logoutAccount; the game learns about it
            // only through CALLBACK_LOGOUT.
            SdkManager.defaultSDK().logoutSDK(activity, logoutCallback);
        }catch (SDKCallbackListenerNullException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * 登录函数 外部调用
     */
    @Override
    public void login() {
        try {
            SdkManager.defaultSDK().login(this, new SDKCallBackListener() {
                @Override
                public void callBack(int state, String msg) {
                    switch (state) {
                        case SDKStatusCode.LOGIN_SUCCESS:
                            // The floating button is shown only after a successful login.
                            SdkManager.defaultSDK().showFloatingButton(activity);
                            Toast.makeText(MainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            Log.i(SdkManager.SboRanSdkTag, "登录成功：msg=" + msg);
                            // The token is read from the SDK's JSON message and sent to the game
                            // as {token, loginType}.
                            String token =  mJsonObjectCoder.decode(new String(msg),null).get("token").toString();
                            JSONObject jsonSendMsg = new JSONObject();
                            // If the login_type resource is missing, getString throws and the
                            // exception is swallowed. The game then gets JSON that holds only the
                            // token.
                            try {
                                jsonSendMsg.put("token", token);
                                int LoginType = getResources().getIdentifier("login_type", "string", getPackageName());
                                jsonSendMsg.put("loginType", getResources().getString(LoginType));

                            } catch (Exception e) {

                            }

                            sendCallback(CALLBACK_LOGIN, jsonSendMsg.toString());
                            break;

                        case SDKStatusCode.LOGIN_CANCEL:
                            Toast.makeText(MainActivity.this, "取消登录", Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            String str = String.format(Locale.getDefault(), "登录失败：code=%d _ msg=%s", state, msg);
                            Log.i(SdkManager.SboRanSdkTag, str);
                            break;

                    }
                }

            });
        } catch (SDKCallbackListenerNullException e) {
            // Here the null-listener exception is only printed, unlike initSDK and the logout
            // paths, which rethrow it.
            e.printStackTrace();
        }
    }


    /**
     * logout 账号 外部调用
     */
    @Override
    public void logoutAccount() {
        GameLog.d("logoutAccount");
        try{
            // Same call as changeAccount; logoutCallback turns the result into CALLBACK_LOGOUT.
            SdkManager.defaultSDK().logoutSDK(activity, logoutCallback);
        }catch (SDKCallbackListenerNullException e){
            throw new RuntimeException(e);
        }

    }
    /**
     * 支付方法 外部调用
     */
    @Override
    public void pay(String json) {
        GameLog.d("pay " + json);
        // The game sends the order as JSON. Product, server and role fields are copied from
        // ProductMessage, while count 1, currency name, exchange rate 10, balance 0 and party name
        // are fixed here.
        ProductMessage product = ProductMessage.fromJson(json);
        PayData payData = new PayData();

        // money arrives as a string. A non-numeric value throws NumberFormatException out of pay
        // before the SDK is called.
        payData.setMoney(Float.parseFloat(product.money));
        payData.setProductName(product.productName);
        payData.setProductDec(product.productDesc);
        //商品ID
        payData.setProductId(product.productId);
        //购买数量
        payData.setProductCount(1);
        //货币名
        payData.setCurrencyName("钻石");
        //兑换比例
        payData.setExchangeRate(10);
        //自定义扩展信息
        payData.setExtInfo(product.extInfo);

        //服务器编号(编号)及服务器名称(名称)
        payData.setServerId(product.serverId);
        payData.setServerName(product.serverName);
        //角色编号(编号)及角色名称(名称)
        payData.setRoleId(product.roleId);
        payData.setRoleName(product.roleName);
        //角色等级
        payData.setRoleLevel(String.valueOf(product.roleLevel));
        //当前角色拥有钻石
        payData.setBalance(0f);
        //角色vip等级
        payData.setRoleVip(product.roleVip);
        //所在帮派
        payData.setPartyName("无帮派");
        try{
            // Results go to payCallback, which only shows toasts.
            SdkManager.defaultSDK().pay(activity,payData,payCallback);
        }catch (SDKCallbackListenerNullException e){
            e.printStackTrace();
        }
    }
    /**
     * Does nothing.
     */
    @Override
    public void logoutGame() {

    }


    /**
     * 提交用户角色信息
     */
    @Override
    public void submitExtendData(String json) {
        GameLog.d("submitExtendData " + json);
        // The role report comes as JSON. Balance and reincarnation are fixed at 0 and "0"; the
        // other fields are copied from RoleMessage.
        RoleMessage roleMessage = RoleMessage.fromJson(json);

        try {
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            //服务器编号(编号)及服务器名称(名称)
            gameRoleInfo.setServerId(roleMessage.serverId);
            gameRoleInfo.setServerName(roleMessage.serverName);
            //角色名称
            gameRoleInfo.setRoleName(roleMessage.roleName);
            //角色编号
            gameRoleInfo.setRoleId(roleMessage.roleId);
            //角色等级
            gameRoleInfo.setRoleLevel(roleMessage.roleLevel);
            //角色创建时间
            gameRoleInfo.setRoleCTime(roleMessage.roleCTime);
            //当前角色拥有钻石
            gameRoleInfo.setBalance(0f);
            //角色vip等级
            gameRoleInfo.setRoleVip(roleMessage.roleVip);
            //转生等级
            gameRoleInfo.setReincarnation("0");
            //角色当前战力
            gameRoleInfo.setFightingCapacity(String.valueOf(roleMessage.fightingCapacity));
            //所在帮派
            gameRoleInfo.setPartyName(roleMessage.partyName);

            //根据游戏上报的类型转换为SDK的上报类型
            switch (roleMessage.type) {
                // Game types 1 and 3 both map to JOIN_SERVER. Type 6 maps to FACTION only when
                // event is join_union. Otherwise, as with unknown types, no upload type is set and
                // the role is still reported.
                case 1:
                    gameRoleInfo.setUploadType(BrGameRoleType.JOIN_SERVER);
                    break;
                case 2:
                    gameRoleInfo.setUploadType(BrGameRoleType.CREATE_ROLE);
                    break;
                case 3:
                    gameRoleInfo.setUploadType(BrGameRoleType.JOIN_SERVER);
                    break;
                case 4:
                    gameRoleInfo.setUploadType(BrGameRoleType.UPGRADE);
                    break;
                case 5:
                    gameRoleInfo.setUploadType(BrGameRoleType.EXIT);
                    break;
                case 6:
                    if ("join_union".equals(roleMessage.event))  gameRoleInfo.setUploadType(BrGameRoleType.FACTION);
                    break;
                default:
                    break;
            }

            //上传数据
            SdkManager.defaultSDK().reportGameRole(activity,gameRoleInfo,new SDKCallBackListener(){

                // The report result is ignored.
                @Override
                public void callBack(int state, String msg) {

                }
            });
        } catch (SDKCallbackListenerNullException e) {
                e.printStackTrace();
        }
    }

    /**
     * onResume 检测权限信息
     */
    @Override
    public void onResume() {
        super.onResume();
        // Until initSDK has started, every resume repeats the permission check. After that,
        // resumes are only forwarded to the SDK.
        if (!isSdkInitialized) {
            requestPermissionAndInitSdk();
        }else {
            SdkManager.defaultSDK().onResume(this);
        }


    }

    /**
     * 请求权限
     */
    private void requestPermissionAndInitSdk() {
        // Runtime permissions exist from API 23 (M). Below that, permissions are granted at
        // install time, so the SDK is started directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Rebuilt on each call, so it holds only the permissions still missing at this moment.
            permissionList = new LinkedList<>();
            for (int i = 0; i < PrivacyPermissions.length; i++)
            {
                if (PermissionCheck.checkSelfPermission(this, PrivacyPermissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    permissionList.add(PrivacyPermissions[i]);
                }
            }
            // Nothing is missing, so no prompt is shown and the SDK starts at once.
            if (permissionList.size() == 0) {
                isSdkInitialized = true;
                initSDK();
            } else {
                String[] permissionArray = new String[permissionList.size()];
                // The list is copied into an array of the right size. Code 321 is the one
                // onRequestPermissionsResult looks for.
                PermissionRequest.requestPermissions(MainActivity.this, permissionList.toArray(permissionArray), 321);
            }

        } else {
            isSdkInitialized = true;
            initSDK();
        }
    }

    /**
     * 权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with other codes are handled only by the super call above.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
            }
            //无论权限是否被授予都初始化SDK
            isSdkInitialized = true;
            initSDK();
        }
    }


    /**
     * 权限弹出提示，引导用户去设置界面
     * @param title
     * @param msg
     */
    private void showDialogTipUserGoToAppSettting(String title, String msg)
    {
        // The dialog can't be cancelled, so the user must pick one button: the positive one opens
        // app settings, the negative one finishes the activity.
        dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("立即开启", (paramDialogInterface, paramInt) -> goToAppSetting())
                .setNegativeButton("取消", (paramDialogInterface, paramInt) -> finish())
                .setCancelable(false).show();
    }

    /**
     * 跳转应用设置界面
     */
    private void goToAppSetting()
    {
        // Opens this app's system details page. Request code 123 sends the return to
        // onActivityResult, which then starts the SDK.
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(localIntent, 123);
    }

    /**
     * onStart
     */
    @Override
    public void onStart() {
        super.onStart();
        // As in every lifecycle override below, super runs first, then the event goes to
        // SdkManager.
        SdkManager.defaultSDK().onStart(this);
    }


    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The SDK is told after the base class has done its own teardown.
        SdkManager.defaultSDK().onDestroy(this);

    }


    /**
     * onNewIntent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed on so the SDK can read it.
        SdkManager.defaultSDK().onNewIntent(this, intent);
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        SdkManager.defaultSDK().onPause(this);
    }

    /**
     * onRestart
     */
    @Override
    public void onRestart() {
        super.onRestart();
        SdkManager.defaultSDK().onRestart(this);
    }

    /**
     * onStop
     */
    @Override
    public void onStop() {
        super.onStop();
        SdkManager.defaultSDK().onStop(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the press of the back key goes to the SDK's exit flow. Other keys and key releases
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            SdkManager.defaultSDK().exitGame(this, keyCode, event, new SDKCallBackListener() {
                @Override
                public void callBack(int state, String msg) {
                    switch (state) {
                        // The SDK confirmed the exit, so the activity finishes and the process is
                        // killed.
                        case SDKStatusCode.GAME_EXIT_SUCCESS:
                            finish();
                            Process.killProcess(Process.myPid());
                            break;

                        // The SDK left the exit to the game, so the game shows its own confirm
                        // dialog.
                        case SDKStatusCode.GAME_EXIT_UNTREATED:
                            //响应游戏自身的退出框
                            new AlertDialog.Builder(MainActivity.this)
                                    .setMessage("是否退出游戏？")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                            Process.killProcess(Process.myPid());
                                        }
                                    }).create().show();
                            break;
                    }
                }
            });

            // super.onKeyDown is skipped for this press, so the activity's default back handling
            // does not run from here; the exit waits for the SDK's answer.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 从设置界面返回后检查权限并初始化SDK
     *
     * @param requestCode 请求码
     * @param resultCode  操作码
     * @param data        返回参数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the SDK first. Code 123 is the return from goToAppSetting.
        SdkManager.defaultSDK().onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == 123 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionCheck.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionCheck.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            // Closes the settings-guide dialog if it is still on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The SDK starts after returning from settings whatever was granted, just as it does
            // after the permission prompt.
            isSdkInitialized = true;
            initSDK();
        }
    }


    public void toUnity(String msg){
        // Sends msg to the engine's GameObject "Main", method "toUnity".
        UnityPlayer.UnitySendMessage("Main", "toUnity", msg);
    }

    public void restartApplication(String text) {
        // The launch intent is scheduled about 100 ms ahead through AlarmManager, and then this
        // activity finishes, so the app comes back through a fresh launch. FLAG_ONE_SHOT makes the
        // PendingIntent fire only once.
        PendingIntent intent = PendingIntent.getActivity(this, 123456, this.getPackageManager().getLaunchIntentForPackage(this.getPackageName()), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent);
        finish();
    }


    /**
     * Answers actions 1001, 2001 and 2002 with fixed JSON replies through toUnity; any other
     * action gets no reply. A missing or non-integer action field throws JSONException to the
     * caller.
     */
    public void toXkira(String json) throws JSONException {
        GameLog.d("toXkira=" + json);

        JSONObject jsonXkira = new JSONObject(json);
        int action = jsonXkira.getInt("action");
        switch(action){
            case 1001:
                //获取平台用户登录信息
                toUnity("{\"action\": 1001, \"data\": {\"gameId\": \"102\", \"userId\": \"oyWf74662194\"," +
                        "\"userToken\": \"盒子内启动免登使用\", \"benefitToken\": \"盒子特权标识\"}}");
                break;
            case 2001:
                //CP服务器登录
                toUnity("{\"action\": 2001, \"code\": 200 ," +
                        "\"data\": {\"token\": \"10178638\", \"userId\": \"oyWf74662194\", " +
                        "\"serverTime\": \"serverTime\"}" +
                        "}");
                break;
            case 2002:
                //CP调用平台是否启用
                //CP不用处理直接返回即可
                toUnity("{\"action\": 2002, \"code\": 200, " +
                        "\"data\": {\"token\": \"10178638\", \"userId\": \"oyWf74662194\", " +
                        "\"serverTime\": \"serverTime\"}" +
                        "}");
                break;
            default:
                break;
        }


    }


}
