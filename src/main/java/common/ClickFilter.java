package common;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a second tap on the same view within half a second of the last accepted one, so a double
 * tap doesn't open a screen twice.
 */
public abstract class ClickFilter {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;
    private static int lastViewId = Integer.MIN_VALUE;

    public static synchronized boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int id = view == null ? View.NO_ID : view.getId();
        boolean fast = id == lastViewId && now - lastClickTime < MIN_INTERVAL_MS;
        if (!fast) {
            lastClickTime = now;
            lastViewId = id;
        }
        return fast;
    }
}
