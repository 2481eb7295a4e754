/*
 * Converts between dp, sp and pixels and reports screen size, reading the display metrics of the
 * given context's resources on every call.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Unit conversions (dp, sp and px) and screen sizes, all from the context's display metrics.
 */
public abstract class DensityUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        float density = getDisplayMetrics(context).density;
        // Adding 0.5 before the cast rounds non-negative results to the nearest pixel. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        float density = getDisplayMetrics(context).density;
        return (int) (px / density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        float scaledDensity = getDisplayMetrics(context).scaledDensity;
        // scaledDensity also carries the user's font-size setting, so the same sp can give more
        // pixels than the same dp.
        return (int) (sp * scaledDensity + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        float scaledDensity = getDisplayMetrics(context).scaledDensity;
        return (int) (px / scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * The pixel width is turned back into dp, so 1080px at density 3 gives 360.
     */
    public static int getScreenWidthDp(Context context) {
        return px2dp(context, getScreenWidth(context));
    }
}
