/*
 * Serves one still image as a video source by caching it on disk in a planar YUV layout and
 * handing out the same frame on every request. setDataSource2 stores the URI and runs loadImage.
 * loadImage decodes a bitmap sized for the screen, crops it to multiples of 16, saves it through
 * TempFiles under a key built from the URI, and records the size and aspect ratio. It then drops
 * the in-memory planes, so the first feedBytes or feedFrames call reads the file back lazily.
 * Seeking, frame rate and duration are fixed values, since every frame is the same image.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;

import com.libyuv.util.YuvUtil;

import app.util.DensityUtil;
import media.BitmapLoader;
import media.TempFiles;
import player.AppGlobals;

public class ImagePlayer extends BasePlayer {
    /**
     * Planes read back from TempFiles; null until the first feed call and again after release or
     * loadImage, which forces a reload from the cached file.
     */
    private byte[] yuvData;
    private String uriString;
    private String cacheKey;
    /**
     * Set from the cropped bitmap in loadImage, then replaced by the size TempFiles reports when
     * the YUV is read back.
     */
    private float aspectRatio2;
    private int width2;
    private int height2;

    @Override
    public synchronized int getWidth() {
        return width2;
    }

    @Override
    public synchronized void feedBytes(byte[] v) {
        // Lazy load: the planes are read on first use so that loadImage only has to write the
        // file.
        if (yuvData == null) {
            Point size = new Point();
            yuvData = TempFiles.readYuv(cacheKey, size);
            width2 =size.x;
            height2 =size.y;
        }

        // The target needs 2 bytes per pixel for RGB565, e.g. 496x304 needs 301,568 bytes; a
        // shorter buffer is left untouched.
        if( v!=null && yuvData!=null && v.length >= width2 * height2 *2 ) {
            YuvUtil.I420Torgb565(yuvData, v, width2, height2);
        }
    }

    @Override
    public synchronized void feedFrames(byte[][] data) {
        if (yuvData == null) {
            Point size = new Point();
            yuvData = TempFiles.readYuv(cacheKey, size);
            width2 = size.x;
            height2 = size.y;
        }
        // For 496x304, y_len is 150,784, each chroma plane is 37,696, and the cache must hold at
        // least 226,176 bytes.
        int y_len = width2 * height2;
        if (!(data == null || data[0] == null)) {
            if(data[1] == null || data[2] == null || yuvData == null || yuvData.length < y_len * 3 / 2){
                return;
            }
            // Y plane first, then the U and V planes of a quarter size each
            synchronized (yuvData) {
                int size = (int) (y_len / 4f);
                // Each plane is copied only if its destination is large enough, so one short plane
                // is skipped without blocking the others.
                if (yuvData != null && y_len <= data[0].length) {
                    System.arraycopy(yuvData, 0, data[0], 0, y_len);
                }
                if (yuvData != null && size <= data[1].length) {
                    System.arraycopy(yuvData, y_len, data[1], 0, size);
                }
                if (yuvData != null && size <= data[2].length) {
                    System.arraycopy(yuvData, y_len + size, data[2], 0, size);
                }
            }

        }
    }

    @Override
    public void release() {
        // Only the in-memory copy is dropped; the file under cacheKey stays, so the next feed call
        // reloads it.
        yuvData = null;
    }


    @Override
    public boolean seekAudio(long timeL) {
        return false;
    }

    @Override
    public float getFrameRate() {
        return 40f;
    }

    @Override
    public double getFrameDurationMs() {
        return duration;
    }


    @Override
    public synchronized boolean seekToFrame(int frame) {
        // Every frame is the same image, so any seek succeeds without doing anything.
        return true;
    }

    @Override
    public int getAudioStreamCount() {
        // -1 reports that the image has no audio streams.
        return -1;
    }

    @Override
    public int getDisplayWidth() {
        return width2;
    }

    @Override
    public synchronized int getHeight() {
        return height2;
    }

    @Override
    public String getPath() {
        return uriString;
    }

    /**
     * Also returned by getFrameDurationMs as the frame duration.
     */
    private double duration = 25;
    @Override
    public void setDataSource2(String uri) {
        uriString = uri;
        // The image is loaded synchronously here, so the size and the cache key are ready when
        // this returns.
        opened = true;
        loadImage();
        compositeMode = true;
    }

    @Override
    public synchronized void flushVideo() {
    }


    public String getCacheKey(){
        return cacheKey;
    }

    public Bitmap loadBitmap(int width,int height){
        Uri uri = Uri.parse(uriString);
        // The larger of the two requested sides is passed as the size to load, e.g. 720x1280 asks
        // for 1280.
        int reqWidth = Math.max(width, height);
        return BitmapLoader.loadBitmap(AppGlobals.appContext, uri, reqWidth);
    }

    public int computeTargetSize() {

        // Steps by screen width, e.g. a 720 px screen gives 540 and anything wider than 960 gives
        // 800.
        int size = 300;
        if(DensityUtil.getScreenWidth(AppGlobals.appContext) <= 480) {
            size = 300;
        } else if(DensityUtil.getScreenWidth(AppGlobals.appContext) <= 540) {
            size = 400;
        } else if(DensityUtil.getScreenWidth(AppGlobals.appContext) <= 640) {
            size = 480;
        } else if(DensityUtil.getScreenWidth(AppGlobals.appContext) <= 720) {
            size = 540;
        } else if(DensityUtil.getScreenWidth(AppGlobals.appContext) <= 960) {
            size = 720;
        } else {
            size = 800;
        }

        return size;
    }

    public synchronized void loadImage() {

        if (cacheKey != null) {
            // The previous image's cache file is deleted before a new one is written, so reloading
            // does not pile up files.
            TempFiles.deleteYuv(cacheKey);
        }
        int targetSize = computeTargetSize();
        Uri uri = Uri.parse(uriString);
        Bitmap scaledBitmap = BitmapLoader.loadBitmap(AppGlobals.appContext, uri, targetSize);

        // If decoding fails or gives an empty bitmap, nothing is cached and the previous size
        // values stay in place.
        if (scaledBitmap != null && scaledBitmap.getWidth() > 0 && scaledBitmap.getHeight() > 0) {
            int width = scaledBitmap.getWidth();
            int height= scaledBitmap.getHeight();
            // snap both sides to a multiple of 16
            if (0 < width % 16) {
                // Rounds down to a whole block: 500 and 510 become 496. Sides under 16 px become 0.
                width = (width / 16) * 16;
            }
            if (0 < height % 16) {
                height = (height / 16) * 16;
            }

            // Only reached when a side was under 16 px; the source bitmap is freed and nothing is
            // cached.
            if(height <=0 || width <= 0){
                if (!scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                }
                opened = true;
                return;
            }


            // Drawing at 0,0 into the smaller RGB_565 bitmap cuts off the right and bottom
            // remainder instead of scaling.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(scaledBitmap, 0, 0, null);
            if (!scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }

            // This local hides the field, which keeps the full URI. The key is the last path
            // segment with its leading "/", or the bitmap hash for URIs of one character or less,
            // followed by the hash of the full URI so different images do not share an entry.
            String uriString = uri.toString();
            if (uriString == null || uriString.length() <= 1) {
                uriString = String.valueOf(bitmap.hashCode());
            } else {
                int n = uriString.lastIndexOf("/");
                if (n < 0) {
                    n = 0;
                }
                uriString = uriString.substring(n, uriString.length());
            }
            uriString = uriString + "_" + uri.toString().hashCode();
            TempFiles.saveBitmapAsYuv(uriString, bitmap);
            // Width, height and aspect ratio come from the cropped bitmap, e.g. 496x304 gives
            // about 1.63.
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            width2 = this.width;
            height2 = this.height;
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            cacheKey = uriString;
            aspectRatio2 = ratio;
            this.aspectRatio = ratio;
            // Drops any old planes so the next feed call reads the file just saved.
            release();
        }

        opened = true;
    }
}
