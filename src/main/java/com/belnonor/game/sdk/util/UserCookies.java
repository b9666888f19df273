/*
 * Wraps the shared SDK preferences file to keep the current account and password and the per-type
 * tips-dialog flags. Each getInstance opens a new wrapper over the same file, so all instances see
 * the same data.
 */
package com.belnonor.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The logged-in user kept on the device. The password is stored as given (encoded with the
 * device id by LoginComplete).
 */
public class UserCookies {

    private final SharedPreferences sp;

    private UserCookies(Context context) {
        // This is the UtilSharedPreferences.PREFS file, so these keys share it with the splash
        // URLs and the device id and must not clash with them.
        sp = context.getSharedPreferences(UtilSharedPreferences.PREFS, Context.MODE_PRIVATE);
    }

    public static UserCookies getInstance(Context context) {
        return new UserCookies(context);
    }

    public void saveUserInfo(String account, String pwd) {
        // apply writes in the background but updates the in-memory values at once, so getAccount
        // right after this returns the new account.
        sp.edit().putString("user_account", account).putString("user_pwd", pwd).apply();
    }

    public boolean isLogin() {
        // Login state is only a non-empty saved account; the password is not looked at.
        return !TextUtils.isEmpty(getAccount());
    }

    public String getAccount() {
        return sp.getString("user_account", "");
    }

    public String getPwd() {
        return sp.getString("user_pwd", "");
    }

    public void clearUserInfo() {
        sp.edit().remove("user_account").remove("user_pwd").apply();
    }

    /** true when the user chose not to see the tips dialog of this type again. */
    public boolean isNotShowTipsDialog(int type) {
        return sp.getBoolean("not_show_tips_" + type, false);
    }

    public void setNotShowTipsDialog(int type, boolean notShow) {
        // The key carries the type, so each dialog type has its own flag. A type never set reads
        // false.
        sp.edit().putBoolean("not_show_tips_" + type, notShow).apply();
    }
}
