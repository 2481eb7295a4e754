/*
 * Draws a sticker part: the base track, then, full size only, the sticker bitmap as a thumbnail
 * clipped to the track body. The bitmap is scaled to 21dp wide, or shrunk to fit the track height
 * less 2dp. The sticker is taken from setPart when the part is a TouchVideoSticker, and dimmed
 * chooses a paint with a fixed alpha of 100 instead of the alpha set through setAlpha.
 */
package mobi.alriro.videotracks.tracks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.util.DensityUtil;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;

/**
 * 贴图轨道
 */
public class StickerTrack extends PartTrack {
	private Paint paint;
	private Paint dimPaint2;
	/**
	 * Set only in setPart; a full-size draw dereferences it, so a TouchVideoSticker must have been
	 * given to setPart first.
	 */
	private TouchVideoSticker sticker;

	private RectF clipRect;
	private RectF stickerRect;
	private float stickerWidth;

	private boolean dimmed;

	public StickerTrack() {
		fillPaint.setColor(Color.parseColor("#D6A2DA"));
		tickPaint.setColor(Color.parseColor("#E4B0E8"));

		linePaint.setColor(Color.parseColor("#CCE4B0E8"));

		clipRect = new RectF();
		stickerRect = new RectF();

		stickerWidth = DensityUtil.dpToPx(context, 21);
		paint = new Paint();
		dimPaint2 = new Paint();
		// A fixed alpha of 100 for the dimmed state; setAlpha changes only paint.
		dimPaint2.setAlpha(100);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (isSmall) {
			return;
		}
		Bitmap stickerBmp = sticker.getStickerBmp();
		if (stickerBmp == null) {
			return;
		}
		// A recycled bitmap cannot be drawn, so the thumbnail is skipped.
		if (stickerBmp.isRecycled()) {
			return;
		}
		int state = canvas.save();
		float width = stickerWidth;
		// Keeps the aspect ratio at a fixed width. A 200x100 bitmap at 63px width gives a height
		// of 31.5; with a 30px limit the height becomes 30 and the width 60.
		float height = (float) stickerBmp.getHeight() / stickerBmp.getWidth() * width;
		if (height > trackHeight - DensityUtil.dpToPx(context, 2)) {
			height = trackHeight - DensityUtil.dpToPx(context, 2);
			width = stickerBmp.getWidth() * height / stickerBmp.getHeight();
		}
		// 设置画布剪裁边界
		clipRect.set(location.left, location.top, location.right - DensityUtil.dpToPx(context, 5), location.bottom);
		canvas.clipRect(clipRect);
		// 选中后移动的偏移量
		float visibleOffX = 0;
		if (isSelect) {
			visibleOffX = visibleOffset;
		}
		// 图标的绘制位置
		final float left = location.left + DensityUtil.dpToPx(context, 8) + visibleOffX;
		final float top = location.top + (location.height() - height) / 2f;
		// Left and top are truncated to whole pixels, but width and height are not.
		stickerRect.set((int) left, (int) top, (int) left + width, (int) top + height);
		if (dimmed) {
			canvas.drawBitmap(stickerBmp, new Rect(0, 0, stickerBmp.getWidth(), stickerBmp.getHeight()), stickerRect, dimPaint2);
		} else {
			canvas.drawBitmap(stickerBmp, new Rect(0, 0, stickerBmp.getWidth(), stickerBmp.getHeight()), stickerRect, paint);
		}
		canvas.restoreToCount(state);
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		paint.setAlpha(alpha);
	}

	@Override
	public void setPart(TimeRange part) {
		super.setPart(part);
		// Other part types leave the previous sticker in place.
		if (part instanceof TouchVideoSticker) {
			sticker = (TouchVideoSticker) part;
		}
	}

	@Override
	public void update() {
		super.update();
	}
}
