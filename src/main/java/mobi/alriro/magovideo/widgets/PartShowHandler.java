/*
 * Renders a strip of evenly spaced, blurred thumbnails for one video part and stores it through
 * BitmapCache under a file name built from this instance. The constructor and update() choose how
 * many thumbnails to show from the part's frame length. They then hand drawPart() to the shared
 * executor, so the strip is built off the calling thread. getThumbBitmap() can only return it
 * after LoadListener.loadedFinish() fires. getWidth() and getContentWidth() report the on-screen
 * size from the dp-based display slot, while drawing uses a slot shrunk to 80% of it, and
 * release() deletes the cached file.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import bitmap.BitmapLoader;

import storage.bitmap.BitmapCache;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

import mobi.alriro.ffplayerlib.core.VideoGrabber;
import mobi.alriro.ffplayerlib.part.VideoPart;

import app.util.DensityUtil;

/**
 * 显示视频片段属性和图标的类
 */

public class PartShowHandler {
	private ExecutorService executorService;
	private VideoPart videoPart;
	/**
	 * Given in dp until the constructor runs; after that it holds 80% of the pixel slot size, so a
	 * slot of 80 px gives 64 px.
	 */
	private int thumbWidth = 40;
	private int thumbHeight = 50;
	private int thumbCount;// 显示的视频缩略图个数
	private String iconFileName;// 缩略 图文件名；
	private Context context;
	private int showWidth, showHeight;
	private LoadListener loadListener;
	public interface LoadListener {
		void loadedFinish();
	}
	public PartShowHandler(Context context, VideoPart part, ExecutorService pool, LoadListener loadListener) {
		this.context = context;
		videoPart = part;
		executorService = pool;

		iconFileName = "icons" + this.toString() + "jpg";

		
		// Longer parts get more thumbnails: a part of 1500 frames falls in the second band and
		// gets 4.
		if (part.getFrameLength() < 1000) {
			thumbCount = 3;
		} else if (part.getFrameLength() < 2000) {
			thumbCount = 4;
		} else if (part.getFrameLength() < 4000) {
			thumbCount = 6;
		} else {
			thumbCount = 8;
		}

		showWidth = DensityUtil.dpToPx(context, thumbWidth);
		showHeight = DensityUtil.dpToPx(context, thumbHeight);
		
		thumbWidth = Math.round(showWidth*0.8f);
		thumbHeight = Math.round(showHeight*0.8f);

		this.loadListener = loadListener;
		
		// Nothing is drawn without a live executor, so the cached strip never exists and the
		// listener is never called.
		if (executorService != null && !executorService.isShutdown()) {
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					drawPart();
				}
			});
		}
	}

	private void drawPart() {
		// Read once so the strip width, the frame spacing and the loop count stay consistent even
		// if update() changes the field while this runs.
		final int thumbCount = this.thumbCount;
		Bitmap bmp_bg = Bitmap.createBitmap(thumbWidth * thumbCount, thumbHeight,
				Bitmap.Config.RGB_565);

		VideoGrabber grabber = videoPart.getVideoSource().getVideoGrabber();
		if (grabber == null) {
			return;
		}
		int width = grabber.getWidth();
		int height = grabber.getHeight();

		if (width <= 0 || height <= 0) {
			return;
		}
		// RGB_565 uses two bytes per pixel, so this buffer holds exactly one frame for
		// copyPixelsFromBuffer.
		byte[] temp_data = new byte[width * height * 2];
		Bitmap temp_bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

		// Thumbnails are spread evenly: 1500 frames over 4 slots samples frames start+0, +375,
		// +750 and +1125.
		int offsetFrame = videoPart.getFrameLength() / thumbCount;

		Canvas cas = new Canvas(bmp_bg);
		float bFrame = thumbWidth / (float) thumbHeight;// 显示的宽高比
		float scale;
		int degress = grabber.getRotate();
		if (degress == 90 || degress == 270) {
			// 旋转后宽高互换
			width = temp_bmp.getHeight();
			height = temp_bmp.getWidth();
		}
		float inFrame = width / (float) height; 
		// 计算缩放因子
		if (bFrame > inFrame) {
			if(degress==90||degress==270){
			scale =thumbHeight/(float) width;

			}else{
			scale =thumbWidth/(float) width;

			}
		} else {
			scale =thumbHeight /(float) height;

		}
		for (int i = 0; i < thumbCount; i++) {
			grabber.seekFrame(videoPart.getStartFrameIndex()
					+ offsetFrame * i);
			grabber.readFrame(temp_data);
			temp_bmp.copyPixelsFromBuffer(ByteBuffer.wrap(temp_data));
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postRotate(degress, thumbWidth / 2,thumbHeight/2);
			 // Centres the scaled frame in slot i; in the example above it shifts left by about 39
			 // px, and clipRect trims the overflow so neighbouring slots stay untouched.
			 matrix.postTranslate(thumbWidth * i+(thumbWidth-scale*width)/2, (thumbHeight-scale*height)/2);
			int saveCount = cas.save();
			cas.clipRect(i * thumbWidth, 0, (i + 1) * thumbWidth, thumbHeight);

			cas.drawBitmap(temp_bmp, matrix, null);
			cas.restoreToCount(saveCount);
		}
		// Rewinds the shared grabber so that later readers start from frame 0 instead of the last
		// sampled frame.
		grabber.seekFrame(0);

		int blurW = DensityUtil.dpToPx(context, 2.0f);

		if (!bmp_bg.isRecycled()) {
			Bitmap bmp2 = BitmapLoader.fastBlur(bmp_bg, blurW);
			// fastBlur may return the same bitmap, and recycling it then would destroy the result.
			if (bmp_bg != bmp2) {
				bmp_bg.recycle();
			}
			bmp_bg = bmp2;
		}
		if (!temp_bmp.isRecycled()) {
			temp_bmp.recycle();
		}
		// Every redraw saves under the same name, so update() overwrites the previous strip.
		BitmapCache.saveBitmap(iconFileName, bmp_bg);
		if(loadListener!=null){
			loadListener.loadedFinish();
		}

	}

	public int getWidth() {
		// Adds 6 dp to the thumbnail content width.
		return showWidth * thumbCount + DensityUtil.dpToPx(context, 6.0f);
	}

	public int getHeight() {
		return showHeight;
	}


	
	public Bitmap getThumbBitmap() {
		return BitmapCache.loadBitmap(iconFileName);
	}
	public int getContentWidth() {
		return showWidth * thumbCount;
	}

	public double getLengthInTime() {
		return videoPart.getLengthInTime();
	}
	public int getFrameLength() {
		return videoPart.getFrameLength();
	}
	public VideoPart getVideoPart() {
		return videoPart;
	}


	public void release() {
		BitmapCache.deleteBitmap(iconFileName);
	}

	@Override
	public String toString() {
		if (videoPart != null) {
			return videoPart.toString();
		}
		return "part_show_handler_def";
	}
	/**
	 * Recomputes the thumbnail count after the part's frame length changes and redraws on the
	 * executor; without an executor nothing happens, as in the constructor.
	 */
	public void update() {
		if (videoPart.getFrameLength() < 1000) {
			thumbCount = 3;
		} else if (videoPart.getFrameLength() < 2000) {
			thumbCount = 4;
		} else if (videoPart.getFrameLength() < 4000) {
			thumbCount = 6;
		} else {
			thumbCount = 8;
		}
		if (executorService != null && !executorService.isShutdown()) {
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					drawPart();
				}
			});
		}
	}
	
}
