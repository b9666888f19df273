/*
 * Draws a floating button for the SDK and a horizontal popup menu of items that opens beside it.
 * The button is a container holding an icon and a small red dot. Its public methods move the
 * button (updateViewPosition), toggle the menu on the left or right side (changeUserCenterShow)
 * and rebuild the menu items (refItemsData). A Handler message plays a fade-and-slide animation
 * that ends by swapping in the edge icon; it is scheduled 3 seconds after a stick-edge position
 * update, after the menu closes, and once at construction. The flags isShowPopup, isStickEdge and
 * isPlayStickEdgeAnimatorIng are shared by these paths and keep the animation, icon and red dot
 * consistent with whether the menu is open.
 */
package com.belnonor.game.sdk.widget.floating;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnonor.game.common.util.UtilDPI;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.common.volley.custom.ImageHelper;
import com.belnonor.game.sdk.activity.SDKActivity;
import com.belnonor.game.sdk.data.LoginDataContainer;
import com.belnonor.game.sdk.data.bean.FloatingItemInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class FloatingView extends FrameLayout {
    /**
     * Side flags: with SHOW_LEFT the menu drops from the container's left edge and extends right,
     * and with SHOW_RIGHT (2) it is shifted left by its own width.
     */
    public static final int SHOW_LEFT = 1;
    public static final int SHOW_RIGHT = SHOW_LEFT + 1;
    /**
     * Message code for the delayed start of the stick-edge animation; removeMessages uses it to
     * cancel a pending start.
     */
    private static final int HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM = 1001;
    private MyHandler mHandler;

    /**
     * Holds the view only through a WeakReference, so a delayed message still queued does not keep
     * the view reachable; if the view has been collected, the message is ignored.
     */
    public static class MyHandler extends Handler {
        private WeakReference<FloatingView> wrf;

        public MyHandler(FloatingView fv) {
            wrf = new WeakReference<>(fv);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FloatingView fv = wrf.get();
            if (fv == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM:
                    fv.handlerStartStickEdgeAnim();
                    break;
            }
        }
    }

    private Activity mActivity;
    private ImageView mIvFloatingIcon;
    private FrameLayout mFlMainIconContainer;
    /**
     * True while the edge icon is shown; switchIcon compares against it to skip swaps that change
     * nothing.
     */
    private boolean isStickEdge = false;
    /**
     * Set by showPop and cleared only in the popup's dismiss listener; while true the stick-edge
     * animation neither starts nor continues, and the red dot stays hidden.
     */
    private boolean isShowPopup = false;
    /**
     * SHOW_LEFT or SHOW_RIGHT; it picks the icons, the red dot margin and the direction of the
     * slide.
     */
    private int mCurShowFlag = SHOW_LEFT;
    private PopupWindow mPopupWindow;
    private FrameLayout mFlPopupViewContainer;
    private LinearLayout mLlPopupView;
    private View mRedPointView;
    private FrameLayout.LayoutParams mRedPointViewParams;
    private List<FloatingItemInfo> mFloatingItemList;
    /**
     * True from the start of the fade until the slide-back ends or stopStickEdgeAnim cancels it; a
     * new message during that time is ignored.
     */
    private boolean isPlayStickEdgeAnimatorIng = false;
    private int mFloatingIconSize;
    private int mFloatingCloseIconSize;
    private int mRedPointViewMarginOffsetSize;
    private int mRedPointViewSize;
    private int mMenuMargin;
    private int mPopupXOffsetSize;
    private int mPopupYOffsetSize;

    public FloatingView(Activity activity) {
        super(activity);
        mActivity = activity;
        mHandler = new MyHandler(this);
        mFloatingIconSize = UtilDPI.dip2px(mActivity, 50);
        mFloatingCloseIconSize = UtilDPI.dip2px(mActivity, 20.5f);
        mRedPointViewMarginOffsetSize = UtilDPI.dip2px(mActivity, 2);
        mRedPointViewSize = UtilDPI.dip2px(mActivity, 8);
        mMenuMargin = UtilDPI.dip2px(mActivity, 10);
        mPopupXOffsetSize = UtilDPI.dip2px(mActivity, 13);
        // 49 dp: the upward shift of the popup, and, minus the 13 dp x offset, its 36 dp side
        // padding.
        mPopupYOffsetSize = mFloatingIconSize - UtilDPI.dip2px(mActivity, 1);

        mFlMainIconContainer = new FrameLayout(mActivity);
        addView(mFlMainIconContainer);
        mRedPointView = new View(mActivity);
        mRedPointView.setBackgroundResource(UtilResources.getDrawableId("ll_shape_red_dot"));
        mRedPointViewParams = new FrameLayout.LayoutParams(mRedPointViewSize, mRedPointViewSize);
        mRedPointViewParams.topMargin = UtilDPI.dip2px(mActivity, 5);
        mRedPointView.setLayoutParams(mRedPointViewParams);
        // The initial margin of 50 - 16 = 34 dp.
        resetRedPointViewMargin(mFloatingIconSize - mRedPointViewSize * 2);
        mRedPointView.setVisibility(GONE);

        mIvFloatingIcon = new ImageView(mActivity);
        mIvFloatingIcon.setLayoutParams(new FrameLayout.LayoutParams(mFloatingIconSize, mFloatingIconSize));
        // Forced, because isStickEdge already starts false and an unforced call would return
        // before setting the normal icon and margin.
        switchIcon(true, false);
        mFlMainIconContainer.addView(mIvFloatingIcon);
        mFlMainIconContainer.addView(mRedPointView);
        setOnTouchListener(new FloatingOnTouchListener(mActivity, this));
        // initPop schedules the first stick-edge timer, so mHandler must be created before this
        // call.
        initPop();
    }

    /**
     * Inflates one item against mLlPopupView without attaching it, so its layout params are the
     * LinearLayout margin params the cast below relies on. Every item but the last gets a 10 dp
     * right gap. The item name goes in the tag, which showOrHideNewMsgTips matches to find the
     * view again, and the click listener sits on the inner container rather than the root.
     */
    private View genFloatingItemView(final FloatingItemInfo info, boolean isLastItem, OnClickListener listener) {
        View view = LayoutInflater.from(mActivity).inflate(UtilResources.getLayoutId("ll_floating_item_view"), mLlPopupView, false);
        if (!isLastItem) {
            ((MarginLayoutParams) view.getLayoutParams()).rightMargin = mMenuMargin;
        }
        view.setTag(info.getName());
        ImageView ivIcon = (ImageView) view.findViewById(UtilResources.getId("ll_ivIcon"));
        TextView tvName = (TextView) view.findViewById(UtilResources.getId("ll_tvName"));
        view.findViewById(UtilResources.getId("ll_viewNewMsgTips")).setVisibility(info.isHasNewMsg() ? VISIBLE : GONE);
        tvName.setText(info.getName());
        ImageHelper.with(mActivity).load(info.getIcon()).placeholder(UtilResources.getDrawableId("floating_menu_def_icon")).error(UtilResources.getDrawableId("floating_menu_def_icon")).into(ivIcon);
        view.findViewById(UtilResources.getId("ll_itemContainer")).setOnClickListener(listener);
        return view;
    }

    /**
     * Runs from the delayed message. Phase one fades the container from full alpha to 0.3 over 600
     * ms, then, starting at 600 ms, slides it one own width outward (left for SHOW_LEFT, right
     * otherwise) over another 600 ms; fillAfter holds the end state.
     */
    private void handlerStartStickEdgeAnim() {
        if (isShowPopup || isPlayStickEdgeAnimatorIng) {
            return;
        }
        isPlayStickEdgeAnimatorIng = true;
        final AnimationSet as = new AnimationSet(true);

        AlphaAnimation aa = new AlphaAnimation(1f, 0.3f);
        aa.setDuration(600);

        TranslateAnimation ta;
        if (mCurShowFlag == SHOW_LEFT) {
            ta = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
        } else {
            ta = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
        }
        ta.setDuration(aa.getDuration());
        ta.setStartOffset(aa.getDuration());
        as.addAnimation(aa);
        as.addAnimation(ta);
        as.setFillAfter(true);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Phase two is dropped if the menu opened or stopStickEdgeAnim cleared the flag
                // while phase one ran.
                if (isShowPopup || !isPlayStickEdgeAnimatorIng) {
                    return;
                }
                // Swaps in the edge icon and the red dot's edge margin while the container sits
                // one width outward, then slides it back to its place over 600 ms; starting ta2
                // replaces the finished set on the container.
                switchIcon(true);
                Animation ta2;
                if (mCurShowFlag == SHOW_LEFT) {
                    ta2 = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                    );
                } else {
                    ta2 = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                    );
                }
                ta2.setDuration(600);
                ta2.setFillAfter(true);
                ta2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A run is complete only here; until then a new start message is ignored.
                        isPlayStickEdgeAnimatorIng = false;
                    }
                });
                mFlMainIconContainer.startAnimation(ta2);
            }
        });
        mFlMainIconContainer.startAnimation(as);
    }

    private void initPop() {
        mFlPopupViewContainer = new FrameLayout(mActivity);

        mLlPopupView = new LinearLayout(mActivity);
        mLlPopupView.setOrientation(LinearLayout.HORIZONTAL);
        mLlPopupView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, UtilDPI.dip2px(mActivity, 48)));
        mFlPopupViewContainer.addView(mLlPopupView);

        // The popup is focusable (last argument), wraps its content, and, with clipping off, may
        // extend past the screen edge.
        mPopupWindow = new PopupWindow(mFlPopupViewContainer, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        // Sets a background, fully transparent, so the focusable popup can close on a touch
        // outside it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismiss lands here: the red dot is recomputed for the closed menu and the
                // edge timer restarts.
                isShowPopup = false;
                refShowNewMsgTips(true);
                startStickEdgeAnim();
            }
        });
        // The side padding overlaps the icon, so a tap there, or anywhere on the container outside
        // an item, closes the menu.
        mFlPopupViewContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        startStickEdgeAnim();
    }

    /**
     * Loads the item list lazily if refItemsData has not run yet. The red dot is hidden while the
     * menu is open, and otherwise shown if any item has a new message. When isAddItem is false and
     * the menu is open, each item's own tip view is also synced to its flag.
     */
    private void refShowNewMsgTips(boolean isAddItem) {
        if (mFloatingItemList == null) {
            mFloatingItemList = LoginDataContainer.getInstance().getFloatingItemList();
        }

        boolean isHasNewMsg = false;
        for (FloatingItemInfo item : mFloatingItemList) {
            if (item.isHasNewMsg()) {
                isHasNewMsg = true;
            }
            if (!isAddItem && isShowPopup) {
                showOrHideNewMsgTips(item);
            }
        }
        if (isShowPopup) {
            mRedPointView.setVisibility(GONE);
        } else {
            mRedPointView.setVisibility(isHasNewMsg ? VISIBLE : GONE);
        }
    }

    /**
     * Updated for a hidden dot too, so it shows at the margin of the current side and icon.
     */
    private void resetRedPointViewMargin(int marginOffset) {
        mRedPointViewParams.leftMargin = marginOffset;
        mRedPointView.setLayoutParams(mRedPointViewParams);
    }

    /**
     * Updates only the first menu view whose tag equals the item name: if two items share a name,
     * the second is never reached, and if no view matches, nothing changes.
     */
    private void showOrHideNewMsgTips(FloatingItemInfo item) {
        int childCount = mLlPopupView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mLlPopupView.getChildAt(i);
            Object tag = view.getTag();
            if (tag != null && item.getName().equals(tag.toString())) {
                view.findViewById(UtilResources.getId("ll_viewNewMsgTips")).setVisibility(item.isHasNewMsg() ? VISIBLE : GONE);
                break;
            }
        }
    }

    /**
     * Marks the menu open before showing it. On the left, the popup drops from the container's
     * left edge with 36 dp left padding. The y offset of -49 dp lifts its top to 1 dp below the
     * top of the 50 dp container.
     */
    private void showPop(int showFlag) {
        isShowPopup = true;
        if (showFlag == SHOW_LEFT) {
            mLlPopupView.setBackgroundResource(UtilResources.getDrawableId("floating_menu_bg_left"));
            mFlPopupViewContainer.setPadding(mPopupYOffsetSize - mPopupXOffsetSize, 0, 0, 0);
            mPopupWindow.setAnimationStyle(UtilResources.getStyleId("ll_floating_menu_anim_style_left"));
            mPopupWindow.showAsDropDown(mFlMainIconContainer, 0, -mPopupYOffsetSize);
        } else {
            mLlPopupView.setBackgroundResource(UtilResources.getDrawableId("floating_menu_bg_right"));

            mFlPopupViewContainer.setPadding(0, 0, mPopupYOffsetSize - mPopupXOffsetSize, 0);
            // Measured here, as it is about to show: before its first showing it has no width yet.
            mFlPopupViewContainer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int flPopupViewContainerWidth = mFlPopupViewContainer.getMeasuredWidth();
            mPopupWindow.setAnimationStyle(UtilResources.getStyleId("ll_floating_menu_anim_style_right"));
            // The x offset moves the popup left by its width minus 49 dp, so its right edge ends 1
            // dp inside the icon's right edge.
            mPopupWindow.showAsDropDown(mFlMainIconContainer, -(flPopupViewContainerWidth - mPopupYOffsetSize), -mPopupYOffsetSize);
        }
    }

    /**
     * Restarts the 3 second countdown; removing any pending start first means repeated calls delay
     * the animation instead of queueing several runs.
     */
    private void startStickEdgeAnim() {
        mHandler.removeMessages(HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM, 3000);
    }

    /**
     * Cancels a pending start and, if a run is in progress, clears the flag before clearAnimation,
     * so if the end callback still fires, its guard skips phase two.
     */
    private void stopStickEdgeAnim() {
        mHandler.removeMessages(HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM);
        if (isPlayStickEdgeAnimatorIng) {
            isPlayStickEdgeAnimatorIng = false;
            mFlMainIconContainer.clearAnimation();
            mFlMainIconContainer.postInvalidate();
        }
    }

    private void switchIcon(boolean isStickEdge) {
        switchIcon(false, isStickEdge);
    }

    /**
     * Unless forced, does nothing when the requested state matches isStickEdge. It also sets the
     * red dot's left margin from dp sizes 50, 20.5, 8 and 2: 20.5 - 8 - 2 = 10.5 for the left edge
     * icon, 50 - 20.5 + 2 = 31.5 for the right edge icon, 34 for the normal left icon and 8 for
     * the normal right one. Each size is converted to pixels separately, so the results may round.
     */
    private void switchIcon(boolean isForce, boolean isStickEdge) {
        if (!isForce && this.isStickEdge == isStickEdge) {
            return;
        }
        int leftMargin;
        if (isStickEdge) {
            if (mCurShowFlag == SHOW_LEFT) {
                mIvFloatingIcon.setImageResource(UtilResources.getDrawableId("floating_main_icon_close_left"));
                leftMargin = mFloatingCloseIconSize - mRedPointViewSize - mRedPointViewMarginOffsetSize;
            } else {
                mIvFloatingIcon.setImageResource(UtilResources.getDrawableId("floating_main_icon_close_right"));
                leftMargin = mFloatingIconSize - mFloatingCloseIconSize + mRedPointViewMarginOffsetSize;
            }
        } else {
            mIvFloatingIcon.setImageResource(UtilResources.getDrawableId("floating_main_icon"));
            if (mCurShowFlag == SHOW_LEFT) {
                leftMargin = mFloatingIconSize - (mRedPointViewSize * 2);
            } else {
                leftMargin = mRedPointViewSize;
            }
        }
        resetRedPointViewMargin(leftMargin);
        this.isStickEdge = isStickEdge;
    }

    /**
     * Acts as a toggle. An open menu is dismissed, and the dismiss listener then restarts the edge
     * timer. Otherwise any animation stops, the normal icon returns, and the menu opens on
     * showFlag's side with isAddItem false, so each item's tip is refreshed. mCurShowFlag is
     * stored in both cases.
     */
    public void changeUserCenterShow(int showFlag) {
        mCurShowFlag = showFlag;
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            stopStickEdgeAnim();
            switchIcon(false);
            showPop(showFlag);
            refShowNewMsgTips(false);
        }
    }

    public int getIconSize() {
        return mFloatingIconSize;
    }

    /**
     * Rebuilds every menu item from the current list; index runs from 1 to size, so only the final
     * item skips the right margin. An empty list leaves an empty row.
     */
    public void refItemsData() {
        mLlPopupView.removeAllViews();
        mFloatingItemList = LoginDataContainer.getInstance().getFloatingItemList();
        int index = 1;
        for (final FloatingItemInfo item : mFloatingItemList) {
            mLlPopupView.addView(genFloatingItemView(item, index == mFloatingItemList.size(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the item's flag updates its own tip and then the red dot, before
                    // the web view opens and the menu closes.
                    if (item.isHasNewMsg()) {
                        item.setHasNewMsg(false);
                        showOrHideNewMsgTips(item);
                        refShowNewMsgTips(true);
                    }

                    SDKActivity.startCommonWebView(mActivity, item.getLinkUrl());
                    mPopupWindow.dismiss();
                }
            }));
            index++;
        }
        refShowNewMsgTips(true);
    }

    /**
     * Moves the button through its FrameLayout margins when it is attached; while the menu is open
     * only the position changes. A showFlag of -1 keeps the current side.
     */
    public void updateViewPosition(int x, int y, int showFlag, boolean isStickEdge) {
        FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        if (params != null && getParent() != null) {
            params.leftMargin = x;
            params.topMargin = y;
            ((FrameLayout) getParent()).updateViewLayout(this, params);
        }

        if (isShowPopup) {
            return;
        }

        if (showFlag != -1 && mCurShowFlag != showFlag) {
            mCurShowFlag = showFlag;
            // The dot is moved here because switchIcon(false) below returns early when the normal
            // icon is already shown, and would leave the old side's margin.
            resetRedPointViewMargin(showFlag == SHOW_LEFT ? mFloatingIconSize - (mRedPointViewSize * 2) : mRedPointViewSize);
        }

        // Reaching an edge schedules the animation 3 s later; any other position cancels it and
        // restores the normal icon.
        if (isStickEdge) {
            startStickEdgeAnim();
        } else {
            stopStickEdgeAnim();
            switchIcon(false);
        }
    }
}
