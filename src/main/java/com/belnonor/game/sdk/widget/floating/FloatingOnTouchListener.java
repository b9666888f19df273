/*
 * Lets the user tap and drag a FloatingView, and snaps it to the nearer side edge when a drag
 * ends. onTouch hands every event to a GestureDetector whose listener stores the touch point on
 * down, reports a tap with the side of the screen it hit, and moves the view while scrolling. When
 * the finger lifts after a scroll, onTouch picks the target edge and keeps the view inside the
 * screen vertically, and release animates it there. Screen size, orientation and status-bar height
 * are read once in the constructor; the coordinate fields are written on down and scroll and read
 * on release.
 */
package com.belnonor.game.sdk.widget.floating;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belnonor.game.common.util.UtilDPI;
import com.belnonor.game.sdk.util.Utils;

/**
 * 初始化GestureDetector
 * 手指移动更新View
 *
 */
public class FloatingOnTouchListener implements View.OnTouchListener {

    /**
     * Compared with ORIENTATION_PORTRAIT throughout. For any other value, mScreenHeight is used as
     * the horizontal extent and mScreenWidth as the vertical one.
     */
    private int mScreenOrientation;
    // 获取状态栏的高度
    private int mStatusBarHeight;
    // 获取屏幕宽度
    private int mScreenWidth;
    // 获取屏幕高度
    private int mScreenHeight;
    // GestureDetector
    private GestureDetector mFloatingGestureDetector;
    // FloatingView
    private FloatingView mFloatingView;
    // Activity
    private Activity mActivity;

    // 屏幕触点的x坐标
    private float mLastX;
    // 屏幕触点的y坐标
    private float mLastY;
    // 触点的初始x坐标
    private float mFirstX;
    // 触点的初始y坐标
    private float mFirstY;

    // 标注是否是滑动
    private boolean isScrollIng;

