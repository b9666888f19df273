package com.belnonor.game.sdk.advertising;

import android.app.Activity;
import android.content.Intent;

/**
 * SboRan ADS SDK 生命周期
 */
public interface IAdvertisingSdkLifecycle {

    /**
     * 在 {@link Activity#onCreate(android.os.Bundle)} 时调用
     *
     * @param context Activity 对象
     * @param intent  Intent 对象
     */
    void onCreate(Activity context, Intent intent);
    /**
     * 在 {@link Activity#onStart()} 时调用
     *
     * @param context Activity 对象
     */
    void onStart(Activity context);

    /**
     * 在 {@link Activity#onRestart()} 时调用
     *
     * @param context Activity 对象
     */
    void onRestart(Activity context);

    /**
     * 在 {@link Activity#onResume()} 时调用
     *
     * @param context Activity 对象
     */
    void onResume(Activity context);

    /**
     * 在 {@link Activity#onPause()} 时调用
     *
     * @param context Activity 对象
     */
    void onPause(Activity context);

    /**
     * 在 {@link Activity#onStop()} 时调用
     *
     * @param context Activity 对象
     */
    void onStop(Activity context);

    /**
     * 在 {@link Activity#onDestroy()}时调用
     *
     * @param context Activity 对象
     */
    void onDestroy(Activity context);

    /**
     * 在 {@link Activity#onNewIntent(Intent)}时调用
     *
     * @param context Activity 对象
     * @param intent  Intent 对象
     */
    void onNewIntent(Activity context, Intent intent);

    /**
     * 在 {@link Activity#onActivityResult(int, int, Intent)} 时调用
     *
     * @param context     Activity 对象
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent 对象
     */
    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);
}
