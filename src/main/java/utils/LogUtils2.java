package utils;

import android.util.Log;

/**
 * Logs a failure message of the shop screens.
 */
public abstract class LogUtils2 {
    private static final String TAG = "SolneNex";

    public static void log(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
