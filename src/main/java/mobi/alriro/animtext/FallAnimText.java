/*
 * Drops characters into place one after another, each fading from half opacity while moving from a
 * diagonal offset to its resting position. The stagger between characters comes from the shared
 * delay counter, which onBuilderStartAnimation advances per character and reBuilderAnimation
 * resets along with animTime before delegating to the base rebuild. The exit is a short uniform
 * fade with no stagger.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 掉落动画
 */
public  class FallAnimText extends  AnimText{

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    /**
     * 默认字的动画属性
     */
    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {

        charAnim.setAlpha(255);
        charAnim.setOffsetSize(0);
    }

    /**
     * 开始动画时，字的动画属性
     */
    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(0);

    }

    /**
     * Start delay for the next character; grows by one step per built character.
     */
    private long delay=0;

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {
        /**
         * 最后动画-消失
         */
        ValueAnimator valueAnimator= ObjectAnimator.ofInt(charAnim,"alpha",new int[]{255,0});
        valueAnimator.setDuration(100);
        charAnim.addEndAnim(valueAnimator);
        // Each glyph's exit is just this 100 ms fade.
        charAnim.setEndAnimDuration(100);
    }
    /**
     * Total time budget for the staggered entry, capped at getSuggestedTime().
     */
    private long animTime;

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {
        float textSize= charAnim.getPaint().getTextSize();
        float offsetSize=textSize*.8f;

        // Starts at 128, not 0, so the glyph appears at half opacity the moment its delay ends.
        ValueAnimator valueAnimator= ObjectAnimator.ofInt(charAnim,"alpha",new int[]{128,255});
        valueAnimator.setDuration(150);
        valueAnimator.setStartDelay(delay);
        charAnim.addStartAnim(valueAnimator);

        ValueAnimator offsetSizeAnim= ObjectAnimator.ofFloat(charAnim,"offsetSize",new float[]{offsetSize,0});
        offsetSizeAnim.setDuration(150);
        offsetSizeAnim.setStartDelay(delay);
        charAnim.addStartAnim(offsetSizeAnim);

        // Shifts left by half the vertical drop, so the glyph travels diagonally down-right into
        // place.
        ValueAnimator offsetxAnim= ObjectAnimator.ofFloat(charAnim,"offsetx",new float[]{-offsetSize/2,0});
        offsetxAnim.setDuration(150);
        offsetxAnim.setStartDelay(delay);
        charAnim.addStartAnim(offsetxAnim);

        charAnim.setStartAnimDuration(delay+150);
        // Spreads the remaining budget after 300 ms across the characters; with animTime 1500 and
        // 6 characters each step is 200 ms. If animTime is 300 or less the step is not positive
        // and every glyph starts together.
        long delayTime=(animTime-300)/getCharSize();
        if(delayTime>0) {
            delay += delayTime;
        }
    }

    @Override
    public long getStartAnimDuration() {
        // Suggested 1500 ms plus 200 ms leaves room for the last glyph's 150 ms fall.
        return getSuggestedTime()+200;
    }

    @Override
    public void reBuilderAnimation() {
        // Zeroed before the base rebuild, as onBuilderStartAnimation keeps adding to it.
        delay=0;
        animTime=Math.min(time,getSuggestedTime());
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 1500;
    }
}
