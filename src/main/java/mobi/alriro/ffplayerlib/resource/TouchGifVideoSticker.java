/*
 * Animated GIF sticker drawn over video: it maps the playback position to a GIF frame, pulls that
 * frame from a GifDrawable into stickerBmp and draws it with the inherited placement matrix and
 * alpha. Frame timing is the GIF's duration split evenly over its frames. draw paints the live
 * preview with an optional border, while drawInBitmapCanvas scales onto a canvas of another size.
 * clone reopens the GIF from srcFilePath, the memento methods save and restore the placement
 * fields, and release frees the drawable.
 */
package mobi.alriro.ffplayerlib.resource;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.TouchGifVideoStickerMemento;
import mobi.alriro.lib.resource.WBRes;

import pl.droidsonroids.gif.GifDrawable;

import player.AppGlobals;

/**
 * {@link TouchVideoSticker} 的子类 初始化可动Gif贴纸
 */

public class TouchGifVideoSticker extends TouchVideoSticker {

    private GifDrawable gifDrawable;
    private long gifDuration;
    private int gifNumber;
    private double waitGifFrameTime;
    private double waitVideoFrameTime;


    /**
     * Index of the frame now held in stickerBmp; the draw methods only seek when the computed
     * index differs.
     */
    private int gifCurrentIndex = 0;

    public TouchGifVideoSticker(Context context) {
        super(context);
    }


    public TouchGifVideoSticker(Context context, GifDrawable gifDrawable) {
        super(context);
        this.gifDrawable = gifDrawable;
        gifDuration = gifDrawable.getDuration();
        gifNumber = gifDrawable.getNumberOfFrames();
        // The long duration is divided by the int frame count before widening to double, so 1000
        // ms over 3 frames gives 333. The GIF needs at least one frame, since a count of 0 makes
        // this division throw.
        waitGifFrameTime = gifDuration / gifNumber;
        // Decodes frame 0 so a bitmap exists before the first draw.
        stickerBmp = gifDrawable.seekToFrameAndGet(gifCurrentIndex);
    }

    public void setWaitVideoFrameTime(double waitVideoFrameTime) {
        this.waitVideoFrameTime = waitVideoFrameTime;
    }

