package listener;

import vn.tungdx.mediapicker.MediaItem;

/**
 * Told the media item a picker step produced.
 */
public interface MediaResultListener {
    void onSuccess(MediaItem mediaItem);
}
