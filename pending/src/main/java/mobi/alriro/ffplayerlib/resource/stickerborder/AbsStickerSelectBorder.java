package mobi.alriro.ffplayerlib.resource.stickerborder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;

import mobi.alriro.ffplayerlib.resource.VideoSticker;

/**
 * 贴纸选中边框的基类：负责绘制选中框和判断触摸落点
 */
public abstract class AbsStickerSelectBorder {
    protected Context context;
    protected VideoSticker videoSticker;
    protected VideoSticker.TouchType touchType;//最近一次触摸判断的结果

    public AbsStickerSelectBorder(Context context, VideoSticker videoSticker) {
        this.context = context;
        this.videoSticker = videoSticker;
    }

    /**
     * 判断触摸点是否落在边框内，并记录触摸类型
     */
    public abstract boolean touchContains(float x, float y, long time);

    /**
     * 画内框，matrix为贴纸的显示矩阵，w、h为贴纸原始宽高
     */
    public abstract void drawBorderInterior(Canvas canvas, Matrix matrix, float w, float h);

    /**
     * 画外框及按钮
     */
    public abstract void drawBorderExterior(Canvas canvas);

    public VideoSticker.TouchType getTouchType() {
        return touchType;
    }

    public void restTouchType() {
        touchType = null;
    }
}
