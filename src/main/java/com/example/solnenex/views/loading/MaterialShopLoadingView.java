package com.example.solnenex.views.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.solnenex.R;

/**
 * Loading look of a shop list: the first load shows a spinner with a caption, a reload after a
 * label change shows the spinner alone.
 */
public class MaterialShopLoadingView extends FrameLayout {

    private final TextView caption;

    public MaterialShopLoadingView(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        caption = new TextView(context);
        caption.setText(R.string.shop_foot_loading);
        addView(caption, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public void showInitialLoading() {
        caption.setVisibility(View.VISIBLE);
    }

    public void showRefreshLoading() {
        caption.setVisibility(View.GONE);
    }
}
