/*
 * Stand-in for the rastermill FrameSequence holder (AOSP framesequence: an animated WebP/GIF
 * decoder, native): reads the WebP container itself (canvas size, frame count and frame
 * durations from the VP8X/ANIM/ANMF chunks) and draws the picture BitmapFactory decodes (the
 * first frame) for every frame index.
 */
package android.support.rastermill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FrameSequenceHolder {
    private final Context context;
    private final String path;
    private final boolean asset;
    private byte[] data;
    private int width;
    private int height;
    private final List<Integer> durations = new ArrayList<>();
    private Bitmap still;

    /**
     * A sequence read from the app's assets.
     */
    public FrameSequenceHolder(Context context, String assetPath) {
        this.context = context;
        this.path = assetPath;
        this.asset = true;
    }

    /**
     * A sequence read from a file.
     */
    public FrameSequenceHolder(String filePath) {
        this.context = null;
        this.path = filePath;
        this.asset = false;
    }

    /**
     * Reads the file; false when it cannot be read.
     */
    public boolean createFrameSequence() {
        try (InputStream in = asset ? context.getAssets().open(path) : new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException | RuntimeException e) {
            data = null;
            return false;
        }
        parseWebp();
        still = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (still != null && (width <= 0 || height <= 0)) {
            width = still.getWidth();
            height = still.getHeight();
        }
        if (durations.isEmpty() && still != null) {
            durations.add(100);
        }
        return true;
    }

    private void parseWebp() {
        if (data.length < 12 || data[0] != 'R' || data[1] != 'I' || data[2] != 'F' || data[3] != 'F'
                || data[8] != 'W' || data[9] != 'E' || data[10] != 'B' || data[11] != 'P') {
            return;
        }
        int pos = 12;
        while (pos + 8 <= data.length) {
            String fourcc = new String(data, pos, 4);
            int size = le(pos + 4, 4);
            int body = pos + 8;
            if ("VP8X".equals(fourcc) && body + 10 <= data.length) {
                width = le(body + 4, 3) + 1;
                height = le(body + 7, 3) + 1;
            } else if ("ANMF".equals(fourcc) && body + 16 <= data.length) {
                durations.add(le(body + 12, 3));
            }
            pos = body + size + (size & 1);
        }
    }

    private int le(int offset, int bytes) {
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            value |= (data[offset + i] & 0xff) << (8 * i);
        }
        return value;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return durations.size();
    }

    /**
     * @return the length of one loop in ms
     */
    public long getDuration() {
        long total = 0;
        for (int d : durations) {
            total += d;
        }
        return total;
    }

    /**
     * Draws frame frameNr into output; returns that frame's duration in ms.
     */
    public long getFrame(Bitmap output, int frameNr, int previousFrameNr) {
        if (output == null || still == null || durations.isEmpty()) {
            return 0;
        }
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(still, null, new Rect(0, 0, output.getWidth(), output.getHeight()), null);
        return durations.get(Math.max(0, Math.min(frameNr, durations.size() - 1)));
    }

    public void release() {
        if (still != null && !still.isRecycled()) {
            still.recycle();
        }
        still = null;
        data = null;
    }
}
