/*
 * Holds one character of the text with its baseline position and the paints it shares with the
 * other characters. ObjectAnimators set its properties by name through the public setters, so
 * names such as "offsetx", "alpha" and "skewX" must keep matching setOffsetx, setAlpha and
 * setSkewX. Each onDraw first runs updateState: the owning AnimText resets the properties to its
 * start or default state, then the start or end animators are seeked to the frame time. onDraw
 * then draws with those properties applied to the shared paints and puts the paints back. The
 * animators are seeked with setCurrentPlayTime rather than started, so each frame depends only on
 * the time given.
 */
package mobi.alriro.animtext;

import android.animation.ValueAnimator;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个字的动画：保存字的位置和画笔，开始/结束动画由ObjectAnimator按属性名驱动本对象的setter
 */
public class CharAnim {
    private AnimText animText;
    private String text;
    private float x, y;//字的基线位置
    /**
     * Measured once from the paint at construction; used as the horizontal center for scale and
     * skew.
     */
    private float charWidth;
    private Paint paint;
    private Paint borderPaint;

    /**
     * Filled by the AnimText builder hooks and emptied by clearAnims.
     */
    private List<ValueAnimator> startAnims = new ArrayList<>();
    private List<ValueAnimator> endAnims = new ArrayList<>();
    /**
     * Length in milliseconds of the start window counted from the sticker start, and of the end
     * window before the AnimText time.
     */
    private long startAnimDuration;
    private long endAnimDuration;
    private boolean foreverLoopAnim;

    //可被动画改变的属性
    private int alpha = 255;
    private float offsetx;
    private float offsety;
    /**
     * Raises the baseline by this amount.
     */
    private float offsetSize;
    private float blurRadius;
    private float scale = 1f;
    private float skewX;
    /**
     * Null keeps the paint's color. Otherwise it is a string for Color.parseColor that replaces
     * the color for this character.
     */
    private String colorGradual;

    public CharAnim(AnimText animText, String text, Paint paint, Paint borderPaint) {
        this.animText = animText;
        this.text = text;
        // The paints are the text's own, shared by all characters; onDraw sets its state on them
        // and puts it back.
        this.paint = paint;
        this.borderPaint = borderPaint;
        this.charWidth = this.paint.measureText(text);
    }

    public void setLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getText() {
        return text;
    }

    public Paint getPaint() {
        return paint;
    }

    public void addStartAnim(ValueAnimator animator) {
        startAnims.add(animator);
    }

    public void addEndAnim(ValueAnimator animator) {
        endAnims.add(animator);
    }

    public void clearAnims() {
        startAnims.clear();
        endAnims.clear();
        // Zero durations with empty lists make updateState pick the default state until new
        // animators are added.
        startAnimDuration = 0;
        endAnimDuration = 0;
    }

    public void setStartAnimDuration(long startAnimDuration) {
        this.startAnimDuration = startAnimDuration;
    }

    public long getStartAnimDuration() {
        return startAnimDuration;
    }

    public void setEndAnimDuration(long endAnimDuration) {
        this.endAnimDuration = endAnimDuration;
    }

    public long getEndAnimDuration() {
        return endAnimDuration;
    }

    /**
     * 开始动画在整段显示时间里循环播放
     */
    public void setForeverLoopAnim(boolean foreverLoopAnim) {
        this.foreverLoopAnim = foreverLoopAnim;
    }

