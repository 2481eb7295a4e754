/*
 * Crossfades a stack of full-size images: views added later sit on top, and every 10000 ms one
 * view fades out while growing and, after the first pass, another fades in. Each view owns one
 * fade-out and one fade-in animation, and fillAfter keeps its hidden or shown state between steps.
 * The loop starts when images are set or the view is attached, and stops on detach.
 */
package mobi.alriro.magovideo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 轮播图组件
 */
public class LoopImg extends RelativeLayout {

    /**
     * Bound to the main looper, so the steps run on the UI thread whichever thread calls start.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The animation length of 6000 ms is shorter than the 10000 ms step, so each fade ends before
     * the next begins.
     */
    private long time = 6000;

    private List<ImageView> imageViews;
    private List<Animation> outAnim;
    private List<Animation> inAnim;


    public LoopImg(Context context) {
        super(context);
    }

    private Context mContext;

    public LoopImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Counts steps since creation. It is only ever incremented, so a restart resumes the sequence
     * where it stopped.
     */
    private int couot;

    private void createAnim() {

        outAnim = new ArrayList<>();
        inAnim = new ArrayList<>();

        for (int i = 0; i < imageViews.size(); i++) {


            Animation out = createZoomOutAnim();
            out.setFillAfter(true);
            outAnim.add(out);

            Animation int1 = createZoomInAnim();
            int1.setFillAfter(true);
            inAnim.add(int1);
        }

    }

    private void start() {

        final int size = imageViews.size();

        // Dropping pending steps first keeps repeated start calls from running several loops at
        // once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // With three views, the steps go: 0 fades out view 2; 1 fades out view 1; 2 fades
                // out view 0 and fades in view 2. After that, 3 fades out 2 and in 1, 4 fades out
                // 1 and in 0, and 5 fades out 0 and in 2, repeating.
                int i = couot % size;

                if (couot < size) {
                    if (i == size - 1) {
                        imageViews.get(0).startAnimation(outAnim.get(0));
                        imageViews.get(size - 1).startAnimation(inAnim.get(size - 1));
                    } else
                    {
                        imageViews.get(size - 1 - i).startAnimation(outAnim.get(size - 1 - i));
                    }
                } else {
                    if (i == size-1) {
                        imageViews.get(0).startAnimation(outAnim.get(0));
                        imageViews.get(size - 1).startAnimation(inAnim.get(size - 1));
                    } else {
                        imageViews.get(size - 1 - i).startAnimation(outAnim.get(size - 1 - i));

                        imageViews.get(size - 2 - i).startAnimation(inAnim.get(size - 2 - i));
                    }
                }

                couot++;

                // The step repeats every 10000 ms while the view is attached.
                handler.postDelayed(this, 10000);

            }
        }, 10000);

    }


    //图像缓缓显示
    public Animation createZoomInAnim() {

        // The scale runs from 1 to 1 and changes nothing, so only the linear fade-in is visible.
        AnimationSet set = new AnimationSet(false);


        Animation alpha = new AlphaAnimation(0, 1);

        ScaleAnimation animation2= new ScaleAnimation(1f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation2.setDuration(time);

        alpha.setDuration(time);
        alpha.setInterpolator(new LinearInterpolator());

        set.addAnimation(alpha);
        set.addAnimation(animation2);

        return set;
    }


    //图像淡出 小比例放大
    public Animation createZoomOutAnim() {

        AnimationSet set = new AnimationSet(false);
        Animation alpha = new AlphaAnimation(1, 0);

        // Grows the view to 1.2 times its size around its centre while the fade-out slows toward
        // the end.
        ScaleAnimation animation2 = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation2.setDuration(time);

        alpha.setDuration(time);

        alpha.setInterpolator(new DecelerateInterpolator());

        set.addAnimation(animation2);
        set.addAnimation(alpha);

        return set;
    }


    /**
     * The list must be non-empty because each step computes couot % size. Each call adds the views
     * again and restarts the loop.
     */
    public void setImageViews(List<ImageView> imageViews) {

        this.imageViews = imageViews;

        for (int i = 0; i < imageViews.size(); i++) {
            // Each view fills the layout, so the views stack and the last one added is drawn on
            // top.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


            this.addView(imageViews.get(i), params);

        }
        createAnim();
        start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (imageViews != null) {
            // Restarts the timer after reattachment. The step count is kept, so the cycle
            // continues rather than starting over.
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

}
