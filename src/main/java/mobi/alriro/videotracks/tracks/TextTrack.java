/*
 * Draws a text part: the base track, then an edit icon and, for an AnimTextSticker, its text on
 * one line, clipped to the track body and shifted while selected. The text is read from the part
 * again on every draw. Alpha is stored in a field because draw resets the icon and text alpha on
 * each frame, using 100 when dimmed and the stored value otherwise.
 */
package mobi.alriro.videotracks.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.util.DensityUtil;
import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.videotracks.R;
import mobi.alriro.videotracks.VideoTrackConfig;

/**
 * 文字轨道
 */
public class TextTrack extends PartTrack {
	private Paint textPaint;
	/**
	 * Refreshed on each draw from an AnimTextSticker; for other parts it stays null and only the
	 * icon is drawn.
	 */
	private String text;
	private RectF clipRect;
	private Rect textRect;
	private int iconWidth;
	private int iconHeight;
	/**
	 * Remembered so each draw can reapply it after a dimmed frame set 100.
	 */
	private int alpha = 255;
	private Drawable editTopIcon;
	private boolean dimmed;

	public TextTrack() {
		// 设置背景内容画笔
		fillPaint.setColor(Color.parseColor("#FFA8A8"));
		tickPaint.setColor(Color.parseColor("#FFA8A8"));

		linePaint.setColor(Color.parseColor("#CCFFA8A8"));

		textPaint = new Paint();
		textPaint.setTypeface(VideoTrackConfig.typeface);
		textPaint.setColor(Color.parseColor("#4A4A4A"));
		textPaint.setTextSize(DensityUtil.dpToPx(context, 12));

		// 剪裁边界
		clipRect = new RectF();

		textRect = new Rect();
		editTopIcon = context.getResources().getDrawable(R.mipmap.img_text_edittop);
		iconWidth = DensityUtil.dpToPx(context, 10);
		iconHeight = DensityUtil.dpToPx(context, 12);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (isSmall) {
			return;
		}
		if (part instanceof AnimTextSticker) {
			text = "" + ((AnimTextSticker) part).getCharSequence();
			// drawText does not break lines, so carriage returns and line feeds are removed:
			// "ab\ncd" becomes "abcd".
			text = text.replaceAll("[\r\n]", "");
		}
		int state = canvas.save();
		if (dimmed) {
			editTopIcon.setAlpha(100);
			textPaint.setAlpha(100);
		} else {
			editTopIcon.setAlpha(alpha);
			textPaint.setAlpha(alpha);
		}
		clipRect.set(location.left, location.top, location.right - DensityUtil.dpToPx(context, 3), location.bottom);
		canvas.clipRect(clipRect);

		// 选中后移动的偏移量
		float visibleOffX = 0;
		if (isSelect) {
			visibleOffX = visibleOffset;
		}
		// 图标的绘制位置
		final float left = location.left + DensityUtil.dpToPx(context, 8) + visibleOffX;
		final float top = location.top + (location.height() - iconHeight) / 2f;
		// The textRect field holds the icon bounds; the local textRect below hides it and only
		// measures the text.
		textRect.set((int) left, (int) top, (int) left + iconWidth, (int) top + iconHeight);
		editTopIcon.setBounds(textRect);
		editTopIcon.draw(canvas);

		if (text != null) {
			Rect textRect = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), textRect);
			// Same layout as the audio track: the text's ink starts 22dp from the left edge, just
			// past the 10dp icon, which starts at 8dp.
			float textLeft = location.left - textRect.left + DensityUtil.dpToPx(context, 22) + visibleOffX;
			float textTop = location.top + (location.height() - textRect.height()) / 2f - textRect.top
					+ DensityUtil.dpToPx(context, 2);
			canvas.drawText(text, textLeft, textTop, textPaint);
		}

		canvas.restoreToCount(state);
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		textPaint.setAlpha(alpha);
		editTopIcon.setAlpha(alpha);
		// Stored so that draw, which sets the alpha again on every frame, does not lose it.
		this.alpha = alpha;
	}

	@Override
	public void setPart(TimeRange part) {
		super.setPart(part);
	}
}
