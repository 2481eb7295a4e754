/*
 * Pops the whole text in with a wobbling scale and fade, and out again with the reverse. The scale
 * is one shared whScale field on this object, animated by property name through the setter and
 * getter, and onDraw applies it to the canvas around the view's centre before drawing every
 * character. reBuilderAnimation sets animTime to half the shorter of time and the 1200 ms
 * suggestion before the base rebuild.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;

/**
 * 抖缩过来
 */
public  class PopUpAnimText extends  AnimText{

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
        charAnim.setAlpha(255);
    }



    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {

        // Targets this object rather than the character, so the scale applies to the whole line.
        ValueAnimator whScaleAni= ObjectAnimator.ofFloat(this,"whScale",new float[]{1,.8f,1.2f,.8f});
        whScaleAni.setDuration(animTime);
        ValueAnimator valueAnimator= ObjectAnimator.ofInt(charAnim,"alpha",new int[]{255,0});
        valueAnimator.setDuration(animTime);
        charAnim.addEndAnim(whScaleAni);
        charAnim.addEndAnim(valueAnimator);
        charAnim.setEndAnimDuration(animTime);
    }


    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {
        // Overshoots between 0.8 and 1.3 before settling at 1, giving the wobble.
        ValueAnimator whScaleAni= ObjectAnimator.ofFloat(this,"whScale",new float[]{.8f,1.3f,.8f,1.2f,1f});
        whScaleAni.setDuration(animTime);
        ValueAnimator valueAnimator= ObjectAnimator.ofInt(charAnim,"alpha",new int[]{0,255});
        valueAnimator.setDuration(animTime);
        charAnim.addStartAnim(whScaleAni);
        charAnim.addStartAnim(valueAnimator);
        charAnim.setStartAnimDuration(animTime);
    }

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    private long animTime;

    @Override
    public void reBuilderAnimation() {

        // For time 1000 this is min(500, 600) = 500 ms.
        animTime=Math.min(time/2,getSuggestedTime()/2);
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 1200;
    }
    //颤抖处理
    private float whScale;

    @Override
    public void onDraw(Canvas canvas, long drawTime) {
        // Scales about the view centre, so the text shrinks and grows in place.
        canvas.scale(whScale,whScale,width/2f,height/2f);
        for(CharAnim charAnim:charAnimList) {
            charAnim.onDraw(canvas,drawTime);
        }
    }

    /**
     * Needed by ObjectAnimator, which finds the property by the name whScale.
     */
    public void setWhScale(float whScale) {
        this.whScale = whScale;
    }

    public float getWhScale() {

        return whScale;
    }
}
