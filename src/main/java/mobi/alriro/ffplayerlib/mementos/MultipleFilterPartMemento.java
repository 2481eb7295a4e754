/*
 * Extends the saved filter part with a flicker filter type and a list of timed steps.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.util.List;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Saved state of a MultiFilterPart: its flicker type and the timed FilterItem list.
 */
public class MultipleFilterPartMemento extends FilterPartMemento {
    private static final long serialVersionUID = 1L;

    private GPUFilterType flickerType;
    /**
     * Held as a raw List, so nothing here checks that it holds FilterItem objects; every element
     * must be serializable for the draft to be written.
     */
    private List filterItemList;

    public GPUFilterType getFlickerType() {
        return flickerType;
    }

    public void setFlickerType(GPUFilterType flickerType) {
        this.flickerType = flickerType;
    }

    public List getFilterItemList() {
        return filterItemList;
    }

    public void setFilterItemList(List filterItemList) {
        this.filterItemList = filterItemList;
    }

}
