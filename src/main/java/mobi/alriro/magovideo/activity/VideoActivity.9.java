package mobi.alriro.magovideo.activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.solnenex.base.BaseActivity;
import com.fentalix.onlinemusic.FindOnlineMusicActivity;
import com.fentalix.onlinemusic.utils.MusicUse;

import app.billing.BillingManager;
import download.dialog.DownLoadMaterialDialog;
import event.GroupEvent;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.MusicPart;
import mobi.alriro.ffplayerlib.core.ResolutionLevel;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.resources.BgImageRes;
import mobi.alriro.magovideo.tracks.MainMultipleTracksView;
import mobi.alriro.magovideo.tracks.StickerMultipleTracksView;
import mobi.alriro.magovideo.view.VideoPlayView;
import mobi.alriro.magovideo.widgets.AnimTextStyleView;
import mobi.alriro.magovideo.widgets.BgGroupView;
import mobi.alriro.magovideo.widgets.EditorStickerView;
import mobi.alriro.magovideo.widgets.EffectGroupView;
import mobi.alriro.magovideo.widgets.MusicView;
import mobi.alriro.magovideo.widgets.PhotoEditBottomView;
import mobi.alriro.magovideo.widgets.PhotoTimeAdjustView;
import mobi.alriro.magovideo.widgets.ScaleView;
import mobi.alriro.magovideo.widgets.SpeedView;
import mobi.alriro.magovideo.widgets.StickerSelectView;
import mobi.alriro.magovideo.widgets.TouchGroupView;
import mobi.alriro.magovideo.widgets.TouchMagicSwipeWarnView;
import mobi.alriro.magovideo.widgets.TransitionsView;
import mobi.alriro.magovideo.widgets.VideoEditBottomView;
import mobi.alriro.magovideo.widgets.VideoExportView;
import mobi.alriro.magovideo.widgets.VideoTouchProgressView;
import mobi.alriro.magovideo.widgets.VolumeView;
import mobi.alriro.magovideo.widgets.WaterDialog;
import mobi.alriro.shimmer.ShimmerFrameLayout;

import org.greenrobot.eventbus.ThreadMode;

import app.util.DensityUtil;
import app.util.SharedPrefsUtil;
import app.media.MediaUtils;
import vip.BaseBillingManager;
import vip.BillUpdateListener;
import vip.VipManager;

/**
 * The edit timeline is kept in the static videoProject, so it outlives this instance unless
 * onDestroy releases it.
 */
public class VideoActivity extends BaseActivity {

    public class AnimTextThread extends Thread {
        public boolean isRun;
        private AnimTextSticker sticker;

        public AnimTextThread(String name, AnimTextSticker sticker) {
            super(name);
            this.sticker = sticker;
            isRun = true;
        }

