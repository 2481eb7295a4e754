/*
 * A small drawable button placed beside a track. update positions its bounds from the track's
 * rectangle, draw paints the drawable there, and isClick hit-tests against those same bounds. Its
 * sizes and drawable come from VideoTrackConfig.context, which must be set before an instance is
 * created.
 */
package mobi.alriro.videotracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.util.DensityUtil;

public class AddPartButton {
    protected Context context = VideoTrackConfig.context;

    protected int width = DensityUtil.dpToPx(context,20f);
    protected int height = DensityUtil.dpToPx(context,30f);
    protected int leftPadding = DensityUtil.dpToPx(context,6f);
    protected Rect drawPartRect = new Rect();
    protected double scaleX;

    protected Drawable drawable;


    public AddPartButton() {
        paint.setColor(Color.parseColor("#757575"));
        paint.setStyle(Paint.Style.FILL);
        drawable = context.getResources().getDrawable(R.mipmap.img_addvideo);

    }
    /**
     * Field initializers run before the constructor body wherever they appear, so paint already
     * exists when the constructor sets its color.
     */
    private Paint paint = new Paint();


    public void draw(Canvas canvas) {
       drawable.draw(canvas);
    }
    public int getWidth() {
        return width;
    }

    public boolean isClick(final float x, final float y) {
        return drawPartRect.contains((int)x,(int)y);
    }

    public void setAlpha(int alpha){
        drawable.setAlpha(alpha);
    }
    public void setScaleX(final double scaleX) {
        this.scaleX = scaleX;
    }

    public void update(float rectLeft,float rectHeight,float trackPadding) {
        float left = rectLeft + leftPadding;
        // Centers the button vertically: rectHeight 100, height 90 and trackPadding 10 give top =
        // 10 + 5 = 15.
        float top = trackPadding + (rectHeight - height) / 2;

        drawPartRect.set((int) left,(int)top ,(int) left+width,(int)top+height);

        drawable.setBounds(drawPartRect);
    }

}
