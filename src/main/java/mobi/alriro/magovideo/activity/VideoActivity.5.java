package mobi.alriro.magovideo.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.renvania.sysadslib.lib.AdManager;
import com.example.solnenex.base.BaseActivity;
import com.fentalix.onlinemusic.FindOnlineMusicActivity;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.EditTextDialog;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftManager;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.ColorBackgroundRes;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.resources.TransRes;
import mobi.alriro.magovideo.tracks.MainMultipleTracksView;
import mobi.alriro.magovideo.utils.PromptPopup;
import mobi.alriro.magovideo.view.VideoPlayView;
import mobi.alriro.magovideo.widgets.BgGroupView;
import mobi.alriro.magovideo.widgets.EffectGroupView;
import mobi.alriro.magovideo.widgets.ExitDialog;
import mobi.alriro.magovideo.widgets.MusicView;
import mobi.alriro.magovideo.widgets.PhotoEditBottomView;
import mobi.alriro.magovideo.widgets.PhotoTimeAdjustView;
import mobi.alriro.magovideo.widgets.ScaleView;
import mobi.alriro.magovideo.widgets.SpeedView;
import mobi.alriro.magovideo.widgets.TouchGroupView;
import mobi.alriro.magovideo.widgets.TransitionsView;
import mobi.alriro.magovideo.widgets.VideoEditBottomView;
import mobi.alriro.magovideo.widgets.VideoTouchProgressView;
import mobi.alriro.magovideo.widgets.VolumeView;
import mobi.alriro.magovideo.widgets.WaterDialog;
import mobi.alriro.shimmer.ShimmerFrameLayout;
import mobi.alriro.videotracks.MultipleTracksView;

import common.ToastUtils;
import vip.VipManager;

public class VideoActivity extends BaseActivity {
    public static TimelineData videoProject;

    private View topBar;
    private FrameLayout controlbottomLayout;
    private FrameLayout bottomLayout, exportLayout;
    private RelativeLayout rootLayout;
    private VideoPlayView playView;
    private View shareButton;
    private View backButton;

    private TextView playtime, totalTime;
    //多媒体播放条
    private MainMultipleTracksView multipleTracksView;
    //停止播放后的播放按钮
    private ImageView imgBtnPlay;
    //停止播放时是否播放了
    private boolean isPlay = true;
    //实际播放的结束
    private boolean isEnd = false;

    private FrameLayout bottomlayout2;

    private VolumeView volumeView;
    //删除按钮
    private ImageView delButton, imgSecondMenuOk;
    //视频编辑条
    private VideoEditBottomView videoEditBottomView;
    private ImageView playImage;
    private SpeedView speedView;


    //编辑文字界面
    private FrameLayout bottomLayoutSticker;
    private FrameLayout txtLayout;
    private BgGroupView bgGroupView;
    private TouchGroupView touchGroupView;
    private EffectGroupView effectGroupView;
    //调帧
    private PhotoTimeAdjustView photoTimeAdjustView;
    //缩放
    private ScaleView scaleView;
    //图片编辑条
    private PhotoEditBottomView photoEditBottomView;
    private ShimmerFrameLayout freeGetRl;
    //调转场
    private TransitionsView transitionsView;

    //二级菜单显示界面
    private View secondaryMenu;
    private FrameLayout secondaryContent;
    //调音乐界面
    private MusicView musicView;

    //广告加载
    private RewardedHandler rewardedHandler;

    private EventManager eventManager;

    private Handler handler = new Handler();
    private View btnFree, btnVip;
    private WaterDialog waterDialog;
    private long playNowTime;
    private VideoTouchProgressView videoTouchProgressView;
    private FrameLayout flTouchProgressView;

    private PromptPopup promptPop;

