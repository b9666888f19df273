/*
 * Shows a web-page bulletin in a sized dialog unless the user muted it for the current day. The
 * constructor compares a saved date in shared preferences with today; on a match it reports
 * closing at once and marks the dialog so show does nothing. Otherwise it builds the view, sizes
 * the window and its top and footer bars from the screen width and SDK orientation, and starts
 * loading the URL. Links tapped in the bulletin open in a separate full-screen details dialog
 * instead of replacing the bulletin page, and a checkbox writes or clears today's date to mute or
 * unmute bulletins for that day.
 */
package com.belnonor.game.sdk.bulletin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.SboRanOrientation;
import com.belnonor.game.sdk.SdkManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BulletinDialog extends Dialog {
    /**
     * Full display size, taken in the constructor and reused as the size of every details dialog.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private String mBulletinUrl;
    private WebView mWvContent;
    private RelativeLayout mRlTopContainer;
    private FrameLayout mFlFooterContainer;
    private OnCloseListener mOnCloseListener;
    /**
     * Most recently opened details dialog; its close button dismisses whatever this field holds
     * when clicked.
     */
    private Dialog mNoticeDetailsDialog;
    private Context mContext;
    /**
     * Set when the bulletin is muted for today; the views are never set up in that case and show
     * returns early.
     */
    private boolean isNotShow;
    private SharedPreferences mSharedPreferences;
    /**
     * Day-level format shared by the mute check and the checkbox, so both write and compare
     * strings of the same shape.
     */
    private SimpleDateFormat mSdf;
    private static final String SP_KEY_NOT_SHOW_TIME = "not_show_time";

    public BulletinDialog(Context context, String bulletinUrl) {
        this(context, bulletinUrl, null);
    }


    /**
     * onCloseListener may be null. When the stored date equals today it is called immediately and
     * never stored, so it runs once and no dismiss listener is attached.
     */
    public BulletinDialog(Context context, String bulletinUrl, OnCloseListener onCloseListener) {
        super(context, UtilResources.getStyleId("ll_dialog_login"));
        mContext = context;
        mSharedPreferences = context.getSharedPreferences("ll_bulletin_date", Context.MODE_PRIVATE);
        mSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = mSdf.format(new Date());
        String mutedDate = mSharedPreferences.getString(SP_KEY_NOT_SHOW_TIME, null);
        // mutedDate is null when nothing is saved, so equals is false and the bulletin is built.
        if (today.equals(mutedDate)) {
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
            isNotShow = true;
            return;
        }
        mOnCloseListener = onCloseListener;
        mBulletinUrl = bulletinUrl;
        View contentView = View.inflate(context, UtilResources.getLayoutId("ll_dialog_bulletin"), null);
        setContentView(contentView);
        // initView must run before the sizing below because the bar containers are looked up
        // there.
        initView(contentView);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        int orientation = SdkManager.defaultSDK().getBoRanSdkSetting().getOrientation();
        // 游戏方向 0 横向  1 竖向
        if (orientation == SboRanOrientation.LANDSCAPE) {
            // Landscape example: screen width 2000 gives a window 1280 wide and 819 high (1280 ×
            // 0.64 = 819.2 truncated), a top bar of 114 and a footer of 90.
            float rate = 0.64f;
            params.width = (int) (mScreenWidth * rate);
            params.height = (int) (params.width * rate);
            ViewGroup.MarginLayoutParams containerLayoutParams = (ViewGroup.MarginLayoutParams) mRlTopContainer.getLayoutParams();
            containerLayoutParams.height = (int) (params.height * 0.14f);
            mRlTopContainer.setLayoutParams(containerLayoutParams);

            ViewGroup.MarginLayoutParams footerLayoutParams = (ViewGroup.MarginLayoutParams) mFlFooterContainer.getLayoutParams();
            footerLayoutParams.height = (int) (params.height * 0.11f);
            mFlFooterContainer.setLayoutParams(footerLayoutParams);

        } else {
            // Portrait example: screen width 1080 gives a window 772 wide and 1080 high (772 × 1.4
            // = 1080.8 truncated), a top bar of 103 and a footer of 82.
            float rate = 0.715f;
            params.width = (int) (mScreenWidth * rate);
            params.height = (int) (params.width * 1.4f);

            ViewGroup.MarginLayoutParams containerLayoutParams = (ViewGroup.MarginLayoutParams) mRlTopContainer.getLayoutParams();
            containerLayoutParams.height = (int) (params.height * 0.096f);
            mRlTopContainer.setLayoutParams(containerLayoutParams);

            ViewGroup.MarginLayoutParams footerLayoutParams = (ViewGroup.MarginLayoutParams) mFlFooterContainer.getLayoutParams();
            footerLayoutParams.height = (int) (params.height * 0.076f);
            mFlFooterContainer.setLayoutParams(footerLayoutParams);

            // mode=1 is added only in portrait, joined with & when the URL already has a query,
            // e.g. a.html?id=3 becomes a.html?id=3&mode=1, and with ? otherwise.
            if (mBulletinUrl.contains("?")) {
                mBulletinUrl += "&mode=1";
            } else {
                mBulletinUrl += "?mode=1";
            }
        }
        window.setAttributes(params);
        // Touches outside the window do not close it; dismissal by any route reaches the listener
        // below.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });
        if (SdkManager.defaultSDK().getBoRanSdkSetting().isDEBUG()) {
            Log.i(SdkManager.SboRanSdkTag, "mBulletinUrl > " + mBulletinUrl);
        }
        // Loading starts in the constructor, before show is called.
        mWvContent.loadUrl(mBulletinUrl);
    }

    /**
     * Wires the bulletin WebView, the mute checkbox and the close hot spot inside the inflated
     * layout, resolving each id by name through UtilResources.
     */
    private void initView(View parent) {
        mWvContent = parent.findViewById(UtilResources.getId("wv_bulletinContent"));
        mRlTopContainer = parent.findViewById(UtilResources.getId("rl_topContainer"));
        mFlFooterContainer = parent.findViewById(UtilResources.getId("fl_footerContainer"));
        WebSettings settings = mWvContent.getSettings();
        settings.setJavaScriptEnabled(true);
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (SdkManager.defaultSDK().getBoRanSdkSetting().isDEBUG()) {
                    Log.i(SdkManager.SboRanSdkTag, "shouldOverrideUrlLoading > url > " + url);
                }
                View contentView = View.inflate(mContext, UtilResources.getLayoutId("ll_dialog_bulletin_details"), null);
                final TextView ll_tv_dialog_bulletin_title = contentView.findViewById(UtilResources.getId("ll_tv_dialog_bulletin_title"));
                View iv_close = contentView.findViewById(UtilResources.getId("iv_close"));
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNoticeDetailsDialog.dismiss();
                    }
                });
                WebView wv_content = contentView.findViewById(UtilResources.getId("wv_content"));
                wv_content.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                wv_content.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        ll_tv_dialog_bulletin_title.setText(title);
                    }
                });
                wv_content.loadUrl(url);
                // A new dialog is made for each intercepted link and replaces the reference in
                // mNoticeDetailsDialog.
                mNoticeDetailsDialog = new Dialog(mContext, UtilResources.getStyleId("ll_dialog_login"));
                mNoticeDetailsDialog.setContentView(contentView);
                WindowManager.LayoutParams params = mNoticeDetailsDialog.getWindow().getAttributes();
                params.width = mScreenWidth;
                params.height = mScreenHeight;
                mNoticeDetailsDialog.getWindow().setAttributes(params);
                mNoticeDetailsDialog.show();
                return true;
            }
        });

        CheckBox cbPrompt = parent.findViewById(UtilResources.getId("cb_prompt"));
        cbPrompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking saves today's date so any bulletin built later the same day is skipped;
                // unchecking removes the key, and commit writes synchronously on this thread.
                String today = mSdf.format(new Date());
                SharedPreferences.Editor edit;
                if (isChecked) {
                    edit = mSharedPreferences.edit().putString(SP_KEY_NOT_SHOW_TIME, today);
                } else {
                    edit = mSharedPreferences.edit().remove(SP_KEY_NOT_SHOW_TIME);
                }
                edit.commit();
            }
        });
        parent.findViewById(UtilResources.getId("view_closeHotSpot")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss fires the dismiss listener set in the constructor, which calls
                // mOnCloseListener.
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        if (isNotShow) {
            return;
        }
        super.show();
    }

    /**
     * Receives one call when the bulletin closes, or straight from the constructor when it is
     * muted.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
