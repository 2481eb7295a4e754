// Stand-in for StateView (com.github.nukc.stateview, not served): a view laid over the content that
// shows a loading, retry or empty state, and hides itself when the content is shown.
package com.github.nukc.stateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StateView extends FrameLayout {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    public static final int CONTENT = 0;
    public static final int LOADING = 1;
    public static final int RETRY = 2;
    public static final int EMPTY = 3;

    private final ProgressBar progressBar;
    private final TextView messageView;
    private OnRetryClickListener onRetryClickListener;
    private int state = CONTENT;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == RETRY && onRetryClickListener != null) {
                    showLoading();
                    onRetryClickListener.onRetryClick();
                }
            }
        });
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showContent();
    }

    public void showContent() {
        state = CONTENT;
        setVisibility(GONE);
    }

    public void showLoading() {
        show(LOADING, null);
    }

    /**
     * In this stub the retry and empty states are plain centered text, not the library's own retry
     * and empty layouts.
     */
    public void showRetry() {
        show(RETRY, "Retry");
    }

    public void showEmpty() {
        show(EMPTY, "Empty");
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        this.onRetryClickListener = listener;
    }

    public int getState() {
        return state;
    }

    private void show(int newState, String message) {
        state = newState;
        progressBar.setVisibility(message == null ? VISIBLE : GONE);
        messageView.setVisibility(message == null ? GONE : VISIBLE);
        messageView.setText(message);
        setVisibility(VISIBLE);
    }
}
