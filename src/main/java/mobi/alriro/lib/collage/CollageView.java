/*
 * Hosts the collage cells and their editing overlays. Touches go to moveSwitchLeds whenever a
 * SwitchLedsLayout is set; otherwise MOVE deltas are measured against lastTouch and passed to the
 * pan methods. ImageLayout callbacks move the SelectedLayout border and the HintControlLayout onto
 * the chosen cell. The border's visibility, together with the layout it holds as selected, decides
 * whether a tap hides the overlays or moves them to another cell. onLayoutSelected is posted
 * through the handler, so its effect lands after the current callback returns.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import analytics.AnalyticsListener;
import analytics.Diagnostics;
import analytics.StatsTracker;

import mobi.alriro.lib.collage.core.ImageLayout;

import puzzle.LayoutPuzzle;

/**
 * Puzzle 拼图容器布局
 */
public class CollageView extends RelativeLayout implements ImageLayout.LayoutListener {

	private SelectedLayout selectedLayout;
	private HintControlLayout hintControlLayout;
	private SwitchLedsLayout switchLedsLayout;

	/**
	 * Last seen touch point, so that each MOVE reports only the distance since the previous event.
	 */
	private PointF lastTouch = new PointF();
	private boolean touchEnabled = true;

	private float layoutPadding;

	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that constructs
	 * the view.
	 */
	private Handler handler = new Handler();
	private float layoutRoundScale = 0;

	private boolean layoutFlag = false;
	private RectF locationRect = new RectF();
	private float scaleX = 1;
	private float scaleY = 1;
	private Paint borderPaint = new Paint();
	private StatsTracker statsTracker;

	private RelativeLayout selectedLayoutCan;

	/**
	 * Static, so it holds the time of the latest dispatch across every CollageView instance, not
	 * per view.
	 */
	public static long touchTime;

	public CollageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(5);

