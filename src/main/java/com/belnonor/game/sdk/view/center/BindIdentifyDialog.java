/*
 * Modal dialog that collects a real name and an ID number and posts them with the logged-in user
 * token to /user/bind_identify. Both inputs are first checked by Utils.formatRealName and
 * Utils.formatIdentify, and an empty token stops submission with a toast. A 200 response with
 * status 1 turns the returned age into a message through Utils.formatAgeMsg and reports
 * CHECK_AGE_SUCCESS. Any other result only shows a toast and leaves the dialog open. The cancel
 * icon reports CHECK_AGE_CANCEL with "0". Both callbacks go through onCallbackListener, which also
 * closes the dialog.
 */
package com.belnonor.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnonor.game.common.TwitterRestClient;
import com.belnonor.game.common.code.impl.JsonObjectCoder;
import com.belnonor.game.common.util.UtilDPI;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.data.LoginDataContainer;
import com.belnonor.game.sdk.platform.PlatformCallBackListener;
import com.belnonor.game.sdk.platform.PlatfromStatusCode;
import com.belnonor.game.sdk.task.NewFetchSdkUrlParams;
import com.belnonor.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.belnonor.game.sdk.util.SdkUrl;
import com.belnonor.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class BindIdentifyDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;

    private EditText editRealName;
    private EditText editCertificationNumber;
    private ImageView brCancel;
    private Button btnConfirm;
    private PlatformCallBackListener listener;
    private JsonObjectCoder mJsonObjectCoder;


    /**
     * Without a listener, success and cancel still close the dialog, but nobody is notified.
     */
    public BindIdentifyDialog(Activity context) {
        super(context, UtilResources.getStyleId("br_dialog_tips_black"));
        this.mActivity = context;
        this.mJsonObjectCoder = new JsonObjectCoder();
        initViews();
    }

    public BindIdentifyDialog(Activity context, PlatformCallBackListener listener) {
        this(context);
        this.listener = listener;
    }

    private void doBindIdentify() {
        final String realName = editRealName.getText().toString();
        final String identify = editCertificationNumber.getText().toString();
        // When either format check returns false, the method returns before any request.
        if (!Utils.getInstance().formatRealName(mActivity, realName)) {
            return;
        }

        if (!Utils.getInstance().formatIdentify(mActivity, identify)) {
            return;
        }

        // The token comes from LoginDataContainer, so a user must be logged in before this dialog
        // can submit.
        String userToken = LoginDataContainer.getInstance().getUserToken();
        if (TextUtils.isEmpty(userToken)) {
            Utils.getInstance().toast(mActivity, "账号异常，请退出游戏后重试");
            return;
        }

        final Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("userToken", userToken);
        postMap.put("realName", realName);
        postMap.put("identify", identify);

        // The progress text is shown before the post; the response handler is a progress-bar
        // variant that receives mActivity.
        Utils.getInstance().showProgress(mActivity, "认证中");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/user/bind_identify"), new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                // The body is decoded before the status code is checked, and the raw body is
                // logged.
                Map<String, Object> map = mJsonObjectCoder.decode(new String(responseBody), null);
                Log.e(BindIdentifyDialog.class.getSimpleName(), new String(responseBody));
                if (statusCode == 200) {
                    // The status value is read through toString() and parsed as an int, so the
                    // JSON may send 1 as a number or as the string "1".
                    if (Integer.parseInt(map.get("status").toString()) == 1) {
                        Utils.getInstance().toast(mActivity, "实名认证完成");
                        // The age field is parsed the same way and passed on; for example, an age
                        // of 20 becomes whatever text formatAgeMsg returns for 20.
                        doFinal(Integer.parseInt(map.get("age").toString()));
                    } else {
                        // For any status other than 1, the server's msg is shown and the dialog
                        // stays open for another try.
                        Utils.getInstance().toast(mActivity, map.get("msg").toString());
                    }
                } else {
                    Utils.getInstance().toast(mActivity, "认证失败，请重试");
                }
            }
        });
    }

    /**
     * Converts the age to a message and reports it as CHECK_AGE_SUCCESS, which also closes the
     * dialog.
     */
    private void doFinal(int age) {
        String msg = Utils.formatAgeMsg(age);
        onCallbackListener(PlatfromStatusCode.CHECK_AGE_SUCCESS, msg);
    }

    private void initViews() {
        setContentView(View.inflate(mActivity, UtilResources.getLayoutId("br_bind_identify"), null));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is set by UtilDPI from 400 for this activity and applied to the window
        // attributes.
        params.width = UtilDPI.getInt(mActivity, 400);
        getWindow().setAttributes(params);

        // Touching outside does not close the dialog, so it ends only through the cancel icon or a
        // successful bind.
        setCanceledOnTouchOutside(false);

        editRealName = (EditText) findViewById(UtilResources.getId("edit_realName"));
        editCertificationNumber = (EditText) findViewById(UtilResources.getId("edit_certificationNumber"));
        brCancel = (ImageView) findViewById(UtilResources.getId("br_cancel"));
        btnConfirm = (Button) findViewById(UtilResources.getId("btn_confirm"));

        brCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * The third argument is always false here, and cancel() runs whether or not a listener is set.
     */
    private void onCallbackListener(int code, String value) {
        if (listener != null) {
            listener.callBack(code, value, false);
        }
        cancel();
    }

    @Override
    public void onClick(View view) {
        if (view == brCancel) {
            onCallbackListener(PlatfromStatusCode.CHECK_AGE_CANCEL, "0");
        } else if (view == btnConfirm) {
            doBindIdentify();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
