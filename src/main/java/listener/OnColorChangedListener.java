package listener;

/**
 * Told the colour a colour gallery settled on.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
