/*
 * Shows a support dialog whose title, image, content, button label and link all come from
 * UserInitRes in InitDataContainer. Views are built in onCreate, which Dialog calls on the first
 * show, so that data must already be loaded by then or the field reads throw. The close button
 * dismisses; the bottom button opens kf_url in the SDK web view and leaves this dialog open.
 */
package com.belnonor.game.sdk.view.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.activity.SDKActivity;
import com.belnonor.game.sdk.data.InitDataContainer;
import com.belnonor.game.sdk.data.bean.UserInitRes;

import java.util.Objects;

public class KeFuDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    public KeFuDialog(Activity activity) {
        super(activity);
        mActivity = activity;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SdkManager.defaultSDK().recoverUIConf(mActivity);
        setContentView(UtilResources.getLayoutId("ll_kefu_view"));
        setCanceledOnTouchOutside(false);
        // Unlike BindTipsDialog, this checks the activity's current orientation; landscape gets a
        // fixed 1200 px width, and portrait wraps its content.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            Objects.requireNonNull(getWindow()).setLayout(1200, ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView titleTextView = findViewById(UtilResources.getId("titleTextView"));
        ImageButton closeButton = findViewById(UtilResources.getId("closeButton"));
        MyImageView imageView = findViewById(UtilResources.getId("imageView"));
        TextView contentTextView = findViewById(UtilResources.getId("contentTextView"));
        Button bottomButton = findViewById(UtilResources.getId("bottomButton"));
        closeButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);

        // Read once here, so later changes to userInitRes do not refresh a dialog already created.
        UserInitRes userInitRes = InitDataContainer.getInstance().userInitRes;

        titleTextView.setText(userInitRes.kf_title);
        imageView.setImageURL(userInitRes.kf_qr);
        contentTextView.setText(userInitRes.kf_content);
        bottomButton.setText(userInitRes.kf_button);

    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by resource id, looked up again on each click.
        if(view.getId() == UtilResources.getId("closeButton")){
            this.dismiss();
        }
        else if (view.getId() == UtilResources.getId("bottomButton")){
            SDKActivity.startCommonWebView(mActivity, InitDataContainer.getInstance().userInitRes.kf_url);
        }
    }
}
