package h1;

import android.util.Log;

//日志
public class c_2 {
    private static final String TAG = "MuGame";

    public static void a(String text) {
        Log.d(TAG, text);
    }

    public static void b(String text) {
        Log.i(TAG, text);
    }
}
