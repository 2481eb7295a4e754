/*
 * Drives an animated spotlight overlay for a GPU two-input filter. Frames come from an animated
 * WebP asset through a FrameSequenceHolder. Each frame is drawn over black, center-cropped to the
 * aspect ratio of the TimelineData source, and set as the filter's bitmap. setPlayTime moves the
 * animation forward unless the part is paused; a frame advances once play time has passed
 * lastFrameTime by more than intervalTime. releaseFrames frees the sequence and the current
 * bitmap, and prepare must run before the part is used again. Mementos keep the time range and the
 * interval, but not the frame position.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.rastermill.FrameSequenceHolder;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.SpotlightFilterPartMemento;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSpotlightFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

import player.AppGlobals;

public class SpotlightFilterPart extends FilterPart {

    /**
     * Null after releaseFrames; updateFrame and renderFrame then do nothing until prepare reloads
     * it.
     */
    private FrameSequenceHolder frameHolder;
    private int frameIndex;
    /**
     * Play time of the last frame advance; it moves back when play time jumps backwards.
     */
    private long lastFrameTime;
    /**
     * Starts at 0, so any forward step in time advances a frame until it is set.
     */
    private long intervalTime;

    private GPUImageTwoInputFilter spotlightFilter;
    private boolean paused = false;

    private String spotlightPath = "filter/spotlight/spotlight.webp";
    private Bitmap frameBitmap;
    /**
     * Read on every drawn frame, so a ratio change shows up on the next frame.
     */
    private TimelineData aspectSource;

    public SpotlightFilterPart(GPUFilterType filterType, long startTime, long endTime, TimelineData aspectSource) {
        super(filterType, startTime, endTime);
        createSpotlightFilter();
        this.aspectSource = aspectSource;
        // The asset is opened synchronously during construction.
        loadFrameHolder();
    }

    private void loadFrameHolder() {
        frameHolder = new FrameSequenceHolder(AppGlobals.appContext, spotlightPath);
        frameHolder.createFrameSequence();
    }

    private void updateFrame(long time){

        if (frameHolder == null) {
            return;
        }
        // A backward seek resets the baseline; otherwise the animation would stall until time
        // passed the old value.
        if (lastFrameTime - time > 0) {
            lastFrameTime = time;
        }


        // With interval 40 and last time 1000, time 1040 keeps the frame and 1041 advances it.
        if(time - lastFrameTime > this.intervalTime){
            if (frameIndex >= frameHolder.getFrameCount()) {
                frameIndex = 0;
            }

                int w = frameHolder.getWidth(); //宽度
                int h = frameHolder.getHeight(); //高度

                if (frameBitmap != null && !frameBitmap.isRecycled()) {
                    frameBitmap.recycle();
                    frameBitmap = null;
                }

                if(w > 0 && h > 0) {

                    Bitmap bitmapCpy = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); //透明
                    Canvas canvas = new Canvas(bitmapCpy);
                    canvas.drawColor(Color.BLACK); //背景色
                    frameHolder.getFrame(bitmapCpy, frameIndex, frameIndex - 6);
                    int bWidth = bitmapCpy.getWidth();
                    int bHeight = bitmapCpy.getHeight();
                    int viewWidth = bWidth;
                    int viewHeight = bHeight;

                    // crop the frame to the aspect ratio of the source
                    float aspectRatio = aspectSource.getAspectRatio();
                    if(aspectRatio > 1) {
                        viewHeight = (int) ((float) bHeight / aspectRatio);
                    } else {
                        viewWidth = (int) ((float) bWidth * aspectRatio);
                    }
                    frameBitmap = Bitmap.createBitmap(bitmapCpy, (bWidth - viewWidth) / 2, (bHeight - viewHeight) / 2, viewWidth, viewHeight);
                    if (!bitmapCpy.isRecycled()) {
                        bitmapCpy.recycle();
                    }

                    if (frameBitmap != null && !frameBitmap.isRecycled()) {
                        spotlightFilter.setBitmap(frameBitmap);
                    }
                }
            // The clock and the index move on even when the sequence reports a zero size and
            // nothing was drawn.
            lastFrameTime = time;
            frameIndex++;
        }
    }

    public void createSpotlightFilter(){
        spotlightFilter = new GPUImageSpotlightFilter();

    }

    @Override
    public SpotlightFilterPartMemento createMemento() {
        SpotlightFilterPartMemento memento = new SpotlightFilterPartMemento();
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setLengthInTime(lengthInTime);
        memento.setFilterType(filterType);
        memento.setIntervalTime(intervalTime);
        return memento;
    }

    public void releaseFrames(){
        // Only the bitmap and the sequence are freed; the GPU filter object is kept for prepare.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        if (frameHolder != null) {
            frameHolder.release();
        }
        frameHolder = null;
        frameBitmap = null;
    }

    /**
     * Makes sure the filter and the frame sequence exist before the part is switched in.
     */
    public void prepare() {
        if (spotlightFilter == null) {
            createSpotlightFilter();
        }
        if (frameHolder == null) {
            loadFrameHolder();
        }
    }

    public GPUImageTwoInputFilter getFilter() {
        return spotlightFilter;
    }

    /**
     * Returns the same object as getFilter.
     */
    public GPUImageTwoInputFilter getSpotlightFilter() {
        return spotlightFilter;
    }

    /**
     * Unlike updateFrame, this redraws on every call and draws the index from before the advance:
     * with index 3 and the interval passed, it draws frame 3 and leaves 4 for next time.
     */
    public void renderFrame(long time) {
        if (frameHolder == null) {
            return;
        }
        if (lastFrameTime - time > 0) {
            lastFrameTime = time;
        }

        if (frameIndex >= frameHolder.getFrameCount()) {
            frameIndex = 0;
        }
        int tmp_frameIndex = frameIndex;
        // If the interval has not passed, the same index is drawn again.
        if(time - lastFrameTime > this.intervalTime){
            if (tmp_frameIndex >= frameHolder.getFrameCount()) {
                tmp_frameIndex = 0;
                frameIndex = 0;
            }
            lastFrameTime = time;
            frameIndex++;
        }

        int w = frameHolder.getWidth(); //宽度
        int h = frameHolder.getHeight(); //高度

        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
            frameBitmap = null;
        }

        if(w > 0 && h > 0) {
            Bitmap bitmapCpy = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); //透明
            Canvas canvas = new Canvas(bitmapCpy);
            canvas.drawColor(Color.BLACK); //背景色
            frameHolder.getFrame(bitmapCpy, tmp_frameIndex, tmp_frameIndex - 6);
            int bWidth = bitmapCpy.getWidth();
            int bHeight = bitmapCpy.getHeight();
            int viewWidth = bWidth;
            int viewHeight = bHeight;

            // crop the frame to the aspect ratio of the source
            float aspectRatio = aspectSource.getAspectRatio();
            if(aspectRatio > 1) {
                viewHeight = (int) ((float) bHeight / aspectRatio);
            } else {
                viewWidth = (int) ((float) bWidth * aspectRatio);
            }
            frameBitmap = Bitmap.createBitmap(bitmapCpy, (bWidth - viewWidth) / 2, (bHeight - viewHeight) / 2, viewWidth, viewHeight);
            if (!bitmapCpy.isRecycled()) {
                bitmapCpy.recycle();
            }

            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                spotlightFilter.setBitmap(frameBitmap);
            }
        }
    }

    public void setIntervalTime(long time){
        intervalTime = time;
    }

    /**
     * Only setPlayTime checks this flag; renderFrame keeps drawing while paused.
     */
    public void setPaused(boolean paused){
        this.paused = paused;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of other types are ignored and leave the part unchanged.
        if(memento instanceof SpotlightFilterPartMemento){
            SpotlightFilterPartMemento spotlightFilterPartMemento = (SpotlightFilterPartMemento) memento;
            startTime = spotlightFilterPartMemento.getStartTime();
            endTime = spotlightFilterPartMemento.getEndTime();
            lengthInTime = spotlightFilterPartMemento.getLengthInTime();
            filterType = spotlightFilterPartMemento.getFilterType();
            intervalTime = spotlightFilterPartMemento.getIntervalTime();
        }
    }

    @Override
    public void setPlayTime(long time) {
        if( paused ){
            return;
        } else {
            updateFrame(time);
        }
    }

}
