/*
 * Centres a spinner over the whole view and makes the whole view clickable, turning each tap into
 * one onStateViewClick call on the listener set last; before any listener is set, taps do nothing.
 */
package com.example.solnenex.views.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading look of the sticker panel; a tap on it goes to the listener.
 */
public class StickerLoadingView extends FrameLayout {

    public interface OnStateViewClickListener {
        void onStateViewClick();
    }

    /**
     * Read only when a tap arrives, so a listener set after construction still receives later
     * taps, and a second setter call replaces the first listener.
     */
    private OnStateViewClickListener onStateViewClickListener;

    public StickerLoadingView(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStateViewClickListener != null) {
                    onStateViewClickListener.onStateViewClick();
                }
            }
        });
    }

    public void setOnStateViewClickListener(OnStateViewClickListener listener) {
        this.onStateViewClickListener = listener;
    }
}
