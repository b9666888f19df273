/*
 * Offers the login choices on an inflated layout and turns a tap on one of three text views into a
 * login type code passed to the caller's listener. It keeps no state beyond the views and the
 * listener.
 */
package com.belnonor.game.sdk.view.user;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnonor.game.common.util.UtilResources;

public class ChooseLoginView extends FrameLayout implements View.OnClickListener {

    /**
     * Codes handed to OnLoginClickListener; this view sends 1, 2 or 3, chosen by which text was
     * tapped.
     */
    public static final int LOGIN_TYPE_VISITOR = 1, LOGIN_TYPE_PHONE = 2, LOGIN_TYPE_LIU_LIAN = 3, LOGIN_TYPE_USER_NAME = 4;
    private TextView mTvLoginUser;
    private TextView mTvLoginRegister;
    private Activity mActivity;
    private TextView mTvLoginPhone;
    private OnLoginClickListener mOnLoginClickListener;

    public ChooseLoginView(Activity activity, OnLoginClickListener onLoginClickListener) {
        super(activity);
        mActivity = activity;
        mOnLoginClickListener = onLoginClickListener;
        initViews();
    }

    private void initViews() {
        inflate(mActivity, UtilResources.getLayoutId("ll_login_choose_view"), this);
        mTvLoginRegister = findViewById(UtilResources.getId("tv_loginRegister"));
        mTvLoginPhone = findViewById(UtilResources.getId("tv_loginPhone"));
        mTvLoginUser = findViewById(UtilResources.getId("tv_loginUser"));
        mTvLoginRegister.setOnClickListener(this);
        mTvLoginPhone.setOnClickListener(this);
        mTvLoginUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity with the ones found in initViews. The register text maps
        // to LOGIN_TYPE_VISITOR and the user text to LOGIN_TYPE_LIU_LIAN; any other view is
        // ignored.
        if (v == mTvLoginRegister) {
            mOnLoginClickListener.onLoginClickListener(LOGIN_TYPE_VISITOR);
        } else if (v == mTvLoginPhone) {
            mOnLoginClickListener.onLoginClickListener(LOGIN_TYPE_PHONE);
        } else if (v == mTvLoginUser) {
            mOnLoginClickListener.onLoginClickListener(LOGIN_TYPE_LIU_LIAN);
        }
    }

    public interface OnLoginClickListener {
        void onLoginClickListener(int loginType);
    }
}
