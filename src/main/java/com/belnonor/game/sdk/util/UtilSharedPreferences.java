/*
 * Stores the portrait and landscape splash picture URLs in the private preferences file whose
 * name, PREFS, is also used by UserCookies and Utils.getDeviceId.
 */
package com.belnonor.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK settings kept on the device: the splash picture URLs from init.
 */
public class UtilSharedPreferences {

    /**
     * Package-visible so that the other helpers open the same file rather than one of their own.
     */
    static final String PREFS = "sdk_prefs";
    private final SharedPreferences sp;

    private UtilSharedPreferences(Context context) {
        sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UtilSharedPreferences getInstance(Context context) {
        return new UtilSharedPreferences(context);
    }

    /** portrait true is the portrait picture, false the landscape one. */
    public void setSplashPicUrl(boolean portrait, String url) {
        sp.edit().putString(portrait ? "splash_pic_p" : "splash_pic_h", url).apply();
    }

    public String getSplashPicUrl(boolean portrait) {
        // An empty string, not null, means no URL was saved for that orientation.
        return sp.getString(portrait ? "splash_pic_p" : "splash_pic_h", "");
    }
}
