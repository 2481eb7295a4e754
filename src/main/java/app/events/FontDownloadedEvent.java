package app.events;

import com.example.solnenex.bean.SolneNexList;

/**
 * A font from the shop finished downloading.
 */
public class FontDownloadedEvent {
    public final SolneNexList font;

    public FontDownloadedEvent(SolneNexList font) {
        this.font = font;
    }
}
