/*
 * Moves characters vertically by one box height. At the start each slides from height below its
 * place up to 0, decelerating; at the end it moves from 0 up to -height, accelerating. Clipping is
 * turned on through isClipAnimText. animTime is set before delegating to the base rebuild: half
 * the time, capped at 550 ms.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * 垂直平移动画
 */
public class VerTranAnimText extends AnimText {

    @Override
    protected boolean isClipAnimText() {
        return true;
    }

    //默认字的动画属性
    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setOffsety(0f);
    }

    //开始动画时，字的动画属性
    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        // Both states use zero offset. The start animator has no delay, so it sets the real offset
        // from the first frame of its window.
        charAnim.setOffsety(0f);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {
        ValueAnimator offsetyAnim = ObjectAnimator.ofFloat(charAnim, "offsety", new float[]{0, -height});
        offsetyAnim.setDuration(animTime);
        offsetyAnim.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(offsetyAnim);
        charAnim.setEndAnimDuration(animTime);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {
        // Positive y moves down on the canvas, so height puts the character one box below its
        // place.
        ValueAnimator offsetyAnim = ObjectAnimator.ofFloat(charAnim, "offsety", new float[]{height, 0});
        offsetyAnim.setDuration(animTime);
        offsetyAnim.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(offsetyAnim);
        charAnim.setStartAnimDuration(animTime);
    }

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    private long animTime;

    @Override
    public void reBuilderAnimation() {
        // Time 3000 gives min(1500, 550) = 550, and time 600 gives 300.
        animTime = Math.min(time / 2, getSuggestedTime() / 2);
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 1100;
    }
}
