package com.fentalix.giphy.utils;

import mobi.alriro.magovideo.activity.SysConfig;

/** Locale flags of the GIPHY screens: the app's own. */
public class GiphySysConfig {
    public static boolean isArabic = SysConfig.isArabic;
}
