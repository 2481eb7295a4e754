/*
 * A reduced MultipleTracksView that shows only video tracks and overlay tracks. The factories for
 * audio effect, music, sticker, text and effect holders, the add-part button and the text row all
 * return null, and the matching create and move hooks do nothing. Video holders are built without
 * transition tracks, and overlays become LockedEffectTracks at the video track's top offset. The
 * most recently added overlay holder and its range are remembered for the caller.
 */
package mobi.alriro.videotracks;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.part.AudioEffectPart;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.videotracks.rows.TrackRow;
import mobi.alriro.videotracks.tracks.AudioEffectTrackItem;
import mobi.alriro.videotracks.tracks.BaseTrack;
import mobi.alriro.videotracks.tracks.LockedEffectTrack;
import mobi.alriro.videotracks.tracks.TransitionTrack;
import mobi.alriro.videotracks.tracks.VideoTrack;

import app.util.DensityUtil;

public class RecorderMultipleTracksView  extends MultipleTracksView {
    public RecorderMultipleTracksView(Context context) {
        super(context);
    }
    protected BaseTrack currentHolder;
    protected TimeRange overlayVideoPart;

    public RecorderMultipleTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseTrack addOverlayVideo(TimeRange part) {
        // The range and the holder returned by the superclass are both kept as the current
        // overlay; getCurrentPartHolder exposes the holder.
        overlayVideoPart = part;
        currentHolder = super.addOverlayVideo(part);
        return currentHolder;
    }

    @Override
    protected float getVideoTrackTopPadding() {
        // Also passed to each overlay holder's setTopMobile, so overlays share the video track's
        // 67 dp vertical offset.
        return DensityUtil.dpToPx(getContext(),67f);
    }

    @Override
    protected VideoTrack createVideoTrackPartHolder(VideoPart part) {
        // An anonymous subclass whose createTransTrack returns null in place of a transition
        // track.
        VideoTrack dt = new VideoTrack() {
            @Override
            protected TransitionTrack createTransTrack() {
                return null;
            }
        };
        dt.setPxTimeScale(pxTimeScale);
        dt.setVideoPart(part, videoProject);
        // update runs last, once the scale, the part and the zero left padding are set.
        dt.setLeftDefaultPadding(0);
        dt.update();
        return dt;
    }

    @Override
    protected AudioEffectTrackItem createAudioEffectTrackPartHolder(AudioEffectPart part) {

        return null;
    }

    @Override
    protected BaseTrack createMusicTrackPartHolder(AudioPart part) {
        return null;
    }

    @Override
    protected BaseTrack createOverlayVideoTrackPartHolder(TimeRange part){
        LockedEffectTrack dt = new LockedEffectTrack();
        dt.setPxTimeScale(pxTimeScale);
        dt.setPart(part);
        dt.setTopMobile(getVideoTrackTopPadding());
        // The overlay holder is set to full size and laid out with update after its scale, part
        // and top are assigned.
        dt.setSmall(false);
        dt.update();

        return dt;

    }

    @Override
    protected BaseTrack createStickerTrackPartHolder(VideoSticker sticker) {

        return null;
    }

    @Override
    protected void createStickerTracks() {

    }

    @Override
    protected BaseTrack createTextTrackPartHolder(AnimTextSticker textSticker) {
        return null;
    }

    @Override
    protected BaseTrack createEffectTrackPartHolder(TimeRange part) {
        return null;
    }

    @Override
    protected void createEffectTracks() {

    }

    @Override
    protected void createMusicTracks() {

    }

    @Override
    protected TrackRow createTextRowHandler(List tracks) {
        return null;
    }

    @Override
    protected void startMoveVideoTrack(final VideoTrack videoTrack, float touchX) {

    }

    @Override
    public void startMoveTrackPart(final BaseTrack track) {

    }

    @Override
    protected AddPartButton createAddPartButton() {
        return null;
    }
    @Override
    protected void drawCentreLine(Canvas canvas) {
    }
    public BaseTrack getCurrentPartHolder() {
        return currentHolder;
    }
    public void setCurrentPartHolder(BaseTrack currentHolder) {
        this.currentHolder = currentHolder;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Returns the range of the last overlay track in the list, or null when the list is missing or
     * empty.
     */
    public TimeRange getNewEffectTracks(){
        if(overlayVideoTracks == null || overlayVideoTracks.size() < 1){
            return null;
        }
        return overlayVideoTracks.get(overlayVideoTracks.size()-1).getPart();
    }
    public int getOverlayVideoTracksSize(){
        // The count is 0 when the list has not been created.
        if(overlayVideoTracks == null) return 0;

        return overlayVideoTracks.size();
    }

    @Override
    protected List<BaseTrack> getAllTrackList() {
        return super.getAllTrackList();
    }
}
