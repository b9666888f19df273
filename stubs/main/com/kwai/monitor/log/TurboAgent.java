// Stand-in for the Kuaishou attribution SDK's com.kwai.monitor.log.TurboAgent: prints each event,
// reports nothing.
package com.kwai.monitor.log;

import android.content.Context;

/**
 * Only prints each call on a line starting with TURBO; the Context arguments are ignored and
 * nothing is sent anywhere.
 */
public class TurboAgent {

    private static void log(String event) {
        System.out.println("TURBO " + event);
    }

    public static void init(TurboConfig config) {
        log("init appId=" + config.appId + " appName=" + config.appName + " channel=" + config.appChannel
                + " debug=" + config.enableDebug);
    }

    public static void onPagePause(Context context) {
        log("onPagePause");
    }

    public static void onPageResume(Context context) {
        log("onPageResume");
    }

    public static void onOrderPayed(double money) {
        log("onOrderPayed " + money);
    }

    public static void onPay(double money) {
        log("onPay " + money);
    }

    public static void onRegister() {
        log("onRegister");
    }
}
