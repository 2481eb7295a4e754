/*
 * Slides characters in from the left while they unskew and fade in, and at the end skews them the
 * other way while they fade out in place. All characters use the same timing, since the index is
 * not used. reBuilderAnimation sets animTime before delegating to the base rebuild, so any builder
 * hook it triggers reads the new value.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * 倾斜着滑入
 */
public class SkewAnimText extends AnimText {

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    //默认字的动画属性
    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        // offsetx is cleared here because the start animation moves it and the default state must
        // undo that.
        charAnim.setSkewX(0);
        charAnim.setAlpha(255);
        charAnim.setOffsetx(0);
    }

    //开始动画时，字的动画属性
    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        // The start state is tilted and invisible. offsetx is left to the offset animator, which
        // has no delay.
        charAnim.setSkewX(-.6f);
        charAnim.setAlpha(0);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {
        // The end adds no offset animator, so characters tilt and fade where they stand.
        ValueAnimator skewAnim = ObjectAnimator.ofFloat(charAnim, "skewX", new float[]{0, .6f});
        skewAnim.setDuration(animTime);
        charAnim.addEndAnim(skewAnim);
        ValueAnimator alphaAnim = ObjectAnimator.ofInt(charAnim, "alpha", new int[]{255, 0});
        alphaAnim.setDuration(animTime);
        charAnim.addEndAnim(alphaAnim);
        charAnim.setEndAnimDuration(animTime);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {
        ValueAnimator skewAnim = ObjectAnimator.ofFloat(charAnim, "skewX", new float[]{-.6f, 0});
        skewAnim.setDuration(animTime);
        skewAnim.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(skewAnim);

        // Starts a quarter of the box width to the left, for example -100 for a 400-wide box.
        ValueAnimator offsetxAnim = ObjectAnimator.ofFloat(charAnim, "offsetx", new float[]{-width / 4f, 0});
        offsetxAnim.setDuration(animTime);
        offsetxAnim.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(offsetxAnim);

        ValueAnimator alphaAnim = ObjectAnimator.ofInt(charAnim, "alpha", new int[]{0, 255});
        alphaAnim.setDuration(animTime);
        charAnim.addStartAnim(alphaAnim);
        charAnim.setStartAnimDuration(animTime);
    }

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    private long animTime;

    @Override
    public void reBuilderAnimation() {
        // Half the AnimText time, capped at half the suggested time: time 4000 gives min(2000,
        // 600) = 600 and time 800 gives 400. So the start and end windows never overlap.
        animTime = Math.min(time / 2, getSuggestedTime() / 2);
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 1200;
    }
}
