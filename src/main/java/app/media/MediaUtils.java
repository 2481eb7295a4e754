/*
 * Classifies a path by its lower-cased extension; a null path never matches.
 */
package app.media;

import java.util.Locale;

/**
 * Tells media kinds apart by file name extension.
 */
public class MediaUtils {

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".webp", ".bmp"};

    public static boolean isMp4(String path) {
        if (path == null) {
            return false;
        }
        // Locale.US keeps the lower-casing the same under every device locale, so ".MP4" always
        // matches ".mp4".
        return path.toLowerCase(Locale.US).endsWith(".mp4");
    }

    public static boolean isImage(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        for (String ext : IMAGE_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
