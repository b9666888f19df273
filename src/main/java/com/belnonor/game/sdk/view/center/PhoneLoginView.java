/*
 * Phone-number registration screen that inflates its layout into itself, sends every clickable
 * child to one onClick dispatcher and posts two requests through TwitterRestClient. Typing an
 * 11-character number enables the send-code button. A successful code request starts a 60-second
 * countdown, and onFinish re-enables the button. Registration checks the network, number, code and
 * password in turn, requires the agreement checkbox to be ticked, posts the fields, and passes the
 * decoded response plus the typed password to OnLoginSuccessListener. Back and title clicks return
 * control through OnLoginClickListener.
 */
package com.belnonor.game.sdk.view.center;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.monitor.log.TurboAgent;
import com.belnonor.game.common.TwitterRestClient;
import com.belnonor.game.common.code.impl.JsonObjectCoder;
import com.belnonor.game.common.code.impl.MD5Encode;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.task.NewFetchSdkUrlParams;
import com.belnonor.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.belnonor.game.sdk.util.SdkUrl;
import com.belnonor.game.sdk.util.Utils;
import com.belnonor.game.sdk.view.user.ChooseLoginView;
import com.belnonor.game.sdk.view.user.ChooseLoginView.OnLoginClickListener;

import java.util.HashMap;
import java.util.Map;

