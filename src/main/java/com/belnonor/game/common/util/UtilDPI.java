/*
 * Converts dp sizes to pixels with the display density, and reads the screen size in pixels from
 * an activity's default display.
 */
package com.belnonor.game.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes given in dp turned into pixels, and the screen size.
 */
public class UtilDPI {

    /** A design size (in dp) in pixels. */
    public static int getInt(Context context, int size) {
        return dip2px(context, size);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Text sizes are set in sp, which the system scales itself. */
    public static float getTextSize(Context context, int size) {
        return size;
    }

    /**
     * DisplayMetrics widths and heights follow the current orientation.
     */
    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
