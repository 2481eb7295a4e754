/*
 * Slides characters in from one view width to the left in index order, each fading from half to
 * full opacity over 300 ms. Start delays rise by 100 ms per index, so later characters begin while
 * earlier ones are still moving. No exit animation is built, and the total time grows linearly
 * with the character count.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 依次左入
 */
public class LeftEntryAnimText  extends  AnimText{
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



    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {

    }
    private CharAnim charAnim;


    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {

        this.charAnim=charAnim;
        ValueAnimator valueAnimator= ObjectAnimator.ofInt(charAnim,"alpha",new int[]{128,255});
        valueAnimator.setDuration(300);
        // Only 100 ms apart while each slide lasts 300 ms, so up to three glyphs move at the same
        // time.
        valueAnimator.setStartDelay(100*i);
        charAnim.addStartAnim(valueAnimator);

        ValueAnimator offsetxAnim= ObjectAnimator.ofFloat(charAnim,"offsetx",new float[]{-width,0});
        offsetxAnim.setDuration(300);
        offsetxAnim.setStartDelay(100*i);
        charAnim.addStartAnim(offsetxAnim);
        // Scaled by 300 ms per index; for index 2 this is 900 ms, while the glyph's own slide ends
        // at 500 ms.
        charAnim.setStartAnimDuration(300*i+300);


    }

    @Override
    public long getStartAnimDuration() {
        // For 4 characters, 1500 ms.
        return 300*getCharSize()+300;
    }


    @Override
    public long getSuggestedTime() {
        // Adds 1000 ms of hold after the entry.
        return 300*getCharSize()+300+1000;
    }
}