    public FloatingOnTouchListener(Activity activity,
                                   FloatingView floatingView) {
        super();
        mFloatingView = floatingView;
        mActivity = activity;
        // 获取屏幕宽高
        mScreenWidth = UtilDPI.getScreenWidth(mActivity);
        mScreenHeight = UtilDPI.getScreenHeight(mActivity);
        mScreenOrientation = Utils.getInstance().getScreenOrientation(mActivity);

        // 获取状态栏高度
        int statusBarFlag = (mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN ? 1
                : 0;

        // With FLAG_FULLSCREEN set no bar is subtracted; otherwise raw Y values are shifted up by
        // the bar height, e.g. a raw Y of 300 with a 72-pixel bar becomes 228.
        mStatusBarHeight = statusBarFlag == 1 ? 0 : getStatusBarHeight(mActivity);

        // 用于处理滑动状态
        mFloatingGestureDetector = new GestureDetector(activity,
                new FloatingGestureDetector());

    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimension is absent, and the height then stays
        // 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public class FloatingGestureDetector implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            //触点按下时
            // 手指放在屏幕上时的坐标
            mLastX = e.getRawX();
            // Raw coordinates are screen-based, while getX/getY give the finger's offset inside
            // the view; subtracting that offset later yields the view's top-left corner.
            mLastY = e.getRawY() - mStatusBarHeight;

            // 触点在View内的坐标
            mFirstX = e.getX();
            mFirstY = e.getY();
            // Returning true makes the detector report this down as handled, so onTouch consumes
            // it and the view keeps receiving the rest of the gesture.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // 判断在屏幕哪边
            int x = (int) e.getRawX();

            boolean isLeftScreen = false;
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // With width 1080, a tap at x=400 gives 540 > 400, so it counts as left and passes
                // SHOW_LEFT.
                isLeftScreen = mScreenWidth / 2 > x;
            } else {
                isLeftScreen = mScreenHeight / 2 > x;
            }

            if (isLeftScreen) {
                mFloatingView.changeUserCenterShow(FloatingView.SHOW_LEFT);
            } else {
                mFloatingView.changeUserCenterShow(FloatingView.SHOW_RIGHT);
            }
            // Consuming the tap makes onTouch return early, so a tap never triggers the edge snap.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            isScrollIng = true;
            // 更新位置
            //处于悬浮按钮且处于移动状态
            mLastX = e2.getRawX();
            mLastY = e2.getRawY() - mStatusBarHeight;
            int flag = FloatingView.SHOW_LEFT;
            float dx = mLastX - mFirstX ;
            if(mScreenOrientation == Configuration.ORIENTATION_PORTRAIT){
                // Same half-screen test as on release.
                flag = dx > mScreenWidth/2 ? FloatingView.SHOW_RIGHT : FloatingView.SHOW_LEFT;
            }else{
                flag = dx > mScreenHeight/2 ? FloatingView.SHOW_RIGHT : FloatingView.SHOW_LEFT;
            }

            // The view follows the finger by its top-left corner: a raw X of 500 with an in-view
            // offset of 30 places it at 470, and on a 1080-wide portrait screen 470 is not past
            // 540, so SHOW_LEFT is passed.
            mFloatingView.updateViewPosition((int) (mLastX - mFirstX),
                    (int) (mLastY - mFirstY), flag, false);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // Returning false means an ACTION_UP after a scroll leaves onTouchEvent returning
            // false, so onTouch goes on to snap the view.
            return false;
        }
    }

    /**
     * 触点释放
     * <p/>
     * 自动移动
     */
    private void release(float dx, final float deltaX, final float deltaY, final int flag) {
        // Only X is animated, from the current left edge to the target edge over 400 ms, while Y
        // stays at deltaY minus the in-view offset. Each frame passes -1 as the flag and false as
        // the last argument; only the final placement passes the real side and true.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(dx, deltaX);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mX = (Float) animation.getAnimatedValue();
                mFloatingView.updateViewPosition((int) (mX),
                        (int) (deltaY - mFirstY), -1, false);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                mFloatingView.updateViewPosition((int) (deltaX),
                        (int) (deltaY - mFirstY), flag, true);
                // The offsets are cleared once the view has settled; the next onDown sets them
                // again.
                mFirstX = mFirstY = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Events the detector consumes, such as the down, a tap or each scroll step, skip the snap
        // logic below.
        if (mFloatingGestureDetector.onTouchEvent(event)) {
            return true;
        }

        if (isScrollIng && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            // 手指离开屏幕时
            // 更新位置
            final int flag;
            float deltaX ;
            mLastX = mLastX - mFirstX; // the snap starts from the view's left edge
            if(mScreenOrientation == Configuration.ORIENTATION_PORTRAIT){
                //竖频屏幕
                if(mLastX > mScreenWidth/2){//移动到屏幕右边
                    // Example: on a 1080-wide screen with a 150-pixel icon, a left edge of 600
                    // lies past 540, so the target is 930 and the icon ends flush with the right
                    // side.
                    deltaX = mScreenWidth - mFloatingView.getIconSize();
                    flag = FloatingView.SHOW_RIGHT;
                }else{
                    //移动到屏幕左边
                    deltaX = 0;
                    flag = FloatingView.SHOW_LEFT;
                }

                //是否超出屏幕下边缘
                if (mLastY - mFirstY + mFloatingView.getIconSize() > mScreenHeight) {
                    // The view's top is mLastY - mFirstY; any overflow past the bottom is
                    // subtracted so its lower edge sits on the screen height, e.g. height 1920,
                    // top 1850 and icon 150 give an overflow of 80 and a top of 1770.
                    mLastY = mLastY - (mLastY - mFirstY + mFloatingView.getIconSize() - mScreenHeight);
                }

            }else{

                //横频屏幕
                if(mLastX > mScreenHeight/2){//移动到屏幕右边
                    deltaX = mScreenHeight - mFloatingView.getIconSize();
                    flag = FloatingView.SHOW_RIGHT;
                }else{
                    //移动到屏幕左边
                    deltaX = 0;
                    flag = FloatingView.SHOW_LEFT;
                }

                //是否超出屏幕下边缘
                if ((mLastY - mFirstY + mFloatingView.getIconSize()) > mScreenWidth) {
                    mLastY = mLastY - (mLastY - mFirstY + mFloatingView.getIconSize()
                            - mScreenWidth);
                }
            }

            // Adding the magnitude of a negative top moves it to exactly 0, e.g. a top of -40
            // becomes 0.
            if (mLastY - mFirstY < 0) {
                //超出屏幕上边缘时矫正位置
                mLastY = mLastY + Math.abs(mLastY - mFirstY);
            }

            // mLastY still includes the in-view offset here because release subtracts mFirstY
            // itself.
            release(mLastX, deltaX, mLastY, flag);

        }
        // Events the detector did not consume, including the UP that ends a drag, are reported as
        // unhandled.
        return false;
    }

}
