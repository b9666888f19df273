/*
 * The user-name register screen, built like UserLoginView and sharing its static post. Register
 * checks the network and non-empty input, encodes the password the same way as login, logs a
 * register event and posts to the register path. Because the answer has the shape of a login
 * answer, success goes to the same kind of listener, with the plain password. The back icon asks
 * the host to show the LOGIN_TYPE_LIU_LIAN view.
 */
package com.belnonor.game.sdk.view.user;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.kwai.monitor.log.TurboAgent;
import com.belnonor.game.common.code.impl.MD5Encode;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * User-name register: account and password, posted to /v2/register/account; the answer is a
 * login answer and goes to the login listener. Back returns to the account login.
 */
public class UserNameRegisterView extends FrameLayout implements View.OnClickListener {
    private final Activity mActivity;
    private final OnLoginSuccessListener mLoginSuccessListener;
    private final ChooseLoginView.OnLoginClickListener mLoginClickListener;
    private final EditText mEditAccount, mEditPassword;
    private final View mIvBack, mBtnRegister;

    public UserNameRegisterView(Activity activity, OnLoginSuccessListener loginSuccessListener,
                                ChooseLoginView.OnLoginClickListener loginClickListener) {
        super(activity);
        mActivity = activity;
        mLoginSuccessListener = loginSuccessListener;
        mLoginClickListener = loginClickListener;
        inflate(activity, UtilResources.getLayoutId("ll_login_register_view"), this);
        mEditAccount = findViewById(UtilResources.getId("edit_account"));
        mEditPassword = findViewById(UtilResources.getId("edit_password"));
        mIvBack = findViewById(UtilResources.getId("iv_back"));
        mBtnRegister = findViewById(UtilResources.getId("btn_register"));
        mIvBack.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            // Switching views is left to the host through OnLoginClickListener; this view only
            // names the target type.
            mLoginClickListener.onLoginClickListener(ChooseLoginView.LOGIN_TYPE_LIU_LIAN);
        } else if (v == mBtnRegister) {
            // As in login, the account is trimmed but the password is kept exactly as typed.
            register(mEditAccount.getText().toString().trim(), mEditPassword.getText().toString());
        }
    }

    private void register(String account, final String pwd) {
        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        if (Utils.getInstance().isEmpty(account) || Utils.getInstance().isEmpty(pwd)) {
            // Only emptiness is checked here. There is no length rule like
            // Utils.formatPhonePassword, so the server decides.
            Utils.getInstance().toast(mActivity, "请输入账号和密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userName", account);
        // Encoded with the same call and key as UserLoginView.login.
        params.put("userTemp", new MD5Encode().authEncode(pwd, "YOUR_AUTH_KEY"));
        // Called before the request is sent, so the event is logged for every attempt that passes
        // the checks, whether or not the server accepts it.
        TurboAgent.onRegister();
        // Passes its own progress and failure texts; the success path uses the same status check
        // as login.
        UserLoginView.post(mActivity, "/v2/register/account", params, "正在注册", "注册失败，请重试", pwd, mLoginSuccessListener);
    }

    /**
     * 回调接口，主要传递注册登录后的数据（同 UserLoginView 的登录回调）
     */
    public interface OnLoginSuccessListener extends UserLoginView.OnLoginSuccessListener {
    }
}