    private void initSecondMenu() {
        // The OK button closes whatever second-level panel is open. Each panel's event is sent
        // before its view is removed, so the event still sees the panel's state.
        imgSecondMenuOk.setOnClickListener(v -> {
            if (effectGroupView != null) {
                eventManager.effectType();
                deleffectGroupView();
            }

            if (touchGroupView != null) {
                eventManager.touchType();
                delGroupTouchView();
            }

            if (bgGroupView != null) {
                eventManager.backgroundType();
                delBgView();
            }

            if (scaleView != null) {
                delScaleView();
            }

            if (musicView != null) {
                delMusicBar();
            }

            if (transitionsView != null) {
                eventManager.sendTransType();
                delTransView();
            }

            if (photoTimeAdjustView != null) {
                photoTimeAdjustView.setOk();
                delPhotoTime();
            }

            // Music timing is adjusted to the new speed before the speed view goes away and the
            // speed event is sent.
            if (speedView != null) {
                if (videoProject.getMusic() != null)
                    adjustTime(videoProject.getMusic());
                removeSpeedView();
                eventManager.sendSpeed();
            }

            // Closing the volume panel restores the OK icon and reopens the music bar in its
            // place.
            if (volumeView != null) {
                imgSecondMenuOk.setImageResource(R.mipmap.float_yes);
                secondaryContent.removeView(volumeView);
                volumeView = null;
                addMusicBar();
            }
        });
    }

    private void initVideoProject() {
        if (videoProject == null) return;
        if (videoProject.getVideoPartCount() == 0) return;
        // -1 means the project volume scale is not set yet. One part takes its source volume.
        // Several parts take the shared volume if all match, otherwise 1. Example: 0.5, 0.5, 0.8
        // gives 1; 0.5, 0.5 gives 0.5.
        if (videoProject.getVideoVolumeScale() == -1) {
            if (videoProject.getVideoPartCount() == 1) {
                videoProject.setVideoScale(videoProject.getVideoPart(0).getVideoSource().getVolume());
            } else {
                float volume = -1;
                boolean dv = false;
                for (VideoPart videoPart : videoProject.getVideoParts()) {
                    // -1 is the "no volume seen yet" marker, so a part whose source volume is -1
                    // is treated like the first part.
                    if (volume == -1) {
                        volume = videoPart.getVideoSource().getVolume();
                    } else {
                        if (volume != videoPart.getVideoSource().getVolume()) {
                            dv = true;
                            break;
                        }
                    }
                }

                if (dv) {
                    videoProject.setVideoScale(1);
                } else {
                    videoProject.setVideoScale(videoProject.getVideoPart(0).getVideoSource().getVolume());
                }

            }

        }
        // Any scale still at zero or below falls back to the first part's source volume. The part
        // count is already known to be above zero at this point.
        if (videoProject.getVideoVolumeScale() <= 0 && videoProject.getVideoPartCount() > 0) {
            videoProject.setVideoScale(videoProject.getVideoPart(0).getVideoSource().getVolume());
        }
        // With no background set, low-end phones get plain black and all others get a blur
        // background.
        if (videoProject.getBackground() == null) {
            BackgroundRes backgroundRes;
            if (RightVideoApplication.isLowPhone) {
                backgroundRes = new ColorBackgroundRes();
                ((ColorBackgroundRes) backgroundRes).setColor(Color.BLACK);
            } else {
                backgroundRes = new BlurBackgroundRes();
            }
            videoProject.setBackground(backgroundRes);

        }
    }