    /**
     * 按时间设置字的状态：开始动画段、结束动画段或默认状态。
     * drawTime是相对于贴纸开始时间的毫秒数
     */
    public void updateState(long drawTime) {
        long time = animText.getTime();
        if (animText.isShowDefaultState()) {
            animText.iniDefaultCharAnimState(this);
            return;
        }
        // Picks the window in this order. With time 3000, start 500 and end 500: drawTime 200
        // plays the start animators at 200, 2700 plays the end animators at 200, and 1000 draws
        // the default state, or with looping plays the start animators at 1000 % 500 = 0. The
        // start window is checked first, so it wins where the two overlap; at exactly time -
        // endAnimDuration the end window has not begun.
        if (startAnims.size() > 0 && drawTime < startAnimDuration) {
            // The start state is set first so animators still waiting out their delay leave the
            // properties at their starting values.
            animText.iniStartCharAnimState(this);
            playAnims(startAnims, drawTime);
        } else if (endAnims.size() > 0 && drawTime > time - endAnimDuration) {
            animText.iniDefaultCharAnimState(this);
            playAnims(endAnims, drawTime - (time - endAnimDuration));
        } else if (foreverLoopAnim && startAnims.size() > 0 && startAnimDuration > 0) {
            animText.iniStartCharAnimState(this);
            playAnims(startAnims, drawTime % startAnimDuration);
        } else {
            animText.iniDefaultCharAnimState(this);
        }
    }

    /**
     * 依次把每个动画推进到playTime（减去各自的延迟）；未开始的动画不改变属性，已结束的停在终值
     */
    private void playAnims(List<ValueAnimator> anims, long playTime) {
        for (ValueAnimator anim : anims) {
            // With a start delay of 100, playTime 250 seeks to 150 and playTime 50 skips the
            // animator.
            long t = playTime - anim.getStartDelay();
            if (t < 0) {
                continue;
            }
            anim.setCurrentPlayTime(Math.min(t, anim.getDuration()));
        }
    }

    public void onDraw(Canvas canvas, long drawTime) {
        updateState(drawTime);
        // A fully transparent character skips all drawing, border included.
        if (alpha <= 0) {
            return;
        }
        int textAlpha = animText.getTextAlpha();
        float drawX = x + offsetx;
        float drawY = y + offsety - offsetSize;

        canvas.save();
        if (scale != 1f || skewX != 0) {
            // The pivot is the character's center: half its width right of x, half the text size
            // above the baseline. canvas.skew has no pivot, so the translate pair centers the skew
            // on it.
            float cx = drawX + charWidth / 2f;
            float cy = drawY - paint.getTextSize() / 2f;
            canvas.scale(scale, scale, cx, cy);
            canvas.translate(cx, cy);
            canvas.skew(skewX, 0);
            canvas.translate(-cx, -cy);
        }
        if (borderPaint != null) {
            int borderColor = borderPaint.getColor();
            // The alphas multiply: border alpha 255, character alpha 128 and text alpha 255 give
            // 255 * 128 / 255 = 128, then 128 * 255 / 255 = 128.
            borderPaint.setAlpha(Color.alpha(borderColor) * alpha / 255 * textAlpha / 255);
            canvas.drawText(text, drawX, drawY, borderPaint);
            // setAlpha changed the shared border paint, so its original color, alpha included, is
            // put back for the other characters.
            borderPaint.setColor(borderColor);
        }
        int color = paint.getColor();
        MaskFilter maskFilter = paint.getMaskFilter();
        if (colorGradual != null) {
            paint.setColor(Color.parseColor(colorGradual));
        }
        // Uses the alpha of the paint's original color, even when colorGradual replaced the color.
        paint.setAlpha(Color.alpha(color) * alpha / 255 * textAlpha / 255);
        if (blurRadius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawText(text, drawX, drawY, paint);
        // Restores the color and mask filter on the shared paint so the next character starts from
        // the text's own style.
        paint.setColor(color);
        paint.setMaskFilter(maskFilter);
        canvas.restore();
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getOffsetx() {
        return offsetx;
    }

    public void setOffsetx(float offsetx) {
        this.offsetx = offsetx;
    }

    public float getOffsety() {
        return offsety;
    }

    public void setOffsety(float offsety) {
        this.offsety = offsety;
    }

    public float getOffsetSize() {
        return offsetSize;
    }

    public void setOffsetSize(float offsetSize) {
        this.offsetSize = offsetSize;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getSkewX() {
        return skewX;
    }

    public void setSkewX(float skewX) {
        this.skewX = skewX;
    }

    public String getColorGradual() {
        return colorGradual;
    }

    public void setColorGradual(String colorGradual) {
        this.colorGradual = colorGradual;
    }
}
