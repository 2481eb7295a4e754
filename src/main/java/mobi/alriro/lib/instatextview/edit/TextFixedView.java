/*
 * Custom view that draws one TextDrawer's text centred in its bounds, optionally over a full-size
 * background fill. Setters change the shared TextDrawer's paints. onDraw asks layoutChars for
 * every character position and draws each character with the stroke paint, when there is one, and
 * then with the fill paint.
 */
package mobi.alriro.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * A view showing one text in its TextDrawer style, centred; the colour panels restyle it.
 */
public class TextFixedView extends View {
    private TextDrawer textDrawer;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bgColor;

    public TextFixedView(Context context) {
        this(context, null);
    }

    public TextFixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textDrawer = new TextDrawer(context, "");
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    public void setTextDrawer(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
        invalidate();
    }

    public void setTextColor(int color) {
        // A shader takes over from the paint's colour, so it is cleared for the plain colour to
        // show.
        textDrawer.getPaint().setShader(null);
        textDrawer.setTextColor(color);
    }

    public void setTextAlpha(int alpha) {
        textDrawer.setTextAlpha(alpha);
    }

    /**
     * Fills the letters with the bitmap, repeated; null goes back to the plain colour.
     */
    public void setShaderBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            textDrawer.getPaint().setShader(null);
        } else {
            textDrawer.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        invalidate();
    }

    /**
     * Colour of the label behind the text; 0 shows none.
     */
    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 0 is fully transparent black, so skipping the rectangle looks the same as drawing it.
        if (bgColor != 0) {
            bgPaint.setColor(bgColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        }
        Paint paint = textDrawer.getPaint();
        int color = paint.getColor();
        // Scales the colour's own alpha by textAlpha, so alpha 255 with textAlpha 128 gives 128.
        // The colour is restored after drawing so the scaling does not build up over redraws.
        paint.setAlpha(android.graphics.Color.alpha(color) * textDrawer.getTextAlpha() / 255);
        Paint border = textDrawer.getSideTracesPaint();
        for (TextDrawer.CharLocation c : textDrawer.layoutChars(getWidth(), getHeight(),
                Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL)) {
            // The stroke is drawn first so the fill paints over its inner half.
            if (border != null) {
                canvas.drawText(c.text, c.x, c.y, border);
            }
            canvas.drawText(c.text, c.x, c.y, paint);
        }
        paint.setColor(color);
    }
}
