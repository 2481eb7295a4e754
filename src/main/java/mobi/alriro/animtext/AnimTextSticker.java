/*
 * Draws animated text as a video sticker: a TextDrawer holds the text and style, and an AnimText
 * built from it draws the characters at each frame. Many setters change the drawer or a field,
 * then call rebuildText, which copies border settings into the drawer and rebuilds the AnimText
 * for the current box and gravities. Changes to the measured text size go through fitTextSize,
 * which first resets the box to that size. Drawing applies the show matrix, an optional rounded
 * background, then the AnimText at the time since startTime. The memento methods save and restore
 * this state, matching fonts by name through FontManager.
 */
package mobi.alriro.animtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import mobi.alriro.animtext.mementos.AnimTextStickerMemento;
import mobi.alriro.animtext.mementos.AnimTextType;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.stickerborder.TextRoundSelectBorder;
import mobi.alriro.lib.instatextview.resource.FontRes;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * 动画文字贴纸：文字按TextDrawer的样式排在width*height的框里，由AnimText逐字播放开始和结束动画
 */
public class AnimTextSticker extends TouchVideoSticker {
    /**
     * 选中框与文字框的间距。由createStickerSelectBorder在父类构造中赋值，所以这里不能有初始值
     */
    protected int offset;

    /**
     * Holds the text, font, size, colors and shadow; fitTextSize takes the box size from its
     * measurement, and the AnimText is built from it.
     */
    private TextDrawer textDrawer;
    /**
     * Null only until the constructor body runs. After that, each animation change or restore
     * swaps in a new instance, and createAnimText falls back to DefaultAnimText, so it is not null
     * again.
     */
    private AnimText animText;
    /**
     * Never null: null text from a setter or a memento is stored as an empty string.
     */
    private String charSequence = "";
    private boolean useBorder;
    private int borderColor = Color.WHITE;
    /**
     * Zero means no background: drawText skips the rectangle and createMemento records
     * textBgFilling as false.
     */
    private int bgColor = 0x00000000;
    /**
     * Scales the background color's own alpha: with color alpha 200 and bgAlpha 128, the paint
     * alpha is 200 * 128 / 255 = 100.
     */
    private int bgAlpha = 255;
    private int bgRound = 0;
    private int horTextGravity = Gravity.CENTER_HORIZONTAL;
    private int verTextGravity = Gravity.CENTER_VERTICAL;
    /**
     * Text box in sticker coordinates. fitTextSize sets it from the measured text and
     * setStickerSize sets it directly; it is used for the background, the interior border and the
     * AnimText build.
     */
    private int width;
    private int height;
    /**
     * Kept here so every newly created AnimText gets the same mode as the one it replaces.
     */
    private boolean showAnimDefaultState;
    private boolean showEdit;
    private boolean textRightToLeft;
    private Paint bgPaint;

