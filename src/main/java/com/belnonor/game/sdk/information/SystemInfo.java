/*
 * Gathers device identifiers synchronously in the constructor, each in its own try, so one failing
 * source leaves only its field empty. The filled Data is then posted to the main looper. The
 * callback therefore always runs later on the main thread, even when the constructor itself runs
 * there.
 */
package com.belnonor.game.sdk.information;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * Collects the device figures sent with every request and hands them to the callback on the
 * main thread.
 */
public class SystemInfo {

    public SystemInfo(Context context, final OnValueCallback callback) {
        final Data data = new Data();
        try {
            // getDeviceId throws without phone-state permission or telephony, and the field then
            // keeps its empty default.
            data.imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            // no permission or no telephony: left empty
        }
        try {
            // getByName returns null when there is no wlan0 interface; the resulting
            // NullPointerException is caught, leaving mac empty.
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lowercase hex digits joined by colons, so bytes 0x0A and 0xFF
            // give "0a:ff".
            for (byte b : mac) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            data.mac = sb.toString();
        } catch (Exception e) {
            // no wifi interface: left empty
        }
        data.ua = System.getProperty("http.agent", "");
        String adid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id keeps the empty default rather than storing null.
        if (adid != null) data.adid = adid;
        // oaid needs a vendor id provider, which is not embedded: left empty.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(data);
            }
        });
    }

    public interface OnValueCallback {
        void onCallback(Data data);
    }

    public static class Data {
        /**
         * Every field starts as an empty string, so a source that fails leaves "" rather than
         * null.
         */
        public String imei = "", mac = "", ua = "", adid = "", oaid = "";

        @Override
        public String toString() {
            return "Data{imei=" + imei + ", mac=" + mac + ", ua=" + ua + ", adid=" + adid + ", oaid=" + oaid + "}";
        }
    }
}
