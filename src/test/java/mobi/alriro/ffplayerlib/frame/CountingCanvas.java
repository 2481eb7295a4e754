/*
 * Counts drawBitmap and drawRect calls on a canvas backed by a real ARGB_8888 bitmap, passing each
 * call on so drawing still happens.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Test canvas that counts what the effects paint on it.
 */
public class CountingCanvas extends Canvas {
    public int bitmaps;
    public int rects;

    public CountingCanvas(int width, int height) {
        super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        // Only this overload, with Rect source and RectF destination, is counted.
        bitmaps++;
        super.drawBitmap(bitmap, src, dst, paint);
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        rects++;
        super.drawRect(left, top, right, bottom, paint);
    }
}
