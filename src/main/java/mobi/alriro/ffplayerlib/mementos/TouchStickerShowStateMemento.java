/*
 * Extends a saved sticker keyframe with a head-or-end flag and the head and end times of its touch
 * part. The accessors store values as given, with no check that the head time comes before the end
 * time.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved touch keyframe of a touch sticker.
 */
public class TouchStickerShowStateMemento extends StickerShowStateMemento {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, as do the times to 0, when a memento is built without the setters.
     */
    private boolean headOrEnd;
    private long touchPartHeadTime;
    private long touchPartEndTime;

    public boolean isHeadOrEnd() {
        return headOrEnd;
    }

    public void setHeadOrEnd(boolean headOrEnd) {
        this.headOrEnd = headOrEnd;
    }

    public long getTouchPartHeadTime() {
        return touchPartHeadTime;
    }

    public void setTouchPartHeadTime(long touchPartHeadTime) {
        this.touchPartHeadTime = touchPartHeadTime;
    }

    public long getTouchPartEndTime() {
        return touchPartEndTime;
    }

    public void setTouchPartEndTime(long touchPartEndTime) {
        this.touchPartEndTime = touchPartEndTime;
    }

}