    @Override
    public TouchGifVideoSticker clone() {
        // Built with the context-only constructor, so the frame timings are copied by hand and the
        // drawable is reopened below; waitVideoFrameTime is not carried over.
        TouchGifVideoSticker newTouchSticker = new TouchGifVideoSticker(context);
        newTouchSticker.startTime = startTime;
        newTouchSticker.endTime = endTime;
        newTouchSticker.canvasWidth = canvasWidth;
        newTouchSticker.canvasHeight = canvasHeight;
        newTouchSticker.imageType = imageType;
        newTouchSticker.srcFilePath = srcFilePath + "";
        newTouchSticker.gifDuration = gifDuration;
        newTouchSticker.gifNumber = gifNumber;
        newTouchSticker.waitGifFrameTime = waitGifFrameTime;
        newTouchSticker.materialId = materialId;

        GifDrawable drawable = null;
        try {
            // CACHE sources are opened as file paths, every other type as an asset name.
            if (newTouchSticker.imageType == WBRes.LocationType.CACHE) {
                drawable = new GifDrawable(srcFilePath);
            } else {
                drawable = new GifDrawable(AppGlobals.appContext.getResources().getAssets(), srcFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null when the GIF cannot be opened, so callers of clone must handle a null copy.
        if (drawable == null) {
            return null;
        }
        newTouchSticker.gifDrawable = drawable;
        cloneTouchToNewSticker(newTouchSticker);
        return newTouchSticker;
    }

    @Override
    public TouchGifVideoStickerMemento createMemento() {
        TouchGifVideoStickerMemento memento = new TouchGifVideoStickerMemento();
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setCanvasWidth(canvasWidth);
        memento.setCanvasHeight(canvasHeight);
        memento.setImageType(imageType);
        memento.setSrcFilePath(srcFilePath);
        memento.setMaterialId(materialId);
        buildTouchStickerMemento(memento);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        if (objectMemento instanceof TouchGifVideoStickerMemento) {
            TouchGifVideoStickerMemento memento = (TouchGifVideoStickerMemento) objectMemento;
            startTime = memento.getStartTime();
            endTime = memento.getEndTime();
            canvasWidth = memento.getCanvasWidth();
            canvasHeight = memento.getCanvasHeight();
            imageType = memento.getImageType();
            srcFilePath = memento.getSrcFilePath();
            materialId = memento.getMaterialId();
            restoreTouchFromMemento(memento);
        }
    }


    @Override
    public void draw(Canvas canvas, long currentPosition) {
        // Nothing is drawn outside the inclusive span from startTime to endTime.
        if (startTime > currentPosition || currentPosition > endTime) {
            return;
        }

        // With the alpha animation off the sticker is drawn fully opaque at 255.
        if (isShowAlphaAnim) {
            fadingAlpha(currentPosition);
        } else {
            mShowAlpha = 255;
        }
        mPaint.setAlpha(mShowAlpha);
        // The frame index below divides elapsed time by the rounded frame time, at least 1, and
        // wraps by the frame count: 1000 elapsed with 333 gives 3, and 3 % 3 = 0 for a 3-frame
        // GIF, so playback loops.
        Matrix matrix = getShowMatrix(currentPosition);

        // gif frame index from elapsed time
        int idx = (int) (((currentPosition - startTime) / Math.max(1, Math.round(waitGifFrameTime))) % gifNumber);
        if (gifDrawable == null)
            return;

        // The previous frame's bitmap is recycled before the new frame is taken, so only one
        // decoded frame is held at a time.
        if (idx != gifCurrentIndex) {
            if (stickerBmp != null && !stickerBmp.isRecycled()) {
                stickerBmp.recycle();
            }
            gifCurrentIndex = idx;
            stickerBmp = gifDrawable.seekToFrameAndGet(idx);
        }

        if (stickerBmp != null && !stickerBmp.isRecycled()) {
            if (matrix == null)
                return;

            canvas.drawBitmap(stickerBmp, matrix, mPaint);
            // The selection border is drawn only here in the preview, sized to the frame bitmap.
            if (isShowBorder && stickerSelectBorder != null) {
                stickerSelectBorder.drawBorderInterior(canvas, matrix, stickerBmp.getWidth(), stickerBmp.getHeight());
            }
        }
    }

    @Override
    public void drawInBitmapCanvas(Canvas canvas, long currentPosition) {
        if (startTime > currentPosition || currentPosition > endTime) {
            return;
        }
        // The fade is always applied here, whereas draw checks isShowAlphaAnim first.
        fadingAlpha(currentPosition);
        mPaint.setAlpha(mShowAlpha);

        Matrix matrix = getShowMatrix(currentPosition);

        // gif frame index from elapsed time
        int idx = (int) (((currentPosition - startTime) / Math.max(1, Math.round(waitGifFrameTime))) % gifNumber);
        if (gifDrawable == null)
            return;

        if (idx != gifCurrentIndex) {
            if (stickerBmp != null && !stickerBmp.isRecycled()) {
                stickerBmp.recycle();
            }
            gifCurrentIndex = idx;
            stickerBmp = gifDrawable.seekToFrameAndGet(idx);
        }

        if (stickerBmp != null && !stickerBmp.isRecycled()) {

            Matrix matrixC = new Matrix(matrix);
            // Scales both axes by the width ratio, e.g. a 1080-wide target over a canvasWidth of
            // 540 gives 2.
            float scaleX = (float) canvas.getWidth() / (float) canvasWidth;
            matrixC.postScale(scaleX, scaleX);
            canvas.drawBitmap(stickerBmp, matrixC, mPaint);

        }
    }

    public long getGifDuration() {
        return gifDuration;
    }

    @Override
    public void release(){
        // With gifDrawable null afterwards, both draw methods return before seeking any frame.
        super.release();
        if (gifDrawable != null) {
            if (!gifDrawable.isRecycled()) {
                gifDrawable.recycle();
            }
        }
        gifDrawable = null;
    }

}
