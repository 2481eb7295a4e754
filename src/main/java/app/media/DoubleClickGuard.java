/*
 * Reports whether a click repeats the last recorded click on the same view id within clickInterval
 * (1000 ms), using static state shared by all callers.
 */
package app.media;

import android.view.View;

public abstract class DoubleClickGuard {

    private static  int  clickInterval = 1000;
    private static long lastClickTime;
    private static int lastClickId;

    public static boolean isDoubleClick(View view) {
        int viewId = view.getId();
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (Math.abs(timeD) < clickInterval) {
            if (viewId == lastClickId) {
                return true;
            }
        }
        // Only accepted clicks are recorded, so clicks at 0, 500 and 1200 ms on one id give false,
        // true, false: the window runs from the last accepted click.
        lastClickTime = time;
        lastClickId = viewId;
        return false;
    }
}
