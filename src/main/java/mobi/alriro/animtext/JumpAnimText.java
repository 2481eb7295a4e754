/*
 * Makes characters hop one after another: each rises a tenth of the font spacing and drops back
 * within 200 ms, starting slightly later than the one before. The delay counter is advanced by
 * onBuilderStartAnimation and reset by reBuilderAnimation before the base rebuild. No exit
 * animation is built, so characters leave in whatever way the base class does by default.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 弹跳动画
 */
public class JumpAnimText extends  AnimText{

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    //默认字的动画属性
    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setOffsety(0);
    }
    //开始动画时，字的动画属性
    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setOffsety(0);

    }

    /**
     * Accumulated start offset for the next character's hop.
     */
    private long delay=0;

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {
    }

    private long animTime;

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {
        float textSize= charAnim.getPaint().getFontSpacing();
        // A tenth of the line spacing; for 50 px spacing the hop is 5 px high.
        float offsetSize=textSize*.1f;

        // Recomputed on every call because, unlike the other effects, reBuilderAnimation does not
        // set it.
        animTime=Math.min(time,getSuggestedTime());

        ValueAnimator offsetyAnimStart= ObjectAnimator.ofFloat(charAnim,"offsety",new float[]{0,-offsetSize});
        offsetyAnimStart.setDuration(100);
        // The fall is queued 50 ms after this rise begins, halfway through the rise.
        offsetyAnimStart.setStartDelay(delay-50);
        charAnim.addStartAnim(offsetyAnimStart);
        ValueAnimator offsetyAnimEnd= ObjectAnimator.ofFloat(charAnim,"offsety",new float[]{-offsetSize,0});
        offsetyAnimEnd.setDuration(100);
        offsetyAnimEnd.setStartDelay(delay+100-50);
        charAnim.addStartAnim(offsetyAnimEnd);
        charAnim.setStartAnimDuration(delay+200);
        // Marks the hop as played once rather than repeated.
        charAnim.setForeverLoopAnim(false);
        // Spreads all but 200 ms of the budget over the characters; with animTime 1200 and 5
        // characters each glyph starts 200 ms after the previous one.
        long delayTime=(animTime-200)/getCharSize();
        if(delayTime>0) {
            delay += delayTime;
        }

    }

    @Override
    public long getStartAnimDuration() {
        return getSuggestedTime();
    }

    @Override
    public void reBuilderAnimation() {
        delay=0;
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 1200;
    }
}
