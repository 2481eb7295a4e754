/*
 * A view that, on each draw, stretches its bitmap over its full current bounds, skipping the draw
 * while the bitmap is null or recycled.
 */
package mobi.alriro.lib.border.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import resource.BorderRes;

public class WBBorderViewProcess extends View {
	public int width;
	public int height;
	private Bitmap bitmap = null;
	Rect drawRect;
	private boolean bitmapReady = false;
	Paint paint = new Paint();
	Matrix matrix = new Matrix();
	private Context context;

	public WBBorderViewProcess(Context context) {
		super(context);
		this.context = context;
	}

	public WBBorderViewProcess(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Refreshed on every draw, so these public fields hold the size from the most recent
		// onDraw.
		width = this.getWidth();
		height = this.getHeight();
		if (bitmap != null && !bitmap.isRecycled()) {

			// Allocated once and reused, so each draw only resets its edges.
			if (drawRect == null) {
				drawRect = new Rect(0, 0, width, height);
			}
			// Stretch the bitmap over the whole view
			drawRect.left = 0;
			drawRect.right = width;
			drawRect.top = 0;
			drawRect.bottom = height;
			// A null source rect draws the whole bitmap, scaled into drawRect.
			canvas.drawBitmap(bitmap, null, drawRect, null);
		}
	}

	public BorderRes getCurrentRes() {
		return null;
	}

}
