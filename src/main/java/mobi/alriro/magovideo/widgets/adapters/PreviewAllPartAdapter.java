/*
 * Builds a horizontal strip of timeline thumbnails with a blank leading spacer, thumbCount
 * thumbnail cells and a blank trailing spacer. Each timeline part gets a share of the cells in
 * proportion to its length, stored in videoIcons. A cell's index is mapped through those shares to
 * a part and a frame inside it. getThumb renders thumbnails one at a time on a single background
 * thread, reusing one cached frame per source, and holds the same lock as release; results are
 * scaled down and posted through handler. After release, queued and later renders return nothing.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.ImagePlayer;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.VideoGrabber;
import mobi.alriro.ffplayerlib.part.VideoPart;

import app.util.DensityUtil;

public class PreviewAllPartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final static int START_HOLDER = 1;
	private final static int THUMB_HOLDER = 2;
	private final static int END_HOLDER = 3;
	private int thumbCount = 9;
	private Context context;
	/**
	 * Given in dp here and converted to pixels in the constructor; after that, both sizes are
	 * pixels.
	 */
	private int thumbWidth = 40;
	private int thumbHeight = 30;
	private TimelineData videoProject;
	private VideoPart videoPart;
	private Handler handler = new Handler();
	private int leftMagin;
	private BasePlayer previewSource;
	/**
	 * One reused frame bitmap for the current previewSource, replaced in replacePlaySource and
	 * recycled in release; it is locked while it is read or filled.
	 */
	private Bitmap cacheFrame;
	private List<ThumbHolder> thumbHolders;
	private boolean isPadding;
	private boolean isRelease;
	private ExecutorService executorService;
	/**
	 * Raw RGB_565 bytes for video sources, sized to cacheFrame; null for image sources.
	 */
	private byte[] pixs;

	public class PreviewIconData {
		public VideoPart videoPart;
		public double frameNumber;
	}

	/**
	 * Synchronized because getThumb iterates it on the executor thread while holding its lock, and
	 * setThumbCount rebuilds it.
	 */
	private List<PreviewIconData> videoIcons = Collections.synchronizedList(new ArrayList<PreviewIconData>());

	public PreviewAllPartAdapter(Context context, TimelineData videoProject) {
		this.context = context;
		this.videoProject = videoProject;
		long videoLength = videoProject.getDuration();
		for (VideoPart part : videoProject.getVideoParts()) {
			// The part's fraction of the duration times thumbCount; the multiply and divide by ten
			// cancel. A fraction of one third with thumbCount 9 gives 3 cells.
			double frameNumber = (part.getLengthInTime() / videoLength * 10.0 * thumbCount) / 10;
			PreviewIconData data = new PreviewIconData();
			data.videoPart = part;
			data.frameNumber = frameNumber;
			videoIcons.add(data);
		}
		thumbWidth = DensityUtil.dpToPx(context, thumbWidth);
		thumbHeight = DensityUtil.dpToPx(context, thumbHeight);

		thumbHolders = new ArrayList<ThumbHolder>();
		this.leftMagin = DensityUtil.getScreenWidth(context) / 2;

		isPadding = false;
		executorService = Executors.newSingleThreadExecutor();
	}

	/**
	 * Recomputes the per-part shares for the new count; the item count shown changes only once the
	 * adapter is notified.
	 */
	public void setThumbCount(int thumbCount) {
		this.thumbCount = thumbCount;
		long videoLength = videoProject.getDuration();
		videoIcons.clear();
		for (VideoPart part : videoProject.getVideoParts()) {
			double frameNumber = (part.getLengthInTime() / videoLength * 10.0 * thumbCount) / 10;
			PreviewIconData data = new PreviewIconData();
			data.videoPart = part;
			data.frameNumber = frameNumber;
			videoIcons.add(data);
		}
	}

	/**
	 * Renders the thumbnail for a zero-based cell index. It walks the running total of shares to
	 * find the part, then offsets into it: with shares 3 and 6, location 5 passes 3, stops at 9
	 * and gives currentFrameNumber 6 - (9 - 5) = 2. isRelease is checked again between steps, so a
	 * release during rendering ends the call and recycles the partly built bitmap.
	 */
	private synchronized Bitmap getThumb(int location) {
		if (isRelease) {
			return null;
		}
		double currentFrameNumber = 0;
		synchronized (videoIcons) {
			double countFrame = 0;
			for (PreviewIconData icon : videoIcons) {
				countFrame += icon.frameNumber;
				if (location <= countFrame) {
					VideoPart part = icon.videoPart;
					if (previewSource != part.getVideoSource()) {
						replacePlaySource(part.getVideoSource());
					}
					videoPart = part;
					currentFrameNumber = icon.frameNumber - (countFrame - location);
					break;
				}
			}
		}

		if (videoPart == null) {
			return null;
		}

		if (isRelease) {
			return null;
		}
		Bitmap icon = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
		float scale = 1f;

		// Source frames between neighbouring cells: the part's frame length split over thumbCount,
		// so the grabber frame is startFrameIndex + perFrame * currentFrameNumber.
		int perFrame = Math.round((float) videoPart.getFrameLength() / (float) thumbCount);

		Canvas cs = new Canvas(icon);
		android.graphics.Matrix matrix = new android.graphics.Matrix();

		float screenProportion = (float) thumbWidth / (float) thumbHeight;

		if (isRelease) {
			if (!icon.isRecycled()) {
				icon.recycle();
			}
			return null;
		}
		if (cacheFrame != null && !cacheFrame.isRecycled()) {
			synchronized (cacheFrame) {
				int photoWidth = cacheFrame.getWidth();
				int photoHeight = cacheFrame.getHeight();

				if (previewSource instanceof ImagePlayer) {

					// Scales so the frame covers the whole cell, then centres it and crops the
					// overflow. For a 120x90 cell and a 100x100 image the cell is wider, so scale
					// is 1.2, the image becomes 120x120 and is shifted up by 15.
					if (screenProportion > (float) photoWidth / (float) photoHeight) {
						scale = (float) thumbWidth / (float) photoWidth;
					} else {
						scale = (float) thumbHeight / (float) photoHeight;
					}

					matrix.setScale(scale, scale);
					matrix.postRotate(0, thumbWidth / 2, thumbHeight / 2);

					matrix.postTranslate((thumbWidth - photoWidth * scale) / 2, (thumbHeight - photoHeight * scale) / 2);
				} else {
					VideoGrabber grabber = previewSource.getDisplayVideo();
					if (grabber == null) {
						return null;
					}
					int videoRitate = grabber.getVideoRotate();
					// A quarter-turned video shows with width and height swapped, so the aspect
					// test and centring use the rotated size.
					if (videoRitate == 90 || videoRitate == 270) {
						photoWidth = cacheFrame.getHeight();
						photoHeight = cacheFrame.getWidth();
					}
					if (screenProportion > (float) photoWidth / (float) photoHeight) {
						scale = (float) (videoRitate == 90 || videoRitate == 270 ? thumbHeight : thumbWidth)
								/ (float) photoWidth;
					} else {
						scale = (float) thumbHeight / (float) photoHeight;
					}
					matrix.setScale(scale, scale);
					matrix.postRotate(videoRitate, thumbWidth / 2, thumbHeight / 2);
					matrix.postTranslate((thumbWidth - photoWidth * scale) / 2, (thumbHeight - photoHeight * scale) / 2);

					int frameNumber = (int) Math.round(videoPart.getStartFrameIndex() + perFrame * currentFrameNumber);
					grabber.setFrameNumber(frameNumber);
					// pixs is sized to cacheFrame at two bytes per pixel, as RGB_565 needs, so it
					// can fill cacheFrame.
					grabber.readFrameToArray(pixs);

					ByteBuffer buffer = null;
					buffer = ByteBuffer.wrap(pixs);
					if (cacheFrame != null && buffer != null) {
						cacheFrame.copyPixelsFromBuffer(buffer);
					}
				}
			}
		}
		if (isRelease) {
			if (!icon.isRecycled()) {
				icon.recycle();
			}
			return null;
		}
		if (cacheFrame != null) {
			cs.drawBitmap(cacheFrame, matrix, null);
		}
		matrix.postTranslate(thumbWidth, 0);
		return icon;
	}

	/**
	 * Makes playSource current. It resets the old source's grabber to frame 0 and recycles the old
	 * cached frame. Images then load a bitmap at cell size. Videos get an RGB_565 bitmap at source
	 * size, or 100x100 when the size is unknown, and a byte buffer of width * height * 2.
	 */
	private void replacePlaySource(BasePlayer playSource) {
		if (previewSource != null) {
			if (previewSource.getDisplayVideo() != null) {
				previewSource.getDisplayVideo().setFrameNumber(0);
			}
		}
		previewSource = playSource;
		int width = previewSource.getWidth();
		int height = previewSource.getHeight();
		if (cacheFrame != null && !cacheFrame.isRecycled()) {
			cacheFrame.recycle();
			cacheFrame = null;
		}
		pixs = null;
		if (previewSource instanceof ImagePlayer) {
			cacheFrame = ((ImagePlayer) previewSource).loadBitmap(thumbWidth, thumbHeight);
		} else {
			if (width > 0 && height > 0) {
				cacheFrame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			} else {
				cacheFrame = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
			}
			pixs = new byte[cacheFrame.getWidth() * cacheFrame.getHeight() * 2];
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only thumbnail holders are tracked, so release can recycle their bitmaps.
		if (viewType == START_HOLDER) {
			View view = new View(context);
			return new StartHolder(view);
		} else if (viewType == THUMB_HOLDER) {
			ImageView view = new ImageView(context);
			ThumbHolder thumbHolder = new ThumbHolder(view);
			thumbHolders.add(thumbHolder);
			return thumbHolder;
		} else {
			View view = new View(context);
			return new EndHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof StartHolder) {
			// The leading spacer is leftMagin wide, which is half the screen by default, so the
			// first thumbnail begins at that offset.
			RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(getLeftFillWidth(), thumbHeight);
			holder.itemView.setLayoutParams(lp);
		} else if (holder instanceof ThumbHolder) {
			final ImageView imageView = (ImageView) holder.itemView;
			BitmapLoader.recycle(imageView);
			RecyclerView.LayoutParams iLp = new RecyclerView.LayoutParams(thumbWidth, thumbHeight);
			imageView.setLayoutParams(iLp);

			if (executorService != null) {
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						// Position 0 is the leading spacer, so thumbnail cells start at location
						// 0. The executor has one thread, so thumbnails render one at a time in
						// bind order.
						final Bitmap b = getThumb(position - 1);
						if (b == null) {
							return;
						}
						// The cell shows a half-size copy; the full-size bitmap is recycled on the
						// handler's thread after the copy is set.
						final Bitmap ico = Bitmap.createScaledBitmap(b, thumbWidth / 2, thumbHeight / 2, true);
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(ico);
								b.recycle();
							}
						});
					}
				});
			}
		} else {
			// Mirrors the leading spacer's width, plus 40dp when isPadding is set.
			RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(getLeftFillWidth()
					+ DensityUtil.dpToPx(context, isPadding ? 40.0F : 0.0F), thumbHeight);
			holder.itemView.setLayoutParams(lp);
		}
	}

	@Override
	public int getItemCount() {
		return thumbCount + 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return START_HOLDER;
		} else if (position == getItemCount() - 1) {
			return END_HOLDER;
		} else {
			return THUMB_HOLDER;
		}
	}

	public class StartHolder extends RecyclerView.ViewHolder {

		public StartHolder(View itemView) {
			super(itemView);
		}

	}

	public int getThumbWidth() {
		return thumbWidth;
	}

	public class EndHolder extends RecyclerView.ViewHolder {

		public EndHolder(View itemView) {
			super(itemView);
		}

	}

	public class ThumbHolder extends RecyclerView.ViewHolder {

		public ThumbHolder(View itemView) {
			super(itemView);
		}

	}

	public int getLeftFillWidth() {
		return leftMagin;
	}

	public void setLeftMagin(int width) {
		leftMagin = width;
	}

	public int getShowPartWidth() {
		return thumbWidth * thumbCount;
	}

	/**
	 * Takes pixels and replaces the width computed in the constructor; the height is left as it
	 * was.
	 */
	public void setThumbWidth(int thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	/**
	 * Sets the flag that makes getThumb return early, recycles the shown bitmaps and the cached
	 * frame, and shuts the executor down. Later binds start no rendering.
	 */
	public void release() {
		isRelease = true;
		for (ThumbHolder tHolder : thumbHolders) {
			View v = tHolder.itemView;
			if (v instanceof ImageView) {
				BitmapLoader.recycle((ImageView) v);
			}
		}
		thumbHolders.clear();
		// The adapter lock waits for a running getThumb to finish before the shared frame is
		// recycled.
		synchronized (this) {
			if (cacheFrame != null && !cacheFrame.isRecycled()) {
				cacheFrame.recycle();
				cacheFrame = null;
			}
		}
		if (executorService != null) {
			executorService.shutdown();
			executorService = null;
		}
	}

}
