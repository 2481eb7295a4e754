/*
 * Reveals characters one by one with quick fades, then hides them one by one on exit. Two
 * counters, delay and delayEnd, are advanced by the start and end builders, and reBuilderAnimation
 * zeroes both and sets animTime to half the shorter of time and the 3200 ms suggestion before the
 * base rebuild. Only opacity is animated, so glyphs never move.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 扯开
 */
public class RevealAnimText extends  AnimText{
    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    //默认字的动画属性
    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {

        charAnim.setAlpha(255);
    }
    //开始动画时，字的动画属性
    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(0);
    }


    //需要的延迟

    private long delay=0;
    /**
     * Start delay for the next character's exit fade.
     */
    private long delayEnd=0;

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {
        ValueAnimator valueAnimator= ObjectAnimator.ofInt(charAnim,"alpha",new int[]{255,0});
        valueAnimator.setDuration(50);
        // Each glyph vanishes in 50 ms once its turn comes.
        valueAnimator.setStartDelay(delayEnd);
        charAnim.addEndAnim(valueAnimator);

        // All glyphs share half the budget as their exit time, however late their fade starts.
        charAnim.setEndAnimDuration(animTime/2);
        // Uses half the budget minus 150 ms; for animTime 1600 and 4 characters this is 650/4 =
        // 162 ms, so fades start at 0, 162, 324 and 486 ms.
        long delayTime=(animTime/2-200/2-50)/getCharSize();
        if(delayTime>0) {
            delayEnd += delayTime;
        }
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {
        ValueAnimator valueAnimator= ObjectAnimator.ofInt(charAnim,"alpha",new int[]{0,255});
        valueAnimator.setDuration(100);
        valueAnimator.setStartDelay(delay);
        charAnim.addStartAnim(valueAnimator);

        charAnim.setStartAnimDuration(delay+100);

        // Spreads the full budget over the characters; for animTime 1600 and 4 characters the
        // glyphs appear at 0, 400, 800 and 1200 ms.
        long delayTime=animTime/getCharSize();
        if(delayTime>0) {
            delay += delayTime;
        }

    }

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    private long animTime;

    @Override
    public void reBuilderAnimation() {


        delay=0;
        delayEnd=0;
        // Both counters are zeroed so a rebuild starts staggering from the first character; for
        // time 6400 this gives animTime 1600.
        animTime=Math.min(time/2,getSuggestedTime()/2);
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 3200;
    }
}
