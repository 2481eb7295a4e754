// Stand-in for Fresco (com.facebook.fresco:fresco 2.6.0): its image pipeline decodes through a native library that
// does not load on the JVM host, so decoding never finishes there. Only the members the app calls; the drawee
// shows the image of a res:// or file URI through Android's own decoding, still (no animation).
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;

public class SimpleDraweeView extends ImageView {
    private AbstractDraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(AbstractDraweeController controller) {
        this.controller = controller;
        Uri uri = controller == null ? null : controller.getUri();
        if (uri == null) {
            setImageDrawable(null);
        } else if ("res".equals(uri.getScheme()) && uri.getLastPathSegment() != null) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else {
            setImageURI(uri);
        }
    }
}
