/*
 * Draws a pair of small arrow bitmaps centered on centerX, each 9.8 by 5.8 dp: the down arrow at
 * topY and the up arrow at bottomY. setY derives both positions from a single bottom edge, and
 * setAlpha fades both through the shared paint. VideoTrackConfig.context must be set before
 * construction, since the bitmaps and sizes are loaded from it.
 */
package mobi.alriro.videotracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import bitmap.BitmapLoader;

import app.util.DensityUtil;

public class TrackMoveArrows {
    private Context context = VideoTrackConfig.context;
    private Bitmap downArrow = BitmapLoader.loadBitmap(
            context.getResources(), R.mipmap.img_move_arrow_d);
    private Bitmap upArrow = BitmapLoader.loadBitmap(
            context.getResources(), R.mipmap.img_move_arrow_u);
    private float centerX;
    private float centerY;
    private float arrowWidth = DensityUtil.dpToPx(context,9.8f);
    private float arrowHeight = DensityUtil.dpToPx(context,5.8f);

    private float topY;
    private float bottomY;
    private RectF rect = new RectF();

    public void draw(Canvas canvas){
        // left puts the arrow box horizontally centered on centerX.
        float left = centerX - arrowWidth/2f;
        rect.set(left,topY,left+arrowWidth,arrowHeight+topY);
        canvas.drawBitmap(downArrow,new Rect(0,0,upArrow.getWidth(),upArrow.getHeight()),rect,paint);
        rect.set(left,bottomY,left+arrowWidth,arrowHeight+bottomY);
        canvas.drawBitmap(upArrow,new Rect(0,0,upArrow.getWidth(),upArrow.getHeight()),rect,paint);
    }

    public float getCenterX(){
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    private Paint paint = new Paint();
    public void setAlpha(int alpha){
        paint.setAlpha(alpha);
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setY(float mHeightBottom) {
        // The arrows sit 57 dp apart, starting 5 dp above mHeightBottom; at 2 px per dp, a bottom
        // of 200 gives topY 190 and bottomY 304.
        topY =  mHeightBottom- DensityUtil.dpToPx(context,5f);
        bottomY = topY+DensityUtil.dpToPx(context,57f);
    }
}
