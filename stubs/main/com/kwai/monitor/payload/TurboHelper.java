// Stand-in for the Kuaishou attribution SDK's com.kwai.monitor.payload.TurboHelper: the APK carries
// no channel payload here, so there is no channel.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {

    public static String getChannel(Context context) {
        return null;
    }
}
