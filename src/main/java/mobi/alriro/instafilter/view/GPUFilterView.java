/*
 * Adds adjustable GPU filters to a GPU image view that also has a public Bitmap field. The field
 * starts as null. The filter list is wrapped in a filter group when the instance is created.
 * setAdjust passes one intensity value to every filter in that list through FilterAdjuster, then
 * requests a render so the change shows.
 */
package mobi.alriro.instafilter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUImageFilterTools;
import mobi.alriro.lib.filter.gpu.GPUImageView;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.resource.WBRes;

public class GPUFilterView extends GPUImageView {

    /**
     * Raw list. setAdjust casts each entry to GPUImageFilter, so only filters of that type may be
     * stored here.
     */
    List filters = new LinkedList<GPUImageFilter>();
    public Bitmap bitmap = null;

    /**
     * Built after filters is initialized, so the group gets the list object this class adjusts.
     */
    GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);

    public GPUFilterView(Context context) {
        super(context);
    }

    public GPUFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLens(WBRes wbLens) {
    }

    /**
     * A fresh adjuster is made for each filter, and every filter gets the same value. An empty
     * list leads to a redraw and nothing else.
     */
    public void setAdjust(int adjust){
        for (int i = 0; i < filters.size(); i++) {
            new GPUImageFilterTools.FilterAdjuster((GPUImageFilter) (filters.get(i))).adjust(adjust);
        }
        requestRender();
    }


}
