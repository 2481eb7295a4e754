/*
 * Adds a centred retry text; the click handler sits on that text, not on the frame, so only taps
 * on the text reach the OnReloadListener, and a tap before any listener is set does nothing.
 */
package com.example.solnenex.views.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.solnenex.R;

/**
 * Failed-load look of the effect and touch panels: a retry button that calls the listener.
 */
public class TouchRetryView extends FrameLayout {

    public interface OnReloadListener {
        void onReload();
    }

    /**
     * Looked up at click time, so setOnRelodListener can be called at any point after
     * construction; each call replaces the previous listener.
     */
    private OnReloadListener onReloadListener;

    public TouchRetryView(Context context) {
        super(context);
        TextView retry = new TextView(context);
        retry.setText(R.string.shop_retry);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadListener != null) {
                    onReloadListener.onReload();
                }
            }
        });
        addView(retry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnRelodListener(OnReloadListener listener) {
        this.onReloadListener = listener;
    }
}
