/*
 * Starts SDK initialization by initializing the platform adapter, if one is present, and then
 * showing the SDK's own init dialog. The dialog appears at once, or, when the adapter has its own
 * splash page, only after the adapter reports INIT_SUCC.
 */
package com.belnonor.game.sdk.platform;

import android.app.Activity;

import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.SboRanSdkSetting;
import com.belnonor.game.sdk.view.InitView;
import com.belnonor.game.sdk.widget.SdkDialog;

public class PlatformInit {

    private SboRanSdkSetting mSboranSdkSetting;
    private Activity mActivity;
    PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {

        @Override
        public void callBack(int code, String msg, boolean isCache) {
            // Only INIT_SUCC from an adapter with its own splash page triggers the SDK dialog.
            // Other codes are ignored, and so is INIT_SUCC without a splash page, because
            // initPlatform has already opened the dialog in that case.
            if (code == PlatfromStatusCode.INIT_SUCC) {
                if (hasOneselfStartPage) {
                    initBoRanSdk();
                }

            }
        }
    };
    private OnLiuLianInitCompleteListener mOnLiuLianInitCompleteListener;
    private IPlatformSdk mPlatformSdk;
    private boolean hasOneselfStartPage;


    public PlatformInit(Activity activity, SboRanSdkSetting setting, IPlatformSdk platformSdk) {
        mActivity = activity;
        mSboranSdkSetting = setting;
        mPlatformSdk = platformSdk;
        if (mPlatformSdk != null) {
            hasOneselfStartPage = mPlatformSdk.hasSplashPage();
        }
    }

    /**
     * 初始化
     *
     * @param onLiuLianInitCompleteListener
     */
    public void initPlatform(final OnLiuLianInitCompleteListener onLiuLianInitCompleteListener) {
        // Stored before any init call so InitView receives it whenever the dialog is built.
        mOnLiuLianInitCompleteListener = onLiuLianInitCompleteListener;
        if (mPlatformSdk != null) {
            mPlatformSdk.initPlatformSdk(mActivity, mSboranSdkSetting, mPlatformCallBackListener);
            // Returning here defers the dialog to the adapter's INIT_SUCC callback; if that
            // callback never arrives, the completion listener is never handed to InitView.
            if (hasOneselfStartPage) {
                return;
            }
        }
        initBoRanSdk();


    }

    private void initBoRanSdk() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SdkDialog sdkDialog = new SdkDialog(mActivity,
                        UtilResources.getStyleId("ll_full_screen_dialog"));
                InitView initView = new InitView(mActivity, sdkDialog, mSboranSdkSetting,
                        mOnLiuLianInitCompleteListener);
                sdkDialog.setContentView(initView.getMainView());
                sdkDialog.setCanceledOnTouchOutside(false);
                sdkDialog.setCancelable(false);
                // The dialog and InitView are built even when isSkipSplash is true; only showing
                // the dialog is skipped.
                if (!mSboranSdkSetting.isSkipSplash()) {
                    sdkDialog.show();
                }
            }
        });

    }

    public interface OnLiuLianInitCompleteListener {
        public void onLiuLianInitComplete();

    }

}
