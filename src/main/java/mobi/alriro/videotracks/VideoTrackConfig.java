/*
 * Holds process-wide static settings for the track views: the context, typefaces and resource
 * manager passed to init, a screen-size class taken from the screen width, and two track heights
 * in pixels. init has to run before anything reads context, the typefaces or the heights.
 * setTrackHeights can later replace the dp defaults that init computes.
 */
package mobi.alriro.videotracks;

import android.content.Context;
import android.graphics.Typeface;

import mobi.alriro.lib.resource.manager.WBManager;
import app.util.DensityUtil;

public abstract class VideoTrackConfig {
    public static Context context;
    public static Typeface typeface, boldTypeface;
    public static boolean isSmallScreen = false;
    public static boolean isLargeScreen = false;
    public static boolean isMediumScreen = false;
    private static int bigTrackHeight;
    private static int smallTrackHeight;

    public static int getSmallTrackHeight() {
        return smallTrackHeight;
    }

    public static int getBigTrackHeight() {
        return bigTrackHeight;
    }

    public static WBManager resourceManager;

    public static void init(Context context0, Typeface typeface0, Typeface boldTypeface0, WBManager resourceManager0) {
        context = context0;
        typeface = typeface0;
        boldTypeface = boldTypeface0;
        resourceManager = resourceManager0;
        int w = DensityUtil.getScreenWidth(context0);

        // The width is in pixels. For example, 640 sets isSmallScreen, 700 sets isMediumScreen and
        // 1080 sets isLargeScreen.
        if (w <= 640) {
            isSmallScreen = true;
        } else if (w <= 720) {
            isMediumScreen = true;
        } else {
            isLargeScreen = true;
        }

        // These are the default heights of 63 dp and 53 dp, converted with the density of the
        // given context.
        bigTrackHeight = DensityUtil.dpToPx(context, 63);
        smallTrackHeight =  DensityUtil.dpToPx(context, 53);

    }

    public static void setTrackHeights(int bigTrackHeight0, int smallTrackHeight0){
        bigTrackHeight = bigTrackHeight0;
        smallTrackHeight = smallTrackHeight0;
    }
}
