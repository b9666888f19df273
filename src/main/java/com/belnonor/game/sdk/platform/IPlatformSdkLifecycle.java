/*
 * Activity lifecycle hooks a platform adapter returns from IPlatformSdk.getLifecycle; each takes
 * the activity involved, and onActivityResult and onNewIntent also pass on the result data or
 * intent.
 */
package com.belnonor.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

public interface IPlatformSdkLifecycle {


    public void onCreate(Activity activity, Intent intent);

    public void onStart(Activity activity);

    public void onPause(Activity activity);

    public void onDestroy(Activity activity);

    public void onResume(Activity activity);

    public void onStop(Activity activity);

    public void onRestart(Activity activity);

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public void onNewIntent(Activity activity, Intent intent);
}
