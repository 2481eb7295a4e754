// Stand-in for the GIPHY UI SDK (com.giphy.sdk:ui, not served): the video player view, a plain container here (type only).
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GPHVideoPlayerView extends FrameLayout {

    public GPHVideoPlayerView(Context context) {
        super(context);
    }

    public GPHVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
