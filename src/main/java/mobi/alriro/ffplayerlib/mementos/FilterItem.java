package mobi.alriro.ffplayerlib.mementos;

import java.io.Serializable;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * One step of a MultiFilterPart: the filter type shown and how long it lasts (ms).
 */
public class FilterItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public GPUFilterType filterType;
    public long time;

    public FilterItem(GPUFilterType filterType, long time) {
        this.filterType = filterType;
        this.time = time;
    }
}
