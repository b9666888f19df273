/*
 * One shared instance answers two device questions: the external storage root, and whether an
 * active network is connected.
 */
package com.belnonor.game.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class CommonUtils {

    private static final CommonUtils INSTANCE = new CommonUtils();

    public static CommonUtils getInstance() {
        return INSTANCE;
    }

    /** Root of the external storage. */
    public String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public boolean hasConnectedNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
