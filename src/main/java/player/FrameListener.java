/*
 * Receives rendered frames, as three YUV plane buffers or a Bitmap, plus update signals.
 */
package player;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface FrameListener {
    void onYuvFrames(ByteBuffer[] yuvFrames, int ySpan, int uSpan, int vSpan);

    void update();

    void onFrame(Bitmap source);
}
