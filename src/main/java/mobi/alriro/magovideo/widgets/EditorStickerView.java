/*
 * Hosts the sticker and text-overlay editing panel of a video editor. It inflates a layout of
 * back, done, re-edit, add, play and keyframe buttons around a StickerMultipleTracksView. It
 * passes button clicks and track events on to an OnEditStickerListener. It adds or removes
 * keyframes on the selected VideoSticker at the stored play time. setData builds the tracks from a
 * TimelineData, and setListener must run before the back button, part-time changes or selection
 * resets, which call the listener without a null check. After release the track view is null, and
 * most public methods then do nothing.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import app.util.DensityUtil;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.tracks.StickerMultipleTracksView;
import mobi.alriro.magovideo.view.VideoPlayView;
import mobi.alriro.videotracks.MultipleTracksView;

public class EditorStickerView extends FrameLayout {

    private TimelineData videoProject;

    public void setData(final VideoSticker videoSticker, final TimelineData videoProject,
                        StickerMultipleTracksView.ViewType viewType, long playNowTime) {
        this.videoProject = videoProject;
        if (videoProject == null) {
            return;
        }
        this.viewType = viewType;
        this.playNowTime = playNowTime;
        showTxt();
        if (videoSticker != null) {
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            keyButtonVisible();
        } else {
            reEdit.setVisibility(View.GONE);
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            keyButtonGone();
        }
        stickerMultipleTracksView.setViewType(viewType);
        stickerMultipleTracksView.callCreateTrackRowHandlers();
        stickerMultipleTracksView.setLeftDefaultPadding(3);
        stickerMultipleTracksView.iniTracks(videoProject);
        stickerMultipleTracksView.setProgress(playNowTime);
    }

    /**
     * Only stores the time; the keyframe click handler reads it on each click, so callers must
     * keep it in step with playback.
     */
    public void setPlayNowTime(long playNowTime) {
        this.playNowTime = playNowTime;
    }

    /**
     * Replaces the stored sticker without selecting it or changing its border. The keyframe
     * handler and release then act on this sticker.
     */
    public void addVideoSticker(VideoSticker videoSticker) {
        this.videoSticker = videoSticker;
    }

    /**
     * Callbacks the host implements; this view only raises them and never plays, seeks or edits
     * the project itself.
     */
    public interface OnEditStickerListener {
        public void cancelSelect();

        public void onBack();

        public void done(long time);

        public void reEdit(TimeRange sticker);

        public void onPlay();

        public void onAdd(StickerMultipleTracksView.ViewType viewType);

        public void onClickPart(TimeRange timeRange);

        public void moveToTime(long time);

        public void changeCutEnable(boolean bool);

        public void moveFrameNumber(int frameNumber);

        public void onAudioProgressChange(int valueAudioNumber);

        public void onDel(TimeRange part);

        public void onPausePlay();
    }

    private View doneButton;
    /**
     * Chooses text or sticker layout in showTxt and is handed back to the host through onAdd.
     */
    private StickerMultipleTracksView.ViewType viewType;
    private ImageView imgPlay;
    private StickerMultipleTracksView stickerMultipleTracksView;
    private EditorStickerView.OnEditStickerListener onEditStickerListener;
    private ImageView reEdit, addSticker;
    private SimpleDateFormat formatter;
    private VideoSticker videoSticker;

    private Handler handler = new Handler();

    private View keyframeButton;
    private ImageView keyframeImage;
    /**
     * Play position used as the time at which keyframes are added or looked up.
     */
    private long playNowTime;

    public EditorStickerView(Context context) {
        this(context, null);
    }

    public EditorStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Inflates with attachToRoot true, so every findViewById below searches the inflated children
     * of this FrameLayout.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_editor_touch_sticker, this, true);
        View backButton = findViewById(R.id.btn_back);
        // Deletes the selected track part. onDel receives the part before delPart removes it, and
        // both read getSelectTrackPart before unSelectPart clears the selection.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerMultipleTracksView == null) {
                    return;
                }
                onEditStickerListener.cancelSelect();
                onEditStickerListener.onDel(stickerMultipleTracksView.getSelectTrackPart());
                stickerMultipleTracksView.delPart(stickerMultipleTracksView.getSelectTrackPart());
                stickerMultipleTracksView.unSelectPart();
                findViewById(R.id.btn_back).setVisibility(View.GONE);
                reEdit.setVisibility(View.GONE);
                keyButtonGone();
            }
        });
        doneButton = findViewById(R.id.btn_done);
        stickerMultipleTracksView = (StickerMultipleTracksView) findViewById(R.id.multiple_tracks_view);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditStickerListener != null) {
                    onEditStickerListener.done(stickerMultipleTracksView.getNowTime());
                }
            }
        });
        // An empty listener still makes the track area clickable, so taps there are consumed
        // instead of reaching views behind it.
        findViewById(R.id.fl_tracks).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        reEdit = (ImageView) findViewById(R.id.btn_reedit);
        reEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerMultipleTracksView == null) {
                    return;
                }
                if (onEditStickerListener != null) {
                    onEditStickerListener.reEdit(stickerMultipleTracksView.getSelectTrackPart());
                }
            }
        });

        addSticker = (ImageView) findViewById(R.id.btn_add);
        addSticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditStickerListener != null) {
                    onEditStickerListener.onAdd(viewType);
                }
            }
        });
        final View playButton = findViewById(R.id.btn_play);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditStickerListener != null) {
                    onEditStickerListener.onPlay();
                }
            }
        });

        // Bridges track events to the host listener and keeps the back, re-edit and keyframe
        // buttons in step with the selection.
        stickerMultipleTracksView.setTracksListener(new MultipleTracksView.TracksListener() {
            @Override
            public void changeCutEnable(boolean enable) {
                if (onEditStickerListener != null) {
                    onEditStickerListener.changeCutEnable(enable);
                }
            }

            @Override
            public void moveFrameNumber(int frameNumber) {
                if (onEditStickerListener != null) {
                    onEditStickerListener.moveFrameNumber(frameNumber);
                    // Frame scrubbing switches the play icon to its paused image; playback itself
                    // is stopped only by the host.
                    setPause();
                }
            }

            @Override
            public void onPausePlay() {
                if (onEditStickerListener != null)
                    onEditStickerListener.onPausePlay();
            }

            @Override
            public void moveToTime(long time) {
                if (onEditStickerListener != null) {
                    onEditStickerListener.moveToTime(time);
                }
            }

            @Override
            public void onClickTransition(VideoPart videoPart) {

            }

            // Assumes a part is selected and the listener is set. The range check is inclusive at
            // both ends: for a part of 1000 to 3000 ms, a time of 3000 keeps it selected, while
            // 3001 hides the keyframe button and cancels the selection.
            @Override
            public void changePartTime(long currentTime) {
                if (stickerMultipleTracksView == null) {
                    return;
                }
                stickerMultipleTracksView.setProgress(currentTime);
                final TimeRange timeRange = stickerMultipleTracksView.getSelectTrackPart();

                final long endTime = timeRange.getEndTime();
                final long startTime = timeRange.getStartTime();
                if (endTime >= currentTime && startTime <= currentTime) {
                    keyButtonVisible();
                    onEditStickerListener.onClickPart(timeRange);
                } else {
                    keyButtonGone();
                    onEditStickerListener.cancelSelect();
                }
            }

            // The host gets cancelSelect here and again inside updateSelect.
            @Override
            public void onClickVideoPart(VideoPart videoPart) {
                if (onEditStickerListener != null) {
                    onEditStickerListener.cancelSelect();
                }
                updateSelect();
            }

            @Override
            public void onAddVideoClick() {
            }

            public void showZoomPrompt() {
            }

            // Any clicked part shows the back and keyframe buttons. Only a VideoSticker becomes
            // the keyframe target through selectVideoSticker.
            @Override
            public void onClickPart(TimeRange timeRange) {
                if (onEditStickerListener != null) {
                    onEditStickerListener.onClickPart(timeRange);
                }
                if (timeRange instanceof VideoSticker) {
                    selectVideoSticker((VideoSticker) timeRange);
                }

                findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
                showTxt();
                keyButtonVisible();
            }

            public void showEditPartPrompt(int state) {

            }

            @Override
            public void onCancelSelect() {
                if (onEditStickerListener != null) {
                    onEditStickerListener.cancelSelect();
                }
                updateSelect();
            }

        });

        // Same view as playButton; kept as an ImageView so setPause and setPlay can swap its icon.
        imgPlay = (ImageView) findViewById(R.id.btn_play);
        formatter = new SimpleDateFormat("mm:ss");//初始化Formatter的转换格式。
        // Fixing the zone to GMT makes durations format as plain minutes and seconds, so 65000 ms
        // gives 01:05 on any device.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        keyframeButton = findViewById(R.id.btn_keyframe);
        keyframeImage = (ImageView) findViewById(R.id.img_keyframe);

    }

    /**
     * Clears any running animation first so show and hide animations on the keyframe button do not
     * overlap.
     */
    private void setHideAnimToView(View view) {
        if (view != null) {
            Animation hiddenAction = AnimationUtils.loadAnimation(getContext(), R.anim.hide_anim);
            view.clearAnimation();
            view.setAnimation(hiddenAction);

        }
    }

    private void setShowAnimToView(View view) {
        if (view != null) {
            Animation hiddenAction = AnimationUtils.loadAnimation(getContext(), R.anim.show_anim);
            view.clearAnimation();
            view.setAnimation(hiddenAction);
        }
    }

    /**
     * TEXT mode shows re-edit and puts the 35dp back button at the top with a 10dp left margin.
     * Sticker mode moves it 45dp down and hides re-edit. The add button icon also switches between
     * text and sticker.
     */
    private void showTxt() {
        if (viewType == StickerMultipleTracksView.ViewType.TEXT) {
            reEdit.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 35.0F), DensityUtil.dpToPx(getContext(), 35.0F));
            layoutParams.topMargin = DensityUtil.dpToPx(getContext(), 0.0F);
            layoutParams.leftMargin = DensityUtil.dpToPx(getContext(), 10.0F);
            addSticker.setImageResource(R.mipmap.float_text);
            findViewById(R.id.btn_back).setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 35.0F), DensityUtil.dpToPx(getContext(), 35.0F));
            layoutParams.topMargin = DensityUtil.dpToPx(getContext(), 45.0F);
            layoutParams.leftMargin = DensityUtil.dpToPx(getContext(), 10.0F);
            findViewById(R.id.btn_back).setLayoutParams(layoutParams);
            addSticker.setImageResource(R.mipmap.float_sticker);
            reEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Only changes the play button image; the two icons are the paused and playing looks.
     */
    public void setPause() {
        imgPlay.setImageResource(R.mipmap.edit_homepage_icon1);
    }

    public void setPlay() {
        imgPlay.setImageResource(R.mipmap.edit_homepage_icon2);
    }

    /**
     * Restores the sticker's unselected look, with no border and the alpha animation back on. It
     * then drops the track view, after which the null-checked methods skip their work.
     */
    public void release() {
        if (videoSticker != null) {
            videoSticker.setShowBorder(false);
            videoSticker.setShowAlphaAnim(true);
        }
        stickerMultipleTracksView = null;
    }

    public void updatePart() {
        if (stickerMultipleTracksView != null) {
            stickerMultipleTracksView.updateAllPart();
        }
    }

    public void setOnClick(final VideoSticker sticker, final VideoPlayView videoPlayView) {

    }

    /**
     * Stores the sticker and publishes it to EventManager. Each call replaces the keyframe
     * button's click listener.
     */
    public void selectVideoSticker(final VideoSticker sticker) {
        videoSticker = sticker;
        EventManager.getEventManagerInstance().setTheSelectVideoSticker(sticker);
        if (stickerMultipleTracksView != null) {
            // The handler reads the videoSticker field at click time, not the parameter, so a
            // later addVideoSticker changes which sticker gets keyframes.
            keyframeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle a keyframe at the current play time
                    StickerShowState nowKeyframe = videoSticker.getNowSelectKeyframe();
                    // A keyframe already selected at the current time is deleted; otherwise a new
                    // one is added at playNowTime. The tracks and the current keyframe are then
                    // refreshed before the icon is picked again.
                    if (nowKeyframe != null) {
                        videoSticker.delStickerLocation(nowKeyframe);
                    } else {
                        videoSticker.addStickerLocat(playNowTime);
                    }
                    stickerMultipleTracksView.updateMultipleTracks();
                    videoSticker.updateNowKeyframe(playNowTime);
                    EventManager.getEventManagerInstance().setKeyFrameTouch(true);
                    updateKeyframeImage(videoSticker, playNowTime);
                }
            });
            stickerMultipleTracksView.selectVideoSticker(sticker);
            stickerMultipleTracksView.moveToSelectPart();
            // The border is on and the alpha animation off while the sticker is selected; release
            // reverses both.
            videoSticker.setShowBorder(true);
            videoSticker.setShowAlphaAnim(false);

        }
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        showTxt();
        keyButtonVisible();
        EventManager.getEventManagerInstance().keyframe();
    }

    /**
     * Uses touch-mode icons when the sticker is a TouchVideoSticker with a path map, or when the
     * current keyframe is a TouchScaleState. Delete icons appear when a keyframe exists at this
     * time. For example, a plain sticker with the time inside its range and no keyframe gets full
     * alpha and the add icon. A time outside the range only dims the button to 0.6 and keeps the
     * old icon.
     */
    private void updateKeyframeImage(VideoSticker videoSticker, long playNowTime) {
        StickerShowState stickerShowState = videoSticker.getNowSelectKeyframe();
        boolean isKeyframe = stickerShowState != null;
        boolean isTouchMode = (videoSticker instanceof TouchVideoSticker) && ((TouchVideoSticker) videoSticker).getSelectPathMap() != null;
        isTouchMode = isTouchMode || stickerShowState instanceof TouchVideoSticker.TouchScaleState;
        if (videoSticker.contains(playNowTime)) {
            // Alpha is written only when it differs, so repeated calls during playback do not
            // reset it.
            if (keyframeButton.getAlpha() != 1.0f) {
                keyframeButton.setAlpha(1.0f);
            }
            if (isTouchMode) {
                if (isKeyframe) {
                    keyframeImage.setImageDrawable(getContext().getDrawable(R.drawable.btn_del_keyframe_touch_selector));
                } else {
                    keyframeImage.setImageDrawable(getContext().getDrawable(R.drawable.btn_add_keyframe_touch_selector));
                }
            } else {
                if (isKeyframe) {
                    keyframeImage.setImageDrawable(getContext().getDrawable(R.drawable.btn_del_keyframe_selector));
                } else {
                    keyframeImage.setImageDrawable(getContext().getDrawable(R.drawable.btn_add_keyframe_selector));
                }
            }

        } else {
            // Dim the button when the play time is outside the sticker
            if (keyframeButton.getAlpha() != 0.6f) {
                keyframeButton.setAlpha(0.6f);
            }
        }
        stickerMultipleTracksView.invalidate();
    }

    /**
     * Resets the selection UI and sends an EventManager keyframe event. It needs a non-null
     * listener and track view.
     */
    private void updateSelect() {
        onEditStickerListener.cancelSelect();
        stickerMultipleTracksView.unSelectPart();
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        reEdit.setVisibility(View.GONE);
        keyButtonGone();
        EventManager.getEventManagerInstance().keyframe();
    }

    /**
     * Removes the part from the tracks only; unlike the back button it raises no onDel or
     * cancelSelect.
     */
    public void delSticker(TimeRange timeRange) {
        if (stickerMultipleTracksView != null) {
            stickerMultipleTracksView.delPart(timeRange);
        }
    }

    /**
     * unSelectPart runs here and again in updateSelect. With no null check, this must not be
     * called after release.
     */
    public void cancelSelect() {
        stickerMultipleTracksView.unSelectPart();
        updateSelect();
    }

    /**
     * Ignored once release has cleared the track view.
     */
    public void setProgress(long currentTime) {
        if (stickerMultipleTracksView != null) {
            stickerMultipleTracksView.setProgress(currentTime);
        }
    }

    public void setListener(EditorStickerView.OnEditStickerListener onEditStickerListener) {
        this.onEditStickerListener = onEditStickerListener;
    }

    /**
     * These four setters force the keyframe icon directly, with no range or touch-mode check, for
     * callers that already know the keyframe state.
     */
    public void selectAddKeyframe() {
        keyframeImage.setImageDrawable(getContext().getDrawable(R.drawable.btn_add_keyframe_selector));
    }

    public void selectDelKeyframe() {
        keyframeImage.setImageDrawable(getContext().getDrawable(R.drawable.btn_del_keyframe_selector));
    }

    public void selectAddKeyframeTouch() {
        keyframeImage.setImageDrawable(getContext().getDrawable(R.drawable.btn_add_keyframe_touch_selector));
    }

    public void selectDelKeyframeTouch() {
        keyframeImage.setImageDrawable(getContext().getDrawable(R.drawable.btn_del_keyframe_touch_selector));
    }

    boolean touchFlag = false;

    /**
     * Returns the type last passed to setData, or null before the first call that had a project.
     */
    public StickerMultipleTracksView.ViewType getViewType() {
        return viewType;
    }


    /**
     * Runs the animation only on an actual change of visibility, so repeated calls do nothing.
     */
    public void keyButtonGone() {
        if (keyframeButton.getVisibility() != View.GONE) {
            keyframeButton.setVisibility(View.GONE);
            setHideAnimToView(keyframeButton);
        }
    }

    public void keyButtonVisible() {
        if (keyframeButton.getVisibility() != View.VISIBLE) {
            keyframeButton.setVisibility(View.VISIBLE);
            setShowAnimToView(keyframeButton);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Redraws the tracks after keyframes or parts change; skipped after release.
     */
    public void updateMultipleTracks() {
        if (stickerMultipleTracksView != null) {
            stickerMultipleTracksView.updateMultipleTracks();
        }
    }
}
