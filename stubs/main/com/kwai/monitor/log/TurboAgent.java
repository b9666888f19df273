// Stand-in for the Kuaishou attribution SDK's com.kwai.monitor.log.TurboAgent: records and prints
// each event, reports nothing.
package com.kwai.monitor.log;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurboAgent {

    /** Every event, e.g. "init appId=..", "onPay 6.0", oldest first. */
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    private static void log(String event) {
        events.add(event);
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
