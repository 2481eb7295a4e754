/*
 * Makes text appear one character at a time: each character grows from nothing with an overshoot
 * while fading in, starting a little after the one before. At the end all characters shrink and
 * fade out together. The stagger lives in delay, which each onBuilderStartAnimation call reads and
 * then advances, so reBuilderAnimation must reset it before the characters are built again.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * 逐字放大出现
 */
public class ZoomAnimText extends AnimText {

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    //默认字的动画属性
    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setScale(1f);
        charAnim.setAlpha(255);
    }

    //开始动画时，字的动画属性
    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setScale(0f);
        charAnim.setAlpha(0);
    }

    private long delay = 0;

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {
        // The end animations have no start delay, so every character shrinks and fades over the
        // same 200 ms.
        ValueAnimator scaleAnim = ObjectAnimator.ofFloat(charAnim, "scale", new float[]{1f, 0f});
        scaleAnim.setDuration(200);
        scaleAnim.setInterpolator(new DecelerateInterpolator());
        charAnim.addEndAnim(scaleAnim);

        ValueAnimator alphaAnim = ObjectAnimator.ofInt(charAnim, "alpha", new int[]{255, 0});
        alphaAnim.setDuration(200);
        charAnim.addEndAnim(alphaAnim);
        charAnim.setEndAnimDuration(200);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {
        ValueAnimator scaleAnim = ObjectAnimator.ofFloat(charAnim, "scale", new float[]{0f, 1f});
        scaleAnim.setDuration(300);
        scaleAnim.setStartDelay(delay);
        scaleAnim.setInterpolator(new OvershootInterpolator());
        charAnim.addStartAnim(scaleAnim);

        ValueAnimator alphaAnim = ObjectAnimator.ofInt(charAnim, "alpha", new int[]{0, 255});
        alphaAnim.setDuration(100);
        alphaAnim.setStartDelay(delay);
        charAnim.addStartAnim(alphaAnim);

        // This character's start length includes its own delay. Example: with time 2000, animTime
        // is 1000, and 7 characters give a step of (1000 - 300) / 7 = 100 ms. The characters start
        // at 0, 100, …, 600 ms and the last ends at 900 ms.
        charAnim.setStartAnimDuration(delay + 300);
        long delayTime = (animTime - 300) / getCharSize();
        // When animTime is 300 or less the step is not positive, so every character starts at
        // once.
        if (delayTime > 0) {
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
        delay = 0;
        // Half of time, capped at 1000 (half of getSuggestedTime()). It is set before
        // super.reBuilderAnimation() so that it is current if that call builds the start
        // animations.
        animTime = Math.min(time / 2, getSuggestedTime() / 2);
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 2000;
    }
}
