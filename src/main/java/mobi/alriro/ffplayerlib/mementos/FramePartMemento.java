/*
 * Stores one frame part's kind name, its time range and two file paths as serializable fields with
 * plain accessors. Nothing here checks the values: startTime may be larger than endTime and any
 * string may be null.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved state of a FramePart; framePartType names the FramePart kind that FramePart.CreateFramePartFromType builds.
 */
public class FramePartMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;

    private String framePartType;
    private long startTime;
    private long endTime;
    private String path;
    /**
     * Kept apart from path and written and read only through its own accessors; both default to
     * null.
     */
    private String touchPath;

    public String getFramePartType() {
        return framePartType;
    }

    public void setFramePartType(String framePartType) {
        this.framePartType = framePartType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTouchPath() {
        return touchPath;
    }

    public void setTouchPath(String touchPath) {
        this.touchPath = touchPath;
    }

}
