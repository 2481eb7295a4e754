/*
 * Timeline view for editing either sticker or text overlays on top of a video strip, chosen by
 * viewType. Sticker and text tracks, and their rows, are built only when viewType is STICKER or
 * TEXT respectively, and callCreateTrackRowHandlers forwards only in those two modes. So
 * setViewType must be called before iniTracks or updateAllPart. Each overlay part is wrapped
 * twice, as base track inside TouchDecorateTrackPart inside KeyDecorateTrackPart, and both
 * wrappers get one proxy that forwards scale and time/pixel conversion to this view. Music and
 * effect factories return null, and video parts use MyStickerVideoTrackPart with no transition
 * track.
 */
package mobi.alriro.magovideo.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.magovideo.tracks.rows.MyTrackPartRowHandler;
import mobi.alriro.magovideo.tracks.tracks.MyStickerTrackPart;
import mobi.alriro.magovideo.tracks.tracks.MyStickerVideoTrackPart;
import mobi.alriro.magovideo.tracks.tracks.MyTextTrackPart;
import mobi.alriro.magovideo.tracks.tracks.MyTrackTimeMeasure;
import mobi.alriro.videotracks.AddPartButton;
import mobi.alriro.videotracks.MultipleTracksView;
import mobi.alriro.videotracks.TimeRuler;
import mobi.alriro.videotracks.rows.TrackRow;
import mobi.alriro.videotracks.tracks.TransitionTrack;
import mobi.alriro.videotracks.tracks.VideoTrack;

import app.util.DensityUtil;

public class StickerMultipleTracksView extends MultipleTracksView {

    @Override
    protected TrackRow createMusicRowHandler(List<mobi.alriro.videotracks.tracks.BaseTrack> trackTracks) {
        return null;
    }

    @Override
    protected mobi.alriro.videotracks.tracks.BaseTrack createMusicTrackPartHolder(AudioPart audioPart) {
        return null;
    }

    /**
     * Only STICKER and TEXT change behaviour in this class; every other value leaves the view with
     * no overlay tracks or rows.
     */
    public enum ViewType {
        MUSIC, TEXT, STICKER, EFFECT, NO_PART, NO_PART_USER_TRANS;
    }

    /**
     * The same rule as in MainMultipleTracksView: the last video track containing time sets the
     * scale, never below its own minimum, and pxTimeScale is the fallback when none matches.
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
        return DensityUtil.dpToPx(getContext(), 28);
    }


    @Override
    protected AddPartButton createAddPartButton() {
        return new MyAddPartButton(false);
    }

    @Override
    protected VideoTrack createVideoTrackPartHolder(VideoPart videoPart) {

        // The anonymous subclass returns null from createTransTrack, so video parts in this view
        // get no transition track.
        MyStickerVideoTrackPart track = new MyStickerVideoTrackPart() {

            @Override
            protected TransitionTrack createTransTrack() {
                return null;
            }
        };
        videoProject.getVideoParts().indexOf(videoPart);


        // As in the main view, update runs after scale, part and padding are set.
        track.setPxTimeScale(pxTimeScale);
        track.setVideoPart(videoPart, videoProject);
        track.setLeftDefaultPadding(getLeftDefaultPadding());
        track.update();
        return track;
    }

    /**
     * Starts as NO_PART, so no overlay parts or rows are built until setViewType picks STICKER or
     * TEXT.
     */
    private ViewType viewType = ViewType.NO_PART;

    @Override
    protected mobi.alriro.videotracks.tracks.BaseTrack createEffectTrackPartHolder(TimeRange timeRange) {
        return null;
    }

    public StickerMultipleTracksView(Context context) {
        super(context, null);
        iniView();
    }

    /**
     * Kept in dp with a default of 0, so video tracks here have no left padding unless a caller
     * sets one.
     */
    private int leftDefaultPadding = 0;