    private void initWidget() {
        controlbottomLayout = (FrameLayout) findViewById(R.id.progress_fl);
        imgSecondMenuOk = (ImageView) findViewById(R.id.img_second_menu_ok);
        imgBtnPlay = (ImageView) findViewById(R.id.btn_touch_play);
        imgBtnPlay.setOnClickListener(v -> {
            // The flag is flipped first, so the icon shown afterwards matches the new play state.
            isPlay = !isPlay;
            if (isPlay) {
                play();
                imgBtnPlay.setImageResource(R.mipmap.edit_homepage_icon2);
            } else {
                pause();
                imgBtnPlay.setImageResource(R.mipmap.edit_homepage_icon1);
            }
        });
        //底部编辑栏
        bottomLayout = (FrameLayout) findViewById(R.id.bottom_fl);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        playView = (VideoPlayView) findViewById(R.id.video_play_view);
        topBar = findViewById(R.id.top_bar);
        playtime = (TextView) findViewById(R.id.video_playtime_tv);
        totalTime = (TextView) findViewById(R.id.video_total_time_tv);
        multipleTracksView = (MainMultipleTracksView) findViewById(R.id.main_multiple_tracks_view);
        flTouchProgressView = (FrameLayout) findViewById(R.id.fl_touch_progress_view);
        videoTouchProgressView = (VideoTouchProgressView) findViewById(R.id.video_touch_progress_view);
        videoTouchProgressView.setListener(new VideoTouchProgressView.TouchViewListener() {
            @Override
            public void moveFrameNumber(int previewFrameNumber) {
                playView.setPreviewFrameNumber(previewFrameNumber);
                pause();
            }

            @Override
            public void onPlaySeek(long seek) {
                if (videoProject != null) {
                    int framePosi = videoProject.getFrameIndexAtTime(seek);
                    playView.setPreviewFrameNumber(framePosi);
                    pause();
                }
            }

            @Override
            public void moveNowTime(String nowTime) {
                // Compares the last stored play time, not the string passed in, and clears the end
                // flag while that time is before the project end. This assumes videoProject is
                // set.
                if (playNowTime < videoProject.getDuration()) {
                    isEnd = false;
                }
            }

            @Override
            public void del() {
                if (videoTouchProgressView.getSeletDelPart() != null) {
                    delButton.setVisibility(View.VISIBLE);
                } else {
                    delButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void back() {

            }
        });

        //播放区
        playImage = (ImageView) findViewById(R.id.btn_play);
        delButton = (ImageView) findViewById(R.id.btn_del);

        shareButton = (View) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(shareListener);

        freeGetRl = (ShimmerFrameLayout) findViewById(R.id.free_get_rl);
        btnFree = findViewById(R.id.btn_free);
        btnVip = findViewById(R.id.btn_vip);
        btnFree.setOnClickListener(this::onBtnFreeClick);
        btnVip.setOnClickListener(this::onBtnVipClick);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this::onBtnBackClick);
        playImage.setOnClickListener(v -> pause());
        bottomlayout2 = (FrameLayout) findViewById(R.id.bottom_fl_2);
        // Empty click listeners here and below consume taps so they do not fall through to the
        // views underneath.
        bottomlayout2.setOnClickListener(v -> {
        });
        bottomLayoutSticker = (FrameLayout) findViewById(R.id.bottom_sticker_fl);
        txtLayout = (FrameLayout) findViewById(R.id.botton_txt_fl);
        txtLayout.setOnClickListener(v -> {
        });
        secondaryMenu = findViewById(R.id.fl_secondary_menu);
        //二级菜单的上面，防触摸
        findViewById(R.id.view_no_click).setOnClickListener(v -> {
        });
        secondaryContent = (FrameLayout) findViewById(R.id.fl_secondary_content);
        secondaryContent.setOnClickListener(v -> {
        });
        playView.setWatermarkClickListener((view) -> {
            pause();
            waterDialog = new WaterDialog(this);
            waterDialog.show();
            waterDialog.setOnClickListener((v) -> {
                if (v.getId() == R.id.get_water_pro_rl) {
                    // Without a rewarded-ad handler the watermark is removed at once.
                    if (rewardedHandler != null) {
                        rewardedHandler.showCancelWatermarkRewardedAd();
                    } else {
                        ToastUtils.show(activity, R.string.watermark_removed);
                        playView.cancelWatermark();
                    }
                    waterDialog.dismiss();
                } else if (v.getId() == R.id.get_water_free_rl) {
                    waterDialog.dismiss();
                } else if (v.getId() == R.id.img_cancel) {
                    waterDialog.dismiss();
                } else if (v.getId() == R.id.btn_get_vip) {
                    startActivity(new Intent(this, RecommendProActivity.class));
                }
            });
        });
        multipleTracksView.setTracksListener(new MultipleTracksView.TracksListener() {
            @Override
            public void onClickVideoPart(VideoPart part) {
                // Works as a toggle. With no edit bar open, one opens for the tapped part, or for
                // the part under the playhead when no part is given. With a bar already open, this
                // tap only closes it.
                if (videoEditBottomView == null && photoEditBottomView == null) {
                    if (part == null) {
                        addEditBottomView(playView.getNowPart());
                    } else {
                        addEditBottomView(part);
                    }
                } else {
                    delEditBottomView();
                }
            }

            @Override
            public void onPausePlay() {

            }

            @Override
            public void onCancelSelect() {
                pause();
                delEditBottomView();
            }

            @Override
            public void onAddVideoClick() {
                startVideoManageAty(21);
            }

            @Override
            public void changePartTime(long durationUs) {

            }

            @Override
            public void moveToTime(long time) {
                if (videoProject == null || playView == null) return;
                pause();
                playView.setPreviewFrameNumber(videoProject.getFrameIndexAtTime(time));
                multipleTracksView.setProgress(time);
            }

            @Override
            public void moveFrameNumber(int previewFrameNumber) {
                playView.setPreviewFrameNumber(previewFrameNumber);
                pause();
                // Scrubbing closes an open edit bar, except while the speed view is in use.
                if (speedView == null && (photoEditBottomView != null || videoEditBottomView != null)) {
                    delEditBottomView();
                }
            }

            @Override
            public void onClickTransition(VideoPart videoPart) {
                delEditBottomView();

                // Tapping the transition that is already open closes it. Tapping a different one
                // replaces the panel.
                if (transitionsView != null) {
                    if (transitionsView.getVideoPart() == videoPart) {
                        delTransView();
                    } else {
                        delTransView();
                        addTransView(videoPart);
                    }
                } else {
                    addTransView(videoPart);
                }
            }

            @Override
            public void changeCutEnable(boolean enable) {
                if (videoEditBottomView != null) {
                    if (playView.getNowPart() != videoEditBottomView.getVideoPart()) {
                        videoEditBottomView.changeCutEnable(false);
                    } else {
                        // Cut is allowed only when the bar's part is the part under the playhead
                        // and its getLengthInTime() is at least 1000. A bar with no part stays
                        // enabled.
                        if ((videoEditBottomView.getVideoPart() != null && videoEditBottomView.getVideoPart().getLengthInTime() < 1000 * 1.0)) {
                            videoEditBottomView.changeCutEnable(false);
                        } else {
                            videoEditBottomView.changeCutEnable(true);
                        }
                    }
                }
            }

            public void showEditPartPrompt(int durationUs) {

            }

            public void showZoomPrompt() {

            }

            @Override
            public void onClickPart(TimeRange part) {

            }
        });
        addVideoBottomView();
        initSecondMenu();
        promptPop = new PromptPopup(this);
        exportLayout = (FrameLayout) findViewById(R.id.fl_export_menu);
        exportLayout.findViewById(R.id.view_export_mask).setOnClickListener(this::onExportMaskClick);
    }

    private void runFreeTips() {
        freeGetRl.startShimmer();
    }


    private void playStickerFrames(VideoSticker sticker) {
        if (playView != null) {
            // Only stickers longer than 500 get these five calls, at playNowTime + 0, 100, 200,
            // 300 and 400.
            if (sticker.getDuration() > 500) {
                for (int i = 0; i < 5; i++) {
                    playView.getTouchStickerView().playTime(playNowTime + (i) * 100);
                }
            }

        }
    }


    private void onMusicSelected(MusicRes musicRes) {
        if (videoProject != null) {
            // "None", "My Music" and "More" are menu entries, not tracks. "None" removes all
            // audio. The other two open pickers with request code 1 and pass the video duration;
            // "More" also pauses playback.
            if ("None".equals(musicRes.getMusicName())) {
                videoProject.clearAudioParts();
            } else if ("My Music".equals(musicRes.getMusicName())) {
                Intent intent = new Intent(this, LibraryActivity.class);
                intent.putExtra("video_time", videoProject.getDuration());
                startActivityForResult(intent, 1);
            } else if ("More".equals(musicRes.getMusicName())) {
                Intent intent = new Intent(this, FindOnlineMusicActivity.class);
                intent.putExtra("video_time", videoProject.getDuration());
                startActivityForResult(intent, 1);
                pause();
            } else {
                addMusic(musicRes);
            }
        }
    }

    private void onTextDialogAction(AnimTextSticker sticker, EditTextDialog textDialog, View v) {
        // Back keeps the trimmed text only if it is non-empty, then returns to the style view.
        if (v.getId() == R.id.btn_back) {
            if (sticker != null && textDialog != null) {
                String txt = textDialog.getText().toString().trim();
                if (!TextUtils.isEmpty(txt)) {
                    sticker.changeTextContext(txt);
                }
                addAnimTextStyleView(sticker);
            }
            textDialog.dismiss();

        } else if (v.getId() == R.id.btn_done) {
            eventManager.sendTextRewrite();
            if (bottomLayoutSticker != null) {
                bottomLayoutSticker.setVisibility(View.GONE);
            }

            // A failure to hide the soft keyboard is only logged, so the dialog still closes.
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) textDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(textDialog.findViewById(R.id.edit_text).getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textDialog.dismiss();
            // No sticker means a new one is created from the text. If creation returns null, the
            // sticker bottom bar is shown again.
            if (sticker == null) {
                AnimTextSticker animTextSticker = addTextSticker(textDialog.getText());
                if (animTextSticker != null) {
                    addAnimTextStyleView(animTextSticker);
                } else {
                    if (bottomLayoutSticker != null) {
                        bottomLayoutSticker.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                String txt = textDialog.getText().toString().trim();
                if (!txt.equals("")) {
                    int width = sticker.getWidth();
                    int height = sticker.getHeight();
                    sticker.changeTextContext(txt);

                    // Only stickers without keyframes are re-centred; keyframed stickers keep
                    // their stored matrices as they are.
                    if (!sticker.isEnableKeyframe()) {
                        int newWidth = sticker.getWidth();
                        int newHeight = sticker.getHeight();

                        // keep the sticker centred after its size changed with the new text
                        StickerShowState state = sticker.getNowSelectKeyframe();
                        if (state == null) {
                            state = sticker.getPreviousStickerLocation(0);
                        }
                        if (state != null) {
                            float[] n = new float[9];
                            state.matrix.getValues(n);
                            float sx = n[Matrix.MSCALE_X];
                            float sy = n[Matrix.MSCALE_Y];
                            // Keeps the sticker centred on its old spot after new text resizes it:
                            // shift back by half the size change, scaled by the matrix. Example:
                            // width 200 to 260 at scale 1.5 moves x by -(60 / 2) * 1.5 = -45.
                            state.matrix.postTranslate(-(newWidth - width) / 2f * sx, -(newHeight - height) / 2f * sy);
                        }


                    }

                }
                addAnimTextStyleView(sticker);
            }
        }
    }

    private void onTransSelected(VideoPart part, TransRes transRes) {
        // A paid transition for a non-VIP user hides OK, shows the free-get offer and sets isFree.
        // A free or unpriced transition restores OK.
        if (transRes.getBuyMaterial() != null && !transRes.isFreeUse()) {
            if (!VipManager.getInstance(RightVideoApplication.context).isVip()) {
                freeGetRl.setVisibility(View.VISIBLE);
                imgSecondMenuOk.setVisibility(View.GONE);
                isFree = true;
            }
        } else {
            freeGetRl.setVisibility(View.GONE);
            imgSecondMenuOk.setVisibility(View.VISIBLE);
        }

        // The preview is started only once; later selections leave a running transition preview
        // alone.
        if (!playView.isTransPreviewing()) {
            playView.checkAndChangeFromTexture();
            playView.startPreviewTransitions(part);
        }
        videoProject.updateTimes(0);
    }

    private boolean isFree = false;

    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pause();
            if (videoProject != null) {
                // Cleared before the export view opens, so resources are kept for export.
                isReleaseRes = false;
                addVideoExportView();
            }

        }
    };

    private void cancelVideoExport(View view) {
        delVideoExportView();
        playView.stop();
    }


    /**
     * The listener receives a null view and must not use its argument.
     */
    private static void runClickListener(View.OnClickListener listener) {
        listener.onClick(null);
    }

    private void onExitDialogButton(ExitDialog exitDialog, View exit) {
        switch (exit.getId()) {
            // Cancel throws the draft away; OK saves it. Both finish 300 ms after the dialog is
            // dismissed, not at once.
            case R.id.btn_exit_cancel:
                ProjectDraft projectDraft = ProjectDraftHolder.GetProjectDraft();
                if (projectDraft != null) {
                    projectDraft.delProjectDraft();
                }
                ProjectDraftManager.getInstance().delProjectDraft(projectDraft);

                exitDialog.dismiss();
                handler.postDelayed(this::finish, 300);

                break;


            case R.id.btn_exit_ok:
                saveMementosToDraft();
                exitDialog.dismiss();
                handler.postDelayed(this::finish, 300);
                break;
            default:
        }
    }

    /**
     * Saves the draft before the activity finishes.
     */
    private void saveAndExit() {
        saveMementosToDraft();
        dismissProcessDialog();
        finish();
    }


    private void initAdManager() {
        AdManager adManager = AdManager.getInstance();
        if (adManager != null) {
            adManager.initialize2(this);
            adManager.preload(this);
            adManager.isAvailable(this);
        }
    }

    private void postInitAdManager() {
        // Posting delays ad setup until the current main-thread work is done.
        handler.post(() -> initAdManager());
    }

}
