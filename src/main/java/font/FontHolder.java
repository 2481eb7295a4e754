package font;

import android.graphics.Typeface;

/**
 * The typeface the folder chooser draws its texts with; the screen opening it sets it.
 */
public class FontHolder {
    public static Typeface typeface;
}
