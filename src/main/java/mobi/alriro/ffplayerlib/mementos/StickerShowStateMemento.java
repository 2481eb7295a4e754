/*
 * A plain holder that subclasses extend with touch data; each value passes through its accessor
 * unchanged.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved keyframe of a sticker: its time and matrix values.
 */
public class StickerShowStateMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;

    private long startTime;
    /**
     * The setter keeps the caller's array, not a copy, so writing to that array later changes this
     * memento; its length is not checked.
     */
    private float[] matValues;
    private boolean first;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public float[] getMatValues() {
        return matValues;
    }

    public void setMatValues(float[] matValues) {
        this.matValues = matValues;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

}
