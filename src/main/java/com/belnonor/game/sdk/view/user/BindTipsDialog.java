/*
 * Builds a centred bind prompt dialog whose tip text, button label and target URL come from the
 * caller; an empty tip or label leaves the layout's own text. The bind button opens the URL in the
 * SDK web view, the close icon dismisses, and every dismissal reports back through
 * OnCloseListener. When asked, it also shows a checkbox whose state is saved per type in
 * UserCookies.
 */
package com.belnonor.game.sdk.view.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.activity.SDKActivity;
import com.belnonor.game.sdk.util.UserCookies;

public class BindTipsDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private ImageView mIvClose;
    private OnCloseListener mOnCloseListener;
    /**
     * Key under which the checkbox choice is stored in UserCookies; it is used for nothing else
     * here.
     */
    private int mType;
    private String mBindTipsContext, mBindText, mBindUrl;
    /**
     * When true the not-show-again checkbox is visible; when false it is hidden with GONE so it
     * takes no space.
     */
    private boolean mIsCancelTips;
    private Button mBtnBind;

    public BindTipsDialog(Activity activity, int type, String context, String text, String url, boolean isCancelTips, OnCloseListener onCloseListener) {
        super(activity, UtilResources.getStyleId("ll_dialog_login"));
        mActivity = activity;
        mType = type;
        mBindTipsContext = context;
        mBindText = text;
        mBindUrl = url;
        mIsCancelTips = isCancelTips;
        mOnCloseListener = onCloseListener;
        initViews();
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        View viewRoot = View.inflate(mActivity, UtilResources.getLayoutId("ll_bind_tips_view"), null);
        setContentView(viewRoot);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        //获取对话框当前的参数值
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getAttributes();
        FrameLayout.LayoutParams mParams;
        // Width follows the SDK's configured orientation, not the current screen: 62% of the width
        // in landscape, 94% otherwise, truncated to int. On a 1080 px wide screen that is 669 or
        // 1015 px.
        if (SdkManager.defaultSDK().getBoRanSdkSetting().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mParams = new FrameLayout.LayoutParams((int) (width * 0.62f), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            mParams = new FrameLayout.LayoutParams((int) (width * 0.94f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //设置Dialog显示在中间
        mParams.gravity = Gravity.CENTER;
        viewRoot.setLayoutParams(mParams);
        // The window spans the full width with a transparent background, so the visible card width
        // is the one set on the root view above.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        TextView mTvBindTips = findViewById(UtilResources.getId("tv_bindTips"));
        if (!TextUtils.isEmpty(mBindTipsContext)) {
            mTvBindTips.setText(mBindTipsContext);
        }
        mBtnBind = findViewById(UtilResources.getId("btn_bindSub"));
        if (!TextUtils.isEmpty(mBindText)) {
            mBtnBind.setText(mBindText);
        }
        mBtnBind.setOnClickListener(this);
        mIvClose = findViewById(UtilResources.getId("iv_close"));
        mIvClose.setOnClickListener(this);
        CheckBox cb_prompt = findViewById(UtilResources.getId("cb_prompt"));
        if (mIsCancelTips) {
            cb_prompt.setVisibility(View.VISIBLE);
            cb_prompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle writes at once for this dialog's type, so unchecking stores
                    // false again.
                    UserCookies.getInstance(mActivity).setNotShowTipsDialog(mType, isChecked);
                }
            });
        } else {
            cb_prompt.setVisibility(View.GONE);
        }

        setCanceledOnTouchOutside(false);
        // Runs on every dismissal, from the close icon or from a back-key cancel, since touches
        // outside are disabled; the listener must be non-null or this throws.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mOnCloseListener.onCloseListener();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBind) {
            // The same web-view entry that KeFuDialog uses. This dialog stays open behind it.
            SDKActivity.startCommonWebView(mActivity, mBindUrl);
        } else if (v == mIvClose) {
            // Dismissing triggers the close listener set in initViews.
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onCloseListener();

    }
}
