/*
 * Shows a row of thumbnails sampled evenly through one VideoPart, decoding each frame with a
 * VideoGrabber on one background thread and posting the result through a Handler tied to the
 * thread that built the adapter. The constructor sizes I420 planes from the grabber's frame size
 * and a small RGB_565 cache bitmap at one eighth of that size. getThumb seeks, reads YUV into the
 * shared planes, downscales with libyuv into the cache, then draws the cache scaled, rotated and
 * centered into a thumb-sized bitmap. getThumb and release() share the object lock and the
 * isRelease flag. The size and count setters affect only items bound after them.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;

import com.libyuv.util.YuvUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.core.VideoGrabber;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

import app.util.DensityUtil;

public class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int FILL_HOLDER = 1;
    private static final int THUMB_HOLDER = 2;
    private boolean isRelease;
    /**
     * Starting values: thumbHeight 60 is read as dp and replaced by pixels in the constructor, and
     * thumbWidth is overwritten there.
     */
    private int thumbCount = 8;
    private int thumbWidth = 30;
    private int thumbHeight = 60;
    private VideoGrabber previewGrabber;
    private VideoPart videoPart;
    private Context context;
    private int frameWidth;
    private int frameHeight;
    /**
     * Y, U and V planes of one decoded frame, refilled for every thumb and shared by all tasks.
     */
    private byte[][] yuvArray;
    private int iconWidth;
    private int iconHeight;
    private Bitmap cacheFrame;
    private List<ThumbHolder> thumbHolders;
    private ExecutorService executorService;
    private Handler handler = new Handler();

    public PreviewAdapter(Context context, VideoPart videoPart, VideoGrabber previewGrabber) {
        this.context = context;
        this.videoPart = videoPart;
        this.previewGrabber = previewGrabber;

        // frameWidth is the grabber's line size and is later passed to compressI420 as the source
        // width, so the Y plane is sized from it.
        frameWidth = previewGrabber.getLineSizeWidth();
        frameHeight = previewGrabber.getImageHeight();

        yuvArray = new byte[3][];
        // I420 sizes: Y is width times height, U and V a quarter each, so 1920x1080 gives 2073600
        // and 518400 bytes. If the product is not positive the planes stay null and getThumb
        // returns an undrawn bitmap.
        int length = frameWidth * frameHeight;
        if(length > 0) {
            try {
                yuvArray[0] = new byte[length];
                yuvArray[1] = new byte[Math.round(length / 4f)];
                yuvArray[2] = new byte[Math.round(length / 4f)];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Ten thumbs fit in the screen less 66 dp: a 1080 px screen at density 3 gives (1080 -
        // 198) / 10 = 88 px.
        thumbWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 66)) / 10;
        // Converts the 60 dp default into pixels, 180 px at density 3.
        thumbHeight = DensityUtil.dpToPx(context, thumbHeight);

        // The cache frame is one eighth of the source, at least 20 px per side: 1920x1080 gives
        // 240x135, and a 100x100 source gives 20x20.
        iconWidth = frameWidth / 8;
        iconHeight = frameHeight / 8;
        if(iconWidth < 20){
            iconWidth = 20;
        }
        if(iconHeight < 20){
            iconHeight = 20;
        }

        cacheFrame = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.RGB_565);
        thumbHolders = new ArrayList<>();
        // A single worker decodes thumbs one at a time in the order they were bound.
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public int getItemCount() {
        return thumbCount;
    }

    @Override
    public int getItemViewType(int position) {
        return THUMB_HOLDER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof FillHolder){
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(DensityUtil.getScreenWidth(context) / 2, thumbHeight);
            holder.itemView.setLayoutParams(layoutParams);
        }
        else if(holder instanceof ThumbHolder){
            final ImageView imageView = (ImageView) holder.itemView;
            BitmapLoader.recycle(imageView);
            // Local copy because release() sets executorService to null; once null, no decode is
            // queued for this bind.
            Executor executor = executorService;
            if(executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the worker. If the same view is bound again, another task is
                        // queued, and the last posted result is the one left on screen.
                        final Bitmap bmp = getThumb(position);
                        if(bmp == null){
                            return;
                        }
                        // Half-size copy for display, 88x180 becoming 44x90; the full-size bitmap
                        // is recycled on the Handler's thread once the copy is shown.
                        final Bitmap thumb = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(thumb);
                                bmp.recycle();
                            }
                        });

                    }
                });
            }
            // Size is set at once, so the view holds its slot before the decoded bitmap arrives.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(thumbWidth, thumbHeight);
            imageView.setLayoutParams(layoutParams);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == FILL_HOLDER){
            View view = new View(context);
            return new FillHolder(view);
        }else if(viewType == THUMB_HOLDER){
            ImageView imageView = new IgnoreRecycleImageView(context);
            ThumbHolder thumbHolder = new ThumbHolder(imageView);
            // Tracked so release() can reach every thumb view.
            thumbHolders.add(thumbHolder);
            return thumbHolder;
        }
        return null;
    }

    /**
     * Grabs the frame for the given thumb slot and draws it, scaled and rotated, into a new bitmap.
     * Returns null once the adapter has been released.
     */
    private synchronized Bitmap getThumb(int index){
        if(isRelease){
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
        // isRelease is rechecked between costly steps. release() takes this method's lock, so it
        // waits for a running decode to finish before it recycles the bitmaps.
        if(isRelease){
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
            return null;
        }

        // Frames between samples: a part of 800 frames with 8 thumbs gives 100, so thumb 3 seeks
        // to start + 300; integer division drops the remainder.
        int count = videoPart.getFrameLength() / thumbCount;
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();

        float rw = (float) thumbWidth / (float) thumbHeight;
        if (cacheFrame != null && !cacheFrame.isRecycled()) {
            int sw;
            int sh;
            float scale;
            int w = cacheFrame.getWidth();
            int h = cacheFrame.getHeight();
            int va = previewGrabber.getVideoRotate();
            // At 90 or 270 degrees the cache's sides are swapped so the fit test uses the upright
            // size.
            if(va == 90 || va == 270){
                w = cacheFrame.getHeight();
                h = cacheFrame.getWidth();
            }
            // Example with a 240x135 cache at 0 degrees and an 88x180 thumb: 0.49 is not above
            // 1.78, so the else branch scales by 180 / 135 = 1.333, giving a 320x180 frame.
            if (rw > (float) w / (float) h) {
                sh = thumbHeight;
                if (va == 90 || va == 270) {
                    sw = thumbHeight;
                } else {
                    sw = thumbWidth;
                }
                scale = (float) sw / (float) w;

            } else {
                sw = thumbHeight;
                sh = thumbHeight;
                scale = (float) sh / (float) h;
            }
            // Scale first, then rotate about the thumb centre, then shift by half the leftover
            // space; in the example the shift is (88 - 320) / 2 = -116 px, so the frame is
            // centered and its sides are cropped.
            matrix.setScale(scale, scale);
            matrix.postRotate(va, thumbWidth / 2, thumbHeight / 2);
            matrix.postTranslate((thumbWidth - w * scale) / 2, (thumbHeight - h * scale) / 2);
            // Seeks before the read below; the index is relative to the part's first frame.
            previewGrabber.setFrameNumber(videoPart.getStartFrameIndex() + count * index);

            if(isRelease){
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                }
                return null;
            }

            if (yuvArray[0] != null &&
                    yuvArray[1] != null &&
                    yuvArray[2] != null) {
                // Fills the shared planes in place; because getThumb is synchronized, two reads
                // never overlap in them.
                previewGrabber.readFrameYUV(yuvArray);

                if(isRelease){
                    if(!bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                    return null;
                }

                // I420 size for the cache, 240x135 giving 48600 bytes; for RGB_565,
                // copyPixelsFromBuffer reads 2 bytes per pixel from rgbData, which is within its
                // size.
                byte[] dstData = new byte[Math.round(iconWidth * iconHeight * 3f / 2f)];
                byte[] rgbData = new byte[iconWidth * iconHeight * 4];

                // Downscales the whole frame straight to the cache size, then converts it to
                // RGB_565 bytes.
                YuvUtil.compressI420(yuvArray[0], yuvArray[1], yuvArray[2], frameWidth, frameHeight, dstData, iconWidth, iconHeight, 0);
                YuvUtil.I420Torgb565(dstData, rgbData, iconWidth, iconHeight);
                ByteBuffer byteBuffer = ByteBuffer.wrap(rgbData);

                // Without a usable cache bitmap, the thumb is returned undrawn.
                if(cacheFrame == null || cacheFrame.isRecycled()){
                    return bitmap;
                }
                // Held while the cache pixels are replaced and drawn, so the copy and the draw
                // stay together.
                synchronized (cacheFrame){
                    cacheFrame.copyPixelsFromBuffer(byteBuffer);
                    canvas.drawBitmap(cacheFrame, matrix, null);
                }
                matrix.postTranslate(thumbWidth, 0);
            }
        }
        return bitmap;
    }

    public class ThumbHolder extends RecyclerView.ViewHolder{

        ThumbHolder(View itemView) {
            super(itemView);
        }
    }

    public class FillHolder extends RecyclerView.ViewHolder{

        FillHolder(View itemView) {
            super(itemView);
        }
    }

    public int getShowPartWidth() {
        // Total width of all thumbs, 8 × 88 = 704 px in the example above.
        return thumbWidth * thumbCount;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setThumbCount(int thumbCount) {
        this.thumbCount = thumbCount;
    }

    public synchronized void release(){
        // Set first, under the same lock as getThumb(), so a running task finishes before bitmaps
        // are recycled and tasks still queued return null.
        // shutdown() lets queued tasks run, and they see this flag.
        isRelease = true;
        // Each thumb's ImageView goes to BitmapLoader.recycle before the list is emptied.
        for (ThumbHolder thumbHolder : thumbHolders){
            View v = thumbHolder.itemView;
            if(v instanceof ImageView){
                BitmapLoader.recycle((ImageView) v);
            }
        }
        thumbHolders.clear();
        if(cacheFrame != null && !cacheFrame.isRecycled()){
            cacheFrame.recycle();
        }
        if(executorService != null){
            executorService.shutdown();
            executorService = null;
        }
        if(previewGrabber != null) {
            // Returns the grabber to frame 0 after this adapter's seeks.
            previewGrabber.setFrameNumber(0);
        }
    }
}
