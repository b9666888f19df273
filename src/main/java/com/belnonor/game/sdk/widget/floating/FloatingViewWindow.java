/*
 * Keeps one FloatingView attached to whichever activity is on top, so the button follows the app
 * across screens. It registers itself as the top-activity listener at construction.
 * showFloatingView sets the shown flag and attaches the view to the current top content.
 * onTopActivityChanged moves the view to each new top activity's content, and hideFloatingView
 * detaches it. The layout params travel with the view so its position carries over.
 */
package com.belnonor.game.sdk.widget.floating;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnonor.game.common.util.UtilDPI;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.activity.SDKActivity;
import com.belnonor.game.sdk.liefycle.ActivityLifecycle;
import com.belnonor.game.sdk.util.Utils;

public class FloatingViewWindow implements ActivityLifecycle.OnTopActivityListener {
    private Activity mActivity;
    private FloatingView mFloatingView;
    private FrameLayout.LayoutParams mFloatingViewParams;
    /**
     * Gates both attaching and detaching; while false, top-activity changes are ignored.
     */
    private boolean isShowingFloatingView;

    public FloatingViewWindow(Activity activity) {
        mActivity = activity;
        ActivityLifecycle.setTopActivityListener(this);
        initViews();
    }

    private void initViews() {
        // Initial position: the left edge, with the top at half the screen height in portrait and
        // a fifth of the screen width otherwise.
        mFloatingViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mFloatingViewParams.gravity = Gravity.TOP | Gravity.LEFT;
        mFloatingViewParams.leftMargin = 0;
        if (Utils.getInstance().getScreenOrientation(mActivity) == Configuration.ORIENTATION_PORTRAIT) {
            mFloatingViewParams.topMargin = UtilDPI.getScreenHeight(mActivity) / 2;
        } else {
            mFloatingViewParams.topMargin = UtilDPI.getScreenWidth(mActivity) / 5;
        }
        mFloatingView = new FloatingView(mActivity);
    }

    public void hideFloatingView() {
        if (isShowingFloatingView) {
            isShowingFloatingView = false;
            // From wherever it was added: the top may be the SDK's own screen, where it never is.
            if (mFloatingView.getParent() != null) {
                ((ViewGroup) mFloatingView.getParent()).removeView(mFloatingView);
            }
            Log.i(SdkManager.SboRanSdkTag, "悬浮框隐藏成功");
        } else {
            Log.i(SdkManager.SboRanSdkTag, "悬浮框隐藏失败（当前没有显示）");
        }
    }

    @Override
    public void onTopActivityChanged(Activity activity) {
        // The button is not added over the SDK's own screen, nor while hidden. It stays where it was.
        if (activity instanceof SDKActivity || !isShowingFloatingView) {
            return;
        }
        if (mFloatingView == null) {
            mFloatingView = new FloatingView(mActivity);
        }
        if (mFloatingView.getParent() != null) {
            ViewGroup vg = (ViewGroup) mFloatingView.getParent();
            vg.removeView(mFloatingView);
            // Reads back the params in use, so margins changed through updateViewPosition are
            // reused on the new content.
            mFloatingViewParams = (FrameLayout.LayoutParams) mFloatingView.getLayoutParams();
        }
        ActivityLifecycle.getTopContent().addView(mFloatingView, mFloatingViewParams);

    }

    public void refItemsData() {
        if (mFloatingView != null) {
            mFloatingView.refItemsData();
        }
    }

    public void showFloatingView() {
        if (isShowingFloatingView) {
            Log.i(SdkManager.SboRanSdkTag, "悬浮框调用异常:悬浮框显示中");
        } else {
            isShowingFloatingView = true;
            // If the top activity is the SDK's own screen, nothing is added now; the view is
            // attached at a later change of top activity.
            onTopActivityChanged(ActivityLifecycle.getTopActivity());
            Log.i(SdkManager.SboRanSdkTag, "游戏SDK悬浮框添加成功");
        }
    }

}
