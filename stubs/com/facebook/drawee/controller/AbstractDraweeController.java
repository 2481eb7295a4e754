// Stand-in for Fresco (com.facebook.fresco:fresco 2.6.0): its image pipeline decodes through a native library that
// does not load on the JVM host, so decoding never finishes there. Only the members the app calls; the drawee
// shows the image of a res:// or file URI through Android's own decoding, still (no animation).
package com.facebook.drawee.controller;

import android.net.Uri;

public class AbstractDraweeController {
    private final Uri uri;
    private final boolean autoPlayAnimations;

    public AbstractDraweeController(Uri uri, boolean autoPlayAnimations) {
        this.uri = uri;
        this.autoPlayAnimations = autoPlayAnimations;
    }

    /** Stand-in only: the image this controller shows. */
    public Uri getUri() {
        return uri;
    }
}
