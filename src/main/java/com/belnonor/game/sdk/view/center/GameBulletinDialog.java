/*
 * Shows a web page in a fixed-size dialog. The layout is inflated and set as the content, the
 * window is sized through UtilDPI to 400 by 380, and a CommonWebView for the given URL is appended
 * to the root LinearLayout. The close icon calls dismiss, so it goes through the same dismiss
 * listener that tears down the web view.
 */
package com.belnonor.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnonor.game.common.util.UtilDPI;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.view.CommonWebView;

public class GameBulletinDialog extends Dialog implements View.OnClickListener {

    private final Activity mActivity;
    private final String url;
    private ImageView ivCancel;
    private CommonWebView bulletinWebView;

    public GameBulletinDialog(Activity activity, String url) {
        // Uses the same window style as the update dialog.
        super(activity, UtilResources.getStyleId("ll_dialog_game_update"));
        this.mActivity = activity;
        this.url = url;
        initView();
    }

    private void initView() {
        View root = View.inflate(mActivity, UtilResources.getLayoutId("br_dialog_bulletin"), null);
        setContentView(root);
        // Touches outside the window do not close the bulletin; the close icon and the back key do.
        setCanceledOnTouchOutside(false);
        // However it closes, the web view is stopped and destroyed. The dialog is never rebuilt, so
        // it cannot be shown again afterwards.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bulletinWebView.stopLoading();
                bulletinWebView.destroy();
            }
        });
        // The window's attribute object is changed and then written back with setAttributes so the
        // new size takes effect.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = UtilDPI.getInt(mActivity, 400);
        params.height = UtilDPI.getInt(mActivity, 380);
        getWindow().setAttributes(params);

        ivCancel = (ImageView) findViewById(UtilResources.getId("br_cancel"));
        ivCancel.setOnClickListener(this);

        bulletinWebView = new CommonWebView(mActivity, url);
        // This cast requires the layout's root to be a LinearLayout; the web view is added after
        // the layout's own children.
        LinearLayout bgContainer = (LinearLayout) root;
        bgContainer.addView(bulletinWebView);
    }

    @Override
    public void onClick(View view) {
        // Matches by resource id rather than by reference; the two are equivalent here because
        // only ivCancel is given this listener.
        if (view.getId() == UtilResources.getId("br_cancel")) {
            dismiss();
        }
    }

}
