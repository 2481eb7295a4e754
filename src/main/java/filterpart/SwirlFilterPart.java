/*
 * Supplies the swirl shader to ConfigurableFilterPart, which records the finger path and feeds the
 * centre to the shader; everything else is inherited.
 */
package filterpart;

import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Touch filter: a swirl that follows the finger.
 */
public class SwirlFilterPart extends ConfigurableFilterPart {

    public SwirlFilterPart(GPUFilterType filterType, long startTime, long endTime) {
        super(filterType, startTime, endTime);
    }

    @Override
    protected String getShader() {
        return GPUFilterFactory.SWIRL;
    }
}
