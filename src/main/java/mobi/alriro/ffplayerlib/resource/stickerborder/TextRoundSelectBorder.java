/*
 * Extends the rounded frame for text stickers with a size handle at the enlarged bottom-right
 * corner. drawBorderInterior places the handle after the parent has filled points, and
 * drawBorderExterior draws it over the parent's output. While the handle is shown, its area takes
 * the place of the bottom-right rotate handle in hit-testing.
 */
package mobi.alriro.ffplayerlib.resource.stickerborder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import mobi.alriro.ffplayerlib.resource.VideoSticker;

import app.util.DensityUtil;

/**
 * 文字专用带把手的边框
 */
public class TextRoundSelectBorder extends RoundSelectBorder {

	private boolean isShowSize =false;//是否显示尺寸调整

	protected Drawable drawSize;//尺寸调整btn
	protected Rect btnSizeRect;//尺寸调整btn的区域
	protected int buttonSize;//尺寸调整btn的大小
	protected RectF btnSizeTouchRect;//尺寸调整btn的区域

	public TextRoundSelectBorder(Context context, VideoSticker videoSticker) {
		super(context, videoSticker);
		btnSizeRect = new Rect();
		btnSizeTouchRect = new RectF();
		buttonSize = DensityUtil.dpToPx(context, 12.0f);
	}

	//额外绘制尺寸调整把手
	@Override
	public void drawBorderExterior(Canvas canvas) {
		super.drawBorderExterior(canvas);

		if(!isShowSize){
			return;
		}

		// drawSize must be set before the size handle is shown, because it is used here without a
		// null check.
		drawSize.setBounds(btnSizeRect);
		drawSize.draw(canvas);
	}

	public void setDrawSize(Drawable drawSize){
		this.drawSize = drawSize;
	}

	public void setShowSize(boolean showSize) {
		this.isShowSize = showSize;
	}

	@Override
	public void drawBorderInterior(Canvas canvas, Matrix matrix, float w, float h) {
		/**
		 * 尺寸调整按钮的位置，右下角
		 */
		super.drawBorderInterior(canvas, matrix, w, h);

		if(!isShowSize){
			return;
		}

		// Mapped top and right edge lengths, taken from the points the parent just computed,
		// giving the same enlargement as the frame.
		double per = getDistance(new float[]{points[0], points[1],
				points[2], points[3]});

		double per1 = getDistance(new float[]{points[2], points[3],
				points[4], points[5]});

		float px = padding * 2;

		float mScaleX = (float) ((per + px) / per);
		float mScaleY = (float) ((per1 + px) / per1);

		/**
		 * 匹配到外框的四个点
		 */
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(mScaleX, mScaleY, w / 2, h / 2);


		// Local bottom-right corner, enlarged and then mapped, the same way as the rotate button
		// at top-right.
		float []mapPoint2={w,h};
		scaleMatrix.mapPoints(mapPoint2);
		matrix.mapPoints(mapPoint2);


		btnSizeRect.set((int)(mapPoint2[0] - buttonSize), (int)(mapPoint2[1] - buttonSize),
				(int)(mapPoint2[0] + buttonSize), (int)(mapPoint2[1] + buttonSize));

		// This hit area is the square from the last draw, unlike the corner handles, which
		// touchContains rebuilds on each call.
		btnSizeTouchRect.set(btnSizeRect);
	}

	@Override
	protected boolean onTouchButtonContains(float x, float y) {
		if (!isShowSize){
			return super.onTouchButtonContains(x, y);
		}
		// bottomRightRect is not checked here, so a touch on the size button at that corner yields
		// SIZE rather than ROTATE.
		if (topLeftRect.contains(x, y)) {
			touchType = VideoSticker.TouchType.ROTATE;
			return true;
		}else if (topRightRect.contains(x, y)) {
			touchType = VideoSticker.TouchType.ROTATE;
			return true;
		}else if (btnSizeTouchRect.contains(x, y)){
			touchType = VideoSticker.TouchType.SIZE;
			return true;
		}else if (bottomLeftRect.contains(x, y)) {
			touchType = VideoSticker.TouchType.ROTATE;
			return true;
		}

		return false;
	}

	public boolean isShowSize() {
		return isShowSize;
	}
}
