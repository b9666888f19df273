/*
 * Called with the Application, it registers activity lifecycle tracking and then initialises the
 * AutoSdkPlugin and AdsSdkPlugin singletons, in that order.
 */
package com.belnonor.game.sdk.util;

import android.app.Application;

import com.belnonor.game.sdk.autosdf.AdsSdkPlugin;
import com.belnonor.game.sdk.autosdf.AutoSdkPlugin;
import com.belnonor.game.sdk.liefycle.ActivityLifecycle;

/**
 * SDK setup at application start: top activity tracking and the plugin configs.
 */
public class SboRanApplicationUtils {

    public static void onCreate(Application application) {
        ActivityLifecycle.register(application);
        AutoSdkPlugin.getInstance().init(application);
        AdsSdkPlugin.getInstance().init(application);
    }
}
