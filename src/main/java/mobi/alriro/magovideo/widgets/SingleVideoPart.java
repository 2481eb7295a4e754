package mobi.alriro.magovideo.widgets;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.z;
import mobi.alriro.ffplayerlib.part.VideoPart;

public class SingleVideoPart {
    private z videoSource;
    private List<VideoPart>parts = new ArrayList<>();
    public SingleVideoPart(z videoSource){
        this.videoSource=videoSource;
    }

    /**
     * Keeps call order; duplicates and null are stored as given.
     */
    public void addParts(VideoPart part){
        parts.add(part);
    }

    /**
     * Returns the live list, so changes made by callers alter this object's parts.
     */
    public List<VideoPart> getParts() {
        return parts;
    }

    public z getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(z videoSource) {
        this.videoSource = videoSource;
    }
}
