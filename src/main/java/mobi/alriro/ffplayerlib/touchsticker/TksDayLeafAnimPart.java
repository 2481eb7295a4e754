/*
 * Spawns leaf sprites along a touch trail, each falling on a random curve while it spins and
 * squashes. onTouch throttles how often addAnimImage runs. addAnimImage builds one AnimImage with
 * a random leaf bitmap, a random width and one of seven motion presets. A PathMeasure-driven
 * ValueAnimator then moves the sprite along that preset's Path. The leaf bitmaps sit in static
 * arrays shared by every instance: the constructor fills them when addCreateObjectRecord returns
 * true, and onRelease recycles them when delCreateObjectRecord returns true.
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

public class TksDayLeafAnimPart extends AbsTouchAnimPart {
	/**
	 * Asset paths are static, and each constructor rewrites the same nine entries, e.g. i=0 gives
	 * ".../autumn/1.png".
	 */
	private static String[] paths = new String[9];
	private static Bitmap[] bmps = new Bitmap[paths.length];
	public TksDayLeafAnimPart(Context context, long duration) {
		super(context, duration);
		for(int i=0;i<paths.length;i++){
			paths[i]="touchanim/01_thanks/autumn/"+(i+1)+".png";
		}
		// Bitmaps are decoded only when the record call returns true; otherwise this instance uses
		// whatever the static array already holds.
		if(addCreateObjectRecord(TksDayLeafAnimPart.class)) {
			for (int i = 0; i < paths.length; i++) {
				bmps[i] = getImageFromAssets(paths[i]);
			}
		}
	}

	@Override
	public void onRelease() {
		// Recycling runs only when the delete call returns true, and the slots are then cleared so
		// no recycled bitmap stays referenced.
		if(delCreateObjectRecord(TksDayLeafAnimPart.class)) {
			for (Bitmap bmp : bmps) {
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			for (int i = 0; i < bmps.length; i++) {
				bmps[i] = null;
			}
		}
	}

	@Override
	protected void onTouch(float x, float y, long startTime) {
		// The first touch always spawns at once and seeds lastAddTime, so the throttle below
		// measures from it and cannot fire again for the same timestamp.
		if (isFirst) {
			addAnimImage(x, y, startTime - this.startTime);
			isFirst = false;
			lastAddTime = startTime;
		}
		// Spawns only when the gap since the last spawn exceeds duration/180 (integer division),
		// e.g. duration 3600 needs a gap over 20.
		if (Math.abs(startTime - lastAddTime) > duration / 180) {
			addAnimImage(x, y, startTime - this.startTime);
			lastAddTime = startTime;
		}
	}

	/**
	 * startTime here is relative to this.startTime, as onTouch passes it.
	 */
	private void addAnimImage(float x, float y, long startTime) {
		if (bmps == null) {
			return;
		}
		AnimImage oAnimImage = new AnimImage(context);
		List<Bitmap> bmpAnim = new ArrayList<Bitmap>();
		int index = random.nextInt(bmps.length);
		bmpAnim.add(bmps[index]);
		oAnimImage.setImages(bmpAnim);
		// A sprite lives 1.5 times duration, e.g. start 200 and duration 2000 give endTime 3200
		// and animTime 3000.
		long endTime = startTime + duration + duration / 2;
		// this.endTime is absolute, so the relative end is offset by this.startTime, and it only
		// grows, keeping the part alive until its latest sprite ends.
		if (this.endTime < this.startTime + endTime) {
			this.endTime = this.startTime + endTime;
		}
		long animTime = endTime - startTime;
		oAnimImage.setStartTime(startTime);
		oAnimImage.setEndTime(endTime);
		oAnimImage.setAlpha(255);
		// Width is the converted value of 70 either minus that of 15 or plus that of 10, chosen
		// with equal odds.
		int w = getIValueFromRelative(70.0f) + (random.nextInt(2) == 0? -getIValueFromRelative(15.0f):getIValueFromRelative(10.0f));
		// Height follows the bitmap's width-to-height ratio.
		int h = Math.round((float) w/ oAnimImage.getWhScale());
		oAnimImage.setX(x - w / 2);
		oAnimImage.setY(y - h / 2);
		oAnimImage.setShowWidth(w);
		List<ValueAnimator> listAnim = new ArrayList<ValueAnimator>();
		ObjectAnimator alphaAnim = null;
		ObjectAnimator rotateAnim = null;
		ObjectAnimator xAnim = null;
		ObjectAnimator yAnim = null;
		ObjectAnimator xAnimIn = null;
		ObjectAnimator yAnimIn = null;
		// Picks preset 0 to 6. Each preset sets its own path and any of the animators, and the
		// ones left null are skipped below.
		int ia = random.nextInt(7);
		Path path = new Path();
		if(ia == 0){
			path.moveTo(x,y);
			// Quadratic curve: the control point is 0–599 to the right and 100–399 below the
			// touch, and the end is 0–599 to the left and 700–1099 below. Presets 1–4 push the end
			// a further 300/500/700/900 to the left, and presets 4 and 5 push it 200 and 400
			// lower.
			path.quadTo(x + random.nextInt(600), y + 100 + random.nextInt(300), x - random.nextInt(600), y + 700 + random.nextInt(400));
			alphaAnim = ObjectAnimator.ofInt(oAnimImage, "alpha", new int[] { 100, 255 });
			rotateAnim = ObjectAnimator.ofFloat(oAnimImage, "rotate", new float[] { 0, 360 });
			yAnim = ObjectAnimator.ofFloat(oAnimImage, "yScale", new float[] { 0.2f, 1 });
		}else if(ia == 1){
			path.moveTo(x,y);
			path.quadTo(x + random.nextInt(600), y + 100 + random.nextInt(300), x - random.nextInt(600) - 300, y + 700 + random.nextInt(400));
			// With a single value, ObjectAnimator treats it as the end value and reads the start
			// from the property's current value.
			alphaAnim = ObjectAnimator.ofInt(oAnimImage, "alpha", new int[] { 255});
			rotateAnim = ObjectAnimator.ofFloat(oAnimImage, "rotate", new float[] { 360, 0 });
			yAnim = ObjectAnimator.ofFloat(oAnimImage, "yScale", new float[] { 1, 0.2f });
			xAnimIn = ObjectAnimator.ofFloat(oAnimImage, "xScale", new float[] { 1.0f, 1.3f });
			yAnimIn = ObjectAnimator.ofFloat(oAnimImage, "yScale", new float[] { 1.0f, 1.3f });
		}else if(ia == 2){
			path.moveTo(x,y);
			path.quadTo(x + random.nextInt(600), y + 100 + random.nextInt(300), x - random.nextInt(600) - 500, y + 700 + random.nextInt(400));
			alphaAnim = ObjectAnimator.ofInt(oAnimImage, "alpha", new int[] { 255});
			rotateAnim = ObjectAnimator.ofFloat(oAnimImage, "rotate", new float[] { 150, 260 });
			xAnim = ObjectAnimator.ofFloat(oAnimImage, "xScale", new float[] { 1.0f, 0.2f });
			xAnimIn = ObjectAnimator.ofFloat(oAnimImage, "xScale", new float[] { 1.0f, 1.2f });
			yAnimIn = ObjectAnimator.ofFloat(oAnimImage, "yScale", new float[] { 1.0f, 1.2f });
		}else if(ia == 3){
			path.moveTo(x,y);
			path.quadTo(	x + random.nextInt(600), y + 100 + random.nextInt(300), x - random.nextInt(600) - 700, y + 700 + random.nextInt(400));
			alphaAnim = ObjectAnimator.ofInt(oAnimImage, "alpha", new int[] { 255});
			rotateAnim = ObjectAnimator.ofFloat(oAnimImage, "rotate", new float[] { 300, 100 });
			xAnim = ObjectAnimator.ofFloat(oAnimImage, "xScale", new float[] { 0.2f, 1, 0.2f });
			xAnimIn = ObjectAnimator.ofFloat(oAnimImage, "xScale", new float[] { 1.0f, 0.5f, 0.5f });
			yAnimIn = ObjectAnimator.ofFloat(oAnimImage, "yScale", new float[] { 1.0f, 0.5f, 0.5f });
		}else if(ia == 4){
			path.moveTo(x,y);
			path.quadTo(x + random.nextInt(600), y + 100 + random.nextInt(300), x - random.nextInt(600) - 900, y + 700 + random.nextInt(400) +200);
			alphaAnim = ObjectAnimator.ofInt(oAnimImage, "alpha", new int[] { 255});
			rotateAnim = ObjectAnimator.ofFloat(oAnimImage, "rotate", new float[] { 0, 260 });
			yAnimIn = ObjectAnimator.ofFloat(oAnimImage, "yScale", new float[] { 1.0f, 0.3f, 0.3f });
		}else if(ia == 5){
			path.moveTo(x,y);
			path.quadTo(x + random.nextInt(600) , y + 100 + random.nextInt(300), x - random.nextInt(600) - 300, y + 700 + random.nextInt(400)+400);
			alphaAnim = ObjectAnimator.ofInt(oAnimImage, "alpha", new int[] { 255,255,130,100});
			rotateAnim = ObjectAnimator.ofFloat(oAnimImage, "rotate", new float[] { 90, 200});
			yAnim = ObjectAnimator.ofFloat(oAnimImage, "yScale", new float[] { 0.3f, 1.0f,0.2f });
			xAnimIn = ObjectAnimator.ofFloat(oAnimImage, "xScale", new float[] { 1.0f, 1.4f});
			yAnimIn = ObjectAnimator.ofFloat(oAnimImage, "yScale", new float[] { 1.0f, 1.4f});
		}else if(ia == 6){
			path.moveTo(x,y);
			// A cubic curve with two random control points gives this preset an S-like drift that
			// ends 0–299 to the left and 700–1099 below.
			path.cubicTo(x - random.nextInt(100) , y + 400 + random.nextInt(300), x + random.nextInt(300), y +300 + random.nextInt(400), x - random.nextInt(300), y +700 + random.nextInt(400));
			alphaAnim = ObjectAnimator.ofInt(oAnimImage, "alpha", new int[] { 255,200});
			rotateAnim = ObjectAnimator.ofFloat(oAnimImage, "rotate", new float[] { 0,300});
			xAnim = ObjectAnimator.ofFloat(oAnimImage, "xScale", new float[] { 0.2f, 1, 0.2f });
			xAnimIn = ObjectAnimator.ofFloat(oAnimImage, "xScale", new float[] { 1.0f, 1.4f});
			yAnimIn = ObjectAnimator.ofFloat(oAnimImage, "yScale", new float[] { 1.0f, 1.4f});
		}
		// The pair of scale animators is added only when both exist, and it accelerates toward the
		// end of the lifetime.
		if(xAnimIn != null && yAnimIn != null) {
			xAnimIn.setDuration(animTime);
			yAnimIn.setDuration(animTime);
			xAnimIn.setInterpolator(new AccelerateInterpolator());
			yAnimIn.setInterpolator(new AccelerateInterpolator());
			listAnim.add(xAnimIn);
			listAnim.add(yAnimIn);
		}
		if (alphaAnim != null) {
			alphaAnim.setDuration(animTime);
			alphaAnim.setInterpolator(new LinearInterpolator());
			listAnim.add(alphaAnim);
		}
		if (rotateAnim != null) {
			// Spin duration is animTime minus 200 plus 0–199, e.g. animTime 3000 gives 2800–2999,
			// so neighbouring leaves turn out of phase; it restarts endlessly.
			rotateAnim.setDuration(animTime - 200 + random.nextInt(Math.round(200)));
			rotateAnim.setInterpolator(new LinearInterpolator());
			rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
			rotateAnim.setRepeatMode(ObjectAnimator.RESTART);
			listAnim.add(rotateAnim);
		}
		if (yAnim != null) {
			yAnim.setDuration(animTime);
			yAnim.setInterpolator(new LinearInterpolator());
			yAnim.setRepeatCount(ObjectAnimator.INFINITE);
			// Repeats endlessly in reverse, so the scale swings back and forth rather than jumping
			// back.
			yAnim.setRepeatMode(ObjectAnimator.REVERSE);
			listAnim.add(yAnim);
		}
		if (xAnim != null) {
			xAnim.setDuration(animTime);
			xAnim.setInterpolator(new LinearInterpolator());
			xAnim.setRepeatCount(ObjectAnimator.INFINITE);
			xAnim.setRepeatMode(ObjectAnimator.REVERSE);
			listAnim.add(xAnim);
		}

		//路径动画
		final PathMeasure pathMeasure = new PathMeasure();
		// The path is measured as open (forceClosed false), and its length becomes the animator's
		// range, so the animated value is a distance along the curve.
		pathMeasure.setPath(path,false);
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
		setAnim(valueAnimator,animTime);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame turns the distance into a point and writes X/Y directly, replacing
				// the centred position set earlier; the tangent is not requested.
				float value = (Float) animation.getAnimatedValue();
				float[] postion = new float[2];
				pathMeasure.getPosTan(value, postion, null);
				oAnimImage.setX(postion[0]);
				oAnimImage.setY(postion[1]);
			}
		});
		listAnim.add(valueAnimator);
		oAnimImage.setAnimators(listAnim);
		animImages.add(oAnimImage);
	}

	/**
	 * Scales a value given on a 1080-wide reference to the canvas, e.g. 540 on a 720-wide canvas
	 * gives 360.
	 */
	public float getFWidthFromRelative(float w) {
		return canvasWidth * (w / 1080.0f);
	}
	/**
	 * Height is also measured against 1080, not against a separate height reference.
	 */
	public float getFHeightFromRelative(float h) {
		return canvasHeight * (h / 1080.0f);
	}
	/**
	 * One-shot linear timing, used for the path animator.
	 */
	private void setAnim(ValueAnimator objAnim, long time) {
		objAnim.setDuration(time);
		objAnim.setInterpolator(new LinearInterpolator());
		objAnim.setRepeatCount(0);
	}
	@Override
	public int hashCode() {
		return 958438530;
	}
}
