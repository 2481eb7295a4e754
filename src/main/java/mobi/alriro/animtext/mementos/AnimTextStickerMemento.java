/*
 * Holds a snapshot of an animated text sticker's content and styling, on top of the touch state
 * that TouchVideoStickerMemento keeps. That covers text, font, animation type, alignment, colors
 * and alphas, shadow, background fill, spacing offsets, size, gravity and the last touch point.
 * Callers fill it through the setters and read it back through the getters, and createVideoSticker
 * supplies a fresh AnimTextSticker of the kind this state describes. Apart from the touch point,
 * every accessor stores or returns its field as is, with no validation or copying.
 */
package mobi.alriro.animtext.mementos;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.mementos.StickerShowStateMemento;
import mobi.alriro.ffplayerlib.mementos.TouchVideoStickerMemento;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.instatextview.text.TextDrawer;

import player.AppGlobals;

public class AnimTextStickerMemento extends TouchVideoStickerMemento {
    /**
     * Under Java serialization this fixed value lets previously written instances read back after
     * compatible field changes; changing it makes older saved data unreadable.
     */
    private static final long serialVersionUID = -8454892519609356159L;

    @Deprecated
    private StickerShowStateMemento stickerShowStateMemento;

    private String charSequence;
    private String fontName;
    private AnimTextType animTextType;
    private TextDrawer.TEXTALIGN align;
    private float textSize;
    private float radiusShadow;
    private TextDrawer.SHADOWALIGN shadowAlign;

    /**
     * Colors are packed ARGB ints as used by android.graphics.Color; text, shadow and border
     * default to white until a setter overrides them.
     */
    private int textColor = Color.WHITE;
    private int shadowColor = Color.WHITE;
    /**
     * Defaults to 255, the top of Android's 0 to 255 alpha range.
     */
    private int textAlpha = 255;
    private int borderColor = Color.WHITE;

    /**
     * Both stay zero until setWidth or setHeight is called.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Gravity constants from android.view.Gravity, kept as separate horizontal and vertical
     * values; the defaults center the text on both axes.
     */
    private int horTextGravity = Gravity.CENTER_HORIZONTAL;
    private int verTextGravity = Gravity.CENTER_VERTICAL;

    private String lineRectsJsonData;

    /**
     * Stored as two primitive floats rather than a PointF: setTouchPoint copies the coordinates
     * in, and getTouchPoint builds a new point from them.
     */
    private float touchX, touchY;
    private boolean textBgFilling;
    /**
     * Unlike the other fields these are protected, so subclasses can read them directly. The
     * default color 0x00000000 has zero alpha, which makes it fully transparent, while bgAlpha
     * starts at 255.
     */
    protected int bgColor = 0x00000000;
    protected int bgAlpha = 255;
    protected int bgRound = 0;

    private int lineSpaceOffset = 0;
    private int textSpaceOffset = 0;

    private int colorpos;

    /**
     * Uses the global application context rather than one passed by the caller, so
     * AppGlobals.appContext must already be set when this runs; each call returns a new sticker.
     */
    @Override
    public VideoSticker createVideoSticker() {
        return new AnimTextSticker(AppGlobals.appContext);
    }

    public String getCharSequence() {
        return charSequence;
    }

    public void setCharSequence(String charSequence) {
        this.charSequence = charSequence;
    }

    public AnimTextType getAnimTextType() {
        return animTextType;
    }

    public void setAnimTextType(AnimTextType animTextType) {
        this.animTextType = animTextType;
    }

    public TextDrawer.TEXTALIGN getAlign() {
        return align;
    }

    public void setAlign(TextDrawer.TEXTALIGN align) {
        this.align = align;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getHorTextGravity() {
        return horTextGravity;
    }

    public void setHorTextGravity(int horTextGravity) {
        this.horTextGravity = horTextGravity;
    }

    public int getVerTextGravity() {
        return verTextGravity;
    }

    public void setVerTextGravity(int verTextGravity) {
        this.verTextGravity = verTextGravity;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public StickerShowStateMemento getStickerShowStateMemento() {
        return stickerShowStateMemento;
    }

    public void setStickerShowStateMemento(StickerShowStateMemento stickerShowStateMemento) {
        this.stickerShowStateMemento = stickerShowStateMemento;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public String getLineRectsJsonData() {
        return lineRectsJsonData;
    }

    public void setLineRectsJsonData(String lineRectsJsonData) {
        this.lineRectsJsonData = lineRectsJsonData;
    }

    /**
     * Throws NullPointerException on a null point. Only the coordinates are kept, so later changes
     * to touchP do not affect this memento.
     */
    public void setTouchPoint(PointF touchP) {
        touchX = touchP.x;
        touchY = touchP.y;
    }

    /**
     * Returns a new PointF on every call, so callers can modify it without changing the stored
     * coordinates.
     */
    public PointF getTouchPoint() {
        return new PointF(touchX, touchY);
    }

    /**
     * Get Text Background Filling
     */
    public boolean isTextBgFilling() {
        return this.textBgFilling;
    }

    /**
     * Set Text Background Filling
     */
    public void setTextBgFilling(boolean textBgFilling) {
        this.textBgFilling = textBgFilling;
    }

    /**
     * Get Text Background RectColor
     */
    public int getBgColor() {
        return this.bgColor;
    }

    /**
     * Set Text Background RectColor
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Get Text Background Alpha
     */
    public int getBgAlpha() {
        return this.bgAlpha;
    }

    /**
     * Set Text Background Alpha
     */
    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getBgRound() {
        return bgRound;
    }

    public void setBgRound(int bgRound) {
        this.bgRound = bgRound;
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
    }


    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        this.textSpaceOffset = textSpaceOffset;
    }

    public int getColorpos() {
        return colorpos;
    }

    public void setColorpos(int colorpos) {
        this.colorpos = colorpos;
    }
}
