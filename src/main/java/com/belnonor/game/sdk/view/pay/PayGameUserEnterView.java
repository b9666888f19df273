/*
 * The amount-entry step of the pay flow, shown in a Dialog over the pay Activity. A positive
 * amount is stored in the shared order Bundle as KEY_MONEY, and the activity's content is replaced
 * by a PayWebView built from that Bundle. Cancelling the dialog reports a pay cancel and finishes
 * the activity. The Dialog, Activity and Bundle all come from the caller.
 */
package com.belnonor.game.sdk.view.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.SDKStatusCode;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.util.Utils;

/**
 * Asks for the amount when the order has none, then opens the pay page with it.
 */
public class PayGameUserEnterView extends FrameLayout implements View.OnClickListener {
    private final Activity mActivity;
    private final Dialog mDialog;
    private final Bundle mBundle;
    /**
     * Holds the typed amount as text; it is parsed only when the pay button is pressed.
     */
    private final EditText mEditMoney;

    public PayGameUserEnterView(Activity activity, Dialog dialog, Bundle bundle) {
        super(activity);
        mActivity = activity;
        mDialog = dialog;
        mBundle = bundle;
        inflate(activity, UtilResources.getLayoutId("ll_pay_enter_view"), this);
        mEditMoney = findViewById(UtilResources.getId("edit_money"));
        findViewById(UtilResources.getId("btn_pay")).setOnClickListener(this);
        // Backing out of the amount closes the pay activity without paying: 221.
        dialog.setOnCancelListener(d -> {
            SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_CANCEL, "支付已取消");
            activity.finish();
        });
    }

    @Override
    public void onClick(View v) {
        float money;
        try {
            // Blank or non-numeric input falls back to 0 and is rejected below; " 12.5 " is
            // trimmed and parsed as 12.5.
            money = Float.parseFloat(mEditMoney.getText().toString().trim());
        } catch (NumberFormatException e) {
            money = 0;
        }
        // Zero and negative amounts keep the dialog open and show a toast.
        if (money <= 0) {
            Utils.getInstance().toast(mActivity, "请输入正确的金额");
            return;
        }
        // dismiss, unlike cancel, does not fire the cancel listener, so a valid amount reports no
        // cancel. The Bundle must already hold KEY_PAY_URL for PayWebView.
        mDialog.dismiss();
        mBundle.putFloat("KEY_MONEY", money);
        mActivity.setContentView(new PayWebView(mActivity, mBundle));
    }
}
