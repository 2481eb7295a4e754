/*
 * Drops sticker images from each touch point along randomly bent curves while they spin,
 * optionally scale and change alpha. addAnimImage picks one of seven motion variants and builds a
 * Path from the touch point. A ValueAnimator over the length measured by PathMeasure drives the
 * image's x and y, alongside the scale, alpha and rotation animators. Bitmaps live in a static
 * array shared across instances, loaded when addCreateObjectRecord reports true and recycled by
 * onRelease when delCreateObjectRecord reports true. onTouch throttles spawning only lightly, so a
 * drag leaves a dense trail.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class Christmas2020_04AnimPart extends AbsTouchAnimPart {

    private static String[] paths = new String[6];
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public Christmas2020_04AnimPart(Context context, long startTime) {
        super(context, startTime);
        for (int i = 0; i < paths.length; i++) {
            paths[i] = "touchanim/christmas2020_04/" + (i + 1) + ".webp";
        }

        if (addCreateObjectRecord(Christmas2020_04AnimPart.class)) {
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
        long showStartTime = startTime;
        // Each image starts at its touch time and lives 1.5 × duration, and endTime is pushed out
        // in absolute time to cover it.
        long showEndTime = showStartTime+duration+duration/2;
        if(endTime<this.startTime+showEndTime){
            endTime=this.startTime+showEndTime;
        }
        long src_duration=showEndTime-showStartTime;
        animImage.setStartTime(showStartTime);
        animImage.setEndTime(showEndTime);

        animImage.setAlpha(255);
        // Width is 70 relative units minus 15 or plus 10 with even odds, giving 55 or 80.
        int show_w = getIValueFromRelative(70)+(random.nextInt(2)==0?-getIValueFromRelative(15):getIValueFromRelative(10));

        int show_h = Math.round(show_w / animImage.getWhScale());


        // These centered coordinates hold only until the path animator's first update, which sets
        // x and y to raw path points starting at the touch point itself.
        float x_ = x - show_w / 2;
        float y_ = y - show_h / 2;

        animImage.setX(x_);
        animImage.setY(y_);
        animImage.setShowWidth(show_w);

        List<ValueAnimator> animators = new ArrayList<>();


        int cm=random.nextInt(7);
        Path path = new Path();
        // Path offsets are plain pixels that do not go through the relative helpers. The control
        // point sits 0–599 right of and 100–399 below the touch, and the base end point sits 0–599
        // left of and 700–1099 below it.
        float x1 = x + random.nextInt(600);
        float y1 = y + 100 + random.nextInt(300);
        float x2 = x - random.nextInt(600);
        float y2Min = y + 700;
        float y2 = y2Min + random.nextInt(400);

         ObjectAnimator vectorAnimatorAlpha=null;
         ObjectAnimator vectorAnimatorRotate=null;
         ObjectAnimator vectorAnimatorScaleX=null;
         ObjectAnimator vectorAnimatorScaleY=null;

         // Variants 0 to 5 share one quadratic curve and control point. They differ in how far the
         // end moves left (0, 300, 500, 700, 900, 300) and down (an extra 200 for cm 4, an extra
         // 400 for cm 5).
         if(cm==0){
             path.moveTo(x, y);
             path.quadTo(x1, y1, x2, y2);
             vectorAnimatorAlpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{100, 255});
             vectorAnimatorRotate=ObjectAnimator.ofFloat(animImage, "rotate", new float[]{0f,360});
         }else if(cm==1){
             path.moveTo(x, y);
             path.quadTo(x1, y1, x2-300, y2);
             // A single-value ObjectAnimator takes its start from the property's current value,
             // here the 255 set above, so alpha stays constant.
             vectorAnimatorAlpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255});
             vectorAnimatorRotate=ObjectAnimator.ofFloat(animImage, "rotate", new float[]{360,0});
             vectorAnimatorScaleX=ObjectAnimator.ofFloat(animImage,"xScale", new float[]{1f,1.3f});
             vectorAnimatorScaleY=ObjectAnimator.ofFloat(animImage,"yScale", new float[]{1f,1.3f});
         }else if(cm==2){
             path.moveTo(x, y);
             path.quadTo(x1, y1, x2-500, y2);
             vectorAnimatorAlpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255});
             vectorAnimatorRotate=ObjectAnimator.ofFloat(animImage, "rotate", new float[]{150,260});
             vectorAnimatorScaleX=ObjectAnimator.ofFloat(animImage,"xScale", new float[]{1f,1.2f});
             vectorAnimatorScaleY=ObjectAnimator.ofFloat(animImage,"yScale", new float[]{1f,1.2f});
         }else if(cm==3){
             path.moveTo(x, y);
             path.quadTo(x1, y1, x2-700, y2);
             vectorAnimatorAlpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255});
             vectorAnimatorRotate=ObjectAnimator.ofFloat(animImage, "rotate", new float[]{300,100});
             // Because AccelerateInterpolator maps time t to t², the middle keyframe is reached at
             // about 71% of the lifetime. The image shrinks to half by then and holds.
             vectorAnimatorScaleX=ObjectAnimator.ofFloat(animImage,"xScale", new float[]{1f,0.5f,0.5f});
             vectorAnimatorScaleY=ObjectAnimator.ofFloat(animImage,"yScale", new float[]{1f,0.5f,0.5f});
         }else if(cm==4){
             path.moveTo(x, y);
             path.quadTo(x1, y1, x2-900, y2+200);
             vectorAnimatorAlpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255});
             vectorAnimatorRotate=ObjectAnimator.ofFloat(animImage, "rotate", new float[]{0,260});
         }else if(cm==5){
             path.moveTo(x, y);
             path.quadTo(x1, y1, x2-300, y2+400);
             vectorAnimatorAlpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255,255,130,100});
             vectorAnimatorRotate=ObjectAnimator.ofFloat(animImage, "rotate", new float[]{90f,200f});
             vectorAnimatorScaleX=ObjectAnimator.ofFloat(animImage,"xScale", new float[]{1f,1.4f});
             vectorAnimatorScaleY=ObjectAnimator.ofFloat(animImage,"yScale", new float[]{1f,1.4f});
         }else if(cm==6){
             path.moveTo(x, y);
             // cm 6 uses a cubic curve with fresh random control points instead, ending 0–299 left
             // of the touch and 700–1099 below it.
             path.cubicTo(x - random.nextInt(100), y + 400 + random.nextInt(300), x + random.nextInt(300),
                     y + 300 + random.nextInt(400), x - random.nextInt(300), y2Min + random.nextInt(400));
             vectorAnimatorAlpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255,200});
             vectorAnimatorRotate=ObjectAnimator.ofFloat(animImage, "rotate", new float[]{0,300});
             vectorAnimatorScaleX=ObjectAnimator.ofFloat(animImage,"xScale", new float[]{1f,1.4f});
             vectorAnimatorScaleY=ObjectAnimator.ofFloat(animImage,"yScale", new float[]{1f,1.4f});
         }


        // Only variants that create both scale animators get them, so cm 0 and cm 4 leave scale
        // alone. Growth starts slowly and speeds up toward the end.
        if(vectorAnimatorScaleX!=null&&vectorAnimatorScaleY!=null) {
            vectorAnimatorScaleX.setDuration(src_duration);
            vectorAnimatorScaleY.setDuration(src_duration);
            vectorAnimatorScaleX.setInterpolator(new AccelerateInterpolator());
            vectorAnimatorScaleY.setInterpolator(new AccelerateInterpolator());
            animators.add(vectorAnimatorScaleX);
            animators.add(vectorAnimatorScaleY);
        }
        if(vectorAnimatorAlpha!=null) {
            vectorAnimatorAlpha.setDuration(src_duration);
            vectorAnimatorAlpha.setInterpolator(new LinearInterpolator());
            animators.add(vectorAnimatorAlpha);
        }
        if(vectorAnimatorRotate!=null) {
            // Each rotation cycle lasts between src_duration − 200 and src_duration − 1 and
            // repeats endlessly, so a new turn can begin just before the image ends.
            vectorAnimatorRotate.setDuration(src_duration-200+random.nextInt(Math.round(200)));
            vectorAnimatorRotate.setInterpolator(new LinearInterpolator());
            vectorAnimatorRotate.setRepeatCount(ValueAnimator.INFINITE);
            vectorAnimatorRotate.setRepeatMode(ValueAnimator.RESTART);
            animators.add(vectorAnimatorRotate);
        }

        // moves the image along the path
        PathMeasure pathMeasure = new PathMeasure();
        // forceClosed false keeps the curve open, so getLength measures it without a closing
        // segment.
        pathMeasure.setPath(path, false);


        // Animating the distance along the path linearly moves the image at constant speed however
        // the curve bends.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        setAnim(valueAnimator,src_duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float[] postion = new float[2];
                // The tangent is not needed, so null is passed, and postion receives the x and y
                // at that distance.
                pathMeasure.getPosTan(value, postion, null);
                animImage.setX(postion[0]);
                animImage.setY(postion[1]);
            }
        });
        animators.add(valueAnimator);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Maps a value on a 1080 reference onto the canvas height; with canvasHeight 1920, v = 540
     * gives 960.
     */
    public float getFHeightFromRelative(float v) {
        return canvasHeight*(v/1080);
    }

    /**
     * This is the same mapping for width; with canvasWidth 720, v = 540 gives 360.
     */
    public float getFWidthFromRelative(float v) {
        return canvasWidth*(v/1080);
    }


    private void setAnim(ValueAnimator vectorAnimatorX,long duration){
        vectorAnimatorX.setDuration(duration);
        vectorAnimatorX.setInterpolator(new LinearInterpolator());
        vectorAnimatorX.setRepeatCount(0);
    }

    @Override
    public int hashCode() {
        return -284256439;
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(Christmas2020_04AnimPart.class)) {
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
        // A new image needs only more than duration/100 since the last add, over 10 for duration
        // 1000, so a drag emits images almost every event.
        if (Math.abs(t - lastAddTime) > duration / 100) {
            addAnimImage(x, y, t - startTime);
            lastAddTime = t;
        }
    }
}
