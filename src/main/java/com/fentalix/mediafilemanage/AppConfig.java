package com.fentalix.mediafilemanage;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Settings of the media manager screens. The host fills them in before the picker shows; the
 * defaults give the plain grid with the app's accent colour.
 */
public class AppConfig {

    public static Context appContext;

    /**
     * Six hex digits without '#': callers prefix "#" or an alpha byte such as "#b3".
     */
    public static String primaryColorHex = "ff4d6a";

    public static Typeface typefacePrimary;
    public static Typeface typefaceSecondary;
    public static Typeface typefaceTertiary;

    /**
     * Compact year.month headers instead of the day headers.
     */
    public static boolean debugMode = false;

    /**
     * Layouts with a header and the wider cells.
     */
    public static boolean proMode = false;

    public static boolean offlineMode = false;
}
