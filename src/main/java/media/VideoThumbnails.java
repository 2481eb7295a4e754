/*
 * Wraps ThumbnailUtils to grab a frame from a video file, returning null when no usable frame
 * comes back.
 */
package media;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

abstract public class VideoThumbnails {
    public static Bitmap createVideoThumbnail(String filePath, int kind) {
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        if (thumb != null && !thumb.isRecycled())
            return thumb;
        else return null;
    }

    public static Bitmap createVideoThumbnailSized(String filePath, int width, int height) {
        // extractThumbnail centre-crops and scales to exactly width x height, and
        // OPTIONS_RECYCLE_INPUT recycles the full-size frame afterwards.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, 1);
        if (thumb != null && !thumb.isRecycled())
            return ThumbnailUtils.extractThumbnail(thumb, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        else return null;
    }
}
