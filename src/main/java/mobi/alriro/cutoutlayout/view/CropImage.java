package mobi.alriro.cutoutlayout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import shape.ShapePath;

/**
 * Helpers that cut a cropped rectangle into its final outline.
 */
public final class CropImage {

    private CropImage() {
    }

    /**
     * Cuts the bitmap to the oval inscribed in it; outside the oval is transparent. The source is
     * recycled.
     */
    public static Bitmap toOvalBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Path path = new Path();
        path.addOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), Path.Direction.CW);
        return mask(bitmap, path);
    }

    /**
     * Cuts the bitmap to the shape's outline, stretched from the shape's viewport onto the
     * bitmap; outside the outline is transparent. The source is recycled.
     */
    public static Bitmap toShapeBitmap(Context context, Bitmap bitmap, ShapePath shapePath) {
        if (bitmap == null) {
            return null;
        }
        if (shapePath == null || shapePath.getViewportWidth() <= 0 || shapePath.getViewportHeight() <= 0) {
            return bitmap;
        }
        Path path = new Path(shapePath.getPath());
        Matrix matrix = new Matrix();
        matrix.setScale(bitmap.getWidth() / shapePath.getViewportWidth(),
                bitmap.getHeight() / shapePath.getViewportHeight());
        path.transform(matrix);
        return mask(bitmap, path);
    }

    private static Bitmap mask(Bitmap bitmap, Path path) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        bitmap.recycle();
        return output;
    }
}
