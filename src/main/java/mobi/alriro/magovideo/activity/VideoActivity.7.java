package mobi.alriro.magovideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.ErrorMaterial;
import com.google.gson.Gson;
import com.fentalix.mediafilemanage.VideoManageActivity;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.resource.stickerborder.AbsStickerSelectBorder;
import mobi.alriro.ffplayerlib.resource.stickerborder.RoundSelectBorder;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.tracks.MainMultipleTracksView;
import mobi.alriro.magovideo.tracks.StickerMultipleTracksView;
import mobi.alriro.magovideo.view.VideoPlayView;
import mobi.alriro.magovideo.widgets.AnimTextStyleView;
import mobi.alriro.magovideo.widgets.EditorStickerView;
import mobi.alriro.magovideo.widgets.PhotoTimeAdjustView;
import mobi.alriro.magovideo.widgets.StickerLongTouchWarnView;
import mobi.alriro.magovideo.widgets.TouchMagicSwipeWarnView;
import mobi.alriro.magovideo.widgets.TransitionsView;
import app.util.SharedPrefsUtil;

public class VideoActivity extends BaseActivity {

    public static TimelineData videoProject;       //当前工程数据
    private String userSelectScale;                //用户自己选择的比例
    private VideoPlayView playView;             //播放预览和对象操作控件
    private long playNowTime;

    private ImageView playImage;

    private EventManager eventManager;

    private RelativeLayout rootLayout;


    private TransitionsView transitionsView;

    private AnimTextStyleView animTextStyleView;

    private TouchMagicSwipeWarnView touchMagicSwipeWarnView;

    private StickerLongTouchWarnView longTouchWarnView;

    private EditorStickerView editStickerView;

    private FrameLayout txtLayout;
    private ImageView imgSecondMenuOk;

    private MainMultipleTracksView multipleTracksView;

    private View topBar, secondaryMenu;

    private PhotoTimeAdjustView photoTimeAdjustView;

    private RewardedHandler rewardedHandler;

    private AnimTextThread animTextThread;

    private int projectType = 5;

