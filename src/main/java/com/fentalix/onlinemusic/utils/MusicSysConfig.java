package com.fentalix.onlinemusic.utils;

import android.graphics.Typeface;

import java.io.File;
import java.util.Locale;

import player.AppGlobals;

/**
 * Settings of the music screens: where the bundled and downloaded tracks live on disk (dir, with a
 * trailing separator), the fonts of their texts, and the build flags the screens branch on (this
 * app is neither the Vlogu nor the MyMovie build). Read after the Application has set
 * AppGlobals.appContext.
 */
public class MusicSysConfig {

    public static String dir = AppGlobals.appContext == null ? "music" + File.separator
            : new File(AppGlobals.appContext.getFilesDir(), "music").getPath() + File.separator;

    public static Typeface TextFont = loadFont();
    public static Typeface TimeFont = TextFont;

    public static boolean isVlogu = false;
    public static boolean isMymovie = false;
    public static boolean isChina = "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    public static boolean isArabic = "ar".equals(Locale.getDefault().getLanguage());

    private static Typeface loadFont() {
        try {
            return Typeface.createFromAsset(AppGlobals.appContext.getAssets(), "home/Rubik-Regular.ttf");
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }
}
