/*
 * Adds to the saved audio-part state what is needed to show the effect: a display name and an
 * icon, given by a file name, a numeric id and a WBRes location type.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.lib.resource.WBRes;

/**
 * Saved state of an AudioEffectPart: the audio part and its name and icon.
 */
public class AudioEffectPartMemento extends AudioPartMemento {
    private static final long serialVersionUID = 1L;

    private String audioName;
    private String iconFileName;
    /**
     * Location kind of the icon; it is stored next to both the file name and the id, and this
     * class does not choose between them.
     */
    private WBRes.LocationType iconType;
    private int iconID;

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public WBRes.LocationType getIconType() {
        return iconType;
    }

    public void setIconType(WBRes.LocationType iconType) {
        this.iconType = iconType;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

}
