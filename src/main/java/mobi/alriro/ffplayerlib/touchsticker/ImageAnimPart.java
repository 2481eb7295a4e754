/*
 * Builds image-based touch and screen effects from a subclass's asset paths and Motion. The
 * constructor loads or reuses one bitmap array per concrete class in a static map; onTouch
 * throttles touches by spawnGap and hands them to spawn, which by motion adds one or three moving
 * images, a single stretched overlay, or two sliding halves. Each AnimImage gets start and end
 * times relative to startTime plus linear ObjectAnimators, and endTime grows so the part outlives
 * its latest image. onRelease recycles the shared bitmaps only when delCreateObjectRecord returns
 * true for the class.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the touch animations and screen effects that differ only by their images: a subclass
 * gives its asset paths and a Motion. The touch motions (BURST, TRAIL, RISE, FALL) spawn images
 * at the touch point; the screen motions ignore the point and fill the canvas (RAIN, FLOAT,
 * TWINKLE, SCROLL), cover it (OVERLAY) or slide two halves open or closed (OPEN_*, CLOSE_*).
 * Bitmaps are shared by all live parts of one class, as in the hand-written parts.
 */
public abstract class ImageAnimPart extends AbsTouchAnimPart {

    public enum Motion {
        BURST, TRAIL, RISE, FALL, RAIN, FLOAT, TWINKLE, SCROLL, OVERLAY,
        OPEN_UP_DOWN, OPEN_LEFT_RIGHT, CLOSE_UP_DOWN, CLOSE_LEFT_RIGHT
    }

    /**
     * Keyed by concrete subclass, so all live instances of one effect draw from the same bitmaps.
     */
    private static final HashMap<Class, Bitmap[]> bitmaps = new HashMap<>();

    private final Motion motion;
    /**
     * Set only for OVERLAY; later touches extend its end time instead of adding images.
     */
    private AnimImage overlay;

    protected ImageAnimPart(Context context, long startTime, Motion motion, String... paths) {
        super(context, startTime);
        this.motion = motion;
        // Bitmaps are decoded when the record call returns true or none are cached for this class;
        // otherwise the existing array is reused.
        if (addCreateObjectRecord(getClass()) || bitmaps.get(getClass()) == null) {
            Bitmap[] bmps = new Bitmap[paths.length];
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
            bitmaps.put(getClass(), bmps);
        } else if (touchPath == null && paths.length > 0) {
            // Takes the directory of the first path, e.g. "touchanim/leaf/1.webp" gives
            // "touchanim/leaf".
            touchPath = paths[0].substring(0, paths[0].lastIndexOf("/"));
        }
    }

    /**
     * dir/1.webp ... dir/count.webp
     */
    protected static String[] paths(String dir, int count) {
        // paths("a", 3) gives a/1.webp, a/2.webp, a/3.webp; numbering starts at 1.
        String[] p = new String[count];
        for (int i = 0; i < count; i++) {
            p[i] = dir + "/" + (i + 1) + ".webp";
        }
        return p;
    }

    public Motion getMotion() {
        return motion;
    }

    /**
     * Minimum time between two spawns.
     */
    protected long spawnGap() {
        // With duration 1000: BURST 250, TRAIL 100, SCROLL 500, others 125; RISE and FALL stay at
        // a fixed 150 whatever the duration.
        switch (motion) {
            case BURST:
                return duration / 4;
            case TRAIL:
                return duration / 10;
            case RISE:
            case FALL:
                return 150;
            case SCROLL:
                return duration / 2;
            default:
                return duration / 8;
        }
    }

    @Override
    protected void onTouch(float x, float y, long time) {
        // The first touch always spawns; time is passed on relative to startTime.
        if (isFirst) {
            isFirst = false;
            lastAddTime = time;
            spawn(x, y, time - startTime);
        } else if (Math.abs(time - lastAddTime) > spawnGap()) {
            lastAddTime = time;
            spawn(x, y, time - startTime);
        } else if (overlay != null) {
            keepOverlay(time - startTime);
        }
    }

    private void spawn(float x, float y, long t) {
        Bitmap[] bmps = bitmaps.get(getClass());
        // No bitmaps means nothing is drawn, which avoids nextInt(0) in single.
        if (bmps == null || bmps.length == 0) {
            return;
        }
        switch (motion) {
            case OVERLAY:
                if (overlay == null) {
                    // The overlay plays the whole array as its frame list, not one random bitmap.
                    overlay = addImage(Arrays.asList(bmps), t, duration);
                    cover(overlay);
                } else {
                    keepOverlay(t);
                }
                return;
            case OPEN_UP_DOWN:
            case OPEN_LEFT_RIGHT:
            case CLOSE_UP_DOWN:
            case CLOSE_LEFT_RIGHT:
                // The two halves play once, from the first touch.
                if (animImages.isEmpty()) {
                    addHalves(bmps, t);
                }
                return;
            case BURST:
                // Each of the three images picks its own random angle and radius.
                for (int i = 0; i < 3; i++) {
                    spawnOne(bmps, x, y, t);
                }
                return;
            default:
                spawnOne(bmps, x, y, t);
        }
    }

