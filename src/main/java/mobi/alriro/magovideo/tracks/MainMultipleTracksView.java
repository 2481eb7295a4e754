/*
 * Shows the main video strip of a timeline, with one row of video parts and no effect, music or
 * row-handler tracks (those factories return null or do nothing). Both constructors call iniView,
 * which styles the background and centre line and turns the 95 dp scale cap into pixels.
 * drawCentreLine replaces the plain playhead with a stretched bitmap strip. setTrackTimeMeasure
 * hooks a MainTrackTimeMeasure to this view's time2pix/pix2time, so the ruler and the tracks share
 * one mapping. testCutEnable checks the video track under the scroll position and tells
 * tracksListener whether a cut there would leave both halves longer than the part's minimum time.
 */
package mobi.alriro.magovideo.tracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import bitmap.BitmapLoader;

import java.util.List;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.tracks.tracks.MainTrackTimeMeasure;
import mobi.alriro.magovideo.tracks.tracks.MyVideoTrackPartHolder;
import mobi.alriro.videotracks.AddPartButton;
import mobi.alriro.videotracks.MultipleTracksView;
import mobi.alriro.videotracks.TimeRuler;
import mobi.alriro.videotracks.rows.TrackRow;
import mobi.alriro.videotracks.tracks.VideoTrack;

import app.util.DensityUtil;

public class MainMultipleTracksView extends MultipleTracksView {
    /**
     * Kept in dp; iniView converts it once into maxPxTimeScale in pixels.
     */
    private int myMaxPxTimeScale = 95;
    /**
     * Kept in dp and converted on every getLeftDefaultPadding call, so a later setter call affects
     * only tracks built after it.
     */
    private int leftDefaultPadding = 3;

    /**
     * Adds a per-time video scale to the ruler's time proxy; StickerMultipleTracksView builds
     * these to give its sticker and text decorators the view's scale and conversions.
     */
    public interface MainTrackMeasureProxy extends TimeRuler.TimeProxy {
        float getVideoTrackPxTimeScale(long time);
    }

    /**
     * Starts from the view-wide pxTimeScale, and for each video track whose part contains time
     * takes that track's scale raised to its minimum; a later matching track overrides an earlier
     * one. Example: track scale 40 with minimum 60 gives 60.
     */
    private float getVideoTrackPxTimeScale(long time) {
        float scale = pxTimeScale;
        for (VideoTrack videoTrack : videoTracks) {
            if (videoTrack.getPart().contains(time)) {
                float vs = videoTrack.getPxTimeScale();
                scale = Math.max(vs, videoTrack.getMinPxTimeScale());
            }
        }
        return scale;
    }

    @Override
    protected float getVideoTrackTopPadding() {
        return DensityUtil.dpToPx(getContext(), 30);
    }

    @Override
    protected AddPartButton createAddPartButton() {
        return new MyAddPartButton(true);
    }

    /**
     * Sets the scale first, then the part, then the padding, and calls update last, so the track
     * lays itself out with all three already in place.
     */
    @Override
    protected VideoTrack createVideoTrackPartHolder(VideoPart videoPart) {
        MyVideoTrackPartHolder track = new MyVideoTrackPartHolder();
        videoProject.getVideoParts().indexOf(videoPart);
        track.setPxTimeScale(pxTimeScale);

        track.setVideoPart(videoPart, videoProject);
        track.setLeftDefaultPadding(getLeftDefaultPadding());
        track.update();
        return track;
    }

    @Override
    protected mobi.alriro.videotracks.tracks.BaseTrack createEffectTrackPartHolder(TimeRange timeRange) {
        return null;
    }

    @Override
    protected mobi.alriro.videotracks.tracks.BaseTrack createMusicTrackPartHolder(AudioPart audioPart) {
        return null;
    }

    @Override
    protected TrackRow createMusicRowHandler(List<mobi.alriro.videotracks.tracks.BaseTrack> trackTracks) {
        return null;
    }

    public MainMultipleTracksView(Context context) {
        super(context, null);
        iniView();
    }

    public MainMultipleTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Does nothing until setTrackTimeMeasure has run; the cast holds because that method always
     * creates a MainTrackTimeMeasure.
     */
    public void IsShowTime(boolean isShow){
        if (trackTimeMeasure != null){
            ((MainTrackTimeMeasure)trackTimeMeasure).setShowTime(isShow);
        }
    }

