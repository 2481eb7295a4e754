/*
 * Places sticker images centered on throttled touch points, each fading in, holding fully opaque
 * and fading out over one and a half durations. Bitmaps load into a static array shared by all
 * instances when addCreateObjectRecord reports true. onRelease recycles them when
 * delCreateObjectRecord reports true. onTouch decides when addAnimImage appends a new AnimImage
 * and extends endTime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class Christmas2020_01AnimPart extends AbsTouchAnimPart {

    private static String[] paths = new String[8];
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public Christmas2020_01AnimPart(Context context, long startTime) {
        super(context, startTime);
        for (int i = 0; i < paths.length; i++) {
            paths[i] = "touchanim/christmas_a/" + (i + 1) + ".webp";
        }

        if (addCreateObjectRecord(Christmas2020_01AnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }


    private void addAnimImage(float x, float y, long startTime) {

        if(bmps==null){
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        int i=random.nextInt(bmps.length);
        bitmaps.add(bmps[i]);
        animImage.setImages(bitmaps);
        // Each image appears at its touch time and lasts 1.5 × duration, which is 1500 for
        // duration 1000.
        long showStartTime = startTime;
        long showEndTime = showStartTime+duration+duration/2;
        if(endTime<this.startTime+showEndTime){
            endTime=this.startTime+showEndTime;
        }
        long src_duration=showEndTime-showStartTime;
        animImage.setStartTime(showStartTime);
        animImage.setEndTime(showEndTime);

        animImage.setAlpha(255);
        int show_w = getIValueFromRelative(100);

        int show_h = Math.round(show_w / animImage.getWhScale());


        float x_ = x - show_w / 2;
        float y_ = y - show_h / 2;

        animImage.setX(x_);
        animImage.setY(y_);
        animImage.setShowWidth(show_w);

        List<ValueAnimator> animators = new ArrayList<>();

        // Ten 255 keyframes followed by 0 keep the image opaque until the last tenth of this span.
        // With src_duration 1500 this animator runs 900, so the fade to 0 takes the final 90.
        final ObjectAnimator vectorAnimatorAlpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255,255,255,255,255,255,255,255,255,255,0});
        // This needs 1.5 × duration to be at least 600, because ValueAnimator.setDuration rejects
        // a negative length.
        setAnim(vectorAnimatorAlpha,src_duration-600);

        // This runs its 600 before the hold animator, so the two together span exactly
        // src_duration.
        final ObjectAnimator vectorAnimatorAlphaShow = ObjectAnimator.ofInt(animImage, "alpha", new int[]{0,255});
        setAnim(vectorAnimatorAlphaShow,600);

        // fade in first, then hold and fade out
        animators.add(new LinearPlayAnimator(vectorAnimatorAlphaShow,vectorAnimatorAlpha));

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator vectorAnimatorX,long duration){
        vectorAnimatorX.setDuration(duration);
        vectorAnimatorX.setInterpolator(new LinearInterpolator());
        vectorAnimatorX.setRepeatCount(0);
    }

    @Override
    public int hashCode() {
        return 843139654;
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(Christmas2020_01AnimPart.class)) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long t) {
        if (isFirst) {
            addAnimImage(x, y, t - startTime);
            isFirst = false;
            lastAddTime = t;
        }
        // After the first touch, a new image is added once more than duration/18 has passed, which
        // is at least 56 for duration 1000.
        if (Math.abs(t - lastAddTime) > duration / 18) {
            addAnimImage(x, y, t - startTime);
            lastAddTime = t;
        }
    }
}
