package com.fentalix.onlinemusic.utils;

import android.graphics.Typeface;

import java.io.File;

import mobi.alriro.magovideo.activity.SysConfig;
import mobi.alriro.magovideo.application.RightVideoApplication;
import player.AppGlobals;

/**
 * Settings of the music module, read from the app's own once the application has started: the folder
 * the bundled tracks are copied to, the fonts, and the locale flags. isVlogu and isMymovie name other
 * apps built from this module; this app is neither.
 */
public class MusicSysConfig {
    public static boolean isVlogu = false;
    public static boolean isMymovie = false;
    public static boolean isChina = SysConfig.isChina;
    public static boolean isArabic = SysConfig.isArabic;
    public static Typeface TextFont = RightVideoApplication.TextFont;
    public static Typeface TimeFont = RightVideoApplication.TextFont;
    public static String dir = AppGlobals.appContext.getFilesDir().getAbsolutePath() + File.separator + "music" + File.separator;
}
