/*
 * Keeps two fixed lists of hex color strings and turns an index into an Android color int with
 * Color.parseColor, so callers deal only in positions. The swatch adapters and gallery views use
 * getColor for plain swatches and getTextColor for the text picker, whose list has one extra
 * leading entry.
 */
package mobi.alriro.lib.sysbackground.color;

import android.graphics.Color;

public abstract class ColorPalette {
    /**
     * Thirty-one entries; colorCount and every plain gallery position index into this array
     * directly.
     */
    private static String colors[]= new String[]{
            "#FFFFFF",
            "#CCCCCC",
            "#4E4E4E",
            "#212121",
            "#000000",
            "#E3DABD",
            "#D5C391",
            "#A3815B",
            "#73462E",
            "#3E3129",
            "#F4D3CE",
            "#E6AAB4",
            "#C77D74",
            "#9B545A",
            "#DDC78D",
            "#E5C66C",
            "#C9AF62",
            "#C0C37E",
            "#899B73",
            "#4F6F58",
            "#70A19D",
            "#2F9388",
            "#277E73",
            "#90C2CD",
            "#70BEC2",
            "#297F9E",
            "#A4BDD3",
            "#6B8FC1",
            "#CEB7C9",
            "#A993A8",
            "#7E526D"
    };
    /**
     * Holds the same entries as colors shifted by one, with the first value repeated at index 0,
     * so colorsWithBlank[i] equals colors[i - 1] for i from 1 to 31.
     */
    private static String colorsWithBlank[] = new String[]{
            "#FFFFFF",
            "#FFFFFF",
            "#CCCCCC",
            "#4E4E4E",
            "#212121",
            "#000000",
            "#E3DABD",
            "#D5C391",
            "#A3815B",
            "#73462E",
            "#3E3129",
            "#F4D3CE",
            "#E6AAB4",
            "#C77D74",
            "#9B545A",
            "#DDC78D",
            "#E5C66C",
            "#C9AF62",
            "#C0C37E",
            "#899B73",
            "#4F6F58",
            "#70A19D",
            "#2F9388",
            "#277E73",
            "#90C2CD",
            "#70BEC2",
            "#297F9E",
            "#A4BDD3",
            "#6B8FC1",
            "#CEB7C9",
            "#A993A8",
            "#7E526D"
    };

    /**
     * colorCount comes from colors and textColorCount from colorsWithBlank, so the galleries
     * start at the middle indexes 31/2 = 15 and 32/2 = 16.
     */
    public static int colorCount = colors.length;
    public static int textColorCount = colorsWithBlank.length;

    /**
     * Only the upper bound is checked: indexes at or past 31 give Color.BLACK, and callers must
     * pass a non-negative index.
     */
    public static int getColor(int index) {
        return index < colors.length ? Color.parseColor(colors[index]) : Color.BLACK;
    }

    /**
     * Follows the same rule with a bound of 32, so getTextColor(16) returns the value of
     * colors[15].
     */
    public static int getTextColor(int index) {
        return index < colorsWithBlank.length ? Color.parseColor(colorsWithBlank[index]) : Color.BLACK;
    }
}
