/*
 * Spawns pairs of tinted sprites at each touch point; every sprite is tinted with one colour from
 * a small palette, tilts slightly, grows and fades out. onTouch has no time throttle, so each new
 * timestamp produces two sprites through addAnimImage. The two bitmaps sit in static arrays shared
 * by every instance: they are loaded when addCreateObjectRecord returns true and recycled when
 * delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class TksDayLoveAnimPart extends AbsTouchAnimPart {
	private static String[] paths = new String[]{"touchanim/tks_day_love/02.webp", "touchanim/tks_day_love/03.webp"};
	private static Bitmap[] bmps = new Bitmap[paths.length];
	/**
	 * Each colour is six hex digits, RRGGBB, split into channels in addAnimImage.
	 */
	private String[] colors = {"FF6A6A","CD3333","FF3030","CD2626","FF0000"};

	public TksDayLoveAnimPart(Context context, long duration) {
		super(context, duration);
		if(addCreateObjectRecord(TksDayLoveAnimPart.class)) {
			for (int i = 0; i < paths.length; i++) {
				bmps[i] = getImageFromAssets(paths[i]);
			}
		}
	}

	@Override
	public void onRelease() {
		// Recycles the shared bitmaps only when the delete call returns true, then clears the
		// slots.
		if(delCreateObjectRecord(TksDayLoveAnimPart.class)) {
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
			// The first touch always spawns two sprites and seeds lastAddTime.
			for (int i = 0; i < 2; i++) {
				addAnimImage(x, y, startTime - this.startTime);
			}
			isFirst = false;
			lastAddTime = startTime;
		}
		// Any change in timestamp spawns two more, and a repeated timestamp is skipped, so the
		// density follows how often touches arrive.
		if (Math.abs(startTime - lastAddTime) > 0) {
			for (int i = 0; i < 2; i++) {
				addAnimImage(x, y, startTime - this.startTime);
			}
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
		int ps = random.nextInt(colors.length);
		// Each hex pair becomes a 0–1 channel, e.g. "CD3333" gives 205/255≈0.804, 0.2 and 0.2.
		oAnimImage.setRGB(Integer.valueOf(colors[ps].substring(0,2),16)/255f,Integer.valueOf(colors[ps].substring(2,4),16)/255f,Integer.valueOf(colors[ps].substring(4,6),16)/255f);
		// The lifetime is exactly duration, and animTime equals duration.
		long endTime = startTime + duration;
		if (this.endTime < this.startTime + endTime) {
			this.endTime = this.startTime + endTime;
		}
		long animTime = endTime - startTime;
		oAnimImage.setStartTime(startTime);
		oAnimImage.setEndTime(endTime);
		oAnimImage.setAlpha(255);
		int size = getIValueFromRelative(60.0f);
		int h = Math.round((float)size/ oAnimImage.getWhScale());
		// Jitters the centred position by −24 to 24 on each axis, so the two sprites of a pair
		// don't overlap exactly.
		oAnimImage.setX(x - size / 2 + (random.nextInt(2) == 0? -random.nextInt(25):random.nextInt(25)));
		oAnimImage.setY(y - h / 2 + (random.nextInt(2) == 0? -random.nextInt(25):random.nextInt(25)));
		oAnimImage.setShowWidth(size + random.nextInt(10));
		List<ValueAnimator> listAnim = new ArrayList<ValueAnimator>();
		// Keyframes are spread evenly over animTime−300, so the sprite dips, brightens to 205 and
		// reaches 0 before its end. animTime must exceed 300, or setDuration gets a negative value
		// and throws.
		ObjectAnimator alphaAnim = ObjectAnimator.ofInt(oAnimImage, "alpha", new int[] { 255,230,200,180,150,100, 205, 150,100,30,0 });
		alphaAnim.setDuration(animTime - 300);
		alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		listAnim.add(alphaAnim);

		// A tilt of −29 to 29 is chosen. With one value the animator runs from the current
		// rotation to it in 50 and plays twice.
		float setRo = random.nextInt(2)==0 ? -random.nextInt(30):random.nextInt(30);
		ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(oAnimImage, "rotate", new float[] { setRo });
		rotateAnim.setDuration(50);
		rotateAnim.setRepeatCount(1);
		rotateAnim.setRepeatMode(ObjectAnimator.RESTART);
		listAnim.add(rotateAnim);

		// Scale grows, dips and then holds at 2.1 (x) and 2.3 (y) for the last half, and the y
		// values run higher so the sprite ends taller than it is wide.
		ObjectAnimator xAnim = ObjectAnimator.ofFloat(oAnimImage, "xScale", new float[] { 1f,1.6f,1.1f, 2.1f,2.1f,2.1f,2.1f });
		xAnim.setDuration(animTime);
		xAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		listAnim.add(xAnim);

		ObjectAnimator yAnim = ObjectAnimator.ofFloat(oAnimImage, "yScale", new float[] { 1.1f,1.8f,1.3f, 2.3f,2.3f,2.3f,2.3f });
		yAnim.setDuration(animTime);
		yAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		listAnim.add(yAnim);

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
		return 2144432278;
	}
}
