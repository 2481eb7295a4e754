/*
 * Shakes each character in place for the whole sticker. Every character gets two 400 ms start
 * animators on its x and y offsets and is marked to loop, so after the first 400 ms CharAnim
 * replays them at drawTime % 400. No end animators are added, so the shaking runs to the end, and
 * the builder's index sets each character's direction.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 抖动：每个字左右摇晃，在显示期间一直循环
 */
public class ShakeAnimText extends AnimText {

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    //默认字的动画属性
    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setOffsetx(0);
        charAnim.setOffsety(0);
    }

    //开始动画时，字的动画属性
    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setOffsetx(0);
        charAnim.setOffsety(0);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {
        // The swing is 6% of the text size, for example 3 px for a 50 px size.
        float offset = charAnim.getPaint().getTextSize() * .06f;
        // Odd and even characters shake in opposite directions.
        float dir = i % 2 == 0 ? 1 : -1;
        // x swings right, left, right within 400 ms while y swings up and down. Both paths start
        // and end at 0, so the loop joins without a jump.
        ValueAnimator offsetxAnim = ObjectAnimator.ofFloat(charAnim, "offsetx",
                new float[]{0, offset * dir, -offset * dir, offset * dir, 0});
        offsetxAnim.setDuration(400);
        charAnim.addStartAnim(offsetxAnim);

        ValueAnimator offsetyAnim = ObjectAnimator.ofFloat(charAnim, "offsety",
                new float[]{0, -offset * dir, offset * dir, 0});
        offsetyAnim.setDuration(400);
        charAnim.addStartAnim(offsetyAnim);

        // Must equal the animator durations, or the modulo in CharAnim would cut a cycle short or
        // leave a pause.
        charAnim.setStartAnimDuration(400);
        charAnim.setForeverLoopAnim(true);
    }

    @Override
    public long getStartAnimDuration() {
        return 400;
    }

    @Override
    public long getSuggestedTime() {
        return 2000;
    }
}
