/*
 * Customizes the multi-track timeline: the factories for text, music, sticker and effect holders
 * and for the music row return null, and no row handlers are created. Video tracks get a custom
 * holder with a dp-based left padding and are laid out end to end. The time measure forwards pixel
 * and time conversions to this view. testCutEnable tells the listener whether a cut at the scroll
 * position would leave both pieces longer than the part's minimum time.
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

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.tracks.tracks.MyTrackTimeMeasure;
import mobi.alriro.magovideo.tracks.tracks.MyVideoTrackPartHolder;
import mobi.alriro.videotracks.MultipleTracksView;
import mobi.alriro.videotracks.AddPartButton;
import mobi.alriro.videotracks.TimeRuler;
import mobi.alriro.videotracks.rows.TrackRow;
import mobi.alriro.videotracks.tracks.BaseTrack;
import mobi.alriro.videotracks.tracks.VideoTrack;

import app.util.DensityUtil;

public class MagoMultipleTracksView extends MultipleTracksView {
    /**
     * Stored in dp and converted on each call to getLeftDefaultPadding(); each holder reads it
     * once, when the holder is created.
     */
    private int leftDefaultPadding = 3;

    public MagoMultipleTracksView(Context context) {
        super(context, null);
        iniView();
    }

    public MagoMultipleTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }


    @Override
    public void iniTracks(TimelineData project) {
        // A null project returns early, so the parent never receives it.
        if (null == project)
            return;
        super.iniTracks(project);
    }


    @Override
    protected BaseTrack createTextTrackPartHolder(AnimTextSticker animTextSticker) {
        return null;
    }

    @Override
    protected BaseTrack createMusicTrackPartHolder(AudioPart audioPart) {
        return null;
    }

    @Override
    protected BaseTrack createStickerTrackPartHolder(VideoSticker videoSticker) {
        return null;
    }

    @Override
    protected BaseTrack createEffectTrackPartHolder(TimeRange effectPart) {
        return null;
    }

    @Override
    protected TrackRow createMusicRowHandler(List<BaseTrack> baseTracks) {
        return null;
    }

    /**
     * Left empty, so no track rows are built.
     */
    @Override
    public void callCreateTrackRowHandlers() {
    }

    public void setLeftDefaultPadding(int leftDefaultPadding) {
        this.leftDefaultPadding = leftDefaultPadding;
    }


    @Override
    protected float getVideoTrackTopPadding() {
        return DensityUtil.dpToPx(getContext(), 30F);
    }



    @Override
    protected void updateAllTrackCoords() {
        // Video tracks are chained horizontally, and y carries the running x offset despite its
        // name. With widths 100 and 150, the tracks start at 0 and 100, and trackWidth becomes
        // 250.
        float top = getVideoTrackTopPadding();
        float y = 0;
        for (int i = 0; i < videoTracks.size(); i++) {
            VideoTrack videoPartHolder = videoTracks.get(i);
            videoPartHolder.setPxTimeScale(pxTimeScale);
            videoPartHolder.update();
            videoPartHolder.postLocationData(y, top, y, top);
            y += videoPartHolder.getTrackWidth();
        }

        partSwapCursor.setY(top);
        trackWidth = y;
        // Keeps the scroll from pointing past the end when the tracks get shorter.
        if(xScroll > trackWidth){
            xScroll = trackWidth;
        }

        // The other track lists are placed only after trackWidth is known, then shotAllTrackPart
        // works on the final layout.
        List<BaseTrack> tracks = new ArrayList<>();
        tracks.addAll(musicTracks);
        tracks.addAll(effectTracks);
        tracks.addAll(stickerTracks);
        tracks.addAll(textTracks);

        for (BaseTrack baseTrack : tracks) {
            iniTrackPartLocation(baseTrack);
        }

        shotAllTrackPart();
    }

    public void iniView(){
        isLongPress = true;
        bgPaint.setColor(Color.parseColor("#FFFFFF"));
        centreLinePaint.setStyle(Paint.Style.FILL);
        centreLinePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 5f));
        centreLinePaint.setColor(Color.parseColor("#FF6190"));
    }
    @Override
    protected void drawCentreLine(Canvas canvas) {
        // Loaded on every draw; a null or recycled bitmap skips the centre line entirely.
        Bitmap bitmap = BitmapLoader.loadBitmap(getResources(), R.mipmap.time_strip);
        if (null == bitmap || bitmap.isRecycled())
            return;
        int halfWidth = DensityUtil.dpToPx(getContext(), 5f);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF();
        // The strip is 10 dp wide, centred horizontally and running from 19 dp to 81 dp below the
        // top; it is drawn with no paint.
        rectF.set(canvas.getWidth()/2f - halfWidth, DensityUtil.dpToPx(getContext(), 19f), canvas.getWidth()/2f + halfWidth,DensityUtil.dpToPx(getContext(), 81f));
        canvas.drawBitmap(bitmap, rect, rectF ,null);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected AddPartButton createAddPartButton() {
        return new MyAddPartButton(true);
    }

    @Override
    protected VideoTrack createVideoTrackPartHolder(VideoPart videoPart) {
        MyVideoTrackPartHolder holder = new MyVideoTrackPartHolder();
        videoProject.getVideoParts().indexOf(videoPart);
        holder.setPxTimeScale(pxTimeScale);
        holder.setVideoPart(videoPart, videoProject);
        // The padding is passed in pixels, and update() comes last so the holder's geometry uses
        // the scale, part and padding set just before.
        holder.setLeftDefaultPadding(getLeftDefaultPadding());
        holder.update();

        return holder;
    }

    public int getLeftDefaultPadding() {
        return DensityUtil.dpToPx(getContext(), leftDefaultPadding);
    }

    @Override
    protected void testCutEnable(){
        // Only the first track whose part lies under the scroll line at mid height is checked; the
        // method returns after it either way.
        for (VideoTrack videoTrack : videoTracks) {
            float y = videoTrack.getTopValue() + videoTrack.getTrackHeight() / 2f;
            if (videoTrack.selectTrackPart((float) xScroll, y)) {
                // Times are the pixel distance divided by pxTimeScale, times 1000. With scale 100,
                // left 0, padding 10, right 510 and xScroll 210, beforeTime = 200 / 100 * 1000 =
                // 2000 and atTime = 300 / 100 * 1000 = 3000.
                double atTime = (videoTrack.getRightValue() - xScroll) / videoTrack
                        .getPxTimeScale() * 1000;

                double beforeTime = (xScroll - (videoTrack.getLeftValue() + videoTrack.getLeftPadding())) /
                        videoTrack
                        .getPxTimeScale() * 1000;
                // A scroll position inside the left padding returns before the listener is told
                // anything.
                if (xScroll < videoTrack.getLeftValue() + videoTrack.getLeftPadding()) {
                    return;
                }
                boolean cutEnable = beforeTime > videoTrack.getVideoPart().getMinTime() && atTime > videoTrack.getVideoPart().getMinTime();
                if(tracksListener != null){
                    tracksListener.changeCutEnable(cutEnable);
                }
                return;
            }
        }
    }

    @Override
    protected void setTrackTimeMeasure() {
        // The proxy sends conversions back to this view, so the time measure uses the view's own
        // pix2time and time2pix.
        trackTimeMeasure = new MyTrackTimeMeasure();

        trackTimeMeasure.setProxy(new TimeRuler.TimeProxy() {
            @Override
            public long pix2time(double pix) {
                return MagoMultipleTracksView.this.pix2time(pix);
            }

            @Override
            public double time2pix(double time) {
                return MagoMultipleTracksView.this.time2pix(time);
            }
        });
    }
}
