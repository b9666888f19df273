/*
 * Thin wrappers over android.util.Log that put every message under one fixed tag.
 */
package h1;

import android.util.Log;

//日志
public class GameLog {
    private static final String TAG = "MuGame";

    public static void d(String text) {
        Log.d(TAG, text);
    }

    public static void i(String text) {
        Log.i(TAG, text);
    }
}
