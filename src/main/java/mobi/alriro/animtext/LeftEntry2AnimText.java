/*
 * Brings characters in from the left one at a time, in reverse order: the last character moves
 * first and the first character arrives last. Each glyph fades from half to full opacity while
 * sliding from one view width to the left, over 300 ms, after a delay that grows by 300 ms per
 * character counted from the end. No exit animation is built.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 逐个字左入
 */

public class LeftEntry2AnimText  extends  AnimText{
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
        // Counts from the end of the text; with 3 characters the delays are 600, 300 and 0 ms for
        // indexes 0, 1 and 2.
        valueAnimator.setStartDelay(300*(getCharSize()-i-1));
        charAnim.addStartAnim(valueAnimator);

        // Every glyph starts a full view width to the left, so on arrival it overlaps the others
        // only at its final spot.
        ValueAnimator offsetxAnim= ObjectAnimator.ofFloat(charAnim,"offsetx",new float[]{-width,0});
        offsetxAnim.setDuration(300);
        offsetxAnim.setStartDelay(300*(getCharSize()-i-1));
        charAnim.addStartAnim(offsetxAnim);
        // Delay plus the 300 ms slide; 900 ms for index 0 of a 3-character text.
        charAnim.setStartAnimDuration(300*(getCharSize()-i-1)+300);


    }

    @Override
    public long getStartAnimDuration() {
        // 300 ms per character plus 300 ms; for 3 characters, 1200 ms.
        return 300*getCharSize()+300;
    }


    @Override
    public long getSuggestedTime() {
        // Adds 1000 ms of hold after the entry.
        return 300*getCharSize()+300+1000;
    }
}
