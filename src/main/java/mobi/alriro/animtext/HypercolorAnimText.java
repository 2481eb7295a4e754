/*
 * Makes characters flash through a random sequence of bright colours while fading in, and again
 * while fading out. Each builder call picks 7 of the 14 listed colours with repetition and a
 * random shortening of the duration, so every glyph gets its own palette and pace.
 * reBuilderAnimation sets animTime to half the shorter of time and the 2000 ms suggestion before
 * the base rebuild, and both builders read it.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 超级发光动画
 */

public  class HypercolorAnimText extends  AnimText{

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    //默认字的动画属性
    @Override
    protected void iniDefaultCharAnimState(CharAnim charAnim) {
        // Clearing the gradient colour leaves the glyph with its plain paint colour when not
        // animating.
        charAnim.setColorGradual(null);
        charAnim.setAlpha(255);
    }
    //开始动画时，字的动画属性
    @Override
    protected void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setColorGradual(null);
        charAnim.setAlpha(255);
    }



    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, int i) {
        String[] colors = new String[]{
                "#008DFA","#0003FF","#9000FF","#FE00FF","#FF0093","#FF3027","#FF6926",
                "#FFC157", "#FFFF67","#00FF39","#00EC47","#00F8B8","#00F6E7", "#00CCF0"
        };
        List<String> args = new ArrayList<String>();
        Random r = new Random();
        // Picks 7 keyframe colours at random with repetition, so one colour may appear several
        // times.
        for(int j=0;j<7;j++){
            args.add(colors[r.nextInt(14)]);
        }
        String[] coler = args.toArray(new String[args.size()]);
        // Random.nextInt needs a positive bound, so with animTime under 2 the bound animTime/2
        // would be 0; no exit animators are built in that case.
        if(animTime<2)return;
        // Random lead of 0 to animTime/2 - 1 ms; with animTime 1000 each glyph's effect lasts
        // between 501 and 1000 ms.
        int renTime=r.nextInt((int)(animTime/2));

        // ColorEvaluator steps the colorGradual property through the 7 chosen colour strings over
        // the animator's duration.
        ValueAnimator colorGradualAnim= ObjectAnimator.ofObject(charAnim,"colorGradual",new ColorEvaluator(),coler);
        colorGradualAnim.setDuration(animTime-renTime);
        colorGradualAnim.setStartDelay((-renTime));
        charAnim.addEndAnim(colorGradualAnim);


        ValueAnimator valueAnimator= ObjectAnimator.ofInt(charAnim,"alpha",new int[]{255,0});
        valueAnimator.setDuration(animTime-renTime);
        valueAnimator.setStartDelay((-renTime));
        charAnim.addEndAnim(valueAnimator);
        // Exit time is the full animTime even though each child is shorter by renTime.
        charAnim.setEndAnimDuration(animTime);

    }

    @Override
    protected void onBuilderStartAnimation(CharAnim charAnim, int i) {
        String[] colors = new String[]{
                "#008DFA","#0003FF","#9000FF","#FE00FF","#FF0093","#FF3027","#FF6926",
                "#FFC157", "#FFFF67","#00FF39","#00EC47","#00F8B8","#00F6E7", "#00CCF0"
        };
        List<String> args = new ArrayList<String>();
        Random r = new Random();
        for(int j=0;j<7;j++){
            args.add(colors[r.nextInt(14)]);
        }
        String[] coler = args.toArray(new String[args.size()]);
        // Same guard as the exit: no start animators and no start duration are set when animTime
        // is below 2.
        if(animTime<2)return;
        int renTime=r.nextInt((int)(animTime/2));

        ValueAnimator colorGradualAnim= ObjectAnimator.ofObject(charAnim,"colorGradual",new ColorEvaluator(),coler);
        colorGradualAnim.setDuration(animTime-renTime);
        charAnim.addStartAnim(colorGradualAnim);


        ValueAnimator valueAnimator= ObjectAnimator.ofInt(charAnim,"alpha",new int[]{0,255});
        valueAnimator.setDuration(animTime-renTime);
        charAnim.addStartAnim(valueAnimator);
        // Unlike the exit, the entry duration is shortened by the glyph's own renTime.
        charAnim.setStartAnimDuration(animTime-renTime);
    }
    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    private long animTime;

    @Override
    public void reBuilderAnimation() {


        // For time 3000 this gives min(1500, 1000) = 1000 ms.
        animTime=Math.min(time/2,getSuggestedTime()/2);
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 2000;
    }
}
