/*
 * Produces small thumbnail frames for video parts on one background thread, keeping each as a
 * pooled RGB565 bitmap and as an I420 file on disk. requestFrame queues loadFrame, which returns a
 * matching entry or calls extractFrame. extractFrame re-targets its buffers through setSource when
 * the source changes, reads one YUV frame, scales it with libyuv, rotates and crops it into a
 * pooled bitmap, and writes the file. A CachedFrame gives its bitmap out once, then decodes from
 * the file. release tears everything down, drops the singleton and deletes the files on a separate
 * thread.
 */
package mobi.alriro.videotracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;

import com.libyuv.util.YuvUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.ImagePlayer;
import mobi.alriro.ffplayerlib.core.VideoGrabber;
import mobi.alriro.ffplayerlib.part.VideoPart;
import player.AppGlobals;

public class VideoFrameCache {

    /**
     * release() sets this to null, so the next getInstance builds a fresh cache with its own
     * executor and pool.
     */
    private static VideoFrameCache instance;
    /** The disk delete started by the last release(); extraction waits for it. */
    private static volatile Thread diskClearing;
    /**
     * bitmapPool holds every frame-size bitmap this cache created; inUseBitmaps is the subset
     * handed out and not yet returned. A pool bitmap is free exactly when it is not in
     * inUseBitmaps.
     */
    private final List bitmapPool;
    private final List entries;
    private final List inUseBitmaps;
    private BasePlayer source;

    private VideoFrameCache() {
        // Field initializers run before this body, so these config values replace the 53 and 63
        // defaults declared below.
        this.frameWidth = VideoTrackConfig.getBigTrackHeight();
        this.frameHeight = VideoTrackConfig.getSmallTrackHeight();
        this.executor = Executors.newSingleThreadExecutor();
        this.entries = Collections.synchronizedList(new ArrayList());
        this.bitmapPool = Collections.synchronizedList(new ArrayList());
        this.inUseBitmaps = Collections.synchronizedList(new ArrayList());

        // I420 holds a full Y plane plus quarter-size U and V planes, hence width*height*3/2; the
        // RGB buffers allow four bytes per pixel. The file buffers serve only
        // CachedFrame.loadBitmap, apart from the ones extraction fills.
        i420Buffer = new byte[Math.round(frameWidth * frameHeight * 3 / 2f)];
        rgb565Buffer = new byte[frameWidth * frameHeight * 4];
        fileI420Buffer = new byte[Math.round(frameWidth * frameHeight * 3 / 2f)];
        fileRgbBuffer = new byte[frameWidth * frameHeight * 4];

    }

    private Context context = VideoTrackConfig.context;
    private int frameHeight = 53;
    private int frameWidth = 63;
    private byte[] i420Buffer;
    private byte[] rgb565Buffer;
    private byte[] fileI420Buffer;
    private byte[] fileRgbBuffer;
    private int scaledWidth;
    private int scaledHeight;
    private byte[] scaledRgb;
    private byte[] scaledI420;
    private boolean released;
    private ExecutorService executor;
    private int sourceHeight;
    private int sourceWidth;
    private int sourceStride;
    private byte[][] yuvPlanes;
    private Bitmap scaledBitmap;