    /**
     * Long press is enabled here, unlike in the sticker view. The centre line is styled as a 5 dp
     * fill.
     */
    public void iniView() {
        isLongPress = true;
        bgPaint.setColor(Color.parseColor("#FFFFFF"));
        centreLinePaint.setStyle(Paint.Style.FILL);
        centreLinePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 5));
        centreLinePaint.setColor(Color.parseColor("#FF6190"));
        // dpToPx scales by screen density, so at density 2 the cap is 190 px.
        maxPxTimeScale = DensityUtil.dpToPx(getContext(), myMaxPxTimeScale);
    }

    @Override
    protected void drawCentreLine(Canvas canvas) {
        // The bitmap is fetched on every draw, and drawing is skipped when it is null or recycled.
        Bitmap picture =
                BitmapLoader.loadBitmap(getResources(), R.mipmap.time_strip);
        if (picture != null && !picture.isRecycled()) {
            float w = DensityUtil.dpToPx(getContext(), 5);
            Rect rect = new Rect(0, 0, picture.getWidth(), picture.getHeight());
            RectF rectF = new RectF();
            // The destination is 10 dp wide, centred on the canvas, from 19 dp to 86 dp down; the
            // source rect is the whole bitmap, so it is stretched to fit.
            rectF.set(canvas.getWidth() / 2f - w, DensityUtil.dpToPx( getContext(),19),
                    canvas.getWidth() / 2f + w, DensityUtil.dpToPx( getContext(),86));
            canvas.drawBitmap(picture, rect, rectF, null);
        }
    }

    @Override
    protected void setTrackTimeMeasure() {
        // The anonymous proxy forwards to this view, so ruler ticks line up with track positions
        // at the current zoom.
        trackTimeMeasure = new MainTrackTimeMeasure();
        trackTimeMeasure.setProxy(new TimeRuler.TimeProxy() {
            @Override
            public double time2pix(double t) {
                return MainMultipleTracksView.this.time2pix(t);
            }

            @Override
            public long pix2time(double x) {
                return MainMultipleTracksView.this.pix2time(x);
            }
        });
    }

    /**
     * Empty on purpose: this view creates no row handlers.
     */
    @Override
    public void callCreateTrackRowHandlers() {
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void iniTracks(TimelineData videoProject) {
        // A null project is ignored, and the tracks already shown stay as they are.
        if (videoProject == null) {
            return;
        }
        super.iniTracks(videoProject);
    }

    @Override
    protected void updateAllTrackCoords() {
        super.updateAllTrackCoords();
    }

    public void setLeftDefaultPadding(int leftDefaultPadding) {
        this.leftDefaultPadding = leftDefaultPadding;
    }

    public int getLeftDefaultPadding() {
        return DensityUtil.dpToPx(getContext(), leftDefaultPadding);
    }

    /**
     * Only the first video track hit at (xScroll, middle of the track) is checked. The pixel
     * distances are divided by the track's px-per-second scale and multiplied by 1000 to get
     * milliseconds. Example: left 100, padding 10, right 400, xScroll 200, scale 100 gives
     * enableLeft 900 ms and enableRight 2000 ms; with minTime 500 the cut is enabled.
     */
    @Override
    protected void testCutEnable() {
        for (VideoTrack videoTrack : videoTracks) {
            float top = videoTrack.getTopValue();
            if (videoTrack.selectTrackPart((float) xScroll, top + videoTrack.getTrackHeight() / 2f)) {
                double enableRight = 1000 * ((videoTrack.getRightValue() - xScroll)
                                / videoTrack.getPxTimeScale());
                double enableLeft = 1000 * ((xScroll - (videoTrack.getLeftValue() + videoTrack.getLeftPadding())) / videoTrack.getPxTimeScale());
                // When xScroll is still inside the left padding, the method returns without
                // notifying the listener, so the last reported state stays.
                if (xScroll < videoTrack.getLeftValue() + videoTrack.getLeftPadding()){
                    return;
                }
                double minTime = videoTrack.getVideoPart().getMinTime();
                boolean isEnableCut = true;
                if (!(enableLeft > minTime && enableRight > minTime)) {
                    isEnableCut = false;
                }
                if (tracksListener != null) {
                    tracksListener.changeCutEnable(isEnableCut);
                }
                return;
            }
        }
    }
}
