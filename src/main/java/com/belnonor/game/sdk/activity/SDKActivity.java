/*
 * Host activity that reads an integer KEY_POSITION extra and opens the matching screen: the login
 * dialog for 1, the payment flow for 2, a general web view for 4 or the trumpet login dialog for
 * 5. Any other value, including a missing key, shows nothing. onCreate restores the SDK UI
 * configuration before it builds any view, and onDestroy resets it. Only the web-view case keeps a
 * reference, so activity results reach that view alone. Page pause and resume are reported to
 * TurboAgent.
 */
package com.belnonor.game.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.kwai.monitor.log.TurboAgent;
import com.belnonor.game.common.util.UtilDPI;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.view.CommonWebView;
import com.belnonor.game.sdk.view.center.AutoLoginView;
import com.belnonor.game.sdk.view.center.TrumpetLoginDialog;
import com.belnonor.game.sdk.view.pay.PayGameUserEnterView;
import com.belnonor.game.sdk.view.pay.PayWebView;
import com.belnonor.game.sdk.view.user.LoginMainDialog;
import com.belnonor.game.sdk.widget.SdkDialog;

/**
 * 启动其他界面的活动，按KEY_POSITION打开登录、支付、WebView等界面。
 *          比如跳转到使用HTML做的用户协议的界面
 */
public class SDKActivity extends Activity {

    //启动WebView的url
    public static final String INTENT_KEY_WEB_VIEW_URL = "intent_key_web_view_url";
    private CommonWebView mCommonWebView;

    /**
     * The value 4 put here must match the web-view case in onCreate, which reads the url back from
     * the same extra key.
     */
    public static void startCommonWebView(Context context, String url) {
        Intent intent = new Intent(context, SDKActivity.class);
        intent.putExtra("KEY_POSITION", 4);
        intent.putExtra(INTENT_KEY_WEB_VIEW_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The field is null unless onCreate took the web-view case, so results meant for the other
        // screens are dropped.
        if (null != mCommonWebView) {
            mCommonWebView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with resetUIConf in onDestroy, so the configuration is restored for this
        // activity's lifetime only.
        SdkManager.defaultSDK().recoverUIConf(this);
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, and 0 matches no case.
        int position = bundle.getInt("KEY_POSITION");
        switch (position) {
            case 1:
                // Both flags default to false when the caller leaves them out.
                LoginMainDialog loginMainDialog = new LoginMainDialog(SDKActivity.this,
                        bundle.getBoolean("KEY_IS_NOT_AUTO_LOGIN", false),
                        bundle.getBoolean("IS_LOGIN_SIMPLE", false));
                loginMainDialog.show();
                break;
            case 2:
                float money = bundle.getFloat("KEY_MONEY");
                // Example: a KEY_MONEY of 0 or a missing one (getFloat gives 0) opens the
                // amount-entry dialog, while 6.0 goes straight to the payment web page.
                if (money <= 0) {// 未指定金额时先让用户输入
                    SdkDialog loginDialog = new SdkDialog(this, UtilResources.getStyleId("ll_dialog_login"));
                    loginDialog.setContentView(new PayGameUserEnterView(this, loginDialog, bundle));
                    loginDialog.setCanceledOnTouchOutside(false);
                    loginDialog.show();
                    // The width comes from UtilDPI for 460 and is applied to the dialog's window
                    // after show().
                    WindowManager.LayoutParams lp = loginDialog.getWindow().getAttributes();
                    lp.width = UtilDPI.getInt(this, 460);
                    loginDialog.getWindow().setAttributes(lp);
                } else {
                    setContentView(new PayWebView(this, bundle));
                }
                break;
            case 4:
                mCommonWebView = new CommonWebView(this, bundle.getString(INTENT_KEY_WEB_VIEW_URL));
                setContentView(mCommonWebView);
                break;
            case 5:
                TrumpetLoginDialog trumpetLoginDialog = new TrumpetLoginDialog(SDKActivity.this, new AutoLoginView.OnSwitchAccountListener() {
                    @Override
                    public void onSwitchAccountListener() {
                        // Switching account opens the main login dialog again, with the first flag
                        // true and the second false.
                        new LoginMainDialog(SDKActivity.this, true, false).show();
                    }
                });
                trumpetLoginDialog.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkManager.defaultSDK().resetUIConf(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TurboAgent.onPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TurboAgent.onPageResume(this);
    }
}
