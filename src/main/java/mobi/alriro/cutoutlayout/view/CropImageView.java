/*
 * Fits a bitmap inside the view, keeping its aspect ratio, and puts a square crop window, 80% of
 * the shorter image side, in its middle. Outside the window the image is dimmed. Dragging moves
 * the window but clamps it to the image. All geometry is kept in view coordinates and converted to
 * bitmap pixels through imageMatrix only when a crop is requested. Decoding and cropping each run
 * on a new thread and post their results back to the main thread for the listeners.
 */
package mobi.alriro.cutoutlayout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

import shape.ShapePath;

/**
 * Shows an image with a crop window over it. The window is a square in the middle of the image;
 * a drag moves it. Its outline follows the crop shape: rectangle, oval, or the outline of a
 * ShapePath. Loading and cropping run off the main thread and report through the listeners.
 */
public class CropImageView extends View {

    /**
     * SHAPE draws the window as a rectangle until a usable ShapePath is set.
     */
    public enum CropShape {RECTANGLE, OVAL, SHAPE}

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Result of a crop: getBitmap() the cropped bitmap, getError() the error, getUri() the uri the
     * crop was saved to (null, since crops are handed over as bitmaps).
     */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Uri uri;
        private final Exception error;
        /**
         * The crop area in the bitmap's pixels. It is filled in even when the crop fails.
         */
        private final Rect cropRect;

        public CropResult(Bitmap bitmap, Uri uri, Exception error, Rect cropRect) {
            this.bitmap = bitmap;
            this.uri = uri;
            this.error = error;
            this.cropRect = cropRect;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }

        public Uri getUri() {
            return uri;
        }

