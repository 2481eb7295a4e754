/*
 * Maps one slider value onto the strength of blur, time-driven and group filters. A group passes
 * the same value to each child, recursively, and any other filter is left unchanged.
 */
package mobi.alriro.lib.filter.gpu;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.advance.GPUImageGaussianBlurFilter;

/**
 * Helpers over filters.
 */
public class GPUImageFilterTools {

    /**
     * Sets a filter's strength from a 0..100 slider, for the filters that have one.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public boolean canAdjust() {
            return filter instanceof GPUImageGaussianBlurFilter || filter instanceof GPUImageTimeFilter
                    || filter instanceof GPUImageFilterGroup;
        }

        public void adjust(int percentage) {
            // At 50 percent the blur size becomes 5.0 and params.w becomes 0.5; values outside
            // 0..100 are not clamped.
            if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(percentage / 10f);
            } else if (filter instanceof GPUImageTimeFilter) {
                // The clone leaves the array the filter holds untouched, and setParams gets a new
                // one.
                float[] params = ((GPUImageTimeFilter) filter).getParams().clone();
                params[3] = percentage / 100f;
                ((GPUImageTimeFilter) filter).setParams(params);
            } else if (filter instanceof GPUImageFilterGroup) {
                for (GPUImageFilter child : ((GPUImageFilterGroup) filter).getFilters()) {
                    new FilterAdjuster(child).adjust(percentage);
                }
            }
        }
    }
}
