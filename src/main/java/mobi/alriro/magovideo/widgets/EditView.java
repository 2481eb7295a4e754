/*
 * Hosts the video editing screen: a multi-track timeline, a bottom edit bar, and an overlay layout
 * (speedLayout) that shows at most one speed, photo-duration or transitions panel at a time. Track
 * events and button clicks are handled here or forwarded to an OnEditMusicListener, which drives
 * playback and the project model. videoProject and Part are shared by nearly every method, and the
 * panel fields double as "is open" flags that the OK button reads. iniTracks must run first,
 * because the edit bar is not built while videoProject is null.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.util.DensityUtil;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.MusicPart;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.TransRes;
import mobi.alriro.magovideo.tracks.MagoMultipleTracksView;
import mobi.alriro.videotracks.MultipleTracksView;
import mobi.alriro.videotracks.VideoTrackConfig;

public class EditView extends FrameLayout {
    private Context context;
    private MagoMultipleTracksView multipleTracksView;
    private SimpleDateFormat formatter;
    private FrameLayout bottomLayout;
    private PhotoEditBottomView photoEditBottomView;
    private SpeedView speedView;
    private FrameLayout speedLayout;
    /**
     * Set by iniTracks; addEditBottomView and delEditBottomView return early while it is null, but
     * clickDelete, noDel, addSpeedView and the bar's click handler use it without a check.
     */
    private TimelineData videoProject;
    private TransitionsView transitionsView;
     private PhotoTimeAdjustView photoTimeAdjustView;
 private ImageView imgPlay;

    private VideoEditBottomView videoEditBottomView;
    /**
     * Last non-null part given to addEditBottomView; delTransView, onCancelSelect and
     * setDefaultSelectPart reselect it so the timeline selection returns to the part whose bar is
     * showing.
     */
    private VideoPart Part;
    private boolean isCut;
    /**
     * Cached from the tracks view's changeCutEnable callback and read by isCanCut(part); starts
     * false, so cut stays disabled until the tracks view reports otherwise.
     */
    private boolean isCanCut = false;

    public EditView(Context context) {
        super(context);
        this.context = context;
        iniView();
    }

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        iniView();
    }

    private void iniView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_edit, this, true);