    public AnimTextSticker(Context context) {
        super(context);
        textDrawer = new TextDrawer(context, "");
        // 30 sp is converted to pixels with the display density, so the default size looks alike
        // across screens.
        textDrawer.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
                context.getResources().getDisplayMetrics()));
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A no-motion animation, so drawing and the style setters work before setTextContext picks
        // one.
        animText = new DefaultAnimText();
    }

    /**
     * 设置文字和动画，文字框按文字内容的大小设定
     */
    public void setTextContext(CharSequence text, Class<? extends AnimText> animClass) {
        charSequence = text == null ? "" : text.toString();
        textDrawer.setText(charSequence);
        animText = createAnimText(animClass);
        animText.setShowDefaultState(showAnimDefaultState);
        // The new instance's time is written directly as the full sticker duration before it is
        // built.
        animText.time = getDuration();
        // Runs after the new AnimText is in place, so the resize and rebuild lay out the new
        // animation, not the old one.
        fitTextSize();
    }

    /**
     * 修改文字，文字框重新按文字内容的大小设定
     */
    public void changeTextContext(CharSequence text) {
        charSequence = text == null ? "" : text.toString();
        textDrawer.setText(charSequence);
        fitTextSize();
    }

    /**
     * 换动画，动画时长为贴纸时长，不超过maxTime
     */
    public void changeAnimation(Class<? extends AnimText> animClass, long maxTime) {
        animText = createAnimText(animClass);
        animText.setShowDefaultState(showAnimDefaultState);
        // The animation may be shorter than the sticker: duration 5000 and maxTime 3000 give 3000.
        // A later setStartTime or setEndTime sets it back to the full duration through
        // updateAnimTime.
        animText.time = Math.min(getDuration(), maxTime);
        // Keeps the current box size instead of refitting it to the text.
        rebuildText();
    }

    /**
     * Builds the animation through its public no-argument constructor. Any failure, including a
     * null class, is printed and replaced by DefaultAnimText, so callers always receive an
     * instance.
     */
    private AnimText createAnimText(Class<? extends AnimText> animClass) {
        try {
            return animClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return new DefaultAnimText();
        }
    }

    /**
     * 改字号，文字框跟着文字内容变化
     */
    public void adjustTextSize(float size) {
        textDrawer.setTextSize(size);
        textDrawer.setPaintShadowLayer(textDrawer.getPaintShadowLayer());
        fitTextSize();
    }

    /**
     * Discards any box set by setStickerSize: the box becomes exactly the drawer's measured text
     * width and height.
     */
    private void fitTextSize() {
        width = textDrawer.getTextWidth();
        height = textDrawer.getTextHeight();
        rebuildText();
    }

    /**
     * 样式改变后重新排版
     */
    public void updateTextStyle() {
        rebuildText();
    }

    /**
     * Border settings live in this class, so they are copied into the drawer before every build.
     * The AnimText then rebuilds its characters for the current box size and gravities.
     */
    private void rebuildText() {
        textDrawer.setShowSideTraces(useBorder);
        textDrawer.setSideTracesColor(borderColor);
        animText.buildText(textDrawer, width, height, horTextGravity, verTextGravity);
    }

    @Override
    public void draw(Canvas canvas, long time) {
        Matrix matrix = getShowMatrix(time);
        // With no show matrix for this time, neither the text nor the selection border is drawn.
        if (matrix == null) {
            return;
        }
        drawText(canvas, matrix, time);
        if (isShowBorder && stickerSelectBorder != null) {
            // Uses the same matrix and box size as the text, so the inner border follows the
            // text's transform.
            stickerSelectBorder.drawBorderInterior(canvas, matrix, width, height);
        }
    }

    @Override
    public void drawBorder(Canvas canvas, long time) {
        if (stickerSelectBorder != null) {
            stickerSelectBorder.drawBorderExterior(canvas);
        }
    }

    @Override
    public void drawInBitmapCanvas(Canvas canvas, long time) {
        // Copies the show matrix so the postScale below leaves the returned matrix untouched. The
        // extra scale maps from the preview canvas to the target: a 1080-wide bitmap with
        // canvasWidth 540 scales everything by 2.
        Matrix matrix = new Matrix(getShowMatrix(time));
        float scale = (float) (canvas.getWidth()) / canvasWidth;
        matrix.postScale(scale, scale);
        drawText(canvas, matrix, time);
    }

    /**
     * Everything is drawn in sticker coordinates between save and restore, so the matrix does not
     * leak into later drawing. The background goes first so the text lies on top.
     */
    private void drawText(Canvas canvas, Matrix matrix, long time) {
        canvas.save();
        canvas.concat(matrix);
        if (bgColor != 0) {
            bgPaint.setColor(bgColor);
            bgPaint.setAlpha(Color.alpha(bgColor) * bgAlpha / 255);
            canvas.drawRoundRect(new RectF(0, 0, width, height), bgRound, bgRound, bgPaint);
        }
        // The AnimText gets time relative to the sticker start: startTime 2000 and frame time 2500
        // give 500.
        animText.draw(canvas, time - startTime);
        canvas.restore();
    }

    @Override
    public void setStartTime(long startTime) {
        super.setStartTime(startTime);
        // Keeps the animation length equal to the sticker duration whenever either end moves.
        updateAnimTime();
    }

    @Override
    public void setEndTime(long endTime) {
        super.setEndTime(endTime);
        updateAnimTime();
    }

    private void updateAnimTime() {
        // Called from the parent constructor path too, before the fields are set.
        if (animText != null) {
            animText.setTime(getDuration());
        }
    }

    /**
     * true时文字只画默认状态（编辑样式时），false时播放动画
     */
    public void setShowAnimDefaultState(boolean showAnimDefaultState) {
        this.showAnimDefaultState = showAnimDefaultState;
        // Applies to the current animation; the field carries the mode to the next one created.
        animText.setShowDefaultState(showAnimDefaultState);
    }

    /**
     * 所有字画成默认状态
     */
    public void showDefaultCharAnim() {
        setShowAnimDefaultState(true);
    }

    public void setShowSizeButton(boolean showSizeButton) {
        // Only a TextRoundSelectBorder has a size button; with any other border, or none, the call
        // does nothing.
        if (stickerSelectBorder instanceof TextRoundSelectBorder) {
            ((TextRoundSelectBorder) stickerSelectBorder).setShowSize(showSizeButton);
        }
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    /**
     * Sets the box without refitting to the text. A later fitTextSize replaces it with the
     * measured size.
     */
    public void setStickerSize(int width, int height) {
        this.width = width;
        this.height = height;
        rebuildText();
    }

    public void setWidth(int width) {
        setStickerSize(width, height);
    }

    public void setHeight(int height) {
        setStickerSize(width, height);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public int getOffset() {
        return offset;
    }

    public AnimText getAnimText() {
        return animText;
    }

    public String getCharSequence() {
        return charSequence;
    }

    public void setCharSequence(CharSequence text) {
        // Same as changeTextContext, so the box is refitted to the new text.
        changeTextContext(text);
    }

    public void setEditTxt(String text) {
        changeTextContext(text);
    }

    public void upDate() {
        updateTextStyle();
    }

    public void setTextRightToLeft(boolean textRightToLeft) {
        this.textRightToLeft = textRightToLeft;
        // The drawer gets the direction and the layout is rebuilt with it.
        textDrawer.setRightToLeft(textRightToLeft);
        rebuildText();
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    public void setTypeface(Typeface typeface) {
        textDrawer.setTypeface(typeface);
        fitTextSize();
    }

    public Typeface getTypeface() {
        return textDrawer.getTypeface();
    }

    public float getTextSize() {
        return textDrawer.getTextSize();
    }

    public void setTextColor(int color) {
        textDrawer.setTextColor(color);
        rebuildText();
    }

    public int getTextColor() {
        return textDrawer.getTextColor();
    }

    public void setTextAlpha(int alpha) {
        textDrawer.setTextAlpha(alpha);
        rebuildText();
    }

    public int getTextAlpha() {
        return textDrawer.getTextAlpha();
    }

    public void setUseBorder(boolean useBorder) {
        this.useBorder = useBorder;
        rebuildText();
    }

    public boolean isUseBorder() {
        return useBorder;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        rebuildText();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setPaintShadowLayer(TextDrawer.SHADOWALIGN align) {
        textDrawer.setPaintShadowLayer(align);
        rebuildText();
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return textDrawer.getPaintShadowLayer();
    }

    public void setShadowColor(int color) {
        textDrawer.setShadowColor(color);
        rebuildText();
    }

    public int getShadowColor() {
        return textDrawer.getShadowColor();
    }

    public void setRadiusShadow(float radius) {
        textDrawer.setRadiusShadow(radius);
        rebuildText();
    }

    public float getRadiusShadow() {
        return textDrawer.getRadiusShadow();
    }

    public void setTextAlign(TextDrawer.TEXTALIGN align) {
        // Only the drawer changes here. The AnimText layout takes it up on the next rebuild, such
        // as updateTextStyle; the spacing setters below work the same way.
        textDrawer.setTextAlign(align);
    }

    public TextDrawer.TEXTALIGN getTextAlign() {
        return textDrawer.getTextAlign();
    }

    public void setHorTextGravity(int gravity) {
        horTextGravity = gravity;
        rebuildText();
    }

    public int getHorTextGravity() {
        return horTextGravity;
    }

    public void setVerTextGravity(int gravity) {
        verTextGravity = gravity;
        rebuildText();
    }

    public int getVerTextGravity() {
        return verTextGravity;
    }

    public void setTextSpaceOffset(int offset) {
        textDrawer.setTextSpaceOffset(offset);
    }

    public int getTextSpaceOffset() {
        return textDrawer.getTextSpaceOffset();
    }

    public void setLineSpaceOffset(int offset) {
        textDrawer.setLineSpaceOffset(offset);
    }

    public int getLineSpaceOffset() {
        return textDrawer.getLineSpaceOffset();
    }

    /**
     * The background fields are read in drawText at each frame, so these setters need no rebuild.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgRound(int bgRound) {
        this.bgRound = bgRound;
    }

    public int getBgRound() {
        return bgRound;
    }

    @Override
    public AnimTextStickerMemento createMemento() {
        AnimTextStickerMemento memento = new AnimTextStickerMemento();
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setCanvasWidth(canvasWidth);
        memento.setCanvasHeight(canvasHeight);
        buildTouchStickerMemento(memento);

        memento.setCharSequence(charSequence);
        memento.setFontName(getFontName());
        memento.setAnimTextType(AnimTextType.fromClass(animText.getClass()));
        memento.setAlign(getTextAlign());
        memento.setTextSize(getTextSize());
        memento.setRadiusShadow(getRadiusShadow());
        memento.setShadowAlign(getShadowAlign());
        memento.setShadowColor(getShadowColor());
        memento.setTextColor(getTextColor());
        memento.setTextAlpha(getTextAlpha());
        // An unused border is saved as color 0, which restoreFromMemento reads back as border off,
        // so a border color of 0 always restores as off.
        memento.setBorderColor(useBorder ? borderColor : 0);
        memento.setWidth(width);
        memento.setHeight(height);
        memento.setHorTextGravity(horTextGravity);
        memento.setVerTextGravity(verTextGravity);
        memento.setBgColor(bgColor);
        memento.setBgAlpha(bgAlpha);
        memento.setBgRound(bgRound);
        // Derived, not stored separately: any nonzero background color counts as filled.
        memento.setTextBgFilling(bgColor != 0);
        memento.setLineSpaceOffset(getLineSpaceOffset());
        memento.setTextSpaceOffset(getTextSpaceOffset());
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        // The base class restores its own state first; a memento of another type leaves the text
        // settings as they are.
        super.restoreFromMemento(objectMemento);
        if (!(objectMemento instanceof AnimTextStickerMemento)) {
            return;
        }
        AnimTextStickerMemento memento = (AnimTextStickerMemento) objectMemento;
        charSequence = memento.getCharSequence() == null ? "" : memento.getCharSequence();
        textDrawer.setText(charSequence);
        // A null name, or a font name FontManager does not list, leaves the current typeface.
        Typeface typeface = findTypeface(memento.getFontName());
        if (typeface != null) {
            textDrawer.setTypeface(typeface);
        }
        // A zero or negative saved size keeps the current size.
        if (memento.getTextSize() > 0) {
            textDrawer.setTextSize(memento.getTextSize());
        }
        if (memento.getAlign() != null) {
            textDrawer.setTextAlign(memento.getAlign());
        }
        textDrawer.setTextColor(memento.getTextColor());
        textDrawer.setTextAlpha(memento.getTextAlpha());
        textDrawer.setShadowColor(memento.getShadowColor());
        textDrawer.setRadiusShadow(memento.getRadiusShadow());
        // A missing alignment turns the shadow off.
        textDrawer.setPaintShadowLayer(memento.getShadowAlign() == null ? TextDrawer.SHADOWALIGN.NONE : memento.getShadowAlign());
        useBorder = memento.getBorderColor() != 0;
        // A nonzero saved color means the border was on; otherwise the color goes back to white.
        borderColor = useBorder ? memento.getBorderColor() : Color.WHITE;
        horTextGravity = memento.getHorTextGravity();
        verTextGravity = memento.getVerTextGravity();
        bgColor = memento.getBgColor();
        bgAlpha = memento.getBgAlpha();
        bgRound = memento.getBgRound();
        textDrawer.setLineSpaceOffset(memento.getLineSpaceOffset());
        textDrawer.setTextSpaceOffset(memento.getTextSpaceOffset());

        // A missing animation type falls back to DEFAULT.
        AnimTextType type = memento.getAnimTextType() == null ? AnimTextType.DEFAULT : memento.getAnimTextType();
        animText = createAnimText(type.getAnimClass());
        animText.setShowDefaultState(showAnimDefaultState);
        animText.time = getDuration();
        width = memento.getWidth();
        height = memento.getHeight();
        // A saved box with no positive size, for example 0 x 0, is refitted to the measured text.
        // Otherwise the saved box is kept, including a size the user set.
        if (width <= 0 || height <= 0) {
            fitTextSize();
        } else {
            rebuildText();
        }
    }

    /**
     * Compares by object identity against each registered font's Typeface and returns the first
     * match's name. It returns null when the current typeface came from none of them.
     */
    private String getFontName() {
        FontManager fontManager = FontManager.getInstance();
        Typeface typeface = getTypeface();
        for (int i = 0; i < fontManager.getCount(); i++) {
            FontRes res = fontManager.getRes(i);
            if (res.getFontTypeface(context) == typeface) {
                return res.getName();
            }
        }
        return null;
    }

    /**
     * Returns the Typeface of the first registered font with this exact name, or null for a null
     * or unknown name.
     */
    private Typeface findTypeface(String fontName) {
        if (fontName == null) {
            return null;
        }
        FontManager fontManager = FontManager.getInstance();
        for (int i = 0; i < fontManager.getCount(); i++) {
            FontRes res = fontManager.getRes(i);
            if (fontName.equals(res.getName())) {
                return res.getFontTypeface(context);
            }
        }
        return null;
    }
}
