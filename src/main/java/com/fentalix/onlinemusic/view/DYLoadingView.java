package com.fentalix.onlinemusic.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/** The loading animation of the music lists (a track being fetched, a list being loaded). */
public class DYLoadingView extends BarsAnimationView {
    public DYLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, 3, Color.rgb(0xFF, 0x4F, 0x7B));
    }
}
