/*
 * Adds one long, intervalTime, to the saved filter part; it is stored and returned unchanged and
 * serialized with the inherited fields.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved state of a SpotlightFilterPart.
 */
public class SpotlightFilterPartMemento extends FilterPartMemento {
    private static final long serialVersionUID = 1L;

    private long intervalTime;

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

}
