/*
 * Carries the saved timing and filter choice of one filter part as plain get and set pairs, and is
 * written with the rest of a draft by Java serialization. Start and end times are longs while the
 * length is a double, so the length can hold fractional values. Subclasses add their own fields on
 * top of these.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Saved state of a FilterPart.
 */
public class FilterPartMemento extends ObjectMemento {
    private static final long serialVersionUID = 1L;

    private long startTime;
    private long endTime;
    private double lengthInTime;
    private GPUFilterType filterType;
    /**
     * A second filter type, set and read apart from filterType; nothing here keeps the two in
     * step.
     */
    private GPUFilterType oriFilterType;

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

    public double getLengthInTime() {
        return lengthInTime;
    }

    public void setLengthInTime(double lengthInTime) {
        this.lengthInTime = lengthInTime;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getOriFilterType() {
        return oriFilterType;
    }

    public void setOriFilterType(GPUFilterType oriFilterType) {
        this.oriFilterType = oriFilterType;
    }

}
