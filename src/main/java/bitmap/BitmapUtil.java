/*
 * Resizes a bitmap to an exact width and height with filtering, whatever its aspect ratio.
 */
package bitmap;

import android.graphics.Bitmap;

/**
 * Bitmap resizing.
 */
public abstract class BitmapUtil {

    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
