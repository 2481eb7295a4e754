/*
 * Spawns bursts of sticker images around a touch point that drift outward, resize toward a common
 * width and fade out. The constructor fills the asset paths. It decodes them into a static bitmap
 * array shared by all instances, but only when addCreateObjectRecord reports true. onTouch
 * throttles calls to addAnimImage, which builds one AnimImage with its own timing and animators,
 * appends it to animImages and may push endTime later.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class CarrotAnimPart extends AbsTouchAnimPart {

    private static String[] paths = new String[17];
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public CarrotAnimPart(Context context, long startTime) {
        super(context, startTime);
        // Indices 0–8 get zero-padded names for images 1–9, and indices 9–16 get plain names for
        // images 10–17.
        for (int i = 0; i < 9; i++) {
            paths[i] = "touchanim/carrot/0" + (i + 1) + ".webp";
        }
        for (int i = 9; i < 17; i++) {
            paths[i] = "touchanim/carrot/" + (i + 1) + ".webp";
        }

        if (addCreateObjectRecord(CarrotAnimPart.class)) {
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
        // The startTime parameter is already relative to this part, and each image begins up to a
        // quarter duration later. With duration 1000 it starts 0–249 after the touch and lives
        // 1500–2499.
        long showStartTime = startTime + random.nextInt((int) duration / 4);
        long showEndTime = showStartTime + duration + random.nextInt((int) duration) + duration / 2;
        // endTime is absolute, so the relative end is shifted by this.startTime before comparing;
        // endTime only grows.
        if (endTime < this.startTime + showEndTime) {
            endTime = this.startTime + showEndTime;
        }

        long src_duration=showEndTime-showStartTime;
        animImage.setStartTime(showStartTime);
        animImage.setEndTime(showEndTime);

        animImage.setAlpha(255);
        int show_w = getIValueFromRelative(80);
        // Images 0–9 start at relative width 100, images 13 and 15 at 50, and the rest at 80; the
        // width animator below then moves every one toward 80.
        if(i<10) {
            show_w = getIValueFromRelative(100);
        }else if(i==13||i==15){
            show_w = getIValueFromRelative(50);
        }

        int show_h = Math.round(show_w / animImage.getWhScale());

        // The spawn area is a box 60 relative units on each side of the touch, clipped to the
        // canvas.
        float x1 = x - getFValueFromRelative(60);
        float x2 = x + getFValueFromRelative(60);
        float y1 = y - getFValueFromRelative(60);
        float y2 = y + getFValueFromRelative(60);
        if (x1 < 0) x1 = 0;
        if (x2 > canvasWidth) x2 = canvasWidth;
        if (y1 < 0) y1 = 0;
        if (y2 > canvasHeight) y2 = canvasHeight;

        int w = (int) (x2 - x1);
        // Random.nextInt throws on a bound of zero or less, so a box squeezed flat at an edge
        // falls back to 10.
        if (w < 1) w = 10;
        int h = (int) (y2 - y1);
        if (h < 1) h = 10;
        float x_ = x1 + random.nextInt(w) - show_w / 2;
        float y_ = y1 + random.nextInt(h) - show_h / 2;
        animImage.setX(x_);
        animImage.setY(y_);
        animImage.setShowWidth(show_w);

        List<ValueAnimator> animators = new ArrayList<>();
        int ref_width = getIValueFromRelative(80);
        final ObjectAnimator vectorAnimatorWidth = ObjectAnimator.ofFloat(animImage, "showWidth", new float[]{show_w, ref_width});
        setAnim(vectorAnimatorWidth,src_duration);
        animators.add(vectorAnimatorWidth);

        // The angle is drawn from getIValueFromRelative(180) and the distance is 120 to 180
        // relative units. Random sign flips per axis spread the drift to all four quadrants, so a
        // = 0 and r = 150 move the image ±150 on x and 0 on y.
        int a = random.nextInt(getIValueFromRelative(180));
        int r = getIValueFromRelative(120) + random.nextInt(getIValueFromRelative(60));
        double d_x = (Math.cos(Math.toRadians(a))) * r;
        double d_y = (Math.sin(Math.toRadians(a))) * r;
        d_x *= random.nextInt(2) == 0 ? -1 : 1;
        d_y *= random.nextInt(2) == 0 ? -1 : 1;

        ObjectAnimator vectorAnimatorX = ObjectAnimator.ofFloat(animImage, "x", new float[]{animImage.getX(), animImage.getX() + Math.round(d_x)});
        setAnim(vectorAnimatorX,src_duration);
        animators.add(vectorAnimatorX);

        ObjectAnimator vectorAnimatorY = ObjectAnimator.ofFloat(animImage, "y", new float[]{animImage.getY(), animImage.getY() + Math.round(d_y)});
        setAnim(vectorAnimatorY,src_duration);
        animators.add(vectorAnimatorY);

        // Five evenly spaced keyframes keep alpha near full for three quarters of the lifetime,
        // then drop it to 10 in the last quarter.
        ObjectAnimator vectorAnimatorAlpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255,240,230,220,10});
        setAnim(vectorAnimatorAlpha,src_duration);
        animators.add(vectorAnimatorAlpha);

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
        // A fixed constant gives every instance the same hash.
        return 652959847;
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(CarrotAnimPart.class)) {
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
        // The first touch spawns four images at once and sets lastAddTime to t, so the check below
        // fails on that same call.
        if (isFirst) {
            for (int i = 0; i < 4; i++) {
                addAnimImage(x, y, t - startTime);
            }
            isFirst = false;
            lastAddTime = t;
        }
        // Later touches add four more only after more than a quarter duration has passed, for
        // example over 250 when duration is 1000.
        if (Math.abs(t - lastAddTime) > duration / 4) {
            for (int i = 0; i < 4; i++) {
                addAnimImage(x, y, t - startTime);
            }
            lastAddTime = t;
        }
    }
}
