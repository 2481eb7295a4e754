/*
 * Holds line-separator constants taken from the system property, plus a null-or-empty check.
 */
package com.example.solnenex.utils.calculate;

public abstract class StringUtils {

    public static final String lineSeparator = System.getProperty("line.separator");
    public static final String doubleLineSeparator;

    static {
        // This works because static initializers run in textual order, so lineSeparator is already
        // set here.
        doubleLineSeparator = lineSeparator + lineSeparator;
    }

    public static boolean isNullOrEmpty(String s) {
        if (null == s || s.length() == 0)
            return true;
        else
            return false;
    }
}
