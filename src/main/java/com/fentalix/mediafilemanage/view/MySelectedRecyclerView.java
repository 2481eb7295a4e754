/*
 * A RecyclerView with no behaviour of its own; its three constructors pass their arguments
 * straight to RecyclerView so it can be built in code or inflated from a layout.
 */
package com.fentalix.mediafilemanage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal strip of selected media.
 */
public class MySelectedRecyclerView extends RecyclerView {

    public MySelectedRecyclerView(Context context) {
        super(context);
    }

    public MySelectedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySelectedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
