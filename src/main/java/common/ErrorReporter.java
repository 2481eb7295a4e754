package common;

import android.util.Log;

/**
 * Reports an exception a storage step caught and survived.
 */
public abstract class ErrorReporter {

    public static void report(String tag, Throwable throwable, String step) {
        Log.w(tag, step + " failed", throwable);
    }
}
