/*
 * Runs the whole login flow inside one dialog. A frame area swaps between the choose-method,
 * account-login, phone, account-registration, visitor and auto-login panels, and mCurViewMode
 * records which one is shown so the back key knows what to do. Every success path goes into
 * loginSuccess, which stores the server reply and runs LoginComplete. It may then show a tips
 * dialog, after which doEnd reports success and cancels the dialog. isLoginDialogAutoCancel is set
 * before that cancel so the dismiss listener does not also report a cancelled login, and any
 * dismissal finishes the host activity.
 */
package com.belnonor.game.sdk.view.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonor.game.common.TwitterRestClient;
import com.belnonor.game.common.code.impl.JsonObjectCoder;
import com.belnonor.game.common.code.impl.MD5Decode;
import com.belnonor.game.common.code.impl.MD5Encode;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.SDKStatusCode;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.data.InitDataContainer;
import com.belnonor.game.sdk.data.LoginDataContainer;
import com.belnonor.game.sdk.task.NewFetchSdkUrlParams;
import com.belnonor.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.belnonor.game.sdk.task.liulian.LoginComplete;
import com.belnonor.game.sdk.task.liulian.LoginData;
import com.belnonor.game.sdk.util.SdkUrl;
import com.belnonor.game.sdk.util.UserCookies;
import com.belnonor.game.sdk.util.Utils;
import com.belnonor.game.sdk.view.center.PhoneLoginView;
import com.belnonor.game.sdk.widget.SdkDialog;
import com.belnonor.game.sdk.widget.listener.LoginDialogBackImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the click listener for the choose panel and the back arrow. The sub-panels receive
 * this instance so they can call onLoginClickListener to switch panels.
 */
