/*
 * Adds adjustable GPU filters to a GPU image view. The view keeps one list of filters, and a
 * filter group is built from that same list object when the instance is created. setAdjust sends a
 * single intensity value to every filter in the list and then asks the view to draw again.
 */
package mobi.alriro.instafilter.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUImageFilterTools;
import mobi.alriro.lib.filter.gpu.GPUImageView;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

public class GPUBlendFilterView extends GPUImageView {

    /**
     * Raw list of GPUImageFilter objects. setAdjust casts each entry back to GPUImageFilter, so
     * any other type added here throws ClassCastException.
     */
    List filters = new LinkedList<GPUImageFilter>();

    /**
     * Field initializers run in declaration order, so filters already exists when the group is
     * built from it.
     */
    GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);

    public GPUBlendFilterView(Context context) {
        super(context);
    }

    public GPUBlendFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each filter gets its own new FilterAdjuster that takes the same adjust value. With an empty
     * list the loop is skipped and only a redraw is requested.
     */
    public void setAdjust(int adjust){
        for (int i = 0; i < filters.size(); i++) {
            new GPUImageFilterTools.FilterAdjuster((GPUImageFilter) (filters.get(i))).adjust(adjust);
        }
        // The filters change without a redraw, so this call is what makes the new adjustment
        // appear on screen.
        requestRender();
    }


}