        @Override
        public void run() {
            long startTime = sticker.getStartTime();
            long time = sticker.getAnimText().getStartAnimDuration();
            // When the sticker is shorter than its opening animation, time is recomputed from the
            // end time so the loop stops earlier.
            if (sticker.getEndTime() - startTime < time) {
                time = sticker.getEndTime() - 10;
            }
            //初始化为展开状态
            sticker.setShowAnimDefaultState(false);

            if (playView != null) {
                playView.setPreviewAnimText(sticker);
            }
            // Steps through the animation in 30 ms increments, 0 to time inclusive. For time 500
            // that is i = 0, 30, …, 480, so 17 frames, about one per 30 ms sleep. Clearing isRun
            // ends the loop at the next step.
            for (long i = 0; i <= time; i += 30) {
                if (!isRun) {
                    break;
                }
                if (handler != null) {
                    long temp = i;
                    // playView is only touched through the handler, so each frame is drawn on the
                    // thread that created the activity. temp holds a copy of i for the lambda.
                    handler.post(() -> {
                        if (playView != null) {
                            playView.playAnimText(startTime + temp);
                        }
                    });
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //赋值回初始状态
            sticker.setShowAnimDefaultState(true);
            // One last post at startTime + time draws the final frame, which the 30 ms steps can
            // skip (480 instead of 500 in the example above).
            long finalTime = time;
            handler.post(() -> {
                if (playView != null) {
                    playView.playAnimText(startTime + finalTime);
                }
            });
            if (playView != null) {
                playView.setPreviewAnimText(null);
            }
        }
    }

    private List<MediaItemInfo> selectMedias;
    private MainMultipleTracksView multipleTracksView;
    private ImageView playImage;

    private FrameLayout secondaryContent;
    private VideoTouchProgressView videoTouchProgressView;

    private VideoPlayView playView;
    public static TimelineData videoProject;

    private float nowMbps;
    private int maxMbps;
    private int minMbps = 100000;
    private float bitQualityScale = 1.0F;
    private EventManager eventManager;

    private PowerManager.WakeLock wakeLock;


    private TransitionsView transitionsView;
    private EditorStickerView editStickerView;
    private StickerSelectView stickerSelectView;
    private TouchGroupView touchGroupView;
    private EffectGroupView effectGroupView;
    private TouchMagicSwipeWarnView touchMagicSwipeWarnView;
    private ShimmerFrameLayout freeGetRl;

    private TouchMagicSwipeWarnView frameSwipeWarnView;
    private WaterDialog waterDialog;
    private BgGroupView bgGroupView;
    private MusicView musicView;

    private VolumeView volumeView;
    private ImageView imgSecondMenuOk;
    private SpeedView speedView;
    private PhotoTimeAdjustView photoTimeAdjustView;
    private PhotoEditBottomView photoEditBottomView;
    private ScaleView scaleView;
    private VideoEditBottomView videoEditBottomView;
    private AnimTextStyleView animTextStyleView;

    private AnimTextThread animTextThread;
    private ImageView imgBtnPlay;
    private VideoExportView videoExportView;

    private RewardedHandler rewardedHandler;

    private DownLoadMaterialDialog downLoadMaterialDialog;

    private BillUpdateListener billUpdate;

    private boolean allowProExport;


    @p9.l_2(threadMode = ThreadMode.MAIN)
    public void setOnlineMusic(MusicUse util) {
        addMusic(FindOnlineMusicActivity.musicRes);
    }

    private boolean isReleaseRes;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        p9.c_2.c().q(this);
        if (rewardedHandler != null)
            rewardedHandler.onDestroy();

        if (playView != null) {
            playView.stop();
            playView.release();
        }
        playView = null;

        if (multipleTracksView != null)
            multipleTracksView.release();
        multipleTracksView = null;

        if (animTextThread != null)
            animTextThread.isRun = false;
        animTextThread = null;

        // isReleaseRes is set only when back is pressed with no panel open. Otherwise videoProject
        // and its players are left for the next instance, which onResume picks up through
        // initVideoProject.
        if (!isReleaseRes)
            return;

        if (videoProject == null) return;
        //释放掉全部的播放器
        List<BasePlayer> basePlayers = new ArrayList<>();
        // Several parts can share one video source. The sources are collected once each, by
        // equals, so none is released twice.
        for (VideoPart videoPart : videoProject.getVideoParts()) {
            if (basePlayers.indexOf(videoPart.getVideoSource()) < 0) {
                basePlayers.add(videoPart.getVideoSource());
            }
        }
        for (BasePlayer basePlayer : basePlayers) {
            basePlayer.release();
        }
        videoProject.getVideoParts().clear();
        if (videoProject.getMusicPartCount() > 0) {
            for (MusicPart musicPart : videoProject.getMusicParts()) {
                // Only the first sub-part's audio source is released for each music part. A part
                // with null or empty sub-parts is skipped.
                if (musicPart.getParts() != null &&
                        musicPart.getParts().size() > 0) {
                    musicPart.getParts().get(0).getAudioSource().release();
                }
            }
            videoProject.getMusicParts().clear();
        }
        if (videoProject.getVideoStickers() != null) {
            if (videoProject.getVideoStickers().size() > 0) {
                for (VideoSticker videoSticker : videoProject.getVideoStickers()) {
                    videoSticker.release();
                }
            }
            videoProject.getMusicParts().clear();
        }

        videoProject = null;

        // Saved gallery entries are indexed 0 to count - 1. A count of 3 removes key0, key1 and
        // key2 along with the count itself.
        int count = SharedPrefsUtil.getInt(this, "Tag", "gallery_video_info_number_key");
        SharedPrefsUtil.remove(this, "Tag", "gallery_video_info_number_key");
        for (int i = 0; i < count; i++) {
            SharedPrefsUtil.remove(this, "Tag", "gallery_select_video_info_key" + i);
        }

        BaseBillingManager manager = VipManager.getInstance().getBillingManager();
        if (manager instanceof BillingManager) {
            ((BillingManager) manager).removeUiListener(billUpdate);
        }
    }

