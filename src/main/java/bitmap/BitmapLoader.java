/*
 * Decodes bitmaps from resources, assets and file paths, each returning null for missing input
 * rather than throwing. It also detaches and recycles an image view's bitmap, maps a content Uri
 * to its media-store file path, and blurs a bitmap. The blur copies the pixels into an int array
 * and runs a sliding-window box blur, first along rows and then along columns, twice.
 */
package bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the app's bitmaps from its resources, its assets (whole or sampled down) and disk, frees
 * the bitmaps image views hold, and blurs bitmaps.
 */
public abstract class BitmapLoader {

    public static Bitmap loadBitmap(Resources res, int resId) {
        if (res == null) {
            return null;
        }
        return BitmapFactory.decodeResource(res, resId);
    }

    public static Bitmap loadBitmap(Resources res, String assetPath) {
        return getSampledAssetBitmap(res, assetPath, 1);
    }

    /**
     * Decodes an asset at 1/sampleSize of its size; null when the asset can't be read.
     */
    public static Bitmap getSampledAssetBitmap(Resources res, String assetPath, int sampleSize) {
        if (res == null || assetPath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size below 1 is raised to 1, which decodes at full size; 4 would give a quarter
        // of the width and height.
        options.inSampleSize = Math.max(1, sampleSize);
        // try-with-resources closes the asset stream whether or not the decode succeeds.
        try (InputStream in = res.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadCacheBitmap(Context context, String filePath) {
        if (filePath == null) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * Takes the image view's bitmap away from it and recycles the bitmap.
     */
    public static void recycle(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The view lets go of the bitmap before it is recycled, so it is never asked to draw a
        // recycled bitmap.
        imageView.setImageBitmap(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The file path behind a content Uri, read from the media store's data column; null when the
     * store doesn't know the Uri.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // A missing data column makes getColumnIndexOrThrow throw, which the
                // RuntimeException catch turns into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /**
     * A blurred copy of the bitmap: a box blur of the given radius, run twice across and down.
     */
    public static Bitmap fastBlur(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        // All work is done on a mutable ARGB_8888 copy, so the source is left unchanged. A radius
        // below 1 returns that copy unblurred.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so the result ends in pixels. Repeating the pass softens the square look of a single box
        // blur.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // The radius is capped at length - 1, so a radius of 10 on a 4-pixel line acts as 3.
        int r = Math.min(radius, length - 1);
        for (int line = 0; line < lines; line++) {
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // This seeds the window sums for position 0. Indices past either end are clamped, so
            // edge pixels count more than once.
            for (int k = -r; k <= r; k++) {
                int p = in[index(line, clamp(k, length), w, horizontal)];
                // The unsigned shift keeps alpha in 0..255; a signed shift would make alpha values
                // of 128 and above negative.
                sa += p >>> 24; sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff;
            }
            // div is the window size, e.g. 5 for r = 2, so each channel becomes the integer
            // average of its window.
            int div = 2 * r + 1;
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // The window slides one step by removing the pixel at i - r and adding the one at
                // i + r + 1, so each output costs constant time whatever the radius.
                int pOut = in[index(line, clamp(i - r, length), w, horizontal)];
                int pIn = in[index(line, clamp(i + r + 1, length), w, horizontal)];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sb += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // A horizontal line is a row and a vertical line is a column. With w = 3, column 1 at i =
        // 1 is index 1 * 3 + 1 = 4.
        return horizontal ? line * w + i : i * w + line;
    }
}
