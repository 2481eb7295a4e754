package common;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Checks on the context the helpers are handed.
 */
public abstract class ContextHelper {

    public static void ensureContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
    }

    public static Context getApplicationContext(Context context) {
        ensureContext(context);
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /** A large or extra-large screen counts as a tablet. */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
