package bitmap;

import android.graphics.Bitmap;

/**
 * Receives a bitmap decoded for cropping or for a thumbnail.
 */
public interface BitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
