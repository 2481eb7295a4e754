/*
 * load fetches the drawable and averages a sampled grid of its pixels only when it is backed by a
 * bitmap; any other drawable gets Color.TRANSPARENT. The callback runs on the calling thread
 * before load returns. The singleton keeps no state besides itself.
 */
package palette;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Loads a picture from the resources and finds its main colour (the average of its opaque
 * pixels).
 */
public class PaletteLoader {
    private static PaletteLoader instance;

    public interface Callback {
        void onColorReady(Drawable drawable, int color);
    }

    public static synchronized PaletteLoader getInstance() {
        if (instance == null) {
            instance = new PaletteLoader();
        }
        return instance;
    }

    public void load(Resources res, int resId, Callback callback) {
        Drawable drawable = res.getDrawable(resId, null);
        int color = Color.TRANSPARENT;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            color = averageColor(((BitmapDrawable) drawable).getBitmap());
        }
        if (callback != null) {
            callback.onColorReady(drawable, color);
        }
    }

    private static int averageColor(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Takes about 64 samples along the longer side: a 640x480 bitmap gives step 10, so 64 by
        // 48 samples, and anything under 128 pixels on its longer side keeps step 1.
        int step = Math.max(1, Math.max(w, h) / 64);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                int p = bitmap.getPixel(x, y);
                // Pixels under half alpha are left out, so transparent areas do not count toward
                // the average.
                if (Color.alpha(p) < 128) {
                    continue;
                }
                r += Color.red(p);
                g += Color.green(p);
                b += Color.blue(p);
                n++;
            }
        }
        return n == 0 ? Color.TRANSPARENT : Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }
}
