/*
 * Slides the whole line in horizontally from one full view width to the left and, on exit, out to
 * the right. Both directions use the same per-character duration, animTime, which
 * reBuilderAnimation sets to half of the shorter of time and the 1100 ms suggestion before the
 * base rebuild. This is the only effect in this package whose isClipAnimText returns true.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * 水平平移动画
 */
public class HorTranAnimText extends  AnimText{


    @Override
    protected boolean isClipAnimText() {
        return true;
    }

    //默认字的动画属性
    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        // Both default and start states have no offset; the start animator supplies the off-screen
        // -width value.
        charAnim.setOffsetx(0f);
    }
    //开始动画时，字的动画属性
    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setOffsetx(0f);
    }



    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {
        // Moves from rest to +width, out past the right edge, speeding up as it goes.
        ValueAnimator offsetxAnim= ObjectAnimator.ofFloat(charAnim,"offsetx",new float[]{0,width});
        offsetxAnim.setDuration(animTime);
        offsetxAnim.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(offsetxAnim);
        charAnim.setEndAnimDuration(animTime);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {
        // All characters share the same offset and timing, so the text moves as one block rather
        // than staggered.
        ValueAnimator valueAnimator= ObjectAnimator.ofFloat(charAnim,"offsetx",new float[]{-width,0});
        valueAnimator.setDuration(animTime);
        charAnim.addStartAnim(valueAnimator);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        charAnim.setStartAnimDuration(animTime);
    }

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    private long animTime;

    @Override
    public void reBuilderAnimation() {

        // Entry and exit each take half the budget; for time 2000 this is min(1000, 550) = 550 ms.
        animTime=Math.min(time/2,getSuggestedTime()/2);
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 1100;
    }
}
