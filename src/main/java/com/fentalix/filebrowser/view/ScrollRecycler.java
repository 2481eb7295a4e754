package com.fentalix.filebrowser.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that keeps the vertical distance it has scrolled, so the folder chooser can store
 * the offset of a folder before entering a subfolder and scroll back to it on the way up.
 */
public class ScrollRecycler extends RecyclerView {

    private int scroll = 0;

    public ScrollRecycler(Context context) {
        super(context);
    }

    public ScrollRecycler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecycler(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scroll += dy;
    }

    public int getScroll() {
        return scroll;
    }

    public void setScroll(int scroll) {
        this.scroll = scroll;
    }
}
