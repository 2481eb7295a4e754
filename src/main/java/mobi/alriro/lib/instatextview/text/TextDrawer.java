/*
 * Holds the style of one text and lays it out character by character. The style covers the fill
 * and stroke paints, shadow direction, alignment, letter and line spacing, and right-to-left
 * order. Lines come from splitting on newlines. getLineWidth, getTextWidth and getTextHeight
 * measure with the fill paint and the two spacing offsets, and layoutChars uses those sizes to
 * return each character with its x and baseline y. TextFixedView draws each result with
 * getSideTracesPaint first and getPaint second. The shadow is baked into the fill paint when
 * setPaintShadowLayer runs, so it uses the text size current at that moment.
 */
package mobi.alriro.lib.instatextview.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字的样式（颜色、描边、阴影、对齐、间距）和按字排版
 */
public class TextDrawer {

    /**
     * 阴影方向，NONE表示无阴影，其余依次为中心和顺时针的八个方向
     */
    public enum SHADOWALIGN {NONE, CENTER, TOP, RIGHT_TOP, RIGHT, RIGHT_BOTTOM, BOTTOM, LEFT_BOTTOM, LEFT, LEFT_TOP}

    public enum TEXTALIGN {LEFT, CENTER, RIGHT}

    private Context context;
    private String text = "";
    private Paint paint;//文字画笔
    private Paint sideTracesPaint;//描边画笔
    private boolean showSideTraces;
    /**
     * These indices and the colors array are only stored and returned; nothing in this class reads
     * them when measuring or drawing.
     */
    private int sideTracesColorIndex = -1;
    private int paintColorIndex = -1;
    private int textCombinationIndex = -1;
    private int[] colors;

    private SHADOWALIGN paintShadowLayer = SHADOWALIGN.NONE;
    /**
     * Kept above 0 when applied, because a shadow radius of 0 makes Paint remove the shadow layer.
     */
    private float radiusShadow = 0.001f;
    private int shadowColor = Color.WHITE;
    private TEXTALIGN textAlign = TEXTALIGN.CENTER;
    /**
     * A 0..255 factor on the fill alpha; this class only stores it, and TextFixedView.onDraw
     * applies it.
     */
    private int textAlpha = 255;
    private int textSpaceOffset;//字间距
    private int lineSpaceOffset;//行间距
    private boolean rightToLeft;//从右到左书写的文字（如阿拉伯语）

