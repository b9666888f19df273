/*
 * The account-and-password login screen, inflated into a FrameLayout that a login host swaps in
 * and out. Login checks the network and non-empty input, encodes the password and sends it through
 * the shared static post, which UserNameRegisterView also uses. A status 1 answer goes, with the
 * plain password, to OnLoginSuccessListener. The history icon opens a dialog of past logins that
 * fills both fields through a main-thread Handler, and the register link asks the host, through
 * OnLoginClickListener, to switch views.
 */
package com.belnonor.game.sdk.view.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.belnonor.game.common.TwitterRestClient;
import com.belnonor.game.common.code.impl.JsonObjectCoder;
import com.belnonor.game.common.code.impl.MD5Encode;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.data.LoginHistoryService;
import com.belnonor.game.sdk.task.NewFetchSdkUrlParams;
import com.belnonor.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.belnonor.game.sdk.util.SdkUrl;
import com.belnonor.game.sdk.util.Utils;
import com.belnonor.game.sdk.widget.SelectHistoriesUserDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Account login: account and password, the drop-down of accounts logged in before, and a link
 * to the user-name register.
 */
public class UserLoginView extends FrameLayout implements View.OnClickListener {
    private final Activity mActivity;
    private final OnLoginSuccessListener mLoginSuccessListener;
    private final ChooseLoginView.OnLoginClickListener mLoginClickListener;
    private final EditText mEditAccount, mEditPassword;
    private final View mIvHistory, mBtnLogin, mTvRegister;

    public UserLoginView(Activity activity, OnLoginSuccessListener loginSuccessListener, ChooseLoginView.OnLoginClickListener loginClickListener) {
        super(activity);
        mActivity = activity;
        mLoginSuccessListener = loginSuccessListener;
        mLoginClickListener = loginClickListener;
        inflate(activity, UtilResources.getLayoutId("ll_login_user_view"), this);
        mEditAccount = findViewById(UtilResources.getId("edit_account"));
        mEditPassword = findViewById(UtilResources.getId("edit_password"));
        mIvHistory = findViewById(UtilResources.getId("iv_history"));
        mBtnLogin = findViewById(UtilResources.getId("btn_login"));
        mTvRegister = findViewById(UtilResources.getId("tv_register"));
        mIvHistory.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnLogin) {
            // The account is trimmed but the password is taken as typed, so spaces in a password
            // count.
            login(mEditAccount.getText().toString().trim(), mEditPassword.getText().toString());
        } else if (v == mIvHistory) {
            // The dialog hands the chosen account back as what=1 with "account" and "password".
            new SelectHistoriesUserDialog(mActivity, new Handler(Looper.getMainLooper(), msg -> {
                // The callback returns true for every message, so nothing else handles it.
                // Messages other than what 1 leave the fields unchanged.
                if (msg.what == 1) {
                    mEditAccount.setText(msg.getData().getString("account"));
                    mEditPassword.setText(msg.getData().getString("password"));
                }
                return true;
            }), new LoginHistoryService(mActivity).getAll()).show();
        } else if (v == mTvRegister) {
            // The switch itself is left to the host; this view only names the target type.
            mLoginClickListener.onLoginClickListener(ChooseLoginView.LOGIN_TYPE_USER_NAME);
        }
    }

    private void login(String account, final String pwd) {
        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        // Only emptiness is checked here, not length or format; the server decides the rest.
        if (Utils.getInstance().isEmpty(account) || Utils.getInstance().isEmpty(pwd)) {
            Utils.getInstance().toast(mActivity, "请输入账号和密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userName", account);
        // Only the encoded password is sent. The plain pwd is kept to hand to the listener after
        // success.
        params.put("userTemp", new MD5Encode().authEncode(pwd, "YOUR_AUTH_KEY"));
        // The emulator result is sent as the text true or false.
        params.put("isSimulator", String.valueOf(Utils.getInstance().isRunningInEmulator(mActivity)));
        post(mActivity, "/v2/login", params, "登录中，请稍等...", "登录失败，请重试", pwd, mLoginSuccessListener);
    }

    /**
     * Posts an account's login or register request; status 1 hands the answer on, any other shows its msg.
     */
    static void post(final Activity activity, String path, Map<String, String> params, String progress,
                     final String failMsg, final String pwd, final OnLoginSuccessListener listener) {
        // The progress dialog is shown before the request, through the SboRanProgress holder for
        // this activity.
        Utils.getInstance().showProgress(activity, progress);
        TwitterRestClient.post(SdkUrl.getNewUserUrl(path),
                new NewFetchSdkUrlParams(activity).fetchParams(params),
                new SdkAsyncHttpProgressBarResponseHandler(activity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        Map<String, Object> map = new JsonObjectCoder().decode(new String(responseBody), null);
                        // An answer that is not 200, or a body that does not decode, shows the
                        // caller's failMsg, so login and register each show their own text.
                        if (statusCode == 200 && map != null) {
                            // status is read with toString and parsed as an int, so both 1 and "1"
                            // count. The whole answer is passed on, with pwd, for the listener to
                            // pick its fields.
                            if (Integer.parseInt(map.get("status").toString()) == 1) {
                                listener.onLoginSuccess(map, pwd);
                            } else {
                                // On any other status the server's msg is shown as a toast, and
                                // the view stays as it is for another try.
                                Utils.getInstance().toast(activity, map.get("msg").toString());
                            }
                        } else {
                            Utils.getInstance().toast(activity, failMsg);
                        }
                    }
                });
    }

    /**
     * 回调接口，主要传递登录后的数据
     */
    public interface OnLoginSuccessListener {
        /**
         * map is the decoded answer with status 1; pwd is the password as typed, before encoding.
         */
        void onLoginSuccess(Map<String, Object> map, String pwd);
    }
}
