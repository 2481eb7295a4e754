// Stand-in for the GIPHY UI SDK (com.giphy.sdk:ui, not served): the video player's controls, a plain container here (type only).
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GPHVideoControls extends FrameLayout {

    public GPHVideoControls(Context context) {
        super(context);
    }

    public GPHVideoControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
