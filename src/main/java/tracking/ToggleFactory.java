/*
 * Creates one shared ToggleFactory lazily, and its tracker is the Settings given on the first
 * call. Any later call returns that same instance and ignores its arguments.
 */
package tracking;

import android.content.Context;

import settings.Settings;

/**
 * Makes the tracker a toggle reads its value from.
 */
public class ToggleFactory {
    private static ToggleFactory instance;

    private final Object tracker;

    private ToggleFactory(Context context, Settings settings) {
        this.tracker = settings;
    }

    /**
     * Synchronized, so that first calls made at the same time still create only one instance.
     */
    public static synchronized ToggleFactory getInstance(Context context, Settings settings) {
        if (instance == null) {
            instance = new ToggleFactory(context, settings);
        }
        return instance;
    }

    public Object getTracker() {
        return tracker;
    }
}
