/*
 * Launch activity that, as soon as it is created, gives control to the hot-update manager and
 * names MainActivity as the screen to open next, so the game screen is reached only through that
 * manager.
 */
package com.alvinex.mu712;

import android.os.Bundle;

import my.alvinex.FirstActivityBase;
import my.alvinex.update.HotUpdateMgr;

//起始Activity:初始化热更新后进入MainActivity
public class FirstActivity extends FirstActivityBase {

    @Override
    public void EnterGame() {
        // The third argument holds two version-config locations in one string, joined by '#'.
        HotUpdateMgr.getInstance().Init(this,
                MainActivity.class,
                "https://client-conf.config-one.example/YYDYT/Android/TestHotUpdate/Version.json#https://client-conf.config-two.example/YYDYT/Android/TestHotUpdate/Version.json",
                true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base activity is fully set up before the update
        // manager receives it.
        EnterGame();
    }
}