    public TextDrawer(Context context, String text) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The default size is 30 density-independent pixels, which is 60 px at density 2.
        paint.setTextSize(context.getResources().getDisplayMetrics().density * 30);
        sideTracesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sideTracesPaint.setStyle(Paint.Style.STROKE);
        sideTracesPaint.setStrokeJoin(Paint.Join.ROUND);
        sideTracesPaint.setColor(Color.WHITE);
        // Goes through setText so a null text becomes the empty string.
        setText(text);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * 描边画笔，未显示描边时返回null
     */
    public Paint getSideTracesPaint() {
        if (!showSideTraces) {
            return null;
        }
        // Copies the typeface and size from the fill paint on every call, so the outline matches
        // the current letters; the stroke is an eighth of the size, 7.5 px for 60 px text.
        sideTracesPaint.setTypeface(paint.getTypeface());
        sideTracesPaint.setTextSize(paint.getTextSize());
        sideTracesPaint.setStrokeWidth(paint.getTextSize() / 8f);
        return sideTracesPaint;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public int getTextColor() {
        return paint.getColor();
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setShowSideTraces(boolean showSideTraces) {
        this.showSideTraces = showSideTraces;
    }

    public boolean isShowSideTraces() {
        return showSideTraces;
    }

    public void setSideTracesColor(int color) {
        sideTracesPaint.setColor(color);
    }

    public int getSideTracesColor() {
        return sideTracesPaint.getColor();
    }

    public void setSideTracesColorIndex(int index) {
        sideTracesColorIndex = index;
    }

    public int getSideTracesColorIndex() {
        return sideTracesColorIndex;
    }

    public void setPaintColorIndex(int index) {
        paintColorIndex = index;
    }

    public int getPaintColorIndex() {
        return paintColorIndex;
    }

    public void setTextCombinationIndex(int index) {
        textCombinationIndex = index;
    }

    public int getTextCombinationIndex() {
        return textCombinationIndex;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * 设置阴影方向并把阴影应用到文字画笔
     */
    public void setPaintShadowLayer(SHADOWALIGN align) {
        paintShadowLayer = align;
        if (align == null || align == SHADOWALIGN.NONE) {
            paint.clearShadowLayer();
            return;
        }
        // The offset is a fifteenth of the text size at this moment, 4 px for 60 px text; a later
        // size change keeps the old offset until this method runs again.
        float d = paint.getTextSize() / 15f;
        float dx = 0, dy = 0;
        switch (align) {
            case TOP:
                dy = -d;
                break;
            case RIGHT_TOP:
                dx = d;
                dy = -d;
                break;
            case RIGHT:
                dx = d;
                break;
            case RIGHT_BOTTOM:
                dx = d;
                dy = d;
                break;
            case BOTTOM:
                dy = d;
                break;
            case LEFT_BOTTOM:
                dx = -d;
                dy = d;
                break;
            case LEFT:
                dx = -d;
                break;
            case LEFT_TOP:
                dx = -d;
                dy = -d;
                break;
            // CENTER lands here with no offset, which spreads the shadow evenly round the letters.
            default:
                break;
        }
        paint.setShadowLayer(Math.max(radiusShadow, 0.001f), dx, dy, shadowColor);
    }

    public SHADOWALIGN getPaintShadowLayer() {
        return paintShadowLayer;
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
        // Reapplied so the new radius reaches the paint at once, with the direction unchanged.
        setPaintShadowLayer(paintShadowLayer);
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        setPaintShadowLayer(paintShadowLayer);
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setTextAlign(TEXTALIGN textAlign) {
        this.textAlign = textAlign;
    }

    public TEXTALIGN getTextAlign() {
        return textAlign;
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        this.textSpaceOffset = textSpaceOffset;
    }

    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    public String[] getLines() {
        // A limit of -1 keeps trailing empty strings, so a text ending in a newline has an empty
        // last line, and empty text gives one empty line.
        return text.split("\n", -1);
    }

    /**
     * 一行的宽度：各字宽度之和加上字间距
     */
    public float getLineWidth(String line) {
        // Counts code points, so a surrogate pair is one character. For "abc" a spacing of 5 adds
        // 10 to the measured width, and an empty line is 0 rather than minus one spacing.
        int count = line.codePointCount(0, line.length());
        if (count == 0) {
            return 0;
        }
        return paint.measureText(line) + textSpaceOffset * (count - 1);
    }

    public float getLineHeight() {
        return paint.getFontSpacing() + lineSpaceOffset;
    }

    /**
     * 排版后文字内容的宽度
     */
    public int getTextWidth() {
        float max = 0;
        for (String line : getLines()) {
            max = Math.max(max, getLineWidth(line));
        }
        return (int) Math.ceil(max);
    }

    /**
     * 排版后文字内容的高度
     */
    public int getTextHeight() {
        int lines = getLines().length;
        // Matches layoutChars, which moves down one getLineHeight per line: 3 lines at font
        // spacing 70 with an offset of 10 give 230.
        return (int) Math.ceil(paint.getFontSpacing() * lines + lineSpaceOffset * (lines - 1));
    }

    /**
     * 把每个字排在width*height的区域里，返回字和它的基线位置{x,y}
     */
    public List<CharLocation> layoutChars(int width, int height, int horGravity, int verGravity) {
        List<CharLocation> list = new ArrayList<>();
        int textWidth = getTextWidth();
        int textHeight = getTextHeight();
        float left;
        // Only exact LEFT and RIGHT (or TOP and BOTTOM) are special. Any other value, such as the
        // CENTER_HORIZONTAL that TextFixedView passes, centres the text block, so a width of 500
        // and a text width of 300 give left 100.
        if (horGravity == Gravity.LEFT) {
            left = 0;
        } else if (horGravity == Gravity.RIGHT) {
            left = width - textWidth;
        } else {
            left = (width - textWidth) / 2f;
        }
        float top;
        if (verGravity == Gravity.TOP) {
            top = 0;
        } else if (verGravity == Gravity.BOTTOM) {
            top = height - textHeight;
        } else {
            top = (height - textHeight) / 2f;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so the first baseline sits one ascent below the block's top.
        float baseline = top - fm.ascent;
        for (String line : getLines()) {
            float lineWidth = getLineWidth(line);
            float x;
            // Alignment places each line within the block: with textWidth 300, a 200-wide centred
            // line starts 50 past left.
            if (textAlign == TEXTALIGN.LEFT) {
                x = left;
            } else if (textAlign == TEXTALIGN.RIGHT) {
                x = left + textWidth - lineWidth;
            } else {
                x = left + (textWidth - lineWidth) / 2f;
            }
            // Right-to-left text is placed from the line's right end, so its first character is
            // the rightmost.
            float rtlX = x + lineWidth;
            int i = 0;
            while (i < line.length()) {
                int cp = line.codePointAt(i);
                String ch = new String(Character.toChars(cp));
                float w = paint.measureText(ch);
                if (rightToLeft) {
                    rtlX -= w;
                    list.add(new CharLocation(ch, rtlX, baseline));
                    rtlX -= textSpaceOffset;
                } else {
                    list.add(new CharLocation(ch, x, baseline));
                    x += w + textSpaceOffset;
                }
                // Steps over both chars of a surrogate pair, so emoji and other supplementary
                // characters stay whole.
                i += Character.charCount(cp);
            }
            baseline += getLineHeight();
        }
        return list;
    }

    /**
     * One laid-out character: x is its left edge and y its baseline, as Canvas.drawText expects.
     */
    public static class CharLocation {
        public final String text;
        public final float x;
        public final float y;

        public CharLocation(String text, float x, float y) {
            this.text = text;
            this.x = x;
            this.y = y;
        }
    }
}
