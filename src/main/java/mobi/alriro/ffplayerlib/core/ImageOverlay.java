/*
 * Holds a bitmap overlay with placement and colour-key parameters. loadImage recycles any previous
 * bitmap and loads a new one from resources. It then resets the size to 300 px wide, with height
 * from the image's aspect ratio, and the margins to 20 and 30. releaseBitmap recycles the bitmap
 * and drops it.
 */
package mobi.alriro.ffplayerlib.core;

import android.content.res.Resources;
import android.graphics.Bitmap;

import bitmap.BitmapLoader;

public class ImageOverlay {
    private Bitmap bitmap;
    private float marginX, marginY;
    private float aspectRatio; // 宽高比
    private int targetWidth, targetHeight; // 目标宽高
    /**
     * Default key values, replaced together by setKeyParams.
     */
    private float keyHue = 0.25f, keySaturation = 0.019444445f,
            keyValue = 0.0025f; // 色键
    private float startOffset = 0.0f;
    private String imagePath;

    public ImageOverlay() {
        aspectRatio = 1.0f;
    }
    public float getKeyValue() {
        return keyValue;
    }
    public float getKeySaturation() {
        return keySaturation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
    public void loadImage(Resources res, String imagePath) {
        // The old bitmap is recycled before it is replaced.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = BitmapLoader.loadBitmap(res, imagePath);
        aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        //设定初始大小
        targetWidth = 300;
        // Keeps the image's proportions, e.g. a 600x400 image (ratio 1.5) becomes 300x200.
        targetHeight = (int) (targetWidth/aspectRatio);
        marginX = 20;
        marginY = 30;
        this.imagePath = imagePath;
    }

    public void releaseBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }


    public void setKeyParams(float hue, float saturation, float value) {
        keyHue = hue;
        keySaturation = saturation;
        keyValue = value;
    }
}
