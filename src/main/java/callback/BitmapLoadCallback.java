package callback;

import android.graphics.Bitmap;

/**
 * Receives a bitmap an image load finished with.
 */
public interface BitmapLoadCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
