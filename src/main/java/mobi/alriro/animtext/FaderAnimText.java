/*
 * Builds a per-character fade-and-blur effect in which each glyph sharpens from a blur while
 * sliding back from a small displacement, and reverses this on exit. The base class calls
 * iniStartCharAnimState, iniDefaultCharAnimState and the two builder hooks per character. Every
 * offset is derived from the paint's text size, so the motion scales with the font. The blur
 * radius is converted from dp through the application context held in AppGlobals.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import app.util.DensityUtil;

import player.AppGlobals;

/**
 * 淡入淡出动画
 */
public  class FaderAnimText extends  AnimText{

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    //默认字的动画属性
    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        // Resting state: fully opaque, unblurred and with no displacement, which is also where
        // every start animator below ends.
        charAnim.setAlpha(255);
        charAnim.setBlurRadius(0);
        charAnim.setOffsetSize(0);
        charAnim.setOffsetx(0);
    }
    //开始动画时，字的动画属性
    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(0);
        // 1.5 dp matches the blur start value in onBuilderStartAnimation, so the first frame does
        // not jump.
        charAnim.setBlurRadius(DensityUtil.dpToPx(AppGlobals.appContext,1.5f));
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {
        float textSize= charAnim.getPaint().getTextSize();
        // 80% of the text size; for a 40 px font this gives 32 px of vertical shift and 32/4 = 8
        // px of horizontal shift.
        float offsetSize=textSize*.8f;
        ValueAnimator valueAnimator= ObjectAnimator.ofInt(charAnim,"alpha",new int[]{255,0});
        valueAnimator.setDuration(100);
        // The fade waits 350 ms and lasts 100 ms, so the glyph vanishes just as the 450 ms blur
        // and drift finish.
        valueAnimator.setStartDelay(350);
        charAnim.addEndAnim(valueAnimator);

        ValueAnimator blurAnim= ObjectAnimator.ofFloat(charAnim,"blurRadius",new float[]{0,DensityUtil.dpToPx(AppGlobals.appContext,1.5f)});
        blurAnim.setDuration(450);
        // Accelerating curves make the exit start slowly and speed up, the mirror of the
        // decelerating entry.
        blurAnim.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(blurAnim);


        // Negative offsetSize drives the glyph away on exit, the reverse of the entry path.
        ValueAnimator offsetSizeAnim= ObjectAnimator.ofFloat(charAnim,"offsetSize",new float[]{0,-offsetSize});
        offsetSizeAnim.setDuration(450);
        offsetSizeAnim.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(offsetSizeAnim);

        ValueAnimator offsetxAnim= ObjectAnimator.ofFloat(charAnim,"offsetx",new float[]{0,offsetSize/4f});
        offsetxAnim.setDuration(450);
        offsetxAnim.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(offsetxAnim);

        // 450 ms is the longest child animator, covering the 350 + 100 ms fade.
        charAnim.setEndAnimDuration(450);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {
        float textSize= charAnim.getPaint().getTextSize();
        float offsetSize=textSize*.8f;
        // Opacity snaps in over the first 100 ms, while blur and position keep settling for the
        // full 450 ms.
        ValueAnimator valueAnimator= ObjectAnimator.ofInt(charAnim,"alpha",new int[]{0,255});
        valueAnimator.setDuration(100);
        charAnim.addStartAnim(valueAnimator);

        ValueAnimator blurAnim= ObjectAnimator.ofFloat(charAnim,"blurRadius",new float[]{DensityUtil.dpToPx(AppGlobals.appContext,1.5f),0});
        blurAnim.setDuration(450);
        blurAnim.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(blurAnim);

        ValueAnimator offsetSizeAnim= ObjectAnimator.ofFloat(charAnim,"offsetSize",new float[]{-offsetSize,0});
        offsetSizeAnim.setDuration(450);
        offsetSizeAnim.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(offsetSizeAnim);

        // Starts a quarter of offsetSize to the side, 0.2 × text size, and eases to zero.
        ValueAnimator offsetxAnim= ObjectAnimator.ofFloat(charAnim,"offsetx",new float[]{offsetSize/4f,0});
        offsetxAnim.setDuration(450);
        offsetxAnim.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(offsetxAnim);

        charAnim.setStartAnimDuration(450);
    }

    @Override
    public long getStartAnimDuration() {
        // 50 ms longer than any single character's 450 ms entry.
        return 500;
    }
}
