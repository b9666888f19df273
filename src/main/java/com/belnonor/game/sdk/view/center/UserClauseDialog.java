/*
 * A fixed-size dialog that shows the user clause page from the init answer in a CommonWebView
 * below a close button. The style, layout and close id are looked up by name through
 * UtilResources. The web view is made in code and added after setContentView, so it ends up last
 * in the root. Closing stops and destroys the web view before dismissing, so each showing needs a
 * new dialog.
 */
package com.belnonor.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belnonor.game.common.util.UtilDPI;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.data.InitDataContainer;
import com.belnonor.game.sdk.view.CommonWebView;

/**
 * Shows the user clause page (the init answer's userClauseUrl) with a close button.
 */
public class UserClauseDialog extends Dialog implements View.OnClickListener {
    private final CommonWebView mWebView;

    public UserClauseDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("ll_dialog_login"));
        // The root is a LinearLayout; the web view goes below the close button.
        View root = View.inflate(activity, UtilResources.getLayoutId("ll_user_clause_dialog"), null);
        setContentView(root);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Window attributes are edited after setContentView and written back with setAttributes;
        // without that call the new width and height would not apply.
        params.width = UtilDPI.getInt(activity, 400);
        params.height = UtilDPI.getInt(activity, 380);
        getWindow().setAttributes(params);
        findViewById(UtilResources.getId("tv_close")).setOnClickListener(this);
        // The URL is read from InitDataContainer when the dialog is built, so init must have
        // stored it by then.
        mWebView = new CommonWebView(activity, InitDataContainer.getInstance().getUserClauseUrl());
        ((LinearLayout) root).addView(mWebView);
    }

    @Override
    public void onClick(View v) {
        // Stopping and destroying the web view releases its page before the dialog goes, so this
        // instance is not shown again.
        mWebView.stopLoading();
        mWebView.destroy();
        dismiss();
    }
}
