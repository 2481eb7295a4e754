package mobi.alriro.ffplayerlib.resource.stickerborder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;

import mobi.alriro.ffplayerlib.resource.VideoSticker;

/**
 * The frame drawn around a selected sticker. It draws itself inside the sticker's matrix
 * (interior) and over the canvas (exterior), and tells which part of it a touch hit
 * (touchType: rotate handle, size handle, the image ...).
 */
public abstract class AbsStickerSelectBorder {
    protected Context context;
    protected VideoSticker videoSticker;
    protected VideoSticker.TouchType touchType;

    public AbsStickerSelectBorder(Context context, VideoSticker videoSticker) {
        this.context = context;
        this.videoSticker = videoSticker;
    }

    /**
     * Draws the frame in the sticker's coordinates; w and h are the sticker bitmap's size.
     */
    public abstract void drawBorderInterior(Canvas canvas, Matrix matrix, float w, float h);

    /**
     * Draws what goes over the canvas (handles, hints).
     */
    public abstract void drawBorderExterior(Canvas canvas);

    /**
     * @return whether (x, y) at play time falls on the sticker or its frame; sets touchType
     */
    public abstract boolean touchContains(float x, float y, long time);

    public VideoSticker.TouchType getTouchType() {
        return touchType;
    }

    public void restTouchType() {
        touchType = null;
    }
}
