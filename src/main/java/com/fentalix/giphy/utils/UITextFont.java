package com.fentalix.giphy.utils;

import android.graphics.Typeface;

import mobi.alriro.magovideo.application.RightVideoApplication;

/** The font of the GIPHY and text-style panels' labels: the app's text font. */
public class UITextFont {
    public static Typeface UIFont = RightVideoApplication.TextFont;
}