    private void spawnOne(Bitmap[] bmps, float x, float y, long t) {
        // The floor of 1 keeps random.nextInt((int) w) from getting a zero bound on an unmeasured
        // canvas.
        float w = Math.max(1, canvasWidth);
        float h = Math.max(1, canvasHeight);
        // With duration 1000, RAIN, FLOAT and SCROLL images live 3000 ms, the rest 1500 ms.
        long life = motion == Motion.RAIN || motion == Motion.FLOAT || motion == Motion.SCROLL ? duration * 3 : duration + duration / 2;
        AnimImage image = addImage(single(bmps), t, life);
        // Base 80 (TRAIL) or 100 relative units plus 0 to 40 more, all converted with
        // getIValueFromRelative.
        int size = getIValueFromRelative(motion == Motion.TRAIL ? 80 : 100) + random.nextInt(getIValueFromRelative(40) + 1);
        image.setShowWidth(size);
        // Shown height follows the bitmap's width-to-height ratio.
        float sh = size / image.getWhScale();
        List<ValueAnimator> animators = new ArrayList<>();
        // x0 and y0 put the image's centre on the touch point.
        float x0 = x - size / 2f;
        float y0 = y - sh / 2f;
        switch (motion) {
            case BURST: {
                double a = Math.toRadians(random.nextInt(360));
                // The radius is 120 to 179 relative units.
                float r = getFValueFromRelative(120 + random.nextInt(60));
                animators.add(move(image, "x", x0, x0 + (float) (Math.cos(a) * r), life));
                animators.add(move(image, "y", y0, y0 + (float) (Math.sin(a) * r), life));
                // Multiple values are spaced evenly over the life, so alpha holds near full and
                // drops at the end.
                animators.add(fade(image, life, 255, 240, 220, 10));
                break;
            }
            case TRAIL:
                image.setX(x0);
                image.setY(y0);
                animators.add(scale(image, "xScale", life, 0.6f, 1.2f, 1f, 0.4f));
                animators.add(scale(image, "yScale", life, 0.6f, 1.2f, 1f, 0.4f));
                animators.add(fade(image, life, 255, 255, 200, 0));
                break;
            case RISE:
                image.setRotate(random.nextInt(60) - 30);
                animators.add(move(image, "y", y0, y0 - getFValueFromRelative(300 + random.nextInt(250)), life));
                image.setX(x0 + getFValueFromRelative(random.nextInt(200) - 100));
                // Fading in from 0 keeps a risen image from popping in at full alpha.
                animators.add(fade(image, life, 0, 255, 255, 200, 0));
                break;
            case FALL:
                image.setX(x0 + getFValueFromRelative(random.nextInt(200) - 100));
                animators.add(move(image, "y", y0, y0 + getFValueFromRelative(300 + random.nextInt(250)), life));
                animators.add(move(image, "rotate", 0, random.nextInt(360) - 180, life));
                animators.add(fade(image, life, 255, 255, 200, 0));
                break;
            case RAIN:
                // Screen motions ignore x and y and place images at random across the canvas.
                image.setX(random.nextInt((int) w) - size / 2f);
                // Starts one image height above the top and ends one below the bottom, so it
                // enters and leaves fully.
                animators.add(move(image, "y", -sh, h + sh, life));
                animators.add(move(image, "rotate", 0, random.nextInt(180) - 90, life));
                break;
            case FLOAT:
                image.setX(random.nextInt((int) w) - size / 2f);
                animators.add(move(image, "y", h, -sh, life));
                animators.add(fade(image, life, 0, 255, 255, 255, 0));
                break;
            case SCROLL:
                image.setY(random.nextInt((int) h) - sh / 2f);
                // Moves from the right edge to one width past the left edge.
                animators.add(move(image, "x", w, -size, life));
                break;
            case TWINKLE:
                image.setX(random.nextInt((int) w) - size / 2f);
                image.setY(random.nextInt((int) h) - sh / 2f);
                animators.add(scale(image, "xScale", life, 0.3f, 1.1f, 0.3f));
                animators.add(scale(image, "yScale", life, 0.3f, 1.1f, 0.3f));
                animators.add(fade(image, life, 0, 255, 0));
                break;
            default:
                break;
        }
        image.setAnimators(animators);
    }

