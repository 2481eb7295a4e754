package listener;

import java.util.List;

import vn.tungdx.mediapicker.MediaItem;

/**
 * Told what the user has selected in a media grid, or that nothing is selected.
 */
public interface MediaSelectedListener {
    void onHasSelected(List<MediaItem> mediaItems);

    void onHasNoSelected();
}
