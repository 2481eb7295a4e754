/*
 * Spawns scattered gift images around a touch point that fly off, fade out and either grow or
 * shrink. The ten bitmaps live in static arrays shared by every instance. The constructor fills
 * them only when addCreateObjectRecord returns true, and onRelease recycles and clears them only
 * when delCreateObjectRecord returns true. Each onTouch call may add one AnimImage to animImages,
 * and each addition can push the part's endTime later.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 触摸贴纸动画
 */

public class EasterGiftAnimPart extends AbsTouchAnimPart {
    private static String paths[]=new String[10];
    private  static Bitmap[] bmps=new Bitmap[paths.length];

    static {
        for (int i = 0; i < paths.length; i++) {
            // Builds asset paths from the index, so i = 0 gives "touchanim/easter_gift/01.webp".
            paths[i]="touchanim/easter_gift/0"+(i+1)+".webp";
        }
    }

    long lastAddTime1;

    public EasterGiftAnimPart(Context context, long duration) {
        super(context,duration);

        if(addCreateObjectRecord(EasterGiftAnimPart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i]=getImageFromAssets(paths[i]);
            }
        }
    }

    @Override
    public int hashCode() {
        // Returns a hash of a fixed string, so every instance of this class has the same hash
        // code.
        return "EasterGiftAnimPart".hashCode();
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(EasterGiftAnimPart.class)){
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // Nulling the slots after recycling keeps later reads from reaching recycled bitmaps.
            for (int i = 0; i < bmps.length; i++) {
                bmps[i]=null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y,long time) {
        // The first touch spawns an image at once and sets both timestamps as the base for the
        // interval check.
        if(isFirst){
            addAnimImage(x,y,time-startTime);
            isFirst=false;
            lastAddTime=time;
            lastAddTime1=time;
        }
        // Later images are throttled to one per duration/15 of touch time; with a duration of 1500
        // a new image needs a gap of more than 100.
        if (Math.abs(time-lastAddTime)>duration/15){
            addAnimImage(x,y,time-startTime);
            lastAddTime=time;
        }
    }


    private void addAnimImage(float x, float y,long createTime) {
        if(bmps ==null)return;
        AnimImage image = new AnimImage(context);
        List<Bitmap> bitmaps7=new ArrayList<>();
        int index=random.nextInt(bmps.length);
        bitmaps7.add(bmps[index]);
        image.setImages(bitmaps7);
        // The image lives for 1.5 × duration from its creation offset, while its animators run for
        // only duration. With a duration of 1000 and a createTime of 200 the image ends at 1700,
        // and the part's absolute endTime is raised to at least startTime + 1700.
        long endTime= createTime +duration+duration/2;
        if(this.endTime<startTime+endTime){
            this.endTime=startTime+endTime;
        }
        image.setStartTime(createTime);
        image.setEndTime(endTime);
        image.setAlpha(255);
        // Width is the relative value 99 shifted by 15 either way, giving 84 or 114 before
        // conversion, and height keeps the image's width-to-height ratio.
        int showWidth=getIValueFromRelative(99)+(random.nextInt(2)==0?-getIValueFromRelative(15):getIValueFromRelative(15));
        int showHeight= Math.round(showWidth/image.getWhScale());
        // Each offset is a random relative amount from 0 to 68 in a random direction, so the
        // images scatter around the touch point.
        float xoff=random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(69)):getIValueFromRelative(random.nextInt(69));
        float yoff=random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(69)):getIValueFromRelative(random.nextInt(69));
        float imageX=x-showWidth/2+xoff;
        float imageY = y - showHeight/2+yoff;
        image.setX(imageX);
        image.setY(imageY);
        image.setShowWidth(showWidth);
        List<ValueAnimator> animators=new ArrayList<>();
        // Travel is at least 100 horizontally and 80 vertically, plus a random 0 to 85, each in a
        // random direction, so no image stays in place.
        float addx= random.nextInt(2)==0?-getIValueFromRelative(100)-getIValueFromRelative(random.nextInt(86)):getIValueFromRelative(100)+getIValueFromRelative(random.nextInt(86));
        float addy= random.nextInt(2)==0?-getIValueFromRelative(80)-getIValueFromRelative(random.nextInt(86)):getIValueFromRelative(80)+getIValueFromRelative(random.nextInt(86));
        {
            ObjectAnimator animatorx=ObjectAnimator.ofFloat(image,"x", imageX,imageX+addx);
            animatorx.setDuration(duration);
            // AccelerateInterpolator makes the image start slowly and speed up as it flies away.
            animatorx.setInterpolator(new AccelerateInterpolator());
            animators.add(animatorx);

            ObjectAnimator animatory=ObjectAnimator.ofFloat(image,"y", imageY,imageY+addy);
            animatory.setDuration(duration);
            animatory.setInterpolator(new AccelerateInterpolator());
            animators.add(animatory);

            // The keyframes 255, 255, 0 hold the image fully opaque for the first half of the
            // animation and fade it out in the second half.
            ObjectAnimator alpha=ObjectAnimator.ofInt(image,"alpha",255,255,0);
            alpha.setDuration(duration);
            animators.add(alpha);

            // Each image either grows to 1.36 or shrinks to 0.6 of its size, using the same factor
            // on both axes.
            float pp=random.nextInt(2)==0?1.36f:0.6f;
            ObjectAnimator scalex = ObjectAnimator.ofFloat(image, "xScale",1, pp);
            scalex.setDuration(duration);
            animators.add(scalex);

            ObjectAnimator scaley = ObjectAnimator.ofFloat(image, "yScale",1, pp);
            scaley.setDuration(duration);
            animators.add(scaley);

        }
        image.setAnimators(animators);
        animImages.add(image);
    }
    /**
     * Applies a duration, linear timing and no repeat to an animator.
     */
    private void setAnim(ObjectAnimator animator, long dur) {
        animator.setDuration(dur);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }

}