        public Rect getCropRect() {
            return cropRect;
        }
    }

    /**
     * The window side as a share of the shorter side of the displayed image.
     */
    private static final float WINDOW_SCALE = 0.8f;

    /**
     * Both background tasks post their results through this handler, so the view state and the
     * listeners are only touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;
    private ShapePath shapePath;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    /**
     * Maps bitmap pixels to view coordinates; it is set only by layoutImage.
     */
    private final Matrix imageMatrix = new Matrix();
    private final RectF imageRect = new RectF();//图片在view中的位置
    private final RectF cropWindow = new RectF();//裁剪框在view中的位置
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The previous touch point; each move is measured from it.
     */
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.parseColor("#AA000000"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        this.onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.onCropImageCompleteListener = listener;
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public ShapePath getShapePath() {
        return shapePath;
    }

    /**
     * Sets the outline of the crop window and switches the crop shape to SHAPE.
     */
    public void setShapePath(ShapePath shapePath) {
        this.shapePath = shapePath;
        // Setting a path always switches the shape to SHAPE, even if it had been set to another
        // shape before.
        this.cropShape = CropShape.SHAPE;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public RectF getCropWindowRect() {
        // A copy is returned, so callers cannot move the window through it.
        return new RectF(cropWindow);
    }

    /**
     * Decodes the image in the background and shows it.
     */
    public void setImageUriAsync(final Uri uri) {
        // Each call starts its own thread and nothing is cancelled. If two calls overlap, the one
        // that finishes last sets the image.
        new Thread(() -> {
            Bitmap decoded = null;
            Exception error = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode instead of throwing, so the
                // failure is recorded here.
                if (decoded == null) {
                    error = new IllegalArgumentException("cannot decode " + uri);
                }
            } catch (Exception e) {
                error = e;
            }
            final Bitmap result = decoded;
            final Exception resultError = error;
            mainHandler.post(() -> {
                if (result != null) {
                    // On failure the image already shown stays, and the listener gets the error;
                    // on success the error is null.
                    setImageBitmap(result);
                }
                if (onSetImageUriCompleteListener != null) {
                    onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, resultError);
                }
            });
        }).start();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Every new bitmap puts the window back in the middle, so any drag is lost.
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // layoutImage does nothing while the view has no size, so a bitmap set before layout gets
        // placed here.
        layoutImage();
    }

    /**
     * Fits the image into the view and puts the crop window, a square, in its middle.
     */
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080x1200 view and a 2000x1000 bitmap give scale min(0.54, 1.2) = 0.54. The
        // image is 1080x540, moved down (1200 - 540) / 2 = 330, so imageRect is (0, 330, 1080,
        // 870).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(imageRect);
        // Continuing the example: the side is 540 * 0.8 = 432, so the window is (324, 384, 756,
        // 816).
        float side = Math.min(imageRect.width(), imageRect.height()) * WINDOW_SCALE;
        cropWindow.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
                imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
    }

    /**
     * The crop window in the image's own pixels.
     */
    public Rect getCropRect() {
        Matrix inverse = new Matrix();
        // Turns view coordinates back into bitmap pixels. The scale is positive once the layout
        // has run, so the matrix can be inverted.
        imageMatrix.invert(inverse);
        RectF r = new RectF(cropWindow);
        inverse.mapRect(r);
        Rect rect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        // intersect clips rect in place to the bitmap's bounds; a window with no overlap becomes
        // an empty rect.
        if (bitmap != null && !rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            rect.setEmpty();
        }
        return rect;
    }

    /**
     * Crops the window's part of the image in the background, scaled down to fit reqWidth x
     * reqHeight, and reports it to the crop listener.
     */
    public void getCroppedImageAsync(final int reqWidth, final int reqHeight) {
        // The bitmap and rect are captured on the calling thread, so a drag or a new image during
        // the crop does not change what is cropped.
        final Bitmap source = bitmap;
        final Rect rect = getCropRect();
        new Thread(() -> {
            Bitmap cropped = null;
            Exception error = null;
            try {
                if (source == null || rect.isEmpty()) {
                    // Thrown only to send "nothing to crop" through the same error path as a real
                    // failure.
                    throw new IllegalStateException("no image to crop");
                }
                cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                // Only ever scales down. Example: an 800x800 crop with a 500x300 request gives
                // min(1, min(0.625, 0.375)) = 0.375, so the result is 300x300.
                float scale = Math.min(1f, Math.min((float) reqWidth / cropped.getWidth(), (float) reqHeight / cropped.getHeight()));
                if (scale < 1f) {
                    // Math.max(1, …) stops a tiny scale from asking for a zero-sized bitmap, which
                    // createScaledBitmap rejects.
                    Bitmap scaled = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                            Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                    // createScaledBitmap can return its input unchanged, and recycling that would
                    // destroy the result.
                    if (scaled != cropped) {
                        cropped.recycle();
                    }
                    cropped = scaled;
                }
            } catch (Exception e) {
                error = e;
            }
            final CropResult result = new CropResult(cropped, null, error, rect);
            mainHandler.post(() -> {
                // The listener is read when the result arrives, not when the crop started.
                if (onCropImageCompleteListener != null) {
                    onCropImageCompleteListener.onCropImageComplete(this, result);
                }
            });
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Returning false when the touch begins outside the window means this view
                // receives no more events for that gesture, so only touches that start inside the
                // window drag it. With no image the window is empty, so nothing drags.
                return cropWindow.contains(lastX, lastY);
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // The window stays inside the image.
                dx = Math.max(imageRect.left - cropWindow.left, Math.min(dx, imageRect.right - cropWindow.right));
                dy = Math.max(imageRect.top - cropWindow.top, Math.min(dy, imageRect.bottom - cropWindow.bottom));
                cropWindow.offset(dx, dy);
                // The raw finger position is stored even when the move was clamped, so after
                // pushing against an edge the window moves back as soon as the finger reverses.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private Path windowPath() {
        Path path = new Path();
        if (cropShape == CropShape.OVAL) {
            // Unless the shape is OVAL or a SHAPE with a ShapePath whose viewport is positive, the
            // window falls back to a rectangle.
            path.addOval(cropWindow, Path.Direction.CW);
        } else if (cropShape == CropShape.SHAPE && shapePath != null && shapePath.getViewportWidth() > 0
                && shapePath.getViewportHeight() > 0) {
            path.addPath(shapePath.getPath());
            Matrix m = new Matrix();
            // The path is stretched from its viewport onto the window; a non-square viewport is
            // distorted to fit the square. postTranslate runs after the scale, so the offset
            // itself is not scaled.
            m.setScale(cropWindow.width() / shapePath.getViewportWidth(), cropWindow.height() / shapePath.getViewportHeight());
            m.postTranslate(cropWindow.left, cropWindow.top);
            path.transform(m);
        } else {
            path.addRect(cropWindow, Path.Direction.CW);
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap throws, so nothing is drawn in that case.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, null);
        Path window = windowPath();
        Path outside = new Path();
        // With EVEN_ODD, the area covered by both the image rect and the window is left out, so
        // only the image outside the window is dimmed. The area around the image is not dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        outside.addPath(window);
        canvas.drawPath(outside, dimPaint);
        // The border is drawn last so that it sits on top of the dimmed area.
        canvas.drawPath(window, borderPaint);
    }
}
