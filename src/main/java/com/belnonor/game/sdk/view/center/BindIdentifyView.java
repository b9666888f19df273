/*
 * Embeddable version of the real-name form: a FrameLayout that takes the user token from its
 * constructor and reports results through OnBindIdentifyListener instead of closing a dialog. The
 * same format checks run before the post to /user/bind_identify. Only a 200 response with status 1
 * reports BIND_CONFIRM, and the cancel icon reports BIND_CANCEL. Other results show a toast and
 * send no callback, so the host keeps the view until one of the two codes arrives. The cancel icon
 * is hidden when InitDataContainer marks identification as forced.
 */
package com.belnonor.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnonor.game.common.TwitterRestClient;
import com.belnonor.game.common.code.impl.JsonObjectCoder;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.data.InitDataContainer;
import com.belnonor.game.sdk.task.NewFetchSdkUrlParams;
import com.belnonor.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.belnonor.game.sdk.util.SdkUrl;
import com.belnonor.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class BindIdentifyView extends FrameLayout implements View.OnClickListener {

    /**
     * Codes passed to bindIdentifyClick: 1 when the user cancels, 2 when the server confirms the
     * bind.
     */
    public static final int BIND_CANCEL = 1;
    public static final int BIND_CONFIRM = 2;

    private String mUserToken;
    private EditText editRealName;
    private EditText editCertificationNumber;
    private ImageView brCancel;
    private Button btnConfirm;

    private JsonObjectCoder mJsonObjectCoder;


    public interface OnBindIdentifyListener {
        void bindIdentifyClick(int code);
    }

    private OnBindIdentifyListener mBindIdentifyListener;
    private Activity mActivity;

    /**
     * The token is stored as given and posted as is; unlike the dialog version, no empty check is
     * made here.
     */
    public BindIdentifyView(Activity activity, String userToken, OnBindIdentifyListener bindIdentifyListener) {
        super(activity);
        this.mActivity = activity;
        this.mBindIdentifyListener = bindIdentifyListener;
        this.mUserToken = userToken;
        this.mJsonObjectCoder = new JsonObjectCoder();
        initViews();
    }

    private void doBindIdentify() {
        final String realName = editRealName.getText().toString();
        final String identify = editCertificationNumber.getText().toString();
        if (!Utils.getInstance().formatRealName(mActivity, realName)) {
            return;
        }

        if (!Utils.getInstance().formatIdentify(mActivity, identify)) {
            return;
        }

        final Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("userToken", mUserToken);
        postMap.put("realName", realName);
        postMap.put("identify", identify);

        Utils.getInstance().showProgress(mActivity, "认证中");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/user/bind_identify"), new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                // The body is decoded before the status code is checked; status is parsed from its
                // string form, so 1 or "1" both confirm.
                Map<String, Object> map = mJsonObjectCoder.decode(new String(responseBody), null);
                if (statusCode == 200) {
                    if (Integer.parseInt(map.get("status").toString()) == 1) {
                        mBindIdentifyListener.bindIdentifyClick(BIND_CONFIRM);
                    } else {
                        // For any status other than 1, the server's msg is shown and no listener
                        // call is made.
                        Utils.getInstance().toast(mActivity, map.get("msg").toString());
                    }
                } else {
                    Utils.getInstance().toast(mActivity, "认证失败，请重试");
                }
            }
        });
    }


    private void initViews() {

        // Inflating with this as the root attaches the layout directly inside the FrameLayout.
        View.inflate(mActivity, UtilResources.getLayoutId("br_bind_identify"), this);

        editRealName = (EditText) findViewById(UtilResources.getId("edit_realName"));
        editCertificationNumber = (EditText) findViewById(UtilResources.getId("edit_certificationNumber"));
        brCancel = (ImageView) findViewById(UtilResources.getId("br_cancel"));

        // The value stored by InitView from the init response decides whether the user may skip
        // the form.
        boolean isForceIdentify = InitDataContainer.getInstance().isForceIdentify();

        // With forced identification the icon is GONE, so BIND_CANCEL cannot be sent and only a
        // confirmed bind reports back.
        brCancel.setVisibility(isForceIdentify ? GONE : VISIBLE);

        btnConfirm = (Button) findViewById(UtilResources.getId("btn_confirm"));

        brCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The view is only a source of clicks here; the listener removes or replaces it.
        if (view == brCancel) {
            mBindIdentifyListener.bindIdentifyClick(BIND_CANCEL);
        } else if (view == btnConfirm) {
            doBindIdentify();
        }
    }
}
