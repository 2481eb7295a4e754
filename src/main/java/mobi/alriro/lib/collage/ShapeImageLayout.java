/*
 * Clips the image to the largest circle centered in the view, then optionally covers the whole
 * view with a dim color and a mask color.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import mobi.alriro.lib.collage.core.ImageLayout;

public class ShapeImageLayout extends ImageLayout{
    public ShapeImageLayout(Context context) {
        super(context);
    }

    public ShapeImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The offscreen layer makes SRC_IN composite against the circle alone, not against
        // whatever is already on the canvas.
        int layerID = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        //draw circle
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // The radius is half the smaller side, computed with integer division. For example,
        // 300×200 gives radius 100 at (150,100).
        canvas.drawCircle(getWidth()/2,getHeight()/2, (getWidth() > getHeight() ? getHeight() : getWidth()) / 2,paint);

        //SRC_IN:取两层图像交集部分,只显示上层图像
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Bitmap bitmap = getmBitmap();


        if (bitmap != null) {
            canvas.drawBitmap(bitmap, getImageMatrix(), paint);
        }
        paint.setXfermode(null);
        //还原
        canvas.restoreToCount(layerID);


        // Drawn after the layer is restored, so both overlays cover the full view rectangle,
        // including outside the circle.
        if (isDimmed()) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }

        if (isMaskColored()) {
            canvas.drawColor(getMaskColor());
        }
    }
}
