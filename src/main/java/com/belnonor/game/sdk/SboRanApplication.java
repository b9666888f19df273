/*
 * Application base class whose onCreate first runs the framework's own onCreate and then hands
 * this instance to the SDK's application setup.
 */
package com.belnonor.game.sdk;

import android.app.Application;

import com.belnonor.game.sdk.util.SboRanApplicationUtils;

/**
 * 所有Application都需要继承该类
 *
 */
public class SboRanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SboRanApplicationUtils.onCreate(this);
    }

}