    @p9.l_2(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupEvent event) {
        BackgroundRes backgroundRes = playView.getBackgroundRes();
        // When the current background image comes from the group named in the event, it is
        // replaced by a blur background.
        if (backgroundRes instanceof BgImageRes
                && TextUtils.equals(event.groupName, ((BgImageRes) backgroundRes).getGroupName())) {
            BlurBackgroundRes res = new BlurBackgroundRes();
            playView.changeBackground(res);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is never passed to super.onKeyDown. It closes only the first open panel in the
        // order below, and only when none is open does it mark resources for release and call
        // dialogCancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // This is a separate check, not part of the chain below, so a visible download dialog
            // is handled and one panel is still closed.
            if (downLoadMaterialDialog != null && downLoadMaterialDialog.isVisible())
                eventManager.onKeyDownMaterial();

            // freeGetRl must be set before back is pressed, because it is read without a null
            // check.
            if (freeGetRl.getVisibility() == View.VISIBLE) {
                FreeTips();
            } else if (musicView != null) {
                delMusicBar();
            } else if (animTextStyleView != null) {
                AnimTextSticker sticker = animTextStyleView.getAnimTextSticker();
                delAnimTextStyleView();
                if (sticker != null) {
                    addEditStickerView(sticker, StickerMultipleTracksView.ViewType.TEXT);
                }
            } else if (editStickerView != null) {
                if (touchGroupView != null) {
                    delGroupTouchView();
                } else {
                    delEditStickerView();
                }
            } else if (stickerSelectView != null) {
                delStickerSelectView();
            } else if (touchMagicSwipeWarnView != null) {
                delTouchMagicWarn();
            } else if (frameSwipeWarnView != null) {
                delFrameWarn();
            } else if (effectGroupView != null) {
                deleffectGroupView();
            } else if (touchGroupView != null) {
                delGroupTouchView();
            } else if (bgGroupView != null) {
                delBgView();
            } else if (scaleView != null) {
                delScaleView();
            } else if (volumeView != null) {
                // Closing the volume panel goes back to the music bar rather than to the main
                // menu.
                imgSecondMenuOk.setImageResource(R.mipmap.float_yes);
                secondaryContent.removeView(volumeView);
                volumeView = null;
                addMusicBar();
            } else if (transitionsView != null) {
                delTransView();
            } else if (speedView != null) {
                removeSpeedView();
            } else if (photoTimeAdjustView != null) {
                delPhotoTime();
            } else if (photoEditBottomView != null || videoEditBottomView != null) {
                delEditBottomView();
            } else if (videoExportView != null) {
                delVideoExportView();
            } else {
                isReleaseRes = true;
                dialogCancel();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getType();
        // A share can carry a list of streams, a single stream, or both. The single one is
        // appended, and a null entry is skipped in the loop.
        if (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));


            VideoPart part1 = null;
            for (Uri uri0 : list) {
                if (uri0 == null) {
                    continue;
                }

                String realPathFromURI = getRealPathFromURI(uri0);

                VideoPart part = null;
                // Only MP4 files and images become parts. Other types are ignored, and only images
                // are added to selectMedias.
                if (MediaUtils.isMp4(realPathFromURI)) {
                    VideoItemInfo videoItemInfo = new VideoItemInfo();
                    videoItemInfo.setType(2);
                    videoItemInfo.setPath(realPathFromURI);
                    part = loadVideo(videoItemInfo);
                } else if (MediaUtils.isImage(realPathFromURI)) {
                    MediaItemInfo mediaItemInfo = new ImageItemInfo();
                    mediaItemInfo.setType(1);
                    mediaItemInfo.setPath(realPathFromURI);
                    selectMedias.add(mediaItemInfo);
                    part = loadPhoto(mediaItemInfo);
                }
                if (part != null) {
                    // part1 is the first part added. The timeline jumps to it after the loop.
                    if (part1 == null) {
                        part1 = part;
                    }
                    multipleTracksView.addVideoPartTrack(part);
                    if (!videoProject.isCanvasScaleFollowVideo() && playView.checkFromTextureExist())
                        playView.releaseFromTexture();
                }
            }


            if (part1 != null) {
                // Sums the lengths of the parts before part1 and adds 10 ms to land inside it.
                // With parts of 3000 and 2000 before it, progress is 5010. If part1 is not found,
                // nothing moves.
                long timeLength = 0;
                for (VideoPart part : videoProject.getVideoParts()) {
                    if (part1 == part) {
                        //获得part的起始位置
                        timeLength += 10;
                        multipleTracksView.setProgress(timeLength);
                        int frameIndex = videoProject.getFrameIndexAtTime(timeLength);
                        playView.setPreviewFrameNumber(frameIndex);
                        //更新touch progress
                        videoTouchProgressView.setProgress((int) ((float) frameIndex / videoProject.getFrameCount() * 1000));

                        break;
                    }
                    timeLength += part.getLengthInTime();
                }
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (rewardedHandler != null)
            rewardedHandler.onPause();
        pause();
        // GPU resources freed here are rebuilt by refactorGPUResource in onResume, on every resume
        // except the first.
        playView.releaseGPUResource();
    }

    private boolean isCreate = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (rewardedHandler != null)
            rewardedHandler.onResume();

        // Layout and project setup run only on the first resume. A null videoProject means a fresh
        // load; otherwise the static project from an earlier instance is reused.
        if (isCreate) {
            isCreate = false;
            RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) playView.getLayoutParams();
            playParams.bottomMargin = DensityUtil.dpToPx(this, 210);
            playView.setLayoutParams(playParams);
            playView.setVisibility(View.VISIBLE);
            if (videoProject == null) {
                eventManager.nowTimeMillis();
                runLoad();
            } else {
                initVideoProject();
                initPlayer();
                if (videoProject != null) {
                    if (videoProject.isUseVignette()) {
                        playView.setVignetting(true);
                    }
                }
            }

        } else {
            playView.refactorGPUResource();
        }
        checkIsPro();
        if (wakeLock != null) {
            try {
                // The timed acquire ends on its own after 30 minutes, and it is repeated on every
                // resume.
                wakeLock.acquire(30 * 60 * 1000L /*30 minutes*/);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (downLoadMaterialDialog != null && downLoadMaterialDialog.getDialog() != null
                && downLoadMaterialDialog.getDialog().isShowing()) {
            downLoadMaterialDialog.dismiss();
            // Clearing the field keeps the back-key check from seeing a dismissed dialog.
            downLoadMaterialDialog = null;
        }
    }


    private boolean isPlay = true;

    public void pause() {
        isPlay = false;
        if (playView != null) {
            playView.pause();
        }
        playImage.setImageResource(R.mipmap.edit_homepage_icon1);
        imgBtnPlay.setImageResource(R.mipmap.edit_homepage_icon1);
        // The play button's listener is swapped on each pause and play, so the same view toggles
        // between the two.
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    public void play() {
        isPlay = true;
        // Starting playback closes any open edit bottom panel first.
        if (videoEditBottomView != null) {
            delEditBottomView();
        } else if (photoEditBottomView != null) {
            delEditBottomView();
        }

        if (playView != null) {
            playView.play();
        }
        if (playImage != null) {
            playImage.setImageResource(R.mipmap.edit_homepage_icon2);
            imgBtnPlay.setImageResource(R.mipmap.edit_homepage_icon2);
            playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause();
                }
            });
        }
    }

