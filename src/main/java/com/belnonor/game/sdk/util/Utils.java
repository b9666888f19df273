/*
 * Holds one eager singleton with helpers used across the SDK views: network and input checks that
 * toast on failure, a front for SboRanProgress, device figures and an age bucket. Device
 * identifiers come from a SystemInfo.Data that setInformation replaces; until then they are read
 * from a default-constructed Data. Every format check goes through check, which shows the toast on
 * false and returns the result, so callers simply stop when they get false.
 */
package com.belnonor.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.belnonor.game.common.util.CommonUtils;
import com.belnonor.game.sdk.information.SystemInfo;

import java.util.UUID;

/**
 * Common helpers: toasts, progress, device figures and input checks.
 */
public class Utils {

    private static final Utils instance = new Utils();
    /**
     * Starts as a default-constructed Data, so the identifier getters below have an object to read
     * before setInformation is called.
     */
    private SystemInfo.Data mData = new SystemInfo.Data();

    public static Utils getInstance() {
        return instance;
    }

    /** true for null or empty text. */
    public boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** Toasts when there is no connected network. */
    public boolean checkNet(Context context) {
        if (CommonUtils.getInstance().hasConnectedNetwork(context)) return true;
        toast(context, "网络不可用，请检查网络设置");
        return false;
    }

    public void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(Context context, String text) {
        SboRanProgress.getInstance(context).showProgress(text);
    }

    public void dissmissProgress() {
        // Uses the static field instead of getInstance, which needs a Context and would build a
        // new holder. If no progress was ever shown, there is nothing to close.
        if (SboRanProgress.instance != null) SboRanProgress.instance.dissmissProgress();
    }

    /** A random id made once and kept on the device. */
    public String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UtilSharedPreferences.PREFS, Context.MODE_PRIVATE);
        // This is the same preferences file as UserCookies. An empty value means no id has been
        // made yet.
        String id = sp.getString("device_id", "");
        if (id.isEmpty()) {
            // A UUID without its dashes is 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** "wifi", "mobile" or "none". */
    public String getNetworkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network at all and a present but unconnected one both read as none. Any
        // connected type other than Wi-Fi is reported as mobile.
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public void setInformation(SystemInfo.Data data) {
        mData = data;
    }

    public String getDeviceIMEI() {
        return mData.imei;
    }

    public String getCurrentMAC() {
        return mData.mac;
    }

    public String getUserAgent() {
        return mData.ua;
    }

    public String getDeviceADID() {
        return mData.adid;
    }

    public String getDeviceOAID() {
        return mData.oaid;
    }

    public boolean isRunningInEmulator(Context context) {
        // True as soon as any one of the fingerprint, hardware or model patterns matches.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    public int getScreenOrientation(Context context) {
        // Returns Configuration.orientation as is, for example ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE.
        return context.getResources().getConfiguration().orientation;
    }

    private boolean check(Context context, boolean ok, String reason) {
        if (!ok) toast(context, reason);
        return ok;
    }

    /** 2-15 CJK characters or letters. */
    public boolean formatRealName(Context context, String name) {
        // The class covers the range U+4E00 to U+9FA5 plus Latin letters, so null and names with a
        // space, digit or dot fail; "Li Lei" fails because of its space.
        return check(context, name != null && name.matches("[\\u4E00-\\u9FA5A-Za-z]{2,15}"), "请输入正确的真实姓名");
    }

    /** 18 characters: 17 digits, then a digit or X. */
    public boolean formatIdentify(Context context, String id) {
        // Only length and characters are checked, not the date part or the check digit. A
        // lowercase x also passes.
        return check(context, id != null && id.matches("\\d{17}[\\dXx]"), "请输入正确的身份证号码");
    }

    /** 11 digits starting with 1. */
    public boolean formatPhone(Context context, String phone) {
        // matches needs the whole string to fit, so 12 digits or a leading + fail.
        return check(context, phone != null && phone.matches("1\\d{10}"), "请输入正确的手机号码");
    }

    public boolean formatPhoneCode(Context context, String code) {
        // Any non-empty code passes; its length and digits are not checked.
        return check(context, !TextUtils.isEmpty(code), "请输入验证码");
    }

    /** 6-20 characters. */
    public boolean formatPhonePassword(Context context, String pwd) {
        // Length counts UTF-16 chars, and any characters are allowed.
        return check(context, pwd != null && pwd.length() >= 6 && pwd.length() <= 20, "密码长度为6-20位");
    }

    /**
     * The age type reported with 261: "0" not established, "1" under 8, "2" 8-15, "3" 16-17,
     * "4" adult.
     */
    public static String formatAgeMsg(int age) {
        // Zero and negative ages give 0. For example, 7 gives 1, 15 gives 2, 17 gives 3 and 18
        // gives 4.
        if (age <= 0) return "0";
        if (age < 8) return "1";
        if (age < 16) return "2";
        if (age < 18) return "3";
        return "4";
    }
}
