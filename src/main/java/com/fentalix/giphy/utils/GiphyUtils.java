package com.fentalix.giphy.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Small layout helpers of the GIPHY grids. */
public class GiphyUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Sets a view's margins (in dp when isDp, else in pixels) when its layout params carry margins. */
    public static void setViewMargin(View view, boolean isDp, int left, int right, int top, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        Context c = view.getContext();
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        margins.setMargins(isDp ? dip2px(c, left) : left, isDp ? dip2px(c, top) : top,
                isDp ? dip2px(c, right) : right, isDp ? dip2px(c, bottom) : bottom);
        view.setLayoutParams(margins);
    }
}
