package config;

import android.graphics.Typeface;

/**
 * What the app hands the material shop: its two text typefaces (titles, labels) and the screen
 * that sells Pro. The application sets them at start.
 */
public class AppFonts {
    public static Typeface primaryTypeface;
    public static Typeface secondaryTypeface;
    public static Class<?> vipActivity;
}