		statsTracker = new StatsTracker();

	}

	/**
	 * The deltas are taken before the caller updates lastTouch. For example, lastTouch (100,200)
	 * and an event at (110,190) give offy -10 and offx 10. The vertical move is applied before the
	 * horizontal one, then onMove is called.
	 */
	private void handleMove(MotionEvent event) {
		float offy = event.getY() - lastTouch.y;
		moveVertically(offy);
		float offx = event.getX() - lastTouch.x;
		moveHorizontally(offx);
		onMove(offx, offy);
	}

	/**
	 * Does nothing here; a subclass can override it to observe each pan delta.
	 */
	public void onMove(float offx, float offy) {

	}

	public void moveHorizontally(float offx) {
		Diagnostics.getInstance();
		throw null;
	}

	public void moveVertically(float offy) {
		Diagnostics.getInstance();
		throw null;
	}

	/**
	 * The checks run in a fixed order: timestamp, multi-touch, drag-swap, then touchEnabled.
	 * Because of this order, a set switchLedsLayout still receives touches even when touchEnabled
	 * is false.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		touchTime = System.currentTimeMillis();
		Log.e("onSelectedLayout", "startTime=" + touchTime);
		if (event.getPointerCount() >= 2) {
			throw null;
		}

		if (switchLedsLayout != null) {
			return moveSwitchLeds(event);
		}
		if (!touchEnabled) {
			return super.dispatchTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// record the point where the user touched
			lastTouch.set(event.getX(), event.getY());
			throw null;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// handle the fling/pan action
			handleMove(event);
			// Updated only after handleMove, so the next MOVE measures its delta from this point.
			lastTouch.x = event.getX();
			lastTouch.y = event.getY();

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			throw null;
		}

		if (hintControlLayout != null) {
			hintControlLayout.invalidate();
		}

		throw null;
	}

	public float getLayoutRoundScale() {

		return layoutRoundScale;
	}

	public float getPaddingLayout() {
		return layoutPadding;
	}

	public SelectedLayout getSelectedLayout() {
		return selectedLayout;
	}

	public RelativeLayout getSelectedLayoutCan() {
		return selectedLayoutCan;
	}

	/**
	 * The sign of each delta picks the method, and those methods move by the absolute value. For
	 * example, diff -12 calls moveUp, which subtracts 12 from topMargin. A zero delta goes to
	 * moveUp or moveLeft and leaves the margin unchanged.
	 */
	public boolean moveSwitchLeds(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// record the point where the user touched
			lastTouch.set(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float diff = event.getY() - lastTouch.y;
			if (diff > 0) {
				switchLedsLayout.moveDown(diff);
			} else {
				switchLedsLayout.moveUp(diff);
			}
			diff = event.getX() - lastTouch.x;
			if (diff > 0) {
				switchLedsLayout.moveRight(diff);
			} else {
				switchLedsLayout.moveLeft(diff);
			}
			throw null;

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			throw null;
		}
		return true;
	}

	/**
	 * The click is ignored, with no invalidate, while the border is visible.
	 */
	@Override
	public void onLayoutClicked(final ImageLayout imageLayout) {

		if (selectedLayout != null) {
			if (selectedLayout.getVisibility() == View.VISIBLE) {

				return;
			}

		}

		imageLayout.invalidate();

		// Both overlays are needed; if either is missing, only the invalidate above happens.
		if (selectedLayout == null || hintControlLayout == null) {
			return;
		}

		if (selectedLayout.getVisibility() == View.VISIBLE
				&& selectedLayout.getSelectedImageLayout() == imageLayout) {

			hintControlLayout.setHintControlState(HintControlLayout.HintState.ALL);

			selectedLayout.setVisibility(View.INVISIBLE);
			hintControlLayout.applyVisibility(View.INVISIBLE);

		} else {

			// A local rect, not the field of the same name, receives the cell bounds.
			// SelectedLayout.setLocationRect copies it and repositions itself and its pull
			// buttons.
			RectF locationRect = new RectF();
			imageLayout.getRect(locationRect);
			selectedLayout.setLocationRect(locationRect);

			// The previous cell is detached first, so only the newly selected cell reports to the
			// border.
			ImageLayout oldImageLayout = selectedLayout.getSelectedImageLayout();
			if (oldImageLayout != null) {
				oldImageLayout.setLayoutListener(null);
			}
			imageLayout.setLayoutListener(selectedLayout);

			selectedLayout.setSelectedImageLayout(imageLayout);

			// SINGLE makes HintControlLayout.onDraw draw edge controls for this one layout.
			hintControlLayout.setHintControlState(HintControlLayout.HintState.SINGLE);
			hintControlLayout.setImageLayout(imageLayout);

			selectedLayout.setVisibility(View.VISIBLE);
			hintControlLayout.applyVisibility(View.VISIBLE);

			hintControlLayout.invalidate();
		}
	}

	/**
	 * Same toggle as onLayoutClicked, but run later on the handler's thread and without the early
	 * return for a visible border. Tapping the selected cell again hides both overlays; tapping
	 * another cell moves them there.
	 */
	@Override
	public void onLayoutSelected(final ImageLayout imageLayout) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				imageLayout.invalidate();

				if (selectedLayout == null || hintControlLayout == null) {
					Log.e("onSelectedLayout", "onSelectedLayout---- null");
					return;
				}
				if (selectedLayout.getVisibility() == View.VISIBLE
						&& selectedLayout.getSelectedImageLayout() == imageLayout) {
					hintControlLayout.setHintControlState(HintControlLayout.HintState.ALL);

					selectedLayout.setVisibility(View.INVISIBLE);
					hintControlLayout.applyVisibility(View.INVISIBLE);
					Log.e("onSelectedLayout", "onSelectedLayout---- imageLayout");
				} else {
					Log.e("onSelectedLayout", "onSelectedLayout----");
					RectF locationRect = new RectF();
					imageLayout.getRect(locationRect);
					selectedLayout.setLocationRect(locationRect);

					ImageLayout oldImageLayout = selectedLayout.getSelectedImageLayout();
					if (oldImageLayout != null) {
						oldImageLayout.setLayoutListener(null);
					}
					imageLayout.setLayoutListener(selectedLayout);

					selectedLayout.setSelectedImageLayout(imageLayout);

					hintControlLayout.setHintControlState(HintControlLayout.HintState.SINGLE);
					hintControlLayout.setImageLayout(imageLayout);

					selectedLayout.setVisibility(View.VISIBLE);
					hintControlLayout.applyVisibility(View.VISIBLE);

					hintControlLayout.invalidate();
				}
			}
		});

	}

	/**
	 * Only the border is hidden; the hint control keeps its state and visibility.
	 */
	@Override
	public void onLayoutDeselected(ImageLayout imageLayout) {
		if (selectedLayout != null) {
			selectedLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setAllpadding(float padding) {
		throw null;
	}

	public void setFlurryAgentListener(AnalyticsListener listener) {
	}

	public void setLayoutPuzzle(LayoutPuzzle layoutPuzzle) {
	}

	public void setLayoutRound(float roundPx) {
		throw null;
	}

	public void setLayoutRoundScale(float scale) {
		layoutRoundScale = scale;
	}

	public void setOnMoveListener(OnMoveListener listener) {
	}

	public void setSelectedEditListener(SelectedEditListener listener) {
	}

	public void setSelectedLayoutCan(RelativeLayout selectedLayoutCan) {
		this.selectedLayoutCan = selectedLayoutCan;
	}

	/**
	 * Acts only on the selected cell while the border is visible. Color.WHITE turns the mask off,
	 * and any other color, for example Color.RED, turns it on with that color.
	 */
	public void setSeletLayoutColor(int color) {
		if (selectedLayout != null) {
			if (selectedLayout.getVisibility() == View.VISIBLE) {
				ImageLayout selImageLayout = selectedLayout.getSelectedImageLayout();
				if (selImageLayout != null) {
					if (color == Color.WHITE) {
						selImageLayout.setIsMaskColor(false);
					} else {
						selImageLayout.setIsMaskColor(true);
						selImageLayout.setMaskColor(color);
					}
					selImageLayout.invalidate();
				}
			}
		}
	}

	public interface OnMoveListener {
	}

	public interface SelectedEditListener {
	}
}
