/*
 * Horizontally scrolling strip of colour swatches, where the swatch under the view's horizontal
 * centre is the selection. onTouchEvent feeds a GestureDetector whose scroll events shift xScroll
 * through postXScroll. postXScroll clamps xScroll and calls testSelectPos, which finds the swatch
 * now covering the centre and reports its colour to the listener when it changes. On lift or
 * cancel, xScroll snaps so that the selected swatch is exactly centred. onDraw paints all swatches
 * offset by xScroll, then an enlarged, outlined copy of the selected one in the middle.
 */
package mobi.alriro.magovideo.widgets.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.util.DensityUtil;

public class TextColorSelectView extends View {
	private Paint paint;

	private boolean isNoneSelect;

	private Paint seletPaint;
	private Paint fillPaint;
	private Paint notPaint;

	private RectF itemRect;
	private float itemWidth;
	private float itemHeight;

	private float padding;

	private int[] colors;

	private TextColorSelectListener listener;
	private float round;

	private float drawLeft;

	/**
	 * -1 means nothing is selected: no highlight is drawn and getNowColor returns 0.
	 */
	private int selectPos = -1;

	private float barWidth;

	private float dip1;

	private float spacing;

	public TextColorSelectView(Context context) {
		super(context);
		iniView();
	}


	public TextColorSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}


	private GestureDetector mGesture;
	/**
	 * Pixels by which the strip is shifted left. Drags change it, and onSizeChanged and the end of
	 * a touch reset it.
	 */
	private float xScroll;
	private float touchX = -1;



	/**
	 * Gives the offset of swatch pos's left edge from the middle of the bar, and callers add half
	 * a swatch to centre it. For example, with 34 px swatches, no spacing and 10 swatches (a 340
	 * px bar), pos 3 gives 102 - 170 = -68. For pos -1 it returns 0.
	 */
	private float getxScrollForSelet(int pos) {
		if (pos != -1) {
			return pos * itemWidth - barWidth / 2 + pos * spacing;
		}
		return 0;
	}

	private void iniView() {
		colors = new int[colorStrs.length];
		for (int i = 0; i < colorStrs.length; i++) {
			colors[i] = Color.parseColor(colorStrs[i]);
		}

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		padding = DensityUtil.dpToPx(getContext(), 0);

		itemWidth = DensityUtil.dpToPx(getContext(), 17);
		itemHeight = DensityUtil.dpToPx(getContext(), 30);

		drawLeft = DensityUtil.dpToPx(getContext(), 4);
		round = DensityUtil.dpToPx(getContext(), 0);
		spacing = DensityUtil.dpToPx(getContext(), 0);
		dip1 = DensityUtil.dpToPx(getContext(), 1);
		// Counts only the swatch widths; spacing is not included.
		barWidth = itemWidth * colors.length;

		seletPaint = new Paint();
		seletPaint.setStyle(Paint.Style.STROKE);
		seletPaint.setColor(0xFFEEEEEE);

		seletPaint.setStrokeWidth(dip1);
		seletPaint.setAntiAlias(true);

		notPaint = new Paint();
		notPaint.setStyle(Paint.Style.STROKE);
		notPaint.setColor(0xFFEEEEEE);

		notPaint.setStrokeWidth(dip1);
		notPaint.setAntiAlias(true);

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setColor(0xFFEEEEEE);

		fillPaint.setStrokeWidth(dip1);
		fillPaint.setAntiAlias(true);

		itemRect = new RectF();
		mGesture = new GestureDetector(getContext(), new MyGestureListener());
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = colors.length;

		// Swatches run left to right from drawLeft, shifted by xScroll, and are centred
		// vertically.
		float left = padding + drawLeft - xScroll;

		float itemTop = (getHeight() - itemHeight) / 2.0f;

		for (int i = 0; i < count; i++) {
			itemRect.set(left, itemTop, left + itemWidth, itemTop + itemHeight);
			left = left + itemWidth + spacing;
			paint.setColor(colors[i]);
			if (i == 0) {
				canvas.drawRoundRect(itemRect, round, round, paint);
			} else if (i == count - 1) {
				canvas.drawRoundRect(itemRect, round, round, paint);
			} else {
				canvas.drawRoundRect(itemRect, round, round, paint);
			}
		}
		if (selectPos != -1) {
			// The highlight sits at the view's centre, where the selected swatch is placed by
			// onSizeChanged and by the snap at touch end. It is grown by 1.8 dp on each side
			// horizontally and 3.7 dp vertically.
			float left2 = (getWidth() - (itemWidth + padding / 2.0f)) / 2.0f;
			itemRect.set(left2, itemTop, left2 + itemWidth, itemTop + itemHeight);
			paint.setColor(colors[selectPos]);
			itemRect.set(itemRect.left - dip1 * 1.8f, itemRect.top - dip1 * 3.7f,
					itemRect.right + dip1 * 1.8f,
					itemRect.bottom + dip1 * 3.7f);
			canvas.drawRoundRect(itemRect, round, round, paint);
			// A diagonal from bottom-left to top-right across the highlight marks the no-colour
			// state.
			if (isNoneSelect) {
				canvas.drawLine(itemRect.left + round, itemRect.bottom - round, itemRect.right - round,
						itemRect.top + round, notPaint);
			}
			canvas.drawRoundRect(itemRect, round * 1.5f, round * 1.5f, seletPaint);

			// offest is negative, so the set below shrinks the rect by 0.75 dp per side for the
			// inner outline.
			float offest = -(dip1 * 1.5f / 2);
			itemRect.set(itemRect.left - offest, itemRect.top - offest, itemRect.right + offest,
					itemRect.bottom + offest);
			canvas.drawRoundRect(itemRect, round * 1.5f, round * 1.5f, fillPaint);
		}

	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both branches give (w - barWidth) / 2, which puts the middle of the bar at the middle of
		// the view; the value is negative when the bar is wider than the view.
		if (barWidth < w) {
			drawLeft = (w - barWidth) / 2.0f;
		} else {
			drawLeft = -(barWidth / 2.0f - w / 2.0f);
		}
		// Centres the selected swatch, whose left edge lands at w/2 - itemWidth/2 - spacing/2. For
		// example, with w 400, 34 px swatches and pos 3, the swatch spans 183 to 217 with its
		// middle at 200.
		xScroll = getxScrollForSelet(selectPos) +
				itemWidth / 2.0f + spacing / 2.0f;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGesture.onTouchEvent(event);
		// Claiming ACTION_DOWN and blocking parent interception keeps the whole drag in this view,
		// even inside a scrolling parent.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP ||
				event.getAction() == MotionEvent.ACTION_CANCEL) {
			xScroll = getxScrollForSelet(selectPos) +
					itemWidth / 2.0f + spacing / 2.0f;
			invalidate();
		}
		return true;
	}

	public void setListener(TextColorSelectListener listener) {
		this.listener = listener;
	}

	public boolean isNoneSelect() {
		return isNoneSelect;
	}

	/**
	 * Does not invalidate, so the cross appears only at the next redraw.
	 */
	public void setNoneSelect(boolean noneSelect) {
		isNoneSelect = noneSelect;
	}

	/**
	 * dx is GestureDetector's distanceX, which is positive when the finger moves left, so the
	 * strip follows the finger. The upper clamp centres the last swatch. The lower clamp uses half
	 * of itemHeight, so with the 17 by 30 dp sizes the first swatch spans from 15 dp left of
	 * centre to 2 dp right of it.
	 */
	private void postXScroll(float dx) {
		xScroll = xScroll + dx;
		float maxX = getxScrollForSelet(colors.length);
		float minX = getxScrollForSelet(0);
		float maxXScroll = maxX -
				(itemWidth / 2.0f + spacing * 0.5f);
		float minXScroll = minX +
				(itemHeight / 2.0f - spacing * 0.755f);
		if (xScroll > maxXScroll) {
			xScroll = maxXScroll;
		}
		if (xScroll < minXScroll) {
			xScroll = minXScroll;
		}
		testSelectPos();
		invalidate();
	}

	/**
	 * Finds the swatch containing the point at the view's horizontal centre, half itemHeight down;
	 * each test rect spans the view's full height. Only a swatch different from selectPos is
	 * taken, so the listener fires only on change and receives the colour, not the index.
	 */
	private void testSelectPos() {

		float left = padding + drawLeft - xScroll;

		for (int i = 0; i < colors.length; i++) {
			left = left + spacing / 2.0f;
			itemRect.set(left, padding, left + itemWidth, getHeight() - padding);
			if (itemRect.contains(getWidth() / 2.0f, itemHeight / 2.0f) && selectPos != i) {
				if (listener != null) {
					listener.onSelectColor(colors[i]);
				}
				selectPos = i;
				break;
			} else {
				left = left + itemWidth + spacing / 2.0f;
			}
		}
	}

	/**
	 * Redraws the highlight without firing the listener or moving xScroll. The strip realigns to
	 * the new pos at the next size change or touch end. pos must be -1 or a valid index, because
	 * onDraw indexes colors with it.
	 */
	public void setSelectPos(int pos) {
		if (selectPos != pos) {
			selectPos = pos;
			invalidate();
		}
	}


	public int getNowColor() {
		if (selectPos != -1) {
			return colors[selectPos];
		}
		return 0;
	}

	/**
	 * Hex ARGB strings joined by newlines and split into an array. iniView parses them in this
	 * order, which fixes each swatch's index.
	 */
	public static final String[] colorStrs =
			("#FFFFF1CA\n#FFFDE372\n#FFF3AF5A\n#FFFC7F3D\n#FFED4010\n#FFFFF1F1\n#FFFFE1E3\n#FFFFA4B9\n#FFFB2D78\n"
					+ "#FFFFFFFF\n#FFD2D2D2\n#FFA4A4A4\n#FF585858\n#FF323232\n#FFFFD7CD\n#FFF9AB9E\n#FFEA6B74\n"
					+ "#FFCB3344\n#FFB20007\n#FFD2A6D7\n#FFB966AE\n#FFA43B8F\n#FF65228C\n#FF98D2F8\n#FF81ADEA\n"
					+ "#FF2861A8\n#FF0F2E89\n#FF091469\n#FFA5E7F7\n#FF7BE3FE\n#FF00B0D1\n#FF068BC0\n#FF08447E\n"
					+ "#FFDEEFE9\n#FFB2D0C4\n#FF4DAF9E\n#FF21887C\n#FF0E664E\n#FFD2E4A6\n#FFAACE88\n#FFA4AF39\n"
					+ "#FF6E822B\n#FF2F6529\n#FFE4D8C0\n#FFD5C391\n#FFA3815B\n#FF73462F\n#FF3E3129\n")
					.split("\\n");


	class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		/**
		 * Consumed with no momentum, so a fling does not keep the strip moving.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
							   float velocityX, float velocityY) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			postXScroll(distanceX);
			return true;
		}
	}


	public interface TextColorSelectListener {
		void onSelectColor(int seletColor);
	}

}
