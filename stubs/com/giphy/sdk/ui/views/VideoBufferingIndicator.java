// Stand-in for the GIPHY UI SDK (com.giphy.sdk:ui, not served): the video buffering indicator, a plain container here (type only).
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoBufferingIndicator extends FrameLayout {

    public VideoBufferingIndicator(Context context) {
        super(context);
    }

    public VideoBufferingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
