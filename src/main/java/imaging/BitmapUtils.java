package imaging;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of media.BitmapLoader: picture orientation, the file behind a content Uri, and the
 * sample size that decodes a picture near a wanted size.
 */
public abstract class BitmapUtils {

    /** The clockwise rotation (degrees) an EXIF orientation asks for. */
    public static float orientationToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90f;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180f;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270f;
            default:
                return 0f;
        }
    }

    /**
     * The orientation the media store keeps for the picture; throws when the store has no row
     * for the Uri, so the caller falls back to the file's EXIF data.
     */
    public static int getMediaRotation(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalStateException("no media row for " + uri);
            }
            return cursor.getInt(0);
        }
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        }
    }

    /** Reads only the picture's bounds from the stream, and closes it. */
    public static BitmapFactory.Options getBitmapOptions(InputStream in) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        return options;
    }

    /** The largest power of two that keeps both sides at least as big as asked. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