    // The warning is shown only when the stored code differs from the given one
    private boolean showLongTouchWarn(String name, int code) {
        // The code is written before the view is added, so this warning appears once per code
        // value; it returns true only when the view was actually shown.
        int ver = SharedPrefsUtil.getInt2(this, "Tag", name);
        if (ver == code) {
            return false;
        }
        SharedPrefsUtil.putInt(this, "Tag", name, code);

        longTouchWarnView = new StickerLongTouchWarnView(this);
        // -1 is MATCH_PARENT for width and height, so the warning covers the whole root and a tap
        // anywhere removes it.
        rootLayout.addView(longTouchWarnView, -1, -1);
        longTouchWarnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delLongTouchWarn();
            }
        });
        return true;
    }

    private void showSecondaryMenu() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_alpha_show_anim);
        secondaryMenu.clearAnimation();
        secondaryMenu.startAnimation(animation);
        secondaryMenu.setVisibility(View.VISIBLE);
    }

    private void showTopBar() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_alpha_show_anim);
        topBar.clearAnimation();
        topBar.startAnimation(animation);
        topBar.setVisibility(View.VISIBLE);
    }

    private void showTouchMagicWarn(String name, int code) {
        // Same once-per-code rule as the long-touch warning, kept under the "touch" group instead
        // of "Tag".
        int ver = SharedPrefsUtil.getInt2(this, "touch", name);
        if (ver == code) {
            return;
        }
        SharedPrefsUtil.putInt(this, "touch", name, code);

        touchMagicSwipeWarnView = new TouchMagicSwipeWarnView(this, "home/img_touch_prompt1.png");
        touchMagicSwipeWarnView.setWarnText(R.string.swipe_on_the_screen);
        rootLayout.addView(touchMagicSwipeWarnView, -1, -1);
        touchMagicSwipeWarnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delTouchMagicWarn();
            }
        });
    }

    private void showVideoProject() {
        // The player is initialised only when a draft exists, but the progress dialog is dismissed
        // either way.
        if (ProjectDraftHolder.GetProjectDraft() != null) {
            updateVideoProject(ProjectDraftHolder.GetProjectDraft().getNowMemento());
            initPlayer();
        }
        dismissProcessDialog();
    }

    private void startShareActivity() {
        // The project is handed over through the static field, not the Intent, so both screens
        // hold the same object.
        ShareActivity.videoProject = videoProject;

        // Lower-tier devices get a lower export frame rate. The low-phone check comes last, so it
        // wins when both flags are set and the rate becomes 4.
        int rate = 10;
        if (RightVideoApplication.isMediumPhone) {
            rate = 6;
        }
        if (RightVideoApplication.isLowPhone) {
            rate = 4;
        }
        videoProject.setFrameRate(rate);

        eventManager.sendSaveEvent();
        Intent it = new Intent(this, ShareActivity.class);
        it.putExtra("coding_type_key", 1);
        it.putExtra("project_type_key", projectType);
        this.startActivity(it);
        // This screen closes once sharing starts, so the user does not come back to the editor
        // from there.
        VideoActivity.this.finish();

    }

    /**
     * The request code equals the gallery type. With no project, nothing is launched.
     */
    private void startVideoManageAty(int type) {

        if (videoProject == null) {
            return;
        }

        Intent it = new Intent(this, VideoManageActivity.class);
        it.putExtra("gallery_type_key", type);
        it.putExtra("gallery_next_activity", VideoActivity.class);
        it.putExtra("gallery_back_activity", HomeActivity.class);

        List<String> selectionPaths = new ArrayList<>();
        for (int i = 0; i < videoProject.getVideoPartCount(); i++) {
            VideoPart videoPart = videoProject.getVideoPart(i);

            if (videoPart instanceof ImageVideoPart) {
                selectionPaths.add(videoPart.getVideoSource().getPath().replace("file://", ""));
            } else {
                selectionPaths.add(videoPart.getVideoSource().getPath());
            }
        }
        // The current part paths are saved as a JSON list before the gallery activity starts.
        SharedPrefsUtil.putString(this, "Tag", "selection_paths_key", new Gson().toJson(selectionPaths));
        startActivityForResult(it, type);
    }


    /**
     * Any failure to start a mail app is printed and swallowed, so the caller never sees an
     * exception.
     */
    private void toMailFeedback(Activity aty) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            String[] tos = {"feedback@mail.example"};
            String[] ccs = {};
            sendIntent.putExtra(Intent.EXTRA_EMAIL, tos);
            sendIntent.putExtra(Intent.EXTRA_CC, ccs);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback  from magovideo ");
            sendIntent.setType("message/rfc882");
            Intent.createChooser(sendIntent, "Choose Email Client");
            aty.startActivity(sendIntent);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    //更新关键帧按钮状态
    private void updateKeyframeImage(VideoSticker videoSticker) {
        StickerShowState stickerShowState = videoSticker.getNowSelectKeyframe();
        boolean isKeyFrame = false;
        boolean isKeyFrameTouch = false;
        // A selected keyframe at the current time marks it as a keyframe. A touch sticker with a
        // path map, or a TouchScaleState keyframe, switches the buttons to the touch variants.
        if (stickerShowState != null) {
            isKeyFrame = true;
        }
        if (videoSticker instanceof TouchVideoSticker && ((TouchVideoSticker) videoSticker).getSelectPathMap() != null) {
            isKeyFrameTouch = true;
        }
        if (stickerShowState instanceof TouchVideoSticker.TouchScaleState) {
            isKeyFrameTouch = true;
        }

        if (editStickerView != null) {
            // Keyframe buttons show only while the playhead lies inside the sticker's time range.
            if (videoSticker.contains(playNowTime)) {
                editStickerView.keyButtonVisible();
                if (isKeyFrameTouch) {
                    if (isKeyFrame) {
                        eventManager.keyframeTouch(videoSticker);
                        editStickerView.selectDelKeyframeTouch();
                    } else {
                        editStickerView.selectAddKeyframeTouch();
                    }
                } else {
                    if (isKeyFrame) {
                        eventManager.keyframe(videoSticker);
                        eventManager.stickerKeyFrameSizeCount();
                        editStickerView.selectDelKeyframe();
                    } else {
                        editStickerView.selectAddKeyframe();
                    }
                }
            } else {
                editStickerView.keyButtonGone();
            }
        }
        // Both flags are cleared on every call, whichever buttons were shown.
        eventManager.setKeyFrameLongPress(false);
        eventManager.setKeyFrameTouch(false);
        multipleTracksView.invalidate();
    }

    //更新工程数据
    private void updateVideoProject(ProjectMemento m) {
        // A null memento or a missing project leaves everything unchanged.
        if (m == null) {
            return;
        }
        TimelineData project = videoProject;
        if (project == null) {
            return;
        }
        project.restoreFromMemento(m);

        // With no parts after restoring, canvas size, scale and time format are left as they were.
        if (videoProject.getVideoPartCount() == 0) {
            return;
        }
        videoProject.updateCanvasSize();

        // "0" means no user choice. The chosen ratio is applied after updateCanvasSize so it
        // overrides the size that call sets.
        if (userSelectScale != null && !userSelectScale.equals("0")) {
            videoProject.setVideoScale(Float.parseFloat(userSelectScale));
        }
        videoProject.updateTimeFormat();
    }

    /**
     * Edits the current draft memento in place. Entries with an empty class name are stickers. A
     * sticker without a material id is matched by its old file path, otherwise by material id, and
     * it is only repointed to the cached file when a new path exists.
     */
    private void updateVideoStickMementos(List<ErrorMaterial> newMaterialList) {
        showProcessDialog();
        ProjectMemento memento = ProjectDraftHolder.GetProjectDraft().getNowMemento();
        int listSize = newMaterialList.size();
        for (int i = 0; i < listSize; i++) {
            ErrorMaterial newMaterial = newMaterialList.get(i);
            if (TextUtils.isEmpty(newMaterial.getClassName())) {
                //sticker
                int num = memento.getVideoStickerMementos().size();
                for (int j = 0; j < num; j++) {
                    VideoStickerMemento stickerMemento = memento.getVideoStickerMementos().get(j);
                    if (TextUtils.isEmpty(stickerMemento.getMaterialId())) {
                        if (TextUtils.equals(newMaterial.getOldPath(), stickerMemento.getSrcFilePath()) && !TextUtils.isEmpty(newMaterial.getNewPath())) {
                            ProjectDraftHolder.GetProjectDraft().getNowMemento().getVideoStickerMementos().get(j).setSrcFilePath(newMaterial.getNewPath());
                            ProjectDraftHolder.GetProjectDraft().getNowMemento().getVideoStickerMementos().get(j).setMaterialId(newMaterial.getMaterialId());
                            ProjectDraftHolder.GetProjectDraft().getNowMemento().getVideoStickerMementos().get(j).setImageType(WBRes.LocationType.CACHE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(stickerMemento.getMaterialId()) && TextUtils.equals(stickerMemento.getMaterialId(), newMaterial.getMaterialId()) && !TextUtils.isEmpty(newMaterial.getNewPath())) {
                            ProjectDraftHolder.GetProjectDraft().getNowMemento().getVideoStickerMementos().get(j).setSrcFilePath(newMaterial.getNewPath());
                            ProjectDraftHolder.GetProjectDraft().getNowMemento().getVideoStickerMementos().get(j).setMaterialId(newMaterial.getMaterialId());
                            ProjectDraftHolder.GetProjectDraft().getNowMemento().getVideoStickerMementos().get(j).setImageType(WBRes.LocationType.CACHE);
                        }
                    }
                }
            } else {
                if (newMaterial.getMaterialType().equals("10")) {
                    int num = memento.getTouchAnimPartMementos().size();
                    for (int j = 0; j < num; j++) {
                    }
                } else if (newMaterial.getMaterialType().equals("12")) {
                    int num = memento.getFrameTouchAnimPartMementos().size();
                    for (int j = 0; j < num; j++) {
                    }
                }
            }
        }
    }

    public void addAnimTextStyleView(final AnimTextSticker sticker) {
        // Sticker position stays locked while the style panel is open.
        playView.setLockLocationState(true);

        hideTopBar();

        playImage.setVisibility(View.INVISIBLE);

        txtLayout.setVisibility(View.VISIBLE);
        // Any earlier panel in the shared layout is removed before the style view goes in.
        txtLayout.removeAllViews();
        animTextStyleView = new AnimTextStyleView(this, sticker, videoProject);

        eventManager.setAnimTextStyle(sticker);

        animTextStyleView.setListener(new AnimTextStyleView.AnimTextStyleListener() {
            @Override
            public void onBack() {
                eventManager.textChangeEvent();
                // While rewardedHandler reports isWatchAdDialogNULL, the panel stays open and only
                // a toast is shown.
                if (rewardedHandler != null && rewardedHandler.isWatchAdDialogNULL()) {
                    Toast.makeText(VideoActivity.this, R.string.watchad, Toast.LENGTH_SHORT).show();
                } else {
                    delAnimTextStyleView();
                    if (sticker != null) {
                        editStickerView = null;
                    }
                    addEditStickerView(sticker, StickerMultipleTracksView.ViewType.TEXT);
                    // The preview thread is stopped through its isRun flag before the reference is
                    // dropped.
                    if (animTextThread != null) {
                        animTextThread.isRun = false;
                    }
                    animTextThread = null;
                }
            }

            @Override
            public void onStartPreviewAnim(AnimTextSticker animTextSticker, boolean isTouch, AnimTextRes res) {
                runAnimTextThread(animTextSticker);
            }

            @Override
            public void onClickAnimt(String name) {
                eventManager.setTextAnimation(name);
            }

            @Override
            public void onClickKey() {
                // The reference is cleared before switching to the text input view.
                animTextStyleView = null;
                eventManager.setTextRewrite("Input");
                addTextView(sticker);
            }

            @Override
            public void onClickNum(String name) {

            }

            @Override
            public void onUpdateTextStyle() {
                playView.invalidate();
            }
        });
        animTextStyleView.firstSelect();
        txtLayout.addView(animTextStyleView);
    }

    public void addPhotoTime(ImageVideoPart video) {
        imgSecondMenuOk.setVisibility(View.VISIBLE);
        photoTimeAdjustView = new PhotoTimeAdjustView(RightVideoApplication.context);
        photoTimeAdjustView.setData(videoProject, video);
        txtLayout.setVisibility(View.VISIBLE);
        txtLayout.addView(photoTimeAdjustView);

        photoTimeAdjustView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoTimeAdjustView.isChange()) {
                    multipleTracksView.updateMultipleTracks();
                    multipleTracksView.alignmentXScroll();

                    // When the duration was applied to all photos, every image part with an
                    // animation builder is rebuilt. Otherwise only the edited part is rebuilt, and
                    // only if it uses animators.
                    if (photoTimeAdjustView.isAllDuration()) {
                        for (VideoPart videoPart : videoProject.getVideoParts()) {
                            if (videoPart instanceof ImageVideoPart) {
                                if (videoPart.getVideoAnimBuilder() != null) {
                                    videoPart.getVideoAnimBuilder().builder(videoPart);
                                }
                            }
                        }
                    } else {
                        if (video.isUseAnimators()) {
                            video.getVideoAnimBuilder().builder(video);
                        }
                    }
                }
                // The panel is removed whether or not anything changed.
                delPhotoTime();
            }
        });
    }

    public AnimTextSticker addTextSticker(final CharSequence charSequence) {
        // Returns null when there is no project or the text is null or empty, so callers must
        // handle null.
        if (videoProject == null) {
            return null;
        }
        if (charSequence == null) {
            return null;
        }
        String txt = charSequence.toString();
        if (txt.equals("")) {
            return null;
        }
        int vw = playView.getShowWidth();
        int vh = playView.getShowHeight();



        final AnimTextSticker sticker = new AnimTextSticker(RightVideoApplication.context) {
            @Override
            protected AbsStickerSelectBorder createStickerSelectBorder() {
                RoundSelectBorder border = createTextTouchBorder(this);
                // offset is taken from the border padding at the moment the border is created.
                offset = (int) border.getPadding();
                return border;
            }
        };

        sticker.setCanvasWidth(vw);
        sticker.setCanvasHeight(vh);

        sticker.setTextContext(charSequence, DefaultAnimText.class);

        sticker.setShowBorder(false);
        sticker.setUseDottedBox(false);
        sticker.setBoxColor(Color.WHITE);
        sticker.setShowAnchor(false);
        sticker.setShowCancel(false);
        sticker.setShowEdit(false);

        sticker.setTypeface(FontManager.getInstance().getRes(0).getFontTypeface(RightVideoApplication.context));

        int suggestedTime = (int) sticker.getAnimText().getSuggestedTime();
        // Starts 100 before the playhead, clamped at 0. For example, playhead 50 gives 0 and
        // playhead 1000 gives 900.
        long startTime = playNowTime - 100 < 0 ? 0 : playNowTime - 100;
        sticker.setStartTime(startTime);
        // The end is the start plus the smaller of the suggested time and what is left of the
        // project. For example, duration 5000, start 4000 and suggested 3000 give 5000, while
        // suggested 500 gives 4500.
        long endTime = (videoProject.getDuration() - startTime < suggestedTime ? (int) (videoProject.getDuration() - startTime) : suggestedTime) + startTime;
        sticker.setEndTime(endTime);

        buildSticker(sticker, 1, vw, vh);

        // The sticker size is set one more than the built width and height.
        sticker.setStickerSize(sticker.getWidth() + 1, sticker.getHeight() + 1);

        // The draft is saved only after the sticker is fully built and timed.
        saveMementosToDraft();
        return sticker;
    }

    public void addTransView(VideoPart videoPart) {
        // Playback pauses even when the method returns early below.
        pause();
        if (videoProject == null) {
            return;
        }
        // A transition needs the part before this one, so nothing opens when no earlier part is
        // found.
        int nowIndex = videoProject.indexOfVideoPart(videoPart);
        VideoPart videoPart1 = videoProject.getVideoPart(nowIndex - 1);
        if (videoPart1 == null) {
            return;
        }
        // Only one transitions panel can be open at a time.
        if (transitionsView != null) {
            return;
        }

        imgSecondMenuOk.setVisibility(View.VISIBLE);
        txtLayout.setVisibility(View.VISIBLE);
        transitionsView = new TransitionsView(this, videoPart, videoProject);
        txtLayout.addView(transitionsView);
        transitionsView.setListener(res -> onTransResSelected(videoPart, res));
    }
}
