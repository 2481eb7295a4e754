/*
 * Image view centered on a point of its RelativeLayout parent.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import analytics.Diagnostics;

/**
 * 处理拉动选择layout的数据栏
 */
public class PullButtonView extends ImageView {
    private float size;

    public PullButtonView(Context context) {
        super(context);
        Diagnostics.getInstance();
        throw null;
    }

    /**
     * Offsets the margins by half of size. For example, size 40 and center (200,100) give margins
     * 180,80.
     */
    public void setCenter(float cx, float cy){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.leftMargin = (int) (cx - size / 2);
        layoutParams.topMargin = (int) (cy - size / 2);

    }

}
