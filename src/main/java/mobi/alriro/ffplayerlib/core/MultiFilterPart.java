/*
 * Filter part that cycles through a list of filter types, each shown for a given length of time.
 * setPlayTime measures elapsed time from an anchor and picks the item whose cumulative window
 * contains it. Once past the last item, it moves the anchor to the current time so the cycle
 * starts over. clone, the memento pair and splitByTime carry the item list and the cycle type
 * along.
 */
package mobi.alriro.ffplayerlib.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.FilterItem;
import mobi.alriro.ffplayerlib.mementos.MultipleFilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

public class MultiFilterPart extends FilterPart {

    private GPUFilterType flickerType;
    /**
     * Entries of (filter type, duration) kept in play order; the durations add up to one full
     * cycle.
     */
    private List filterItems;
    /**
     * Anchor for the cycle; -1 means the first call measures from time + 1.
     */
    private long playTime = -1;

    public MultiFilterPart() {}

    public MultiFilterPart(GPUFilterType filterType, long startTime, long endTime) {
        super(filterType, startTime, endTime);
        flickerType = filterType;
        filterItems = new ArrayList();
    }

    public void addFilterItem(GPUFilterType flickerType, long time) {
        FilterItem filterItem = new FilterItem(flickerType, time);
        filterItems.add(filterItem);
    }

    @Override
    public MultiFilterPart clone() {
        MultiFilterPart part = new MultiFilterPart();
        part.startTime = startTime;
        part.endTime = endTime;
        part.filterType = filterType;
        part.lengthInTime = lengthInTime;
        part.flickerType = flickerType;
        // The list is copied, so adding items to the clone does not change this part, but the item
        // objects are shared.
        part.filterItems = new ArrayList(filterItems);
        return part;
    }

    @Override
    public MultipleFilterPartMemento createMemento() {
        MultipleFilterPartMemento memento = new MultipleFilterPartMemento();
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setLengthInTime(lengthInTime);
        memento.setFilterType(filterType);
        memento.setFlickerType(flickerType);
        memento.setFilterItemList(filterItems);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if(memento instanceof MultipleFilterPartMemento){
            MultipleFilterPartMemento filterPartMemento = (MultipleFilterPartMemento) memento;
            startTime = filterPartMemento.getStartTime();
            endTime = filterPartMemento.getEndTime();
            filterType = filterPartMemento.getFilterType();
            lengthInTime = filterPartMemento.getLengthInTime();
            flickerType = filterPartMemento.getFlickerType();
            filterItems = filterPartMemento.getFilterItemList();
        }
    }

    @Override
    public void setPlayTime(long time) {
        // E.g. items (A,100),(B,200) with anchor 0: time 150 walks 100 then 300 and picks B; time
        // 350 matches nothing, so the anchor moves to 350 and B stays; time 360 then picks A.
        long playTimeDiff = time - playTime;
        // Going back in time moves the anchor back; the negative diff still matches the first
        // item, since it is below any cumulative end.
        if (playTimeDiff < 0) {
            playTime = time;
        }
        long startTime = 0;
        boolean isFound = false;
        for (Iterator iterator = filterItems.iterator(); iterator.hasNext(); ) {
            FilterItem filterItem = (FilterItem) iterator.next();
            startTime = startTime + filterItem.time;
            if (playTimeDiff < startTime) {
                isFound = true;
                filterType = filterItem.filterType;
                break;
            }
        }
        if (!isFound) {
            playTime = time;
        }
    }

    @Override
    public TimeRange splitByTime(long time) {
        // E.g. a part from 0 to 1000 split at 400 ends at 400 and returns a copy from 401 to 1000;
        // a time on either bound returns null.
        if( startTime < time && time < endTime ){
            FilterPart part = clone();

            part.setStartTime(time+1);
            setEndTime(time);
            return part;
        }
        return null;
    }
}
