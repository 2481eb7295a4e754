/*
 * LinearLayoutManager whose smooth scrolls run at a fixed 150 ms per inch of travel instead of the
 * default scroller speed.
 */
package mobi.alriro.magovideo.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds one inch of scrolling takes; smoothScrollToPosition converts it to a per-pixel
     * figure.
     */
    private static final float MILLISECONDS_PER_INCH = 150f;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Dividing by densityDpi keeps the physical speed the same on every screen. At 480
                // dpi this gives 0.3125 ms per pixel, so 1000 px takes about 312 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }
}
