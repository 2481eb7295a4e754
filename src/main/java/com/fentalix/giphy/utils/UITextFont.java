package com.fentalix.giphy.utils;

import android.graphics.Typeface;

/**
 * The typeface of the labels of the GIPHY screens and of the text colour/setting panels.
 */
public class UITextFont {
    public static Typeface UIFont = Typeface.DEFAULT;
}
