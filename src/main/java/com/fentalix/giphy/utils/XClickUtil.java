/*
 * Debounces clicks with one static timestamp and view id shared by both overloads.
 */
package com.fentalix.giphy.utils;

import android.view.View;

public class XClickUtil {
    private static long mLastClickTime;
    private static int mLastClickViewId;
    private static int intervalMillis = 500;
    //连续点击
    public static boolean isFastDoubleClick(int id) {
        long time = System.currentTimeMillis();
        // The same id within 500 ms returns true without updating state, so clicks at 0, 300 and
        // 600 ms give false, true, false.
        if (Math.abs((time - mLastClickTime)) < intervalMillis && id==(mLastClickViewId)) {
            return true;
        }
        mLastClickTime = time;
        mLastClickViewId = id;
        return false;
    }
    public static boolean isFastDoubleClick(View v) {
        int id = v.getId();
        long time = System.currentTimeMillis();
        if (Math.abs((time - mLastClickTime)) < intervalMillis && id==(mLastClickViewId)) {
            return true;
        }
        mLastClickTime = time;
        mLastClickViewId = id;
        return false;
    }
}
