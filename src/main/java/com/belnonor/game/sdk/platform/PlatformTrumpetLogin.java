/*
 * Starts the login flow by opening SDKActivity with KEY_POSITION 5, using the activity supplied at
 * construction as the context.
 */
package com.belnonor.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.belnonor.game.sdk.activity.SDKActivity;

public class PlatformTrumpetLogin {

    private final Activity mActivity;

    public PlatformTrumpetLogin(Activity activity) {
        mActivity = activity;
    }


    public void platformLogin() {
        Intent login = new Intent(mActivity, SDKActivity.class);
        login.putExtra("KEY_POSITION", 5);
        mActivity.startActivity(login);
    }
}
