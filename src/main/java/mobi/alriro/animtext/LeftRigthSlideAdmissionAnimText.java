/*
 * Brings characters toward the centre from both sides: left-half glyphs start offset to the left,
 * right-half glyphs to the right, and in odd-length text the middle glyph stays put. Offsets grow
 * with distance from the centre in steps of four times the character count. Every glyph fades in
 * over 100 ms and slides for 1100 ms, all starting together. No exit animation is built.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 由左右两边向中间进入
 */
public  class LeftRigthSlideAdmissionAnimText extends  AnimText{

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    /**
     * 默认字的动画属性
     *
     * @param charAnim
     */
    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setOffsety(0);
    }

    /**
     * 开始动画时，字的动画属性
     *
     * @param charAnim
     */
    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setOffsety(0);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {

    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {
        ValueAnimator charAnimx=null;
        // Integer half; for 4 characters it is 2, for 5 it is also 2 and marks the middle glyph.
        int half=getCharSize()/2;
        if(getCharSize()%2==0){
            if(i<half) {

                // Even length 4 gives a step of 16: index 0 starts at -32 and index 1 at -16.
                charAnimx = ObjectAnimator.ofFloat(charAnim, "offsetx",
                        new float[]{-((getCharSize() / 2 - i) * (getCharSize() * 4)), 0});
            }else{
                // Index 2 starts at +16 and index 3 at +32; the +1 keeps the first right-hand
                // glyph from starting at zero.
                charAnimx = ObjectAnimator.ofFloat(charAnim, "offsetx",
                        new float[]{(i-half+1) * (getCharSize() * 4), 0});

            }
        }else{
            if(i<half) {

                // Odd length 5 gives a step of 20: index 0 starts at -40, index 1 at -20.
                charAnimx = ObjectAnimator.ofFloat(charAnim, "offsetx",
                        new float[]{-((getCharSize() / 2 - i) * (getCharSize() * 4)), 0});
            }else if(i==half){
                // The middle glyph's animator runs from 0 to 0, so it only fades in.
                charAnimx = ObjectAnimator.ofFloat(charAnim, "offsetx",
                        new float[]{0,0});

            }else if(i>=half) {
                // Index 3 starts at +20 and index 4 at +40, symmetric with the left side.
                charAnimx = ObjectAnimator.ofFloat(charAnim, "offsetx",
                        new float[]{(i-half) * (getCharSize() * 4), 0});

            }
        }


        ValueAnimator alphaAnimx = ObjectAnimator.ofInt(charAnim, "alpha",
                new int[]{0,255});
        alphaAnimx.setDuration(100);
        charAnim.addStartAnim(alphaAnimx);

        // Every branch above assigns charAnimx, so this check only matters if a case is left
        // unhandled.
        if(charAnimx!=null){
            charAnimx.setDuration(1000+100);
            charAnim.addStartAnim(charAnimx);
        }

        // For 4 characters this is 10000 ms, far beyond the 1100 ms slide.
        charAnim.setStartAnimDuration(getCharSize()*2000+2000);
    }

    @Override
    public long getStartAnimDuration() {
        // For 4 characters, 1300 + 800 - 100 = 2000 ms.
        return getSuggestedTime()-100;
    }


    @Override
    public long getSuggestedTime() {
        return 1200+ 200*getCharSize()+100;
    }
}
