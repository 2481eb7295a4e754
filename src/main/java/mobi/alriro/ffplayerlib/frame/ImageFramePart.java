/*
 * Subclasses pick a Mode and name their image files; draw turns only the time since startTime into
 * an image index or particle positions, so any time can be drawn in any order. One Paint and one
 * RectF are reused by every draw, and loading also sets touchPath to the folder of the first
 * image. release recycles the bitmaps and resets the array to null, so a later draw loads them
 * again.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.InputStream;

/**
 * Base of the frame effects that differ only by their images. The images load on the first draw
 * (so a part restored from a memento loads from its restored path), from assets or, for an
 * absolute path, from a file. OVERLAY and MONOCHROME cover the picture, playing the images as
 * frames; FALL, RISE, FLY and TWINKLE move PARTICLES copies whose places follow from the time.
 */
public abstract class ImageFramePart extends FramePart {

    public enum Mode {OVERLAY, MONOCHROME, FALL, RISE, FLY, TWINKLE}

    /**
     * Copies drawn in the moving modes; particle i uses images[i % images.length].
     */
    private static final int PARTICLES = 12;
    /**
     * Milliseconds each image stays on screen in OVERLAY and MONOCHROME.
     */
    private static final long FRAME_TIME = 100;

    private final Mode mode;
    /**
     * Null until the first draw and again after release; an entry is null for a file that failed
     * to load.
     */
    private Bitmap[] images;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();

    protected ImageFramePart(float phoneWidth, Context context, long startTime, long endTime, int frameWidth, int frameHeight, Mode mode) {
        super(phoneWidth, context, startTime, endTime, frameWidth, frameHeight);
        this.mode = mode;
        if (mode == Mode.MONOCHROME) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns every drawn pixel grey; the filter stays on the shared paint for
            // all draws.
            matrix.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    /**
     * dir/1.webp ... dir/count.webp
     */
    protected static String[] paths(String dir, int count) {
        // paths("frame/hat", 3) gives frame/hat/1.webp, frame/hat/2.webp and frame/hat/3.webp.
        String[] p = new String[count];
        for (int i = 0; i < count; i++) {
            p[i] = dir + "/" + (i + 1) + ".webp";
        }
        return p;
    }

    protected abstract String[] imagePaths();

    private void loadImages() {
        String[] p = imagePaths();
        images = new Bitmap[p == null ? 0 : p.length];
        for (int i = 0; i < images.length; i++) {
            images[i] = load(p[i]);
        }
        // For frame/hat/1.webp this sets touchPath to frame/hat.
        if (images.length > 0 && p[0] != null && p[0].contains("/")) {
            touchPath = p[0].substring(0, p[0].lastIndexOf("/"));
        }
    }

    private Bitmap load(String file) {
        if (file == null) {
            return null;
        }
        // A leading slash means a file path; anything else is an asset name.
        if (file.startsWith("/")) {
            return BitmapFactory.decodeFile(file);
        }
        if (context == null) {
            return null;
        }
        // Any open or decode failure leaves null for that image, and the stream is closed either
        // way.
        try (InputStream in = context.getAssets().open(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void draw(Canvas canvas, long time) {
        if (images == null) {
            loadImages();
        }
        // A part with no paths keeps an empty array, so it draws nothing and never tries the load
        // again.
        if (images.length == 0) {
            return;
        }
        // Times before startTime draw as the part's first moment.
        long t = Math.max(0, time - startTime);
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        if (mode == Mode.OVERLAY || mode == Mode.MONOCHROME) {
            // With two images, t = 250 gives index 250 / 100 % 2 = 0.
            Bitmap frame = images[(int) ((t / FRAME_TIME) % images.length)];
            if (frame != null) {
                dst.set(0, 0, w, h);
                canvas.drawBitmap(frame, null, dst, paint);
            }
            return;
        }
        for (int i = 0; i < PARTICLES; i++) {
            Bitmap bmp = images[i % images.length];
            if (bmp == null) {
                continue;
            }
            // Widths are 8, 11 or 14 percent of the canvas by i % 3; the height keeps the bitmap's
            // aspect, with max guarding a zero width.
            float size = w * (0.08f + 0.03f * (i % 3));
            float sh = size * bmp.getHeight() / Math.max(1, bmp.getWidth());
            // Each particle has its own lane and speed, so its place depends on the time only.
            float lane = ((i * 37) % PARTICLES + 0.5f) / PARTICLES;
            // With PARTICLES at 12 the lane works out to (i + 0.5) / 12, so 0.125 of the span for
            // i = 1; the period is 2500, 2900, 3300 or 3700 ms by i % 4.
            long period = 2500 + 400 * (i % 4);
            // The offset spreads the starts: for i = 3 it is 3 * 3700 / 12 = 925, so at t = 0 the
            // phase is 0.25.
            float phase = ((t + i * period / PARTICLES) % period) / (float) period;
            float x;
            float y;
            int alpha = 255;
            switch (mode) {
                case FALL:
                    // Starts one image height above the top and ends at the bottom, swaying by
                    // half a width once per period.
                    x = lane * w - size / 2 + (float) Math.sin(phase * Math.PI * 2) * size / 2;
                    y = -sh + phase * (h + sh);
                    break;
                case RISE:
                    x = lane * w - size / 2;
                    y = h - phase * (h + sh);
                    break;
                case FLY:
                    x = -size + phase * (w + size);
                    y = lane * h - sh / 2 + (float) Math.sin(phase * Math.PI * 4) * sh / 2;
                    break;
                // Only TWINKLE reaches here: the place is fixed and alpha goes from 0 up to 255
                // and back to 0 each period.
                default:
                    x = lane * w - size / 2;
                    y = (((i * 53) % PARTICLES) + 0.5f) / PARTICLES * h - sh / 2;
                    alpha = (int) (255 * Math.sin(phase * Math.PI));
                    break;
            }
            paint.setAlpha(alpha);
            dst.set(x, y, x + size, y + sh);
            canvas.drawBitmap(bmp, null, dst, paint);
        }
        // Restores full alpha so the next overlay draw with the shared paint is not faded.
        paint.setAlpha(255);
    }

    @Override
    public void release() {
        if (images != null) {
            for (Bitmap bmp : images) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            images = null;
        }
    }
}
