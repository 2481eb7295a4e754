package common;

import android.util.Log;

/**
 * Error logging helpers.
 */
public abstract class LogUtils {
    private static final String TAG = "SolneNex";

    /**
     * Logs a caught exception with the step that failed.
     */
    public static void logError(String tag, Throwable throwable, String step) {
        Log.e(tag, step + " failed", throwable);
    }

    /**
     * Logs a failure message of the shop screens.
     */
    public static void log(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