    /**
     * Deletes each entry directly inside folderPath, skipping empty names; returns false only when
     * the folder does not exist.
     */
    private boolean clearDirectory(String folderPath) {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            return false;
        }
        String[] files = folder.list();
        for (String file : files) {
            if (!TextUtils.isEmpty(file)) {
                new File(folderPath, file).delete();
            }
        }
        return true;
    }

    public static VideoFrameCache getInstance() {
        if (instance == null) {
            instance = new VideoFrameCache();
        }
        return instance;
    }

    /**
     * Runs on the executor thread and shares the instance monitor with setSource and release. It
     * returns null after release, on interrupt, or when the staging bitmap, grabber or planes are
     * unusable.
     */
    private synchronized CachedFrame extractFrame(VideoPart aVideoPart, long videoPixTime) {
        if (released) {
            return null;
        }
        // Files are named by path and time, so a delete still running from an earlier release()
        // would remove the same names written here.
        Thread clearing = diskClearing;
        if (clearing != null) {
            try {
                clearing.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        // Plane and buffer sizes belong to one source, so a part from another source reallocates
        // them before reading.
        if (source != aVideoPart.getVideoSource()) {
            setSource(aVideoPart.getVideoSource());
        }
        if (scaledBitmap == null || scaledBitmap.isRecycled()) return null;
        // bh holds the staging bitmap width and bw its height; for 90 or 270 degree sources they
        // are swapped, so the scale below follows the displayed orientation.
        int bh = scaledBitmap.getWidth();
        int bw = scaledBitmap.getHeight();
        int angle;
        VideoGrabber videoGrabber = null;
        boolean isImage = source instanceof ImagePlayer;
        if (!isImage) {
            videoGrabber = source.getDisplayVideo();
            if (videoGrabber == null) return null;
            angle = videoGrabber.getVideoRotate();
            if (angle == 90 || angle == 270) {
                int tmp = bh;
                bh = bw;
                bw = tmp;
            }
        } else {
            angle = 0;
        }
        float scaleFactor = 0f;
        // These floats shadow the int scaledWidth and scaledHeight fields, which still hold the
        // libyuv target size used further down.
        float scaledHeight = 0, scaledWidth = 0;

        //videoPixTime video当前Pix显示的时间点
        int frameIndex = (int) Math.round(videoPixTime / aVideoPart.getVideoSource().getFrameDurationMs());
        // Checked before a pooled bitmap is taken, so this return leaves none marked in use.
        if (yuvPlanes[0] == null || yuvPlanes[1] == null || yuvPlanes[2] == null)
            return null;
        // This local shadows the field: it is the frame-size pooled bitmap that is returned, while
        // this.scaledBitmap stays the source-size staging bitmap.
        Bitmap scaledBitmap = obtainBitmap();
        if (scaledBitmap == null) return null;
        synchronized (scaledBitmap) {
            if (scaledBitmap.isRecycled()) return null;

            Canvas canvas = new Canvas(scaledBitmap);
            // Cleared to black, so any area the rotated frame leaves uncovered does not show
            // pixels from the bitmap's earlier use.
            canvas.drawColor(Color.BLACK);
            Matrix matrix = new Matrix();
            // Scales the shorter staging side up to the larger frame dimension, then centres the
            // result, which fills the frame and crops the overflow. Example: staging 112x63 into a
            // 63x53 frame gives a factor of 63/63 = 1, with the image drawn 112x63 and shifted by
            // (63-112)/2 = -24.5 and (53-63)/2 = -5.
            scaleFactor = (float) Math.max(frameWidth, frameHeight) / Math.min(bh, bw);
            scaledHeight = bw * scaleFactor;
            scaledWidth = bh * scaleFactor;
            float tw = this.scaledBitmap.getWidth() * scaleFactor;
            float th = this.scaledBitmap.getHeight() * scaleFactor;

            matrix.setScale(scaleFactor, scaleFactor);
            if (angle == 90 || angle == 270 || angle == 180) {
                matrix.postRotate(angle, tw / 2, th / 2);
                matrix.postTranslate(-(tw / 2 - th / 2), -(th - frameHeight) / 2);
            } else {
                matrix.postRotate(angle, frameWidth / 2f, frameHeight / 2f);
                matrix.postTranslate((frameWidth - scaledWidth) / 2, (frameHeight - scaledHeight) / 2);
            }


            if (!isImage)
                videoGrabber.setFrameNumber(frameIndex);

            if (isImage) {
                source.feedFrames(yuvPlanes);
            } else {
                videoGrabber.readFrameYUV(yuvPlanes);
            }


            // The file name is the MD5 of the path followed by the time, so one frame of one file
            // always maps to the same file. The index counts five-second steps, so 15000 ms gives
            // 15000/1000/5 = 3.
            String md5Hex = videoPixTime + "";

            md5Hex = aVideoPart.getVideoSource().getPath() + md5Hex;
            md5Hex = md5Hex(md5Hex);
            CachedFrame cachedFrame = new CachedFrame(
                    aVideoPart.getVideoSource().getPath(),
                    md5Hex,
                    Math.round(videoPixTime / 1000 / 5));

            // Downscales from the source stride and height to the setSource target, converts the
            // result to RGB565, and copies it into the staging bitmap, which the matrix then draws
            // onto the pooled bitmap.
            YuvUtil.compressI420(yuvPlanes[0], yuvPlanes[1], yuvPlanes[2], sourceStride, sourceHeight, scaledI420, this.scaledWidth, this.scaledHeight, 0);

            YuvUtil.I420Torgb565(scaledI420, scaledRgb, this.scaledWidth, this.scaledHeight);
            ByteBuffer scaledRgbBuffer = ByteBuffer.wrap(scaledRgb);
            if (this.scaledBitmap != null && !this.scaledBitmap.isRecycled()) {
                synchronized (this.scaledBitmap) {
                    this.scaledBitmap.copyPixelsFromBuffer(scaledRgbBuffer);
                    //缩放bitmap到Canvas
                    canvas.drawBitmap(this.scaledBitmap, matrix, null);

                    // The finished frame is read back, converted to frame-size I420 and written. A
                    // write failure is only logged, so the frame still carries its in-memory
                    // bitmap, but a later decode from the file returns null.
                    synchronized (i420Buffer) {
                        synchronized (rgb565Buffer) {
                            ByteBuffer i420RawBuffer = ByteBuffer.wrap(rgb565Buffer);
                            scaledBitmap.copyPixelsToBuffer(i420RawBuffer);
                            YuvUtil.rgb565ToI420(rgb565Buffer, i420Buffer, scaledBitmap.getRowBytes(), frameWidth, frameHeight);
                            String filePath = getCacheDir() + "/" + md5Hex;
                            try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
                                fileOutputStream.write(i420Buffer);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            cachedFrame.setBitmap(scaledBitmap);
            return cachedFrame;
        }
    }

    /**
     * Hands out the first live pool bitmap that is not in use, or else creates one, and marks the
     * result in use. Null or recycled entries met on the way are dropped from both lists.
     */
    private Bitmap obtainBitmap() {
        synchronized (bitmapPool) {
            Iterator it = bitmapPool.iterator();
            while (it.hasNext()) {
                Bitmap aBitmap = (Bitmap) it.next();
                synchronized (inUseBitmaps) {
                    if (aBitmap == null || aBitmap.isRecycled()) {
                        it.remove();
                        inUseBitmaps.remove(aBitmap);
                    } else if (!inUseBitmaps.contains(aBitmap)) {
                        inUseBitmaps.add(aBitmap);
                        return aBitmap;
                    }
                }
            }
        }
        // When none is free and the pool exceeds 30, all but the last 12 are recycled, whether in
        // use or not, and leave inUseBitmaps. The next pass above then drops them from the pool.
        // Example: 31 entries recycle the first 19. Holders lock each bitmap and check isRecycled
        // before use.
        if (bitmapPool.size() > 30) {
            synchronized (bitmapPool) {
                List tmpList = new ArrayList();
                int n = bitmapPool.size() - 12;
                for (int i = 0; i < n; i++) {
                    tmpList.add(bitmapPool.get(i));
                }
                synchronized (inUseBitmaps) {
                    Iterator it2 = tmpList.iterator();
                    while (it2.hasNext()) {
                        Bitmap bitmap = (Bitmap) it2.next();
                        if (bitmap != null) {
                            synchronized (bitmap) {
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }
                        }
                        inUseBitmaps.remove(bitmap);
                    }
                }
            }
        }
        Bitmap newBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
        bitmapPool.add(newBitmap);
        inUseBitmaps.add(newBitmap);
        return newBitmap;
    }

    /**
     * A cached entry with the same path and index is delivered at once, with the callback running
     * while entries is locked. Otherwise the frame at index*5000 ms is extracted and stored. A
     * null extraction produces no callback.
     */
    private void loadFrame(VideoPart aVideoPart, int frameIndex, FrameCallback frameCallback) {
        CachedFrame cachedFrame;
        synchronized (entries) {
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                cachedFrame = (CachedFrame) it.next();
                if (cachedFrame.matches(aVideoPart.getVideoSource().getPath(), frameIndex)) {
                    frameCallback.onFrameReady(cachedFrame);
                    return;
                }
            }
        }
        cachedFrame = extractFrame(aVideoPart, frameIndex * 1000 * 5);
        if (cachedFrame == null) {
            return;
        }
        entries.add(cachedFrame);
        frameCallback.onFrameReady(cachedFrame);
    }

    private void clearDiskCache() {
        clearDirectory(getCacheDir());
    }

    private synchronized void setSource(BasePlayer avideoSourcePlayer) {
        if (this.source != null && this.source.getDisplayVideo() != null) {
            this.source.getDisplayVideo().setFrameNumber(0);
        }
        this.source = avideoSourcePlayer;
        sourceWidth = source.getWidth();
        sourceHeight = source.getHeight();
        sourceStride = source.getDisplayWidth();
        // Plane sizes follow I420 at the display stride: stride 1920 and height 1080 give a
        // 2073600-byte Y plane and 518400-byte U and V planes. A non-positive product leaves the
        // planes null, so extractFrame returns null.
        yuvPlanes = new byte[3][];
        if (sourceStride * sourceHeight > 0) {
            try {
                yuvPlanes[0] = new byte[sourceStride * sourceHeight];
                yuvPlanes[1] = new byte[Math.round((sourceStride * sourceHeight) / 4f)];
                yuvPlanes[2] = new byte[Math.round((sourceStride * sourceHeight) / 4f)];
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        // Integer ratio bringing the shorter side near frameWidth. Example: 1920x1080 with
        // frameWidth 63 gives 1080/63 = 17, so 112x63. Medium screens then scale by 0.7 (78x44),
        // small screens by 0.5 (56x31), and each side is kept at 20 or more.
        int ratio = Math.min(sourceWidth, sourceHeight) / frameWidth;
        if (ratio <= 0) {
            ratio = 1;
        }
        scaledWidth = sourceWidth / ratio;
        scaledHeight = sourceHeight / ratio;
        if (VideoTrackConfig.isMediumScreen) {
            scaledWidth = (int) (scaledWidth * 0.7f);
            scaledHeight = (int) (scaledHeight * 0.7f);
        } else if (VideoTrackConfig.isSmallScreen) {
            scaledWidth = (int) (scaledWidth * 0.5f);
            scaledHeight = (int) (scaledHeight * 0.5f);
        }
        if (scaledWidth < 20)
            scaledWidth = 20;
        if (scaledHeight < 20)
            scaledHeight = 20;
        scaledI420 = new byte[Math.round(scaledWidth * scaledHeight * 3 / 2f)];
        scaledRgb = new byte[scaledWidth * scaledHeight * 4];
        scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);
    }

    /**
     * Falls back to the internal files dir when getExternalFilesDir returns null, and creates the
     * .tmpb subfolder on demand. It is called on every file read, write and clear.
     */
    public String getCacheDir() {
        File appCacheDir = AppGlobals.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (appCacheDir == null)
            appCacheDir = AppGlobals.appContext.getFilesDir();

        File videoCacheDir = new File(appCacheDir.getAbsolutePath() + "/" + ".tmpb" + "/");
        if (!videoCacheDir.exists())
            videoCacheDir.mkdirs();
        return videoCacheDir.getAbsolutePath();
    }

    /**
     * Returns a bitmap to the pool without recycling it, so obtainBitmap may hand it out again and
     * overwrite its pixels.
     */
    public void releaseBitmap(Bitmap frameBitmap) {
        synchronized (inUseBitmaps) {
            if (inUseBitmaps.contains(frameBitmap)) {
                inUseBitmaps.remove(frameBitmap);
            }
        }
    }

    public int getFrameWidth() {
        return this.frameWidth;
    }

    /**
     * Requests run one at a time in submission order; after release() the executor is null and
     * requests are dropped.
     */
    public void requestFrame(final VideoPart aVideoPart, final int frameIndex, final FrameCallback frameCallback) {
        if (executor != null) {
            executor.execute(new Runnable() {
                public void run() {
                    loadFrame(aVideoPart, frameIndex, frameCallback);
                }
            });
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the bytes in the platform default charset,
     * padding each byte to two digits. Null, empty input or a missing algorithm gives an empty
     * string.
     */
    public String md5Hex(String inputStr) {
        String returnstr = "";
        if (TextUtils.isEmpty(inputStr)) {
            return returnstr;
        }
        byte[] btInput = inputStr.getBytes();
        // 获得MD5摘要算法的 MessageDigest 对象
        MessageDigest mdInst = null;
        try {
            mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            StringBuilder builder = new StringBuilder();
            for (byte b : md) {
                String hexString = Integer.toHexString(0xFF & b);
                builder.append(hexString.length() == 1 ? "0" + hexString : hexString);
            }
            returnstr = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return returnstr;
    }

    /**
     * Setting released makes queued extractions return null once they get the monitor. Deleting
     * the disk files runs on its own thread; a new instance extracts only after it ends.
     */
    public synchronized void release() {
        this.released = true;
        entries.clear();
        yuvPlanes = null;
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        // Pool bitmaps are recycled even if callers still hold them, so those holders see
        // isRecycled.
        synchronized (bitmapPool) {
            Iterator it = bitmapPool.iterator();
            while (it.hasNext()) {
                Bitmap bitmap = (Bitmap) it.next();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapPool.clear();
        }
        synchronized (inUseBitmaps) {
            inUseBitmaps.clear();
        }

        instance = null;
        Thread clearing = new Thread(new Runnable() {
            public void run() {
                clearDiskCache();
            }
        });
        // Published before start, so an extraction on a new instance joins this thread even if it
        // has not begun running.
        diskClearing = clearing;
        clearing.start();
    }


    public interface FrameCallback {
        void onFrameReady(CachedFrame cachedFrame);
    }

    /**
     * As an inner class it uses the outer cache's directory, file buffers and pool. key is the
     * source path and index the five-second step.
     */
    public class CachedFrame {
        private Bitmap bitmap;
        private int index;
        private String key;
        private String fileName;

        public CachedFrame(String key, String fileName, int index) {
            this.index = index;
            this.key = key;
            this.fileName = fileName;
        }

        public boolean matches(String key, int index) {
            return this.key.equals(key) && this.index == index;
        }

        public int getIndex() {
            return this.index;
        }

        /**
         * Returns the extracted bitmap only on the first call and then clears it; every later call
         * decodes the file at the current frame size into a pool bitmap marked in use. Returns
         * null if the file cannot be opened or read.
         */
        public Bitmap loadBitmap() {
            Bitmap decodedBitmap = bitmap;
            // Without an in-memory bitmap the frame is decoded from its cache file
            if (decodedBitmap == null) {
                String filePath = getCacheDir() + "/" + fileName;

                synchronized (fileI420Buffer) {
                    try (FileInputStream fileInputStream = new FileInputStream(filePath)) {
                        fileInputStream.read(fileI420Buffer);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                    synchronized (fileRgbBuffer) {
                        YuvUtil.I420Torgb565(fileI420Buffer, fileRgbBuffer, frameWidth, frameHeight);
                        ByteBuffer rgbRawBuffer = ByteBuffer.wrap(fileRgbBuffer);
                        decodedBitmap = obtainBitmap();
                        if (decodedBitmap != null) {
                            synchronized (decodedBitmap) {
                                if (!decodedBitmap.isRecycled()) {
                                    decodedBitmap.copyPixelsFromBuffer(rgbRawBuffer);
                                }
                            }
                        }
                    }
                }
            }

            bitmap = null;
            return decodedBitmap;
        }

        public String getKey() {
            return this.key;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
