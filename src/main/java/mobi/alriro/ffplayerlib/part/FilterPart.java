/*
 * A filter applied over an inclusive time range, holding the current filter type and the type it
 * was created with. Both setters recompute lengthInTime as end minus start, so move and
 * splitByTime keep it consistent. The memento methods copy all five fields out and back.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

public class FilterPart implements TimeRange, ObjectOriginator {
	protected long startTime;
	protected long endTime;
	protected double lengthInTime;
	protected GPUFilterType filterType = GPUFilterType.NOFILTER;
	/**
	 * The type given at construction, which hashCode depends on instead of filterType.
	 */
	private GPUFilterType oriFilterType = filterType;

	public FilterPart(GPUFilterType filterType, long startTime, long endTime) {
		this.filterType = filterType;
		this.oriFilterType=filterType;
		this.startTime = startTime;
		this.endTime = endTime;
		lengthInTime = endTime - startTime;
	}

	public FilterPart() {
		
	}

	@Override
	public FilterPart clone() {
		FilterPart cp = new FilterPart();
		cp.filterType = filterType;
		// The copy records this part's current filterType as its original type, not this part's
		// oriFilterType.
		cp.oriFilterType=filterType;
		cp.startTime = startTime;
		cp.endTime = endTime;
		cp.lengthInTime = lengthInTime;
		return cp;
	}

	@Override
	public boolean contains(long time) {
		return time >= startTime && time <= endTime;
	}

	@Override
	public FilterPartMemento createMemento() {
		FilterPartMemento memento = new FilterPartMemento();

		memento.setStartTime(startTime);
		memento.setEndTime(endTime);
		memento.setLengthInTime(lengthInTime);
		memento.setFilterType(filterType);
		memento.setOriFilterType(oriFilterType);

		return memento;
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	public GPUFilterType getFilterType() {
		return filterType;
	}

	public double getLengthInTime() {
		return lengthInTime;
	}

	@Override
	public long getOriginatorMark() {
		return 0;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public int hashCode() {
		return oriFilterType.hashCode();
	}

	@Override
	public void move(long timeOffset) {
		setStartTime(startTime + timeOffset);
		setEndTime(endTime + timeOffset);
	}

	@Override
	public void restoreFromMemento(ObjectMemento memento) {
		if(memento instanceof FilterPartMemento) {
			FilterPartMemento filterMemento = (FilterPartMemento) memento;
			startTime = filterMemento.getStartTime();
			endTime = filterMemento.getEndTime();
			lengthInTime = filterMemento.getLengthInTime();
			filterType = filterMemento.getFilterType();
			oriFilterType = filterMemento.getOriFilterType();
		}
		
	}

	@Override
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		lengthInTime = endTime - startTime;
	}

	@Override
	public void setStartTime(long startTime) {
		this.startTime = startTime;
		lengthInTime = endTime - startTime;
	}

	public TimeRange splitByTime(long time) {
		// Only a time strictly inside the range splits the part. For 0..1000 split at 400, this
		// part becomes 0..400 and the returned clone covers 401..1000, so the two pieces never
		// share a time value.
		if (startTime < time && time < endTime) {
			FilterPart r = clone();
			r.setStartTime(time + 1);
			setEndTime(time);
			return r;
		}
		// A time at or outside either end returns null and leaves this part unchanged.
		return null;
	}

    /**
     * Does nothing here. FilterPartHandler.playTime calls it on each part that contains the
     * current play time.
     */
    public void setPlayTime(long playTime) {

    }
}
