// Stand-in for Fresco (com.facebook.fresco:fresco 2.6.0): its image pipeline decodes through a native library that
// does not load on the JVM host, so decoding never finishes there. Only the members the app calls; the drawee
// shows the image of a res:// or file URI through Android's own decoding, still (no animation).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public final class Fresco {
    private static boolean initialized;

    private Fresco() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