public class PhoneLoginView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;

    private TextView tvTitle, tvClause;//标题，用户协议
    private ImageView ivBack, ivShowOrHidePassword;
    private EditText editPhone, editVerifyCode, mEdtPhonePassword;//手机号码,验证码,手机密码
    private Button btnSendVerifyCode, btnRegister;//发送验证码，注册
    private OnLoginClickListener mLoginTypeListener;
    private OnLoginSuccessListener mLoginSuccessListener;
    private CheckBox mCheckBox;

    private MD5Encode mMd5Encode;
    private JsonObjectCoder mJsonObjectCoder;
    /**
     * Starts false and changes only when the checkbox is clicked, so registration is refused until
     * the user ticks it.
     */
    private boolean isAgree = false;

    public PhoneLoginView(Activity activity, OnLoginClickListener mLoginTypeListener, OnLoginSuccessListener mLoginSuccessListener) {
        super(activity);
        this.mActivity = activity;
        this.mLoginTypeListener = mLoginTypeListener;
        this.mLoginSuccessListener = mLoginSuccessListener;

        // Both coders are built here because the response callbacks and autoPhoneCode depend on
        // them once the buttons are live.
        mJsonObjectCoder = new JsonObjectCoder();
        mMd5Encode = new MD5Encode();

        initViews();
    }

    /**
     * Only afterTextChanged does any work, re-checking the whole text after each edit.
     */
    private TextWatcher editClick = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Enabled only at exactly 11 characters: 10 or 12 characters both leave the button
            // disabled.
            btnSendVerifyCode.setEnabled(editPhone.getText().toString().length() == 11);
        }
    };

    /**
     * Runs for 60000 ms and ticks every 1000 ms, and getPhoneSms restarts it after each accepted
     * code request.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds, so 59500 ms left shows "59秒后重试".
            btnSendVerifyCode.setText((millisUntilFinished / 1000) + "秒后重试");
            // Disabling again on every tick keeps the button off for the whole countdown.
            btnSendVerifyCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btnSendVerifyCode.setText(UtilResources.getStringId("br_send_phone_verify"));
            btnSendVerifyCode.setEnabled(true);
            // Restoring clickability undoes the setClickable(false) applied in getPhoneSms, so a
            // new code can be requested.
            btnSendVerifyCode.setClickable(true);
        }
    };

    /**
     * 初始化视图
     */
    public void initViews() {
        // Passing this as root attaches the layout's children to this frame, which every
        // findViewById below relies on.
        View.inflate(mActivity, UtilResources.getLayoutId("br_phone_login"), this);

        ivBack = findViewById(UtilResources.getId("iv_back"));
        ivBack.setOnClickListener(this);

        tvTitle = findViewById(UtilResources.getId("tv_title"));
        tvTitle.setText("手机注册");
        // The title is clickable and onClick treats it like the back arrow.
        tvTitle.setOnClickListener(this);

        editPhone = findViewById(UtilResources.getId("edit_account"));
        editPhone.addTextChangedListener(editClick);

        editVerifyCode = findViewById(UtilResources.getId("edit_verifyCode"));

        btnSendVerifyCode = findViewById(UtilResources.getId("btn_sendVerifyCode"));
        // Starts disabled until the watcher sees an 11-character number.
        btnSendVerifyCode.setEnabled(false);
        btnSendVerifyCode.setOnClickListener(this);

        mEdtPhonePassword = findViewById(UtilResources.getId("edit_password"));

        ivShowOrHidePassword = findViewById(UtilResources.getId("iv_showOrHidePassword"));
        ivShowOrHidePassword.setOnClickListener(this);

        btnRegister = findViewById(UtilResources.getId("btn_register"));
        btnRegister.setOnClickListener(this);

        tvClause = findViewById(UtilResources.getId("tv_clause"));
        tvClause.setOnClickListener(this);
        mCheckBox = findViewById(UtilResources.getId("checkBox"));
        mCheckBox.setOnClickListener(this);

    }

    /**
     * Returns at the first failed check, in this order: network, phone, code, password, then
     * agreement. A malformed field is therefore reported before a missing agreement.
     */
    private void autoPhoneCode() {
        final String phone = editPhone.getText().toString();
        String phoneCode = editVerifyCode.getText().toString();
        final String password = mEdtPhonePassword.getText().toString();

        if (!Utils.getInstance().checkNet(mActivity))
            return;
        if (!Utils.getInstance().formatPhone(mActivity, phone))
            return;
        if (!Utils.getInstance().formatPhoneCode(mActivity, phoneCode))
            return;
        if (!Utils.getInstance().formatPhonePassword(mActivity, password))
            return;
        if (!isAgree) {
            Utils.getInstance().toast(mActivity, "请先确认同意使用条款和政策");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("phoneCode", phoneCode);
        // The password is sent only in encoded form via authEncode with a fixed key. The plain
        // value stays in the final local for the success callback.
        params.put("userTemp", mMd5Encode.authEncode(password, "YOUR_AUTH_KEY"));
        Utils.getInstance().showProgress(mActivity, "正在注册");
        // Called as the request is sent, before the server answers, so it fires even if
        // registration later fails.
        TurboAgent.onRegister();
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/register/auth_phone"),
                new NewFetchSdkUrlParams(mActivity).fetchParams(params),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        // The body is decoded before statusCode is checked, and only 200 is
                        // handled here. A status field of 1 means success, and any other value
                        // shows the server's msg as a toast.
                        Map<String, Object> map = mJsonObjectCoder.decode(new String(responseBody), null);
                        if (statusCode == 200) {
                            //注册
                            if (Integer.parseInt(map.get("status").toString()) == 1) {
                                // The listener receives the typed plain password, not the encoded
                                // userTemp value.
                                mLoginSuccessListener.onLoginSuccess(map, password);
                            } else {
                                Utils.getInstance().toast(mActivity, map.get("msg").toString());
                            }
                        }
                    }
                });
    }

    /**
     * Only the network and the number format are checked before asking the server to send a code.
     */
    private void getPhoneSms() {
        String phone = editPhone.getText().toString();

        if (!Utils.getInstance().checkNet(mActivity))
            return;
        if (!Utils.getInstance().formatPhone(mActivity, phone))
            return;

        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        Utils.getInstance().showProgress(mActivity, "正在获取验证码");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/register/get_phone"),
                new NewFetchSdkUrlParams(mActivity).fetchParams(map),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        Map<String, Object> map = mJsonObjectCoder.decode(new String(responseBody), null);
                        if (statusCode == 200) {
                            if (Integer.parseInt(map.get("status").toString()) == 1) {
                                // The countdown starts only after the server reports status 1, so
                                // a rejected request leaves the button usable.
                                timer.start();
                                // Blocks repeat requests until the timer's onFinish makes the
                                // button clickable again.
                                btnSendVerifyCode.setClickable(false);
                            } else {
                                Utils.getInstance().toast(mActivity, map.get("msg").toString());
                            }
                        }
                    }
                });
    }

    /**
     * Reads the state after the click has toggled it, so isAgree always mirrors the visible tick.
     */
    public void onCheckboxClicked(View view) {
        // 是否被选中
        isAgree = ((CheckBox) view).isChecked();
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack || v == tvTitle) {
            // Back arrow and title both ask the host to switch to the LOGIN_TYPE_LIU_LIAN login
            // type.
            mLoginTypeListener.onLoginClickListener(ChooseLoginView.LOGIN_TYPE_LIU_LIAN);
        } else if (v == btnSendVerifyCode) {
            getPhoneSms();
        } else if (v == ivShowOrHidePassword) {
            // The icon's selected flag tracks visibility: selected means the password is shown as
            // plain text, unselected means it is masked.
            if (ivShowOrHidePassword.isSelected()) {
                ivShowOrHidePassword.setSelected(false);
                mEdtPhonePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                ivShowOrHidePassword.setSelected(true);
                mEdtPhonePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (v == btnRegister) {
            autoPhoneCode();
        } else if (v == tvClause) {
            // A new dialog is created on each clause tap.
            new UserClauseDialog(mActivity).show();
        } else if (v == mCheckBox) {
            onCheckboxClicked(v);
        }
    }

    /**
     * 回调接口，主要传递登录后的数据
     */
    public interface OnLoginSuccessListener {
        /**
         * map is the decoded registration response, and pwd is the password exactly as typed.
         */
        void onLoginSuccess(Map<String, Object> map, String pwd);
    }
}
