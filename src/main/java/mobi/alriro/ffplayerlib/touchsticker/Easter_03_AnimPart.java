/*
 * Spawns hearts that rise and fade above a touch point, each with a random image, tilt and offset.
 * The twelve bitmaps are held in static arrays shared by all instances. They are loaded only when
 * addCreateObjectRecord returns true and recycled only when delCreateObjectRecord returns true.
 * While the touch continues, onTouch adds one AnimImage to animImages at fixed intervals and
 * extends the part's endTime to cover each one.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 触摸贴纸动画
 */

public class Easter_03_AnimPart extends AbsTouchAnimPart {

    private static String pathHeart[] = new String[12];
    private static Bitmap[] bmpHeart = new Bitmap[pathHeart.length];

    static {
        for (int i = 0; i < pathHeart.length; i++) {
            pathHeart[i] = "touchanim/easter_03/0" + (i + 1) + ".webp";
        }
    }

    public Easter_03_AnimPart(Context context, long duration) {
        super(context, duration);
        if (addCreateObjectRecord(Easter_03_AnimPart.class)) {
            for (int i = 0; i < pathHeart.length; i++) {
                bmpHeart[i] = getImageFromAssets(pathHeart[i]);
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes a fixed string, so all instances report the same hash code.
        return "Easter_03_AnimPart".hashCode();
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(Easter_03_AnimPart.class)) {
            for (Bitmap bitmap : bmpHeart) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmpHeart.length; i++) {
                bmpHeart[i] = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long time) {
        if (isFirst) {
            addAnimImage(x, y, time - startTime);
            isFirst = false;
            lastAddTime = time;
        }
        // After the first image, a new heart is added only once more than 150 time units have
        // passed, whatever the duration.
        if (Math.abs(time - lastAddTime) > 150) {
            addAnimImage(x, y, time - startTime);
            lastAddTime = time;
        }
    }

    private void addAnimImage(float x, float y, long createTime) {
        if (bmpHeart == null) return;
        AnimImage image = new AnimImage(context);
        List<Bitmap> bitmaps7 = new ArrayList<>();
        int index = random.nextInt(bmpHeart.length);
        bitmaps7.add(bmpHeart[index]);
        image.setImages(bitmaps7);
        // Each heart lasts exactly one duration; endTime is relative to startTime, and the part's
        // absolute endTime is raised if this heart outlives it.
        long endTime = createTime + duration;
        if (this.endTime < startTime + endTime) {
            this.endTime = startTime + endTime;
        }
        image.setStartTime(createTime);
        image.setEndTime(endTime);
        image.setAlpha(255);
        int showWidth;
        // The bitmap at index 3 keeps a fixed size of 0.8 × its pixel width, while the other
        // bitmaps get 0 to 19 extra relative units.
        if (index == 3) {
            showWidth = getIValueFromRelative(bmpHeart[index].getWidth() * 0.8f);
        } else {
            showWidth = getIValueFromRelative(bmpHeart[index].getWidth() * 0.8f) + getIValueFromRelative(random.nextInt(20));
        }
        int showHeight = Math.round(showWidth / image.getWhScale());
        image.setShowWidth(showWidth);
        // Horizontal offset ranges from -100 to 99, and the heart is only ever lifted by 0 to 99,
        // never placed lower.
        image.setX(x - showWidth / 2 + getIValueFromRelative((random.nextInt(200) - 100)));
        image.setY(y - showHeight / 2 - getIValueFromRelative((random.nextInt(100))));
        List<ValueAnimator> animators = new ArrayList<>();

        // Tilt is a random whole number from -30 to 29.
        image.setRotate((random.nextInt(60) - 30));
        {
            // The ten alpha keyframes mark nine equal spans. With a duration of 900, the heart
            // fades in by 100, stays opaque until 600, then drops through 200 and 100 to 0 at 900.
            ObjectAnimator an1 = ObjectAnimator.ofInt(image, "alpha", 0, 255, 255, 255, 255, 255, 255, 200, 100, 0);
            an1.setInterpolator(new LinearInterpolator());
            an1.setDuration(duration);
            animators.add(an1);

            // The heart rises between 300 and 549 relative units from its starting y.
            float toY = image.getY() - getIValueFromRelative((random.nextInt(250) + 300));
            ObjectAnimator an2 = ObjectAnimator.ofFloat(image, "y", image.getY(), toY);
            an2.setInterpolator(new LinearInterpolator());
            an2.setDuration(duration);
            animators.add(an2);

            // The scale keyframes pulse from 0.8 up to 1.1, hold, and fall back to 0.8; yScale
            // uses the same values, so the proportions stay the same.
            ObjectAnimator anX = ObjectAnimator.ofFloat(image, "xScale", 0.8f, 0.9f, 1.1f,1.1f, 1.1f, 0.9f, 0.8f);
            anX.setInterpolator(new LinearInterpolator());
            anX.setDuration(duration);
            animators.add(anX);

        }
        {
            ObjectAnimator anY = ObjectAnimator.ofFloat(image, "yScale", 0.8f, 0.9f, 1.1f,1.1f, 1.1f, 0.9f, 0.8f);
            anY.setInterpolator(new LinearInterpolator());
            anY.setDuration(duration);
            animators.add(anY);

        }


        image.setAnimators(animators);
        animImages.add(image);
    }


}
