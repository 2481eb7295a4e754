/*
 * A GPUImageView that also serves as a FrameListener: its constructors pass their arguments
 * straight to the parent, and each update notification becomes a render request on the inherited
 * GPUImage.
 */
package mobi.alriro.magovideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import java.nio.ByteBuffer;

import player.FrameListener;
import mobi.alriro.lib.filter.gpu.GPUImageView;

public class PicGPUImageView extends GPUImageView implements FrameListener {
    public PicGPUImageView(Context context) {
        super(context);
    }

    public PicGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The boolean flag is passed on unchanged; its meaning is defined by the parent constructor.
     */
    public PicGPUImageView(Context context, AttributeSet attrs, boolean flag) {
        super(context, attrs, flag);
    }

    @Override
    public void onFrame(Bitmap frame) {

    }

    @Override
    public void onYuvFrames(ByteBuffer[] buffers, int ySpan, int uSpan, int vSpan) {

    }

    @Override
    public void update() {
        // Draws nothing here and only asks the inherited GPUImage for a render.
        mGPUImage.requestRender();
    }
}