imgPlay = findViewById(R.id.btn_play);
        speedLayout = findViewById(R.id.fl_speed);

        // An empty click listener still makes the overlay clickable, so taps on it are consumed
        // instead of reaching the views underneath.
        speedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Both heights are dp values converted to pixels for this screen's density, for example
        // 48dp at density 3.0 gives 144px.
        VideoTrackConfig.setTrackHeights(DensityUtil.dpToPx(getContext(), 48.0F), DensityUtil.dpToPx(getContext(), 40.0F));

        multipleTracksView = findViewById(R.id.multiple_tracks_view);
        // Most callbacks forward to listener; moveFrameNumber, onPausePlay, moveToTime,
        // onAddVideoClick, changePartTime and onClickPart do so without a null check, so
        // setListener has to be called before the user touches the tracks.
        multipleTracksView.setTracksListener(new MultipleTracksView.TracksListener() {
            @Override
            public void onClickVideoPart(VideoPart part) {
                addEditBottomView(part);
            }

            @Override
            public void changeCutEnable(boolean enable) {
                // Stored even when no listener is set so a later edit bar still gets the right cut
                // state.
                isCanCut = enable;
                if (listener != null) {
                    listener.changeCutEnable(enable);
                }
            }

            @Override
            public void moveFrameNumber(int frameNumber) {
                listener.moveFrameNumber(frameNumber);
            }

            @Override
            public void onPausePlay() {
                listener.onPausePlay();
            }

            @Override
            public void moveToTime(long currentTimeUs) {
                listener.moveToTime(currentTimeUs);
            }

            @Override
            public void onAddVideoClick() {
                // The selection is cleared before the add request goes out, then the delete icon
                // is refreshed for the current part count.
                if (multipleTracksView != null) {
                    multipleTracksView.unSelectPart();
                }
                listener.onAddVideoClick();
                noDel();
            }

            @Override
            public void onCancelSelect() {
                if (Part != null) {
                    multipleTracksView.selectVideoPart(Part);
                }
            }

            @Override
            public void onClickTransition(VideoPart part) {

                // Clicking a transition toggles its panel: with the panel open for part B,
                // clicking B's transition closes it, while clicking C's closes it and opens one
                // for C.
                multipleTracksView.unSelectPart();
                if (transitionsView == null) {
                    addTransView(part);
                } else {
                    if (transitionsView.getVideoPart() == part) {
                        delTransView();
                    } else {
                        delTransView();
                        addTransView(part);
                    }
                }

            }

            public void showEditPartPrompt(int showType) {
            }

            public void showZoomPrompt() {
            }

            @Override
            public void changePartTime(long timeUS) {
                listener.changePartTime(timeUS);
            }

            @Override
            public void onClickPart(TimeRange range) {
                listener.onClickPart(range);
            }

        });

        // Closes the open overlay in fixed priority (speed, then photo duration, then
        // transitions); back() is reached only when none of the three fields is set.
        findViewById(R.id.btn_second_menu_ok).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (speedView != null) {
                    removeSpeedView();
                    if (listener != null) {
                        listener.delSpeedView();
                    }
                } else if (photoTimeAdjustView != null) {
                    photoTimeAdjustView.setOk();
                    delPhotoTime();

                } else if (transitionsView != null) {
                    if (transitionsView != null) {
                        transitionsView.setOnDoneListener();
                        if (transitionsView.isChangeTrans()) {
                            // A changed transition refreshes the project through updateTimes(0)
                            // and redraws the tracks before the panel is closed.
                            videoProject.updateTimes(0);
                            multipleTracksView.updateMultipleTracks();
                        }
                    }
                    delTransView();

                } else {
                    if (listener != null) {
                        listener.back();
                    }
                }
            }
        });

        bottomLayout = findViewById(R.id.edit_bar_fl);
        // With the zone fixed to GMT, a duration in milliseconds formats as minutes:seconds with
        // no local offset, e.g. 75000 gives "01:15"; an hour or more wraps, so 3675000 also gives
        // "01:15".
        formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        findViewById(R.id.btn_play).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPlay();
            }
        });

    }

    /**
     * videoProject is stored before the checks, so a null clickPart leaves the project set but the
     * tracks unbuilt; otherwise tracks are built, moved to the play time, then the part is
     * selected and its bar shown.
     */
    public void iniTracks(TimelineData project, VideoPart clickPart, long nowPlayTimeUs) {
        this.videoProject = project;
        if (videoProject == null) {
            return;
        }

        if (clickPart == null) {
            return;
        }

        multipleTracksView.iniTracks(project);
        multipleTracksView.setProgress(nowPlayTimeUs);
        multipleTracksView.selectVideoPart(clickPart);
        addEditBottomView(clickPart);
    }

    public void addVideoPartTrack(VideoPart part) {
        if (part == null) {
            return;
        }
        // Tracks are refreshed before the new track is added, and selection then goes back to Part
        // rather than to the new part.
        update();
        multipleTracksView.addVideoPartTrack(part);
        setSelcetVideoPart();
        noDel();
    }

    /**
     * Replaces whatever the bottom bar holds; a null part keeps the previous Part and gets the
     * video bar, since null is not an ImageVideoPart.
     */
    private void addEditBottomView(VideoPart part) {
        if (videoProject == null) {
            return;
        }
        if (part != null) {
            Part = part;
        }
        bottomLayout.removeAllViews();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_show_anim);

        FrameLayout layout;
        if (part instanceof ImageVideoPart) {
            // The flag passed in is true only when the project has exactly one part.
            photoEditBottomView = new PhotoEditBottomView(context, videoProject.getVideoPartCount() == 1);
            layout = photoEditBottomView;
        } else {
            videoEditBottomView = new VideoEditBottomView(context, videoProject.getVideoPartCount() == 1);
            layout = videoEditBottomView;
        }
        // Low-end phones add the bar without the slide-in animation.
        if (RightVideoApplication.isLowPhone) {
            bottomLayout.addView(layout);
        } else {
            layout.clearAnimation();
            if (animation != null) {
                layout.setAnimation(animation);
            }
            bottomLayout.addView(layout);
        }

        isCanCut(part);
        noDel();
        // The handler acts on the part this bar was built for, not on whatever Part holds when the
        // click happens.
        final VideoPart videoPart = part;
        // One listener serves every button of the bar and branches on the id of the view passed
        // in.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_time) {

                    if (listener != null) {
                        listener.onPausePlay();
                    }
                    if (videoPart instanceof ImageVideoPart) {
                        ImageVideoPart imagePart = (ImageVideoPart) videoPart;
                        addPhotoTime(imagePart);
                    }
                } else if (v.getId() == R.id.btn_copy) {
                    VideoPart copyPart = videoPart.clone();
                    int index = videoProject.indexOfVideoPart(videoPart);
                    // The clone goes straight after the original, e.g. a part at index 2 gets its
                    // copy at index 3.
                    multipleTracksView.addVideoPart(index + 1, copyPart);
                    noDel();
                } else if (v.getId() == R.id.btn_delete) {
                    // Order matters: the part and any music past the new end are removed, tracks
                    // redrawn and the delete icon refreshed before the listener hears of the
                    // deletion.
                    clickDelete(videoPart);
                    update();
                    noDel();
                    if (listener != null) {
                        listener.onDel(videoPart);
                    }
                } else if (v.getId() == R.id.btn_mirror) {
                    if (listener != null && videoPart != null) {
                        listener.onMirror(videoPart);
                    }

                } else if (v.getId() == R.id.btn_rotate) {
                    if (videoPart != null) {

                        // Adds 90 per click with no wrapping here, so 270 becomes 360.
                        videoPart.setRotate((videoPart.getRotate() + 90));
                        if (videoProject.getVideoPartCount() == 1) {
                            if (videoProject.isRotateScale()) {
                                // Only for a single-part project with rotate scaling on: the scale
                                // becomes the reciprocal, e.g. 2.0 gives 0.5.
                                videoProject.setVideoScale(1.0F / videoProject.getVideoVolumeScale());
                            }
                        }

                        if (listener != null) {
                            listener.onRotate();
                        }
                    }
                } else if (v.getId() == R.id.btn_cut) {
                    if (videoPart != null) {

                        // Splitting needs a length above 2800 in getLengthInTime's units; the
                        // button's enabled state is set separately in isCanCut with other limits.
                        if (videoPart.getLengthInTime() > 2800d) {
                            if (listener != null) {
                                listener.onSplit(videoPart);
                                noDel();
                            }
                        }
                    }
                } else if (v.getId() == R.id.btn_time_fx) {
                    if (listener != null) {
                        listener.onPausePlay();
                    }
                    addSpeedView(videoPart);

                } else if (v.getId() == R.id.edit_bar_layout) {
                    update();
                }
            }
        });
    }

    public void splitVideoPart(VideoPart part, int splitFrameNumber) {
        multipleTracksView.splitVideoPart(part, splitFrameNumber);

    }

    private void update() {
        updateMultipleTracks();
    }

    /**
     * The last remaining part is never deleted; with one part this method does nothing.
     */
    private void clickDelete(VideoPart part) {
        if (videoProject.getVideoPartCount() != 1) {

            multipleTracksView.delVideoPart(part);

            // Drop music parts that now start after the shortened project
            if (videoProject.getMusicPartCount() != 0) {
                // Looping over a separate list lets removeMusicPart change the project's music
                // list without disturbing the iteration.
                List<MusicPart> musicParts = new ArrayList<MusicPart>();
                musicParts.clear();
                musicParts.addAll(videoProject.getMusicParts());
                for (MusicPart musicPart : musicParts) {
                    // The comparison is inclusive: with a duration of 10000, a music part starting
                    // at 10000 is removed and one at 9999 stays.
                    if (musicPart.getStartTime() >= videoProject.getDuration()) {
                        videoProject.removeMusicPart(musicPart);
                    }
                }
            }
        }

    }

    /**
     * Each bar that exists gets the slide-down animation, is removed and has its field nulled, so
     * noDel and isCanCut then treat it as gone.
     */
    private void delEditBottomView() {
        if (videoProject == null) {
            return;
        }
        if (photoEditBottomView != null || videoEditBottomView != null) {
            videoProject.updateTimeFormat();
            if (videoEditBottomView != null) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.down_show_anim);
                videoEditBottomView.clearAnimation();
                videoEditBottomView.setAnimation(animation);
                bottomLayout.removeView(videoEditBottomView);
                videoEditBottomView = null;
            }
            if (photoEditBottomView != null) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.down_show_anim);
                photoEditBottomView.clearAnimation();
                photoEditBottomView.setAnimation(animation);
                bottomLayout.removeView(photoEditBottomView);
                photoEditBottomView = null;
            }
        }


    }



    public void updateMultipleTracks() {
        multipleTracksView.updateMultipleTracks();
    }

    public void setProgress(long progress) {
        multipleTracksView.setProgress(progress);
    }

    /**
     * Null until setListener; some calls above guard against that and some do not.
     */
    private OnEditMusicListener listener;

    public interface OnEditMusicListener {


        void changeCutEnable(boolean enable);

        void changePartTime(long timeUS);

        void moveFrameNumber(int frameNumber);

        void onMirror(VideoPart part);

        void onRotate();

        void onSplit(VideoPart part);

        void changePhotoTime();

        void onPausePlay();

        void moveToTime(long currentTimeUs);

        void onDel(VideoPart part);

        void onAddVideoClick();

        void onClickPart(TimeRange range);

        void onPlay();

        void onSelectTrans(VideoPart part, TransRes trans);

        void onFinishPreviewTransitions();

        void adjustSpeed();

        void delSpeedView();

        void back();

    }

    public void setListener(OnEditMusicListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the overlay with a new SpeedView; while speedView is non-null the OK button closes
     * this panel first.
     */
    private void addSpeedView(VideoPart part) {
        speedLayout.setVisibility(VISIBLE);
        speedView = new SpeedView(context);
        speedLayout.addView(speedView);
        // The third argument is passed as 0 for every speed panel opened here.
        speedView.setData(videoProject, part, 0);
        speedView.setListener(new SpeedView.SpeedViewListener() {
            @Override
            public void moveNowTime(String time) {
            }

            @Override
            public void adjustSpeed(int progress) {
                if (listener != null) {
                    listener.adjustSpeed();
                }
            }

            @Override
            public void moveFrameNumber(int frameNumber) {
                if (listener != null) {
                    listener.moveFrameNumber(frameNumber);
                }
            }
        });

    }

    /**
     * Removes every child of the shared overlay, hides it and redraws the tracks; clearing
     * speedView lets the OK button fall through to its next check.
     */
    private void removeSpeedView() {
        speedLayout.removeAllViews();
        speedLayout.setVisibility(GONE);
        multipleTracksView.updateMultipleTracks();
        speedView = null;
    }

    public void setPlay() {
        // Play and pause only swap the button image; playback itself is handled by the listener.
        imgPlay.setImageResource(R.mipmap.edit_homepage_icon2);

    }

    public void setPause() {
imgPlay.setImageResource(R.mipmap.edit_homepage_icon1);
    }

    /**
     * Reselects Part and tells the listener preview is finished even when no transitions panel was
     * open.
     */
    public void delTransView() {
        multipleTracksView.unSelectPart();
        if (Part != null) {
            multipleTracksView.selectVideoPart(Part);
        }

        if (speedLayout != null) {
            speedLayout.removeView(transitionsView);
            speedLayout.setVisibility(GONE);
        }
        if (transitionsView != null) {
            transitionsView.release();
            transitionsView = null;
        }
        if (listener != null) {
            listener.onFinishPreviewTransitions();
        }
    }

    public void addTransView(VideoPart part) {
        if (videoProject == null || part == null) {
            return;
        }
        multipleTracksView.selectVideoPart(part);

        // The overlay is made visible before the checks below, so an early return leaves it shown
        // without a new panel.
        speedLayout.setVisibility(VISIBLE);
        int index = videoProject.indexOfVideoPart(part);
        // A null from getVideoPart(index - 1), meaning no part before this one, stops here before
        // any panel is built.
        if (videoProject.getVideoPart(index - 1) == null) {
            return;
        }
        // Only one transitions panel can exist; a second request while one is open does nothing.
        if (transitionsView != null) {
            return;
        }
        transitionsView = new TransitionsView(context, part, videoProject);
        speedLayout.addView(transitionsView);

        // Each chosen transition is passed on together with the part it applies to.
        transitionsView.setListener(res -> {
            if (listener != null) {
                listener.onSelectTrans(part, res);
            }
        });

    }

    public void addPhotoTime(ImageVideoPart part) {
        photoTimeAdjustView = new PhotoTimeAdjustView(context);
        photoTimeAdjustView.setData(videoProject, part);
        speedLayout.setVisibility(VISIBLE);
        speedLayout.addView(photoTimeAdjustView);

        photoTimeAdjustView.setBackListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the duration changed, tracks are redrawn and realigned, then animations are
                // rebuilt: for every image part with a builder when the change applies to all,
                // otherwise only for this part when it uses animators.
                if (photoTimeAdjustView.isChange()) {
                    multipleTracksView.updateMultipleTracks();
                    multipleTracksView.alignmentXScroll();
                    if (photoTimeAdjustView.isAllDuration()) {
                        List<VideoPart> videoPartList = videoProject.getVideoParts();
                        for (VideoPart part : videoPartList) {
                            if (part instanceof ImageVideoPart && part.getVideoAnimBuilder() != null) {
                                part.getVideoAnimBuilder().builder(part);
                            }
                        }
                    } else {
                        if (part.isUseAnimators()) {
                            part.getVideoAnimBuilder().builder(part);
                        }
                    }
                }
                delPhotoTime();

            }
        });
    }

    /**
     * Guarded by the field, so a second call does nothing; the OK button path calls setOk first
     * and then this.
     */
    public void delPhotoTime() {
        if (photoTimeAdjustView != null) {
            speedLayout.removeView(photoTimeAdjustView);
            speedLayout.setVisibility(GONE);
            photoTimeAdjustView = null;
            if (videoProject != null) {
                // Project times are refreshed before the tracks redraw and the listener hears of
                // the new photo time.
                videoProject.updateTimes(0);

            }
            multipleTracksView.updateMultipleTracks();
            if (listener != null) {
                listener.changePhotoTime();
            }

        }
    }

    public void setDefaultSelectPart() {
        if (Part != null) {
            multipleTracksView.selectVideoPart(Part);
        }
    }

    /**
     * Same as setDefaultSelectPart but also tolerates a missing tracks view.
     */
    public void setSelcetVideoPart() {
        if (Part != null && multipleTracksView != null) {
            multipleTracksView.selectVideoPart(Part);
        }

    }

    /**
     * Example: a part 2500 long disables cut; one 5000 long is enabled only when isCanCut is true
     * and it is Part itself; otherwise cut stays disabled.
     */
    public void isCanCut(VideoPart part) {
        if (videoEditBottomView != null) {

            if (part != null && part.getLengthInTime() < 3000) {
                videoEditBottomView.changeCutEnable(false);
            } else {
                if (!isCanCut) {
                    videoEditBottomView.changeCutEnable(false);
                } else {
                    if (part.getLengthInTime() <= 1300) {
                        videoEditBottomView.changeCutEnable(false);
                    } else {
                        videoEditBottomView.changeCutEnable(Part == part);
                    }
                }
            }
        }
    }

    /**
     * Nothing happens without an edit bar; otherwise the delete icon is marked selected when only
     * one part remains and unselected when there are more.
     */
    public void noDel() {
        if (videoEditBottomView == null && photoEditBottomView == null) {
            return;
        }
        if (videoProject.getVideoPartCount() == 1) {
            ((ImageView) findViewById(R.id.video_del)).setImageResource(R.drawable.btn_single_dele_selcelter);
            ((ImageView) findViewById(R.id.video_del)).setSelected(true);

        } else {
            ((ImageView) findViewById(R.id.video_del)).setImageResource(R.drawable.btn_single_dele_selcelter);
            ((ImageView) findViewById(R.id.video_del)).setSelected(false);
        }
    }

    /**
     * Applies the app-wide font to the TextView with that id inside this view.
     */
    public void setTextFace(int id) {
        TextView start_time_text = findViewById(id);

        start_time_text.setTypeface(RightVideoApplication.TextFont);
    }

}
