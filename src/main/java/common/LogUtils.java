package common;

import android.util.Log;

/**
 * Logs a caught exception with the step that failed.
 */
public abstract class LogUtils {

    public static void logError(String tag, Throwable throwable, String step) {
        Log.e(tag, step + " failed", throwable);
    }
}
