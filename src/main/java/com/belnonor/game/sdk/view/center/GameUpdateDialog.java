/*
 * Asks the player to update the game in a dialog whose width is set through UtilDPI to 400, with a
 * single button that opens the given APK URL in an external browser. When isForce is true, neither
 * the back key nor an outside touch closes the dialog. The button never dismisses it either, so a
 * forced dialog stays on screen after the browser opens.
 */
package com.belnonor.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belnonor.game.common.util.UtilDPI;
import com.belnonor.game.common.util.UtilResources;

public class GameUpdateDialog extends Dialog implements View.OnClickListener {

    private final Activity mActivity;
    private final String apkUrl;
    private final boolean isForce;
    private TextView submit;

    public GameUpdateDialog(Activity activity, String apkUrl, boolean isForce) {
        super(activity, UtilResources.getStyleId("ll_dialog_game_update"));
        this.mActivity = activity;
        this.apkUrl = apkUrl;
        this.isForce = isForce;
        initView();
    }

    private void initView() {
        View root = View.inflate(mActivity, UtilResources.getLayoutId("br_dialog_update"), null);
        setContentView(root);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = UtilDPI.getInt(mActivity, 400);
        getWindow().setAttributes(params);
        //根据是否是强制更新 设置是否可点击旁边关闭弹窗
        setCanceledOnTouchOutside(!isForce);
        // Turning cancelable off also blocks the back key, which setCanceledOnTouchOutside alone
        // does not cover.
        setCancelable(!isForce);
        submit = (TextView) findViewById(UtilResources.getId("gameUpdateSubmit"));
        submit.setOnClickListener(this);
    }

    private void jump2SystemBrowser(String downUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The BROWSABLE category limits matches to activities that accept links opened from a
        // browser, so a browser or link handler receives the URL.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(downUrl));
        mActivity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == UtilResources.getId("gameUpdateSubmit")) {
            // Only starts the browser; the dialog stays open whether or not the update is forced.
            jump2SystemBrowser(apkUrl);
        }
    }
}
