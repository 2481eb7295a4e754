package listener;

import android.view.View;

/**
 * Told the colour a colour gallery settled on and which gallery it was.
 */
public interface OnGalleryColorSelectedListener {
    void onColorSelected(int color, View gallery);
}
