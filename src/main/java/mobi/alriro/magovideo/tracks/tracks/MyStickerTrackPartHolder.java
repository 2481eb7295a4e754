/*
 * Draws a video track strip 30 dp high whose frame bitmaps are cropped at the screen's right edge.
 * After the superclass draws, it outlines drawPartRect with a 1 dp stroke. Its transition track is
 * built as MyTransTrackPartHolder, selection changes are ignored, and the left padding is only
 * stored.
 */
package mobi.alriro.magovideo.tracks.tracks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import mobi.alriro.videotracks.tracks.TransitionTrack;
import mobi.alriro.videotracks.tracks.VideoTrack;

import app.util.DensityUtil;

public class MyStickerTrackPartHolder extends VideoTrack {
	private Paint selectPaints;
    boolean hideTrans=false;
	public MyStickerTrackPartHolder() {
		super();
		trackHeight = DensityUtil.dpToPx(context,30);
		selectPaints=new Paint();
		selectPaints.setStyle(Paint.Style.STROKE);
		selectPaints.setStrokeWidth(DensityUtil.dpToPx(context,1));
		selectPaints.setColor(Color.parseColor("#FFCEF5"));
	}

	@Override
	protected TransitionTrack createTransTrack() {
		return new MyTransTrackPartHolder();
	}

	@Override
	public float getTrackHeight() {
		return DensityUtil.dpToPx(context,30);
	}

	@Override
	protected void drawIcon(Canvas canvas, Bitmap bitmap, float locationX, float w, float screenWidth) {
		if(bitmap==null) return;
		// Locking the bitmap keeps the recycled check and the draw together for code that
		// synchronizes on the same bitmap.
		synchronized (bitmap) {
			if(bitmap.isRecycled()) return;
			float drawIconW=w;
            // Example: at locationX 1000 with w 120 on a 1080 px screen, 80 px remain, so source
            // columns 0 to 80 map onto 1000 to 1080. At or past the edge, drawIconW is not
            // positive and nothing is drawn.
            if (locationX+w > screenWidth) {
                // only the part that is still on screen is drawn
                drawIconW= screenWidth- locationX;
                if (0 < drawIconW && drawIconW <= w) {
                    lastBmpRect.set(0, 0, (int) drawIconW, bitmap.getHeight() - DensityUtil.dpToPx(context,10));
                    lastDrawRect.set(locationX, location.top, locationX + drawIconW, location.top + DensityUtil.dpToPx(context,30));
                    canvas.drawBitmap(bitmap, lastBmpRect, lastDrawRect, paint);
                }
            } else {
                // The bottom 10 dp of the source, in pixels, is left out. The rest is stretched to
                // 30 dp high at the bitmap's own width.
                lastBmpRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight()-DensityUtil.dpToPx(context,10));
                lastDrawRect.set(locationX, location.top, locationX + bitmap.getWidth(), location.top+DensityUtil.dpToPx(context,30));
                canvas.drawBitmap(bitmap, lastBmpRect, lastDrawRect, paint);
            }

		}

	}




	@Override
	public void draw(Canvas canvas) {

		super.draw(canvas);
		canvas.drawRect(drawPartRect,selectPaints);
	}

    @Override
    public void setLeftDefaultPadding(int leftDefaultPadding) {
        this.leftDefaultPadding=leftDefaultPadding;
    }

	@Override
    public void setSelect(boolean select) {
    }
}
