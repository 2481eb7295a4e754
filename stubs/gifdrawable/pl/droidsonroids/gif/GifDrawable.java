/*
 * Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable, whose decoder is a native
 * library that does not load on the JVM): decodes the GIF in Java with Glide's gifdecoder and
 * gives its frames, frame count and length. Only the members the app calls.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class GifDrawable extends Drawable {
    private StandardGifDecoder decoder;
    private Bitmap current;
    private boolean recycled;
    private int duration;

    public GifDrawable(String filePath) throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            open(read(in));
        }
    }

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        try (InputStream in = assets.open(assetName)) {
            open(read(in));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void open(byte[] data) throws IOException {
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            throw new IOException("not a GIF");
        }
        decoder = new StandardGifDecoder(new Provider(), header, ByteBuffer.wrap(data));
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            duration += decoder.getDelay(i);
        }
    }

    /**
     * @return the length of one loop in ms
     */
    public int getDuration() {
        return duration;
    }

    public int getNumberOfFrames() {
        return decoder.getFrameCount();
    }

    /**
     * @return a new bitmap of the frame (frames are decoded from the start, as each builds on the
     * previous ones)
     */
    public Bitmap seekToFrameAndGet(int frameIndex) {
        if (recycled) {
            return null;
        }
        // Indexes past either end are clamped here; android-gif-drawable throws
        // IndexOutOfBoundsException for a negative index.
        int index = Math.max(0, Math.min(frameIndex, getNumberOfFrames() - 1));
        decoder.resetFrameIndex();
        Bitmap frame = null;
        for (int i = 0; i <= index; i++) {
            decoder.advance();
            frame = decoder.getNextFrame();
        }
        current = frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
        return current;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        recycled = true;
        if (decoder != null) {
            decoder.clear();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    /**
     * Draws only the frame last returned by seekToFrameAndGet, and nothing before one; the real
     * drawable decodes and animates frames by itself.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        if (current != null && !current.isRecycled()) {
            canvas.drawBitmap(current, null, getBounds(), null);
        }
    }

    /**
     * Alpha and color filter are ignored here; android-gif-drawable applies both when drawing.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static final class Provider implements GifDecoder.BitmapProvider {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    }
}