public class LoginMainDialog extends SdkDialog implements
        ChooseLoginView.OnLoginClickListener, View.OnClickListener {
    private Activity mActivity;
    private View mMainRootView;

    private ChooseLoginView mChooseLoginView;
    private UserLoginView mUserLoginView;
    private PhoneLoginView mPhoneLoginView;
    private UserNameRegisterView mUserNameRegisterView;

    /**
     * Becomes true only in loginSuccess. While it is still false, any dismissal is reported to the
     * login listener as LOGIN_CANCEL.
     */
    private boolean isLoginDialogAutoCancel = false;

    private static final int VIEW_MODE_INITIALIZE = 0;   //初始化
    private static final int VIEW_MODE_AUTO_LOGIN_VIEW = 1; //自动登录
    private static final int VIEW_MODE_CHOOSE_LOGIN_VIEW = 2;  //选择登录方式
    private static final int VIEW_MODE_PHONE_LOGIN_VIEW = 3;  //手机登录
    private static final int VIEW_MODE_USER_LOGIN_VIEW = 4;  //用户登录
    private static final int VIEW_MODE_VISITOR_LOGIN_VIEW = 5;  //游客登录
    /**
     * After construction this always holds the auto-login or choose mode. The account-registration
     * case also stores VIEW_MODE_PHONE_LOGIN_VIEW, so the back key treats that panel like phone
     * login.
     */
    private int mCurViewMode = VIEW_MODE_INITIALIZE;  // 当前容器显示模式
    private FrameLayout mFrameLayoutSubView;
    private TextView mTvLoginMainTitle;
    private ImageView mBack;
    private JsonObjectCoder mJsonObjectCoder;
    private MD5Encode mMd5Encode;
    private boolean isNotAutoLogin;
    private boolean isLoginSimple;

    /**
     * isNotAutoLogin forces the choose panel even when a saved login exists, and doEnd logs it as
     * an account change. isLoginSimple opens the account-login panel at once. All views are built
     * here, before show().
     */
    public LoginMainDialog(Activity activity, boolean isNotAutoLogin, boolean isLoginSimple) {
        super(activity, UtilResources.getStyleId("ll_dialog_login"));
        mActivity = activity;
        mJsonObjectCoder = new JsonObjectCoder();
        mMd5Encode = new MD5Encode();
        this.isNotAutoLogin =isNotAutoLogin;
        this.isLoginSimple = isLoginSimple;
        initViews();
    }

    private void initViews() {
        mMainRootView = View.inflate(mActivity, UtilResources.getLayoutId("ll_login_main_view"), null);
        setContentView(mMainRootView);
        mBack = (ImageView) findViewById(UtilResources.getId("ll_back"));
        mTvLoginMainTitle = (TextView) findViewById(UtilResources.getId("tv_LoginMainTitle"));
        mTvLoginMainTitle.setText(InitDataContainer.getInstance().getSdkTitle());
        // 设置对话框宽度
        DisplayMetrics dm = new DisplayMetrics();
        // The screen width in pixels sets the visible dialog width below.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout.LayoutParams params = null;  //设置居中的宽度
        // Landscape uses 46% of the screen width and other orientations use 94%. For example, a
        // 1080-pixel portrait width gives (int)(1080*0.94) = 1015 px, and a 1920-pixel landscape
        // width gives (int)(1920*0.46) = 883 px.
        if (SdkManager.defaultSDK().getBoRanSdkSetting().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            params = new FrameLayout.LayoutParams((int) (width * 0.46f),
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params = new FrameLayout.LayoutParams((int) (width * 0.94f),
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = Gravity.CENTER;   // 设置对话框居中，需要配合FrameLayout.LayoutParams
        mMainRootView.setLayoutParams(params);
        // The window spans the full width, so the root view's centered FrameLayout params alone
        // decide the visible width.
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 设置对话框不可点击对话框之外的地方取消
        setCanceledOnTouchOutside(false);
        // 初始化界面
        mFrameLayoutSubView = (FrameLayout) findViewById(UtilResources.getId("fl_subView"));
        // Built once and reused by toChooseLoginView. Panels are swapped by removing and re-adding
        // views, not by recreating them.
        mChooseLoginView = new ChooseLoginView(mActivity, this);
        // Auto login runs only when switching is not requested and the saved cookies report an
        // active login. Otherwise the choose panel is shown.
        if (isNotAutoLogin || !UserCookies.getInstance(mActivity).isLogin()) {
            // 显示选择登录界面
            this.mCurViewMode = VIEW_MODE_CHOOSE_LOGIN_VIEW;
            mFrameLayoutSubView.addView(mChooseLoginView);
            // Called after the choose panel is added, so the account-login panel replaces it and
            // back returns to the choose panel.
            if (isLoginSimple) onLoginClickListener(ChooseLoginView.LOGIN_TYPE_LIU_LIAN); // the simple login opens on the account login view
        } else {
            // 自动登录
            AutoLoginView mAutoLoginView = new AutoLoginView(mActivity, new AutoLoginView.OnAutoLoginListener() {

                @Override
                public void onAutoLoginListener() {
                    // The saved password is decoded with the device id as the key before it is
                    // sent again.
                    String account = UserCookies.getInstance(mActivity).getAccount();
                    String pwd = new MD5Decode().authcodeDecode(
                            UserCookies.getInstance(mActivity).getPwd(),
                            Utils.getInstance().getDeviceId(mActivity));
                    autoLoginUser(account, pwd);
                }
            }, new AutoLoginView.OnSwitchAccountListener() {

                @Override
                public void onSwitchAccountListener() {
                    toChooseLoginView();

                }
            });
            // The auto-login panel hides the title and the back arrow, and in this mode the back
            // key is swallowed.
            this.mCurViewMode = VIEW_MODE_AUTO_LOGIN_VIEW;
            mFrameLayoutSubView.removeAllViews();
            mFrameLayoutSubView.addView(mAutoLoginView);
            mTvLoginMainTitle.setVisibility(View.INVISIBLE);
            mBack.setVisibility(View.GONE);
        }
        // 设置back键监听
        setDialogBackListener(new LoginDialogBackImpl(this));
        // dialog隐藏的时候执行
        setOnDismissListener(new OnDismissListener() {
            // Runs on every dismissal, whether from cancel() after success or from the back key on
            // the choose panel.
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 判断是不是登录成功
                if (!isLoginDialogAutoCancel) {
                    // 如果不是则返回取消登录
                    SdkManager.defaultSDK()
                            .getOnLoginListener()
                            .callBack(SDKStatusCode.LOGIN_CANCEL, "取消登录");
                }
                // The host activity is finished on every dismissal, so closing the dialog ends
                // that activity.
                mActivity.finish();   // 销毁activity
            }
        });
        // 监听back键，拦截默认处理
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Only ACTION_DOWN of the back key is handled. The matching ACTION_UP and all
                // other keys return false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mCurViewMode == LoginMainDialog.VIEW_MODE_AUTO_LOGIN_VIEW
                            || mCurViewMode == LoginMainDialog.VIEW_MODE_VISITOR_LOGIN_VIEW) {
                        // 返回按钮不起作用
                        return true;
                    } else if (mCurViewMode == LoginMainDialog.VIEW_MODE_INITIALIZE
                            || mCurViewMode == LoginMainDialog.VIEW_MODE_CHOOSE_LOGIN_VIEW) {
                        // 不拦截事件,调用系统默认处理方式，即dialog消失
                        return false;
                    } else {
                        // From a sub-panel, back returns to the choose panel and consumes the key
                        // instead of closing the dialog.
                        toChooseLoginView();
                    }
                    return true;
                }

                return false;
            }
        });
    }

    /**
     *  自动登录
     */
    private void autoLoginUser(final String userName, final String pwd) {
        Map<String, String> params = new HashMap<String, String>();
        // The plain password is encoded again before it goes in the request. The same pwd is kept
        // for loginSuccess.
        params.put("userTemp", mMd5Encode.authEncode(pwd, "YOUR_AUTH_KEY"));
        params.put("userName", userName);
        params.put("isSimulator", String.valueOf(Utils.getInstance().isRunningInEmulator(mActivity)));
        Utils.getInstance().showProgress(mActivity, "登录中，请稍等...");
        // The response arrives in the handler below, and onFinish always closes the progress
        // indicator shown just before.
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/login"),
                new NewFetchSdkUrlParams(mActivity).fetchParams(params),
                new SdkAsyncHttpStandardResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers,
                                          byte[] responseBody) {
                        String loginRe = new String(responseBody);
                        Map<String, Object> re = mJsonObjectCoder.decode(loginRe, null);
                        // Success needs HTTP 200, a decodable body and status 1. With another
                        // status the server's msg is shown. Both failure cases fall through to the
                        // account-login switch.
                        if (statusCode == 200 && re != null) {
                            int status = Integer.parseInt(re.get("status").toString());
                            if (status == 1) {
                                loginSuccess(re, pwd);
                                return;
                            } else {
                                Utils.getInstance().toast(mActivity, re.get("msg").toString());
                            }
                        } else {
                            Utils.getInstance().toast(mActivity, "登录失败，请重试");
                        }
                        // Every failed auto login ends on the account-login panel so the user can
                        // type credentials.
                        onLoginClickListener(ChooseLoginView.LOGIN_TYPE_LIU_LIAN);// 切换到用户登录界面
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers,
                                          byte[] responseBody, Throwable error) {
                        Utils.getInstance().toast(mActivity, "登录失败，请重试");
                        onLoginClickListener(ChooseLoginView.LOGIN_TYPE_LIU_LIAN);// 切换到用户登录界面

                    }

                    @Override
                    public void onFinish() {
                        Utils.getInstance().dissmissProgress();
                    }
                });
    }

    /**
     *  用户登录成功
     */
    private void loginSuccess(Map<String, Object> re, final String pwd) {

        // The value defaults to false when isBindPhone is missing. Boolean.parseBoolean is true
        // only for the text "true", ignoring case.
        boolean isBindPhone = false;
        Object isBindPhoneObject = re.get("isBindPhone");
        if (isBindPhoneObject != null) {
            isBindPhone = Boolean.parseBoolean(isBindPhoneObject
                    .toString());
        }
        final Map<String, Object> data = re;
        // The reply must carry userId, account and gameName, because toString on a missing key
        // would throw here.
        final LoginData login = new LoginData(re.get("userId").toString(), re
                .get("account").toString(), pwd, re.get("gameName").toString(), isBindPhone);
        // The flag is set before LoginComplete and any later cancel, so closing the dialog from
        // here on is not reported as a cancelled login.
        isLoginDialogAutoCancel = true;// 设置dialog取消之前属于正常登录取消,不会触发监听
        // The reply is stored now so LoginComplete can use it. doEnd stores the same map again
        // before reporting.
        LoginDataContainer.getInstance().initData(re);
        LoginComplete.getInstance().onCompletes(mActivity, login, false, new LoginComplete.OnHandleCompleteListener() {

            @Override
            public void onHandleComplete(String msg) {
                // The tips step is skipped, and doEnd runs directly, when dialogTips is absent or
                // null. It is also skipped when isCancelTips is true and the cookies say tips of
                // this type should not be shown.
                if (data.containsKey("dialogTips")) {
                    if (data.get("dialogTips") != null) {
                        Map<String, Object> dialogTips = (Map<String, Object>) data
                                .get("dialogTips");
                        boolean isCancelTips = Boolean.parseBoolean(dialogTips
                                .get("isCancelTips").toString());
                        int type = Integer.parseInt(dialogTips.get("type")
                                .toString());
                        if (isCancelTips && UserCookies.getInstance(mActivity).isNotShowTipsDialog(type)) {
                            doEnd(data, msg);
                        } else {
                            // 显示提示对话框
                            String dialogMsg = dialogTips.get("msg")
                                    .toString();
                            String btnText = dialogTips.get("btnText")
                                    .toString();
                            String linkUrl = dialogTips.get("linkUrl")
                                    .toString();
                            // The login view is hidden under the tips dialog. Closing that dialog
                            // finishes the login through doEnd.
                            mMainRootView.setVisibility(View.INVISIBLE);
                            new BindTipsDialog(mActivity, type, dialogMsg,
                                    btnText, linkUrl, isCancelTips,
                                    new BindTipsDialog.OnCloseListener() {

                                        @Override
                                        public void onCloseListener() {
                                            doEnd(data, msg);
                                        }
                                    }).show();
                        }
                    } else {
                        doEnd(data, msg);
                    }
                } else {
                    doEnd(data, msg);
                }
            }
        });

    }

    /**
     * This is the last step of every successful login. It logs whether this was an account change,
     * reports LOGIN_SUCCESS with the message from LoginComplete, and then closes the dialog.
     */
    private void doEnd(Map<String, Object> re, String msg) {
        LoginDataContainer.getInstance().initData(re);
        if (isNotAutoLogin) {
            Log.i(SdkManager.SboRanSdkTag, "sboRan change account success");
        } else {
            Log.i(SdkManager.SboRanSdkTag, "sboRan login success");
        }
        SdkManager.defaultSDK().getOnLoginListener().callBack(SDKStatusCode.LOGIN_SUCCESS, msg);
        // cancel() fires the dismiss listener, which finishes the activity. It sends no
        // LOGIN_CANCEL because isLoginDialogAutoCancel is already true.
        cancel();
    }

    /**
     * 转到登录方式界面
     */
    private void toChooseLoginView() {
        // The title text is restored because the sub-panels replace it with their own headings.
        this.mCurViewMode = VIEW_MODE_CHOOSE_LOGIN_VIEW;
        mFrameLayoutSubView.removeAllViews();
        mFrameLayoutSubView.addView(mChooseLoginView);
        mTvLoginMainTitle.setVisibility(View.VISIBLE);
        mTvLoginMainTitle.setText(InitDataContainer.getInstance()
                .getSdkTitle());
        // The choose panel has no back arrow. Back there falls to the system and closes the
        // dialog.
        mBack.setVisibility(View.GONE);
    }

    @Override
    public void onLoginClickListener(int loginFunction) {
        switch (loginFunction) {
            case ChooseLoginView.LOGIN_TYPE_VISITOR:
                // When the init data returns "1" for getSimulatorRegister, registration on an
                // emulator stops with a toast before any request is made.
                if ("1".equals(InitDataContainer.getInstance()
                        .getSimulatorRegister())) {
                    // 禁止模拟器注册时,判断是不是模拟器
                    if (Utils.getInstance().isRunningInEmulator(mActivity)) {
                        Utils.getInstance().toast(mActivity, "请在手机上登录");
                        return;
                    }
                }
                Utils.getInstance().showProgress(mActivity, "登录中，请稍等...");
                // Requests an automatic visitor registration. No extra parameters are sent beyond
                // those from fetchParams.
                TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/register/auto"),
                        new NewFetchSdkUrlParams(mActivity).fetchParams(null),
                        new SdkAsyncHttpStandardResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Map<String, String> headers,
                                                  byte[] responseBody) {
                                final Map<String, Object> re = mJsonObjectCoder.decode(new String(responseBody),
                                        null);
                                if (statusCode == 200 && re != null) {
                                    int status = Integer.parseInt(re.get("status").toString());
                                    if (status == 1) {
                                        String token = re.get("gameToken").toString();
                                        // The returned gameToken is decoded into the password that
                                        // loginSuccess will receive.
                                        token = new MD5Decode().authcodeDecode(token,
                                                "YOUR_AUTH_KEY");
                                        final String pwd = token;
                                        // 自动注册成功
                                        VisitorLoginView mVisitorLoginView = new VisitorLoginView(mActivity, re.get("bindPhoneUrl").toString(), new VisitorLoginView.OnJoinGameListener() {

                                            @Override
                                            public void onJoinGame() {
                                                loginSuccess(re, pwd);

                                            }
                                        });
                                        // In visitor mode the back key is swallowed, so the user
                                        // can only join the game from this panel.
                                        mCurViewMode = VIEW_MODE_VISITOR_LOGIN_VIEW;
                                        mFrameLayoutSubView.removeAllViews();
                                        mFrameLayoutSubView.addView(mVisitorLoginView);
                                        mTvLoginMainTitle.setVisibility(View.INVISIBLE);
                                        mBack.setVisibility(View.GONE);

                                    } else {
                                        Utils.getInstance().toast(mActivity, re.get("msg").toString());
                                    }
                                } else {
                                    Utils.getInstance().toast(mActivity, "登录失败，请重试(1)...");
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Map<String, String> headers,
                                                  byte[] responseBody, Throwable error) {
                                Utils.getInstance().toast(mActivity, "登录失败，请重试(2)...");
                            }

                            @Override
                            public void onFinish() {
                                Utils.getInstance().dissmissProgress();
                            }
                        });
                break;
            case ChooseLoginView.LOGIN_TYPE_PHONE:
                if ("1".equals(InitDataContainer.getInstance()
                        .getSimulatorRegister())) {
                    // 禁止模拟器注册时,判断是不是模拟器
                    if (Utils.getInstance().isRunningInEmulator(mActivity)) {
                        Utils.getInstance().toast(mActivity, "请在手机上登录");
                        return;
                    }
                }
                // Created on first use and then reused, so anything typed in the panel survives
                // switching away and back.
                if (mPhoneLoginView == null) {
                    mPhoneLoginView = new PhoneLoginView(mActivity, this, new PhoneLoginView.OnLoginSuccessListener() {

                        @Override
                        public void onLoginSuccess(Map<String, Object> re, String pwd) {
                            loginSuccess(re, pwd);
                        }
                    });
                }
                mCurViewMode = VIEW_MODE_PHONE_LOGIN_VIEW;
                mFrameLayoutSubView.removeAllViews();
                mFrameLayoutSubView.addView(mPhoneLoginView);
                mTvLoginMainTitle.setText("手机注册");
                mBack.setVisibility(View.VISIBLE);
                // The back arrow is routed to onClick, which returns to the choose panel.
                mBack.setOnClickListener(this);
                break;

            case ChooseLoginView.LOGIN_TYPE_LIU_LIAN:
                if (mUserLoginView == null) {
                    mUserLoginView = new UserLoginView(mActivity, new UserLoginView.OnLoginSuccessListener() {

                        @Override
                        public void onLoginSuccess(Map<String, Object> re, String pwd) {
                            loginSuccess(re, pwd);
                        }
                    }, this);
                }

                mCurViewMode = VIEW_MODE_USER_LOGIN_VIEW;
                mFrameLayoutSubView.removeAllViews();
                mFrameLayoutSubView.addView(mUserLoginView);
                mTvLoginMainTitle.setText("账号登录");
                mBack.setVisibility(View.VISIBLE);
                mBack.setOnClickListener(this);
                break;

            case ChooseLoginView.LOGIN_TYPE_USER_NAME:
                // 跳到账户注册界面
                if ("1".equals(InitDataContainer.getInstance()
                        .getSimulatorRegister())) {
                    // 禁止模拟器注册时,判断是不是模拟器
                    if (Utils.getInstance().isRunningInEmulator(mActivity)) {
                        Utils.getInstance().toast(mActivity, "请在手机上登录");
                        return;
                    }
                }
                // Also created once and reused. It has the same emulator gate as visitor and phone
                // registration.
                if (mUserNameRegisterView==null){
                    mUserNameRegisterView = new UserNameRegisterView(mActivity,
                            new UserNameRegisterView.OnLoginSuccessListener() {
                                @Override
                                public void onLoginSuccess(Map<String, Object> re, String pwd) {
                                    loginSuccess(re, pwd);
                                }
                            }, this);
                }

                mCurViewMode = VIEW_MODE_PHONE_LOGIN_VIEW;
                mFrameLayoutSubView.removeAllViews();
                mFrameLayoutSubView.addView(mUserNameRegisterView);
                mTvLoginMainTitle.setText("账号注册");
                mBack.setVisibility(View.VISIBLE);
                mBack.setOnClickListener(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled here. Other views that use this listener do nothing.
        if (v == mBack) {
            toChooseLoginView();
        }
    }

}
