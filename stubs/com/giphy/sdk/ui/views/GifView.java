// Stand-in for the GIPHY UI SDK (com.giphy.sdk:ui, not served): the view that shows a GIF, here a still drawee.
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class GifView extends SimpleDraweeView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
