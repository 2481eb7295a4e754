/*
 * Serializable snapshot of a transition: a duration, two icon paths and a VideoTransitionType,
 * each with a plain getter and setter that store the value as given, with no checks.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved state of a VideoTransition.
 */
public class VideoTransitionMemento extends ObjectMemento {
    /**
     * Fixed so that saved instances stay readable while the class's serialized shape stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private long duration;
    private String iconPath;
    private String selectIconPath;
    /**
     * Null until set, since no default is given.
     */
    private VideoTransitionType videoTransitionType;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getSelectIconPath() {
        return selectIconPath;
    }

    public void setSelectIconPath(String selectIconPath) {
        this.selectIconPath = selectIconPath;
    }

    public VideoTransitionType getVideoTransitionType() {
        return videoTransitionType;
    }

    public void setVideoTransitionType(VideoTransitionType videoTransitionType) {
        this.videoTransitionType = videoTransitionType;
    }

}
