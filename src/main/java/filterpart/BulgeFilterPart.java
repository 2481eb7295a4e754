package filterpart;

import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Touch filter: a bulge (magnifying bump) that follows the finger.
 */
public class BulgeFilterPart extends ConfigurableFilterPart {

    public BulgeFilterPart(GPUFilterType filterType, long startTime, long endTime) {
        super(filterType, startTime, endTime);
    }

    @Override
    protected String getShader() {
        return GPUFilterFactory.BULGE;
    }
}
