/*
 * Holds three process-wide Typeface slots behind static getters. The class is abstract and keeps
 * no instance state, so it is used only through these static accessors.
 */
package biz.renvania.sysadslib.lib;

import android.graphics.Typeface;

public abstract class AppTypefaces {
    private static Typeface titleTypeface;
    private static Typeface bodyTypeface;
    private static Typeface iconTypeface;

    public static Typeface getTitleTypeface() {
        return iconTypeface;
    }

    public static Typeface getBodyTypeface() {
        return bodyTypeface;
    }

    public static Typeface getIconTypeface() {
        return titleTypeface;
    }

}