    public StickerMultipleTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * 初始化
     */
    public void iniView() {
        // Long press is disabled in this view. centreLinePaint is later used by drawCentreLine to
        // fill a rounded bar.
        isLongPress = false;
        bgPaint.setColor(Color.parseColor("#FFFFFF"));

        videoBgMaskHeight = DensityUtil.dpToPx(getContext(), 71);
        centreLinePaint.setStyle(Paint.Style.FILL);
        centreLinePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 3));
        centreLinePaint.setColor(Color.parseColor("#FF6190"));
    }

    @Override
    protected void drawCentreLine(Canvas canvas) {
        // Draws a bar 2.4 dp wide centred horizontally, from 18 dp down to the canvas bottom, with
        // corners of radius w.
        float w = DensityUtil.dpToPx(getContext(), 1.2f);
        RectF rectF = new RectF(canvas.getWidth() / 2f - w, DensityUtil.dpToPx(getContext(), 18),
                canvas.getWidth() / 2f + w, canvas.getHeight());
        canvas.drawRoundRect(rectF, w, w, centreLinePaint);
    }

    @Override
    protected mobi.alriro.videotracks.tracks.BaseTrack createStickerTrackPartHolder(VideoSticker videoSticker) {
        // Returns null outside STICKER mode, so sticker parts get no track while text is being
        // edited.
        if (viewType == ViewType.STICKER){
            MyStickerTrackPart track = new MyStickerTrackPart();
            track.setPxTimeScale(pxTimeScale);
            track.setPart(videoSticker);
            track.setSmall(false);
            track.update();
            // The base track is already updated before wrapping. The key decorator is the
            // outermost layer and is the one returned.
            TouchDecorateTrackPart t = new TouchDecorateTrackPart(track);
            KeyDecorateTrackPart k = new KeyDecorateTrackPart(t);
            // The proxy forwards every call to this view, so the decorators follow the current
            // zoom without holding their own scale.
            MainMultipleTracksView.MainTrackMeasureProxy p = new MainMultipleTracksView.MainTrackMeasureProxy() {
                @Override
                public float getVideoTrackPxTimeScale(long time) {
                    return StickerMultipleTracksView.this.getVideoTrackPxTimeScale(time);
                }

                @Override
                public long pix2time(double x) {
                    return StickerMultipleTracksView.this.pix2time(x);
                }

                @Override
                public double time2pix(double t) {
                    return StickerMultipleTracksView.this.time2pix(t);
                }
            };
            k.setTimeMeasureProxy(p);
            // The touch decorator needs this proxy before its update runs, because ShowTouchHolder
            // converts times to x through it.
            t.setTimeMeasureProxy(p);
            return k;
        }
        return null;
    }

    @Override
    protected mobi.alriro.videotracks.tracks.BaseTrack createTextTrackPartHolder(AnimTextSticker animTextSticker) {
        // Mirrors the sticker branch for text parts; returns null outside TEXT mode.
        if (viewType == ViewType.TEXT) {
            MyTextTrackPart track = new MyTextTrackPart();
            track.setPxTimeScale(pxTimeScale);
            track.setPart(animTextSticker);
            track.setSmall(false);
            track.update();
            TouchDecorateTrackPart t = new TouchDecorateTrackPart(track);
            KeyDecorateTrackPart k = new KeyDecorateTrackPart(t);
            MainMultipleTracksView.MainTrackMeasureProxy p = new MainMultipleTracksView.MainTrackMeasureProxy() {
                @Override
                public float getVideoTrackPxTimeScale(long time) {
                    return StickerMultipleTracksView.this.getVideoTrackPxTimeScale(time);
                }

                @Override
                public long pix2time(double x) {
                    return StickerMultipleTracksView.this.pix2time(x);
                }

                @Override
                public double time2pix(double t) {
                    return StickerMultipleTracksView.this.time2pix(t);
                }
            };
            k.setTimeMeasureProxy(p);
            t.setTimeMeasureProxy(p);
            return k;
        }
        return null;
    }


    @Override
    public void release() {
        super.release();
    }

    @Override
    public void iniTracks(TimelineData videoProject) {
        if (videoProject == null) {
            return;
        }
        super.iniTracks(videoProject);
    }

    /**
     * Left empty, so base-class calls to this hook do nothing here.
     */
    @Override
    protected void movePlayToSelectPart(mobi.alriro.videotracks.tracks.BaseTrack selectTrackPart) {
    }

    /**
     * Left empty, so this view sets no row handler order of its own.
     */
    @Override
    protected void iniRowHandlerSequence() {
    }

    @Override
    public void callCreateTrackRowHandlers() {
        // In any other mode row creation is skipped entirely, matching the null rows returned
        // below.
        if(viewType == ViewType.STICKER || viewType == ViewType.TEXT)
        super.callCreateTrackRowHandlers();
    }


    @Override
    protected TrackRow createStickerRowHandler(List<mobi.alriro.videotracks.tracks.BaseTrack> trackTracks) {
        if (viewType == ViewType.STICKER) {
            TrackRow stickerRowHandler = new MyTrackPartRowHandler(trackTracks);
            // Sticker rows are 38 dp high with a 77 dp top margin; text rows use 75 dp, which puts
            // them 2 dp higher.
            stickerRowHandler.setLineHeight(DensityUtil.dpToPx(getContext(), 38));
            int topMagin = DensityUtil.dpToPx(getContext(), 77);
            stickerRowHandler.setTopMagin(topMagin);
            return stickerRowHandler;
        }
        return null;
    }

    @Override
    protected TrackRow createTextRowHandler(List<mobi.alriro.videotracks.tracks.BaseTrack> trackTracks) {
        if (viewType == ViewType.TEXT) {
            TrackRow textRowHandler = new MyTrackPartRowHandler(trackTracks);
            textRowHandler.setLineHeight(DensityUtil.dpToPx(getContext(), 38));
            int topMagin = DensityUtil.dpToPx(getContext(), 75);
            textRowHandler.setTopMagin(topMagin);
            return textRowHandler;
        }
        return null;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    @Override
    public void moveToSelectPart() {
        super.moveToSelectPart();
    }

    public boolean isSelectPart() {
        return selectTrackPart != null;
    }

    /**
     * Returns the selected track's part, or null when nothing is selected.
     */
    public TimeRange getSelectTrackPart() {
        if (selectTrackPart != null) {
            return selectTrackPart.getPart();
        }
        return null;
    }

    public int getLeftDefaultPadding() {
        return DensityUtil.dpToPx(getContext(), leftDefaultPadding);
    }

    @Override
    protected void setTrackTimeMeasure() {
        // A MyTrackTimeMeasure driven by this view's conversions keeps the ruler in step with the
        // tracks.
        trackTimeMeasure = new MyTrackTimeMeasure();
        trackTimeMeasure.setProxy(new TimeRuler.TimeProxy() {
            @Override
            public double time2pix(double t) {
                return StickerMultipleTracksView.this.time2pix(t);
            }

            @Override
            public long pix2time(double x) {
                return StickerMultipleTracksView.this.pix2time(x);
            }
        });
    }

    public void setLeftDefaultPadding(int leftDefaultPadding) {
        this.leftDefaultPadding = leftDefaultPadding;
    }

    public long getNowTime(){
        return nowTime;
    }

    /**
     * Rebuilds the sticker tracks first and refreshes the multiple tracks second, so the refresh
     * sees the new tracks.
     */
    public void updateAllPart(){
        createStickerTracks();
        updateMultipleTracks();
    }
}