    /**
     * Two halves cover the canvas; opening slides them out, closing slides them in.
     */
    private void addHalves(Bitmap[] bmps, long t) {
        // Example: 1080 by 1920 vertical gives halves of 1080 by 960; the first rests at the top
        // and leaves to y -960, the second rests at 960 and leaves to 1920, each offset by (hh -
        // drawnH) / 2.
        float w = Math.max(1, canvasWidth);
        float h = Math.max(1, canvasHeight);
        boolean vertical = motion == Motion.OPEN_UP_DOWN || motion == Motion.CLOSE_UP_DOWN;
        boolean open = motion == Motion.OPEN_UP_DOWN || motion == Motion.OPEN_LEFT_RIGHT;
        for (int i = 0; i < 2; i++) {
            // With one bitmap both halves use it; i % length also limits use to the first two.
            AnimImage half = addImage(single(bmps[i % bmps.length]), t, duration);
            float hw = vertical ? w : w / 2;
            float hh = vertical ? h / 2 : h;
            half.setShowWidth(hw);
            float drawnH = hw / half.getWhScale();
            // Stretches the drawn height to fill half the canvas.
            half.setYScale(hh / drawnH);
            float restX = vertical ? 0 : i * hw;
            float restY = (vertical ? i * hh : 0) + (hh - drawnH) / 2;
            float outX = vertical ? restX : (i == 0 ? -hw : w);
            float outY = vertical ? (i == 0 ? -hh : h) + (hh - drawnH) / 2 : restY;
            List<ValueAnimator> animators = new ArrayList<>();
            animators.add(move(half, "x", open ? restX : outX, open ? outX : restX, duration));
            animators.add(move(half, "y", open ? restY : outY, open ? outY : restY, duration));
            // The start position is set directly so the first frame is right before the animators
            // run.
            half.setX(open ? restX : outX);
            half.setY(open ? restY : outY);
            half.setAnimators(animators);
        }
    }

    /**
     * Stretches an image over the whole canvas.
     */
    private void cover(AnimImage image) {
        float w = Math.max(1, canvasWidth);
        float h = Math.max(1, canvasHeight);
        image.setShowWidth(w);
        // drawnH is the unscaled height at full width; y centres it and yScale h / drawnH brings
        // its height to h.
        float drawnH = w / image.getWhScale();
        image.setX(0);
        image.setY((h - drawnH) / 2);
        image.setYScale(h / drawnH);
    }

    private void keepOverlay(long t) {
        // t is relative, so the part's absolute endTime adds startTime while the overlay's own end
        // time does not.
        if (overlay.getEndTime() < t + duration) {
            overlay.setEndTime(t + duration);
            if (endTime < startTime + t + duration) {
                endTime = startTime + t + duration;
            }
        }
    }

    private AnimImage addImage(List<Bitmap> images, long t, long life) {
        AnimImage image = new AnimImage(context);
        image.setImages(images);
        image.setStartTime(t);
        image.setEndTime(t + life);
        // Images start fully opaque; fade animators override this where used.
        image.setAlpha(255);
        // The part lasts at least until its latest image ends.
        if (endTime < startTime + t + life) {
            endTime = startTime + t + life;
        }
        animImages.add(image);
        return image;
    }

    private List<Bitmap> single(Bitmap[] bmps) {
        // Each call picks one bitmap at random into a new list, so images never share a list.
        return single(bmps[random.nextInt(bmps.length)]);
    }

    private List<Bitmap> single(Bitmap bmp) {
        List<Bitmap> list = new ArrayList<>();
        list.add(bmp);
        return list;
    }

    private ObjectAnimator move(AnimImage image, String property, float from, float to, long life) {
        return setAnim(ObjectAnimator.ofFloat(image, property, from, to), life);
    }

    private ObjectAnimator scale(AnimImage image, String property, long life, float... values) {
        return setAnim(ObjectAnimator.ofFloat(image, property, values), life);
    }

    private ObjectAnimator fade(AnimImage image, long life, int... values) {
        return setAnim(ObjectAnimator.ofInt(image, "alpha", values), life);
    }

    private ObjectAnimator setAnim(ObjectAnimator animator, long life) {
        animator.setDuration(life);
        // Linear timing and no repeat make each property change evenly from first to last value
        // over the life.
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        return animator;
    }

    @Override
    public void onRelease() {
        // Bitmaps are recycled only when the record call returns true, so instances still sharing
        // them keep them.
        if (delCreateObjectRecord(getClass())) {
            Bitmap[] bmps = bitmaps.remove(getClass());
            if (bmps != null) {
                for (Bitmap bitmap : bmps) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }
}
