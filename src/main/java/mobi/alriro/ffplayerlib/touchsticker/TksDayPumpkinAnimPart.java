/*
 * Drops a fade-in/fade-out sprite at throttled touch points, using one of three bitmaps at a fixed
 * size. Each sprite gets a 600 fade-in and a longer hold-then-fade, both handed to a
 * LinearPlayAnimator. The bitmaps sit in static arrays shared by every instance: they are loaded
 * when addCreateObjectRecord returns true and recycled when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class TksDayPumpkinAnimPart extends AbsTouchAnimPart {
	private static String[] paths = new String[3];
	private static Bitmap[] bmps = new Bitmap[paths.length];
	public TksDayPumpkinAnimPart(Context context, long duration) {
		super(context, duration);
		for(int i=0;i<paths.length;i++){
			// The "0" prefix gives the names 01 to 03.
			paths[i]="touchanim/02_thanks/pumpkin/0"+(i+1)+".png";
		}
		if(addCreateObjectRecord(TksDayPumpkinAnimPart.class)) {
			for (int i = 0; i < paths.length; i++) {
				bmps[i] = getImageFromAssets(paths[i]);
			}
		}
	}

	@Override
	public void onRelease() {
		// Recycles the shared bitmaps only when the delete call returns true, then clears the
		// slots.
		if(delCreateObjectRecord(TksDayPumpkinAnimPart.class)) {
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
		if (isFirst) {
			addAnimImage(x, y, startTime - this.startTime);
			isFirst = false;
			lastAddTime = startTime;
		}
		// Spawns only when the gap exceeds duration/18, e.g. duration 1800 needs more than 100.
		if (Math.abs(startTime - lastAddTime) > duration / 18) {
			addAnimImage(x, y, startTime - this.startTime);
			lastAddTime = startTime;
		}
	}

	private void addAnimImage(float x, float y, long startTime) {
		if (bmps == null) {
			return;
		}
		AnimImage oAnimImage = new AnimImage(context);
		List<Bitmap> bmpAnim = new ArrayList<Bitmap>();
		int index = random.nextInt(bmps.length);
		bmpAnim.add(bmps[index]);
		oAnimImage.setImages(bmpAnim);
		// The lifetime is 1.5 times duration, and this.endTime is extended if this sprite ends
		// later.
		long endTime = startTime + duration + duration / 2;
		if (this.endTime < this.startTime + endTime) {
			this.endTime = this.startTime + endTime;
		}
		long animTime = endTime - startTime;
		oAnimImage.setStartTime(startTime);
		oAnimImage.setEndTime(endTime);
		oAnimImage.setAlpha(255);
		// The width is fixed and the sprite is centred on the touch point.
		int w = getIValueFromRelative(120.0f);
		int h = Math.round((float)w/ oAnimImage.getWhScale());
		oAnimImage.setX(x - w / 2);
		oAnimImage.setY(y - h / 2);
		oAnimImage.setShowWidth(w);
		List<ValueAnimator> listAnim = new ArrayList<ValueAnimator>();
		// Ten of the eleven keyframes are 255, so the fade happens only in the last tenth, e.g.
		// animTime 3000 gives a 2400 run fading over its final 240.
		ObjectAnimator alphaAnimOut = ObjectAnimator.ofInt(oAnimImage, "alpha", new int[] { 255,255,255,255,255,255,255,255, 255, 255,0 });
		setAnim(alphaAnimOut, animTime - 600);
		// The 600 fade-in plus the animTime−600 fade-out add up to animTime. duration must be at
		// least 400, or the fade-out duration goes negative and setDuration throws.
		ObjectAnimator alphaAnimIn = ObjectAnimator.ofInt(oAnimImage, "alpha", new int[] { 0,255 });
		setAnim(alphaAnimIn, 600);
		listAnim.add(new LinearPlayAnimator(alphaAnimIn,alphaAnimOut));
		oAnimImage.setAnimators(listAnim);
		animImages.add(oAnimImage);
	}

	private void setAnim(ObjectAnimator objAnim, long time) {
		objAnim.setDuration(time);
		objAnim.setInterpolator(new LinearInterpolator());
		objAnim.setRepeatCount(0);
	}

	@Override
	public int hashCode() {
		return -311888948;
	}
}
