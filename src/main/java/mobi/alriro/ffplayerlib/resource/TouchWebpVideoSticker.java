/*
 * Decodes an animated WebP through a FrameSequenceHolder and keeps stickerBmp set to the frame for
 * the current play time. draw and drawInBitmapCanvas turn the position into a frame index with
 * frameAt and decode it with showFrame, then let the parent class draw it. Nothing is drawn
 * outside [startTime, endTime]. Mementos carry the timing, canvas size, location type and path,
 * clone reopens the file and copies that state, and release frees the decoder.
 */
package mobi.alriro.ffplayerlib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.rastermill.FrameSequenceHolder;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.TouchWebpVideoStickerMemento;
import mobi.alriro.lib.resource.WBRes;

/**
 * {@link TouchVideoSticker} playing an animated WebP: the frame shown follows the time since the
 * sticker's start, looping over the animation.
 */
public class TouchWebpVideoSticker extends TouchVideoSticker {
    private String webpPath;
    private FrameSequenceHolder frameSequenceHolder;
    private long gifDuration;
    private int frameCount;
    private double waitVideoFrameTime;
    /**
     * -1 means no frame has been decoded yet, so the first showFrame always decodes and has no
     * earlier frame to build on.
     */
    private int currentIndex = -1;

    /**
     * A WebP from the app's assets.
     */
    public TouchWebpVideoSticker(Context context, String webpPath) {
        this(context, webpPath, WBRes.LocationType.ASSERT);
    }

    /**
     * A WebP from the assets or, for CACHE, from a file.
     */
    public TouchWebpVideoSticker(Context context, String webpPath, WBRes.LocationType type) {
        super(context);
        this.webpPath = webpPath;
        imageType = type;
        srcFilePath = webpPath;
        // Opening here decodes frame 0, so the sticker has a bitmap before its first draw.
        open();
    }

    private void open() {
        if (webpPath == null) {
            return;
        }
        // CACHE means webpPath is a file path; any other type is opened through the Context.
        if (imageType == WBRes.LocationType.CACHE) {
            frameSequenceHolder = new FrameSequenceHolder(webpPath);
        } else {
            frameSequenceHolder = new FrameSequenceHolder(context, webpPath);
        }
        // If decoding cannot start or reports no width, the holder is dropped; showFrame then
        // returns early and stickerBmp is left unset.
        if (!frameSequenceHolder.createFrameSequence() || frameSequenceHolder.getWidth() <= 0) {
            frameSequenceHolder = null;
            return;
        }
        gifDuration = frameSequenceHolder.getDuration();
        frameCount = frameSequenceHolder.getFrameCount();
        showFrame(0);
    }

    private void showFrame(int index) {
        // Skips the work when the frame is unchanged, so successive draws within one frame do not
        // allocate and decode again.
        if (frameSequenceHolder == null || index == currentIndex) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(frameSequenceHolder.getWidth(), frameSequenceHolder.getHeight(), Bitmap.Config.ARGB_8888);
        int previousIndex = -1;
        // When a live earlier frame exists, its pixels are copied into the new bitmap and its
        // index is passed to getFrame; otherwise getFrame gets -1 and an empty bitmap.
        if (currentIndex >= 0 && stickerBmp != null && !stickerBmp.isRecycled()) {
            new Canvas(frame).drawBitmap(stickerBmp, 0, 0, null);
            previousIndex = currentIndex;
        }
        frameSequenceHolder.getFrame(frame, index, previousIndex);
        // The old bitmap is recycled only after its pixels were copied above; recycling it sooner
        // would lose them.
        if (stickerBmp != null && !stickerBmp.isRecycled()) {
            stickerBmp.recycle();
        }
        stickerBmp = frame;
        currentIndex = index;
    }

    private int frameAt(long currentPosition) {
        // No frames or no duration gives frame 0 instead of a remainder or division by zero.
        if (frameCount <= 0 || gifDuration <= 0) {
            return 0;
        }
        // Example: duration 1000 ms, 10 frames, start 2000, position 3450: t = 1450 % 1000 = 450,
        // index = 450 * 10 / 1000 = 4. The clamp keeps the index in [0, frameCount - 1].
        long t = (currentPosition - startTime) % gifDuration;
        return (int) Math.min(frameCount - 1, Math.max(0, t * frameCount / gifDuration));
    }

    public FrameSequenceHolder getFrameSequenceHolder() {
        return frameSequenceHolder;
    }

    /**
     * @return the length of one loop of the animation (ms)
     */
    public long getGifDuration() {
        return gifDuration;
    }

    public void setWaitVideoFrameTime(double waitVideoFrameTime) {
        this.waitVideoFrameTime = waitVideoFrameTime;
    }

    @Override
    public void draw(Canvas canvas, long currentPosition) {
        // Out of range, no frame is decoded, so stickerBmp keeps the last one shown.
        if (currentPosition < startTime || currentPosition > endTime) {
            return;
        }
        showFrame(frameAt(currentPosition));
        super.draw(canvas, currentPosition);
    }

    @Override
    public void drawInBitmapCanvas(Canvas canvas, long currentPosition) {
        if (currentPosition < startTime || currentPosition > endTime) {
            return;
        }
        showFrame(frameAt(currentPosition));
        super.drawInBitmapCanvas(canvas, currentPosition);
    }

    @Override
    public TouchWebpVideoSticker clone() {
        // The copy opens and decodes the file itself, so it has its own decoder and starts at
        // frame 0.
        TouchWebpVideoSticker sticker = new TouchWebpVideoSticker(context, webpPath, imageType);
        sticker.startTime = startTime;
        sticker.endTime = endTime;
        sticker.canvasWidth = canvasWidth;
        sticker.canvasHeight = canvasHeight;
        sticker.materialId = materialId;
        sticker.waitVideoFrameTime = waitVideoFrameTime;
        cloneTouchToNewSticker(sticker);
        return sticker;
    }

    @Override
    public TouchWebpVideoStickerMemento createMemento() {
        TouchWebpVideoStickerMemento memento = new TouchWebpVideoStickerMemento();
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setCanvasWidth(canvasWidth);
        memento.setCanvasHeight(canvasHeight);
        memento.setImageType(imageType);
        memento.setSrcFilePath(srcFilePath);
        memento.setMaterialId(materialId);
        memento.setPath(webpPath);
        memento.setOriginatorMark(getOriginatorMark());
        buildTouchStickerMemento(memento);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        // Mementos of any other type are ignored.
        if (objectMemento instanceof TouchWebpVideoStickerMemento) {
            TouchWebpVideoStickerMemento memento = (TouchWebpVideoStickerMemento) objectMemento;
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
    public void release() {
        // The holder is nulled after release so later showFrame calls return early instead of
        // using it.
        super.release();
        if (frameSequenceHolder != null) {
            frameSequenceHolder.release();
            frameSequenceHolder = null;
        }
    }
}