    /**
     * Created during construction on the activity's thread, so posts from AnimTextThread run on
     * that thread.
     */
    private Handler handler = new Handler();

    private boolean isFree = false;

    public void updateUi(boolean vip) {
        // Nothing changes unless vip is true and playView exists.
        if (playView != null && vip) {
            playView.cancelWatermark();

            if (waterDialog != null) {
                // The dismiss listener is cleared first so dismissing here does not run it.
                waterDialog.setOnDismissListener(null);
                waterDialog.dismiss();
            }
            if (transitionsView != null) {
                transitionsView.setVIPPro();
                transitionsView.update();
                multipleTracksView.updateMultipleTracks();
                imgSecondMenuOk.setVisibility(View.VISIBLE);
            }

            if (stickerSelectView != null) {
                stickerSelectView.updateSelectTab();
                imgSecondMenuOk.setVisibility(View.VISIBLE);
            }

            if (effectGroupView != null) {
                effectGroupView.update();
                imgSecondMenuOk.setVisibility(View.VISIBLE);
            }

            if (touchGroupView != null) {
                touchGroupView.update();
                imgSecondMenuOk.setVisibility(View.VISIBLE);
            }

            if (bgGroupView != null) {
                bgGroupView.update();
                imgSecondMenuOk.setVisibility(View.VISIBLE);
            }
            if (freeGetRl != null) {
                freeGetRl.setVisibility(View.GONE);
            }
            isFree = false;
        }
    }

    public void showMbps(ResolutionLevel resolutionLevel) {
        maxMbps = resolutionLevel.mbps;
        // Interpolates between minMbps and the level's rate. With max 8,000,000, min 100,000 and
        // scale 0.5, the result is 4,050,000. A scale of 1.0 gives the max.
        nowMbps = (float) ((maxMbps - minMbps) * bitQualityScale + minMbps);
        if (videoProject != null) {
            videoProject.setResolution(resolutionLevel);
            videoProject.setCanvasWidth(Math.round(nowMbps));
        }
    }

    public void setAllowProExport(boolean allowProExport) {
        this.allowProExport = allowProExport;
    }

    @Override
    public void showProcessDialog() {
        super.showProcessDialog();
    }

}
