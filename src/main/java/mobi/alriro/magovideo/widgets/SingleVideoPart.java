/*
 * Holds one BasePlayer source together with VideoPart entries kept in the order addParts appends
 * them; changing the source later leaves the collected parts as they are.
 */
package mobi.alriro.magovideo.widgets;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.part.VideoPart;

public class SingleVideoPart {
    private BasePlayer videoSource;
    private List<VideoPart>parts = new ArrayList<>();
    public SingleVideoPart(BasePlayer videoSource){
        this.videoSource=videoSource;
    }

    public void addParts(VideoPart part){
        parts.add(part);
    }

    /**
     * Returns the internal list itself, not a copy, so changes a caller makes to it are seen here.
     */
    public List<VideoPart> getParts() {
        return parts;
    }

    public BasePlayer getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(BasePlayer videoSource) {
        this.videoSource = videoSource;
    }
}
