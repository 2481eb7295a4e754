/*
 * Video sticker that animates a GIF. The frame shown comes from the time elapsed since startTime
 * divided by the GIF's per-frame time, wrapped by the frame count. The bitmap is fetched again
 * only when that index changes, and the previous one is recycled. draw uses the sticker matrix
 * as-is, drawInBitmapCanvas scales it to the target canvas, and release recycles the drawable.
 */
package mobi.alriro.ffplayerlib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import pl.droidsonroids.gif.GifDrawable;

public class GifVideoSticker extends VideoSticker {
    private GifDrawable gifDrawable;
    private int gifCurrentIndex = 0;//最后绘制的帧数
    private int gifNumber;//总帧数
    private long gifDuration;//gif总时长,ms

    private double waitVideoFrameTime;//等待每帧视频画面的时长
    private double waitGifFrameTime;//每帧gif画面的时长

    public GifVideoSticker(Context context) {
        super(context);
    }

    public GifVideoSticker(Context context, GifDrawable gifDrawable) {
        super(context);
        this.gifDrawable = gifDrawable;
        this.gifDuration = gifDrawable.getDuration();
        this.gifNumber = gifDrawable.getNumberOfFrames();
        // A long is divided by an int, so the result is truncated: 1000 ms over 12 frames gives 83
        // ms per frame.
        this.waitGifFrameTime = gifDuration / gifNumber;
    }

    @Override
    public void draw(Canvas canvas, long time) {
        if (startTime <= time && time <= endTime) {
            fadingAlpha(time);
            mPaint.setAlpha(mShowAlpha);
            Matrix showMatrix = getShowMatrix(time);
            // With 83 ms per frame and 500 ms elapsed, 500 / 83 = 6, and 6 % 12 = 6. The max(1,
            // ...) keeps the divisor at least 1 when the duration is shorter than the frame count.
            int index = (int) ((time - startTime) / Math.max(1, Math.round(waitGifFrameTime))) % gifNumber;

            if (gifDrawable == null) {
                return;
            }

            if (index!=gifCurrentIndex) {//防止频繁绘制
                // The old frame bitmap is recycled before the new one replaces it, so only one
                // frame bitmap is kept.
                if (stickerBmp != null && !stickerBmp.isRecycled()) {
                    stickerBmp.recycle();
                }
                gifCurrentIndex=index;
                stickerBmp=gifDrawable.seekToFrameAndGet(index);
            }

            if (stickerBmp != null && !stickerBmp.isRecycled() && showMatrix != null) {
                canvas.drawBitmap(stickerBmp, showMatrix, mPaint);
            }
        }
    }

    @Override
    public void drawInBitmapCanvas(Canvas canvas, long time) {
        if (startTime <= time && time <= endTime) {
            fadingAlpha(time);
            mPaint.setAlpha(mShowAlpha);
            Matrix showMatrix = getShowMatrix(time);
            int index = (int) ((time - startTime) / Math.max(1, Math.round(waitGifFrameTime))) % gifNumber;

            if (gifDrawable == null) {
                return;
            }

            if (index!=gifCurrentIndex) {//防止频繁绘制
                if (stickerBmp != null && !stickerBmp.isRecycled()) {
                    stickerBmp.recycle();
                }

                gifCurrentIndex=index;
                stickerBmp=gifDrawable.seekToFrameAndGet(index);
            }

            if (stickerBmp != null && !stickerBmp.isRecycled()) {
                Matrix resultMatrix = new Matrix(showMatrix);
                // Scales from the sticker's canvas width to the target's: drawing into a 1080-wide
                // bitmap from a 540-wide canvas doubles the matrix.
                float scale=(float)canvas.getWidth() / (float)canvasWidth;
                resultMatrix.postScale(scale, scale);
                canvas.drawBitmap(stickerBmp, resultMatrix, mPaint);
            }
        }
    }

    public void setWaitVideoFrameTime(double waitVideoFrameTime) {
        this.waitVideoFrameTime = waitVideoFrameTime;
    }

    public long getGifDuration() {
        return gifDuration;
    }

    @Override
    public void release() {
        super.release();
        if (gifDrawable != null) {
            if (!gifDrawable.isRecycled()) {
                gifDrawable.recycle();
            }
        }
        gifDrawable=null;
    }
}
