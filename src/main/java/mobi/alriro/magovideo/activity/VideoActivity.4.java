package mobi.alriro.magovideo.activity;
import android.app.Application;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.solnenex.base.BaseActivity;

import vip.VipManager;
import java.text.SimpleDateFormat;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.SpotlightFilterPart;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.resources.StickerMenuManager;
import mobi.alriro.magovideo.tracks.MainMultipleTracksView;
import mobi.alriro.magovideo.tracks.StickerMultipleTracksView;
import mobi.alriro.magovideo.view.TouchStickerView;
import mobi.alriro.magovideo.view.VideoPlayView;
import mobi.alriro.magovideo.widgets.AnimTextStyleView;
import mobi.alriro.magovideo.widgets.BgGroupView;
import mobi.alriro.magovideo.widgets.EditorStickerView;
import mobi.alriro.magovideo.widgets.EffectGroupView;
import mobi.alriro.magovideo.widgets.MusicView;
import mobi.alriro.magovideo.widgets.ScaleView;
import mobi.alriro.magovideo.widgets.StickerLongTouchWarnView;
import mobi.alriro.magovideo.widgets.StickerSelectView;
import mobi.alriro.magovideo.widgets.TouchGroupView;
import mobi.alriro.magovideo.widgets.TouchMagicSwipeWarnView;
import mobi.alriro.magovideo.widgets.TransitionsView;
import mobi.alriro.magovideo.widgets.VideoBottomView;
import mobi.alriro.magovideo.widgets.VideoExportView;
import mobi.alriro.magovideo.widgets.VideoTouchProgressView;
import mobi.alriro.magovideo.widgets.VolumeView;
import mobi.alriro.shimmer.ShimmerFrameLayout;
import player.PlayerCallbackAdapter;

import common.ToastUtils;

public class VideoActivity extends BaseActivity {

    private ImageView playImage;// 播放 暂停按钮
    public static TimelineData videoProject = null;
    private SimpleDateFormat formatter;
    private TextView playtime;
    private VideoPlayView playView;// 展示的视频播放 view
    private MainMultipleTracksView multipleTracksView;// 底下的滚动条
    private boolean isPlay = true; //视频是播放，还是暂停
    private boolean isPlayEndPauseFlag = false ;  //播放到视频结尾时，是否暂停播放
    private EditorStickerView editStickerView;// 贴纸编辑，效果添加编辑
    private VideoBottomView videoBottomView;
    private FrameLayout secondaryContent;

    private View secondaryMenu; //二级菜单
    private ImageView imgSecondMenuOk;//二级菜单的确定按钮
    private ScaleView scaleView;//裁剪
    private EffectGroupView effectGroupView;//动画效果
    private TouchGroupView touchGroupView;
    private BgGroupView bgGroupView;
    private FrameLayout bottomLayout;
    private FrameLayout bottomLayoutSticker;//普通贴纸，动效贴纸，文本贴纸 选择的View

    //数据统计
    private EventManager eventManager;
    private long playNowTime;
    private VideoTouchProgressView videoTouchProgressView;//单个动画效果添加，转场，滤镜 最下面显示的时间轴
    private FrameLayout flTouchProgressView;//上面的对象的容器对象
    private FrameLayout exportLayout;
    private FrameLayout bottomlayout2;
    private ImageView delButton;
    private TouchMagicSwipeWarnView touchMagicSwipeWarnView;
    private StickerLongTouchWarnView longTouchWarnView;
    private ShimmerFrameLayout freeGetRl;
    private RelativeLayout rootLayout;
    private AnimTextStyleView animTextStyleView;
    private boolean isReleaseRes;
    private VolumeView volumeView;
    private VideoExportView videoExportView;
    private MusicView musicView;
    private RewardedHandler rewardedHandler;
    private Handler handler = new Handler();
    private StickerSelectView stickerSelectView; //贴纸选择
    private boolean isFree = false;
    private View topBar;             //顶部条
    private WBRes touchGroupWbRes;  //记录当前 正在使用的 touch
    private long groupId;
    private TransitionsView transitionsView;
    private boolean touchGroupIsClear = false;
    private boolean effectGroupIsClear = false;
    private boolean touchGroupIsShowAd = false;

    //删除音乐bar

    /**
     * 删除音乐bar
     */
    private void delMusicBar() {
        restShareButton();

        playView.setStickerLockTouch(false);
        delButton.setImageResource(R.mipmap.float_revoke);
        imgSecondMenuOk.setVisibility(View.GONE);
        playImage.setVisibility(View.VISIBLE);

        flTouchProgressView.setVisibility(View.GONE);
        videoTouchProgressView.release();
        if (musicView != null) {
            hideSecondaryMenu();
            addVideoBottomView();
            // Removal waits 300 ms so the music view stays attached while the secondary menu's
            // hide animation runs. musicView stays non-null until the runnable clears it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    secondaryContent.removeView(musicView);
                    musicView = null;
                }
            },300);
        }
        saveMementosToDraft();
    }

    /**
     * 删除 长按 提示
     */
    private void delLongTouchWarn() {
        if (longTouchWarnView != null) {
            rootLayout.removeView(longTouchWarnView);
            longTouchWarnView.release();
            longTouchWarnView = null;
        }
    }

    /**
     * 删除 触屏控制 提示
     */
    private void delTouchMagicWarn() {
        if (touchMagicSwipeWarnView != null) {
            rootLayout.removeView(touchMagicSwipeWarnView);
            touchMagicSwipeWarnView.release();
            touchMagicSwipeWarnView = null;
        }
    }

    /**
     * 删除裁剪视图
     */
    private void delScaleView() {
        playImage.setVisibility(View.VISIBLE);
        playView.setStickerLockTouch(false);
        restShareButton();
        addVideoBottomView();
        hideSecondaryMenu();
        // Removal is deferred 300 ms to let the hide animation finish. The null check covers
        // scaleView having been cleared before the runnable runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scaleView != null){
                    secondaryContent.removeView(scaleView);
                    scaleView = null;
                }
            }
        },300);
        saveMementosToDraft();


    }

    /**
     * 删除动画效果
     */
    private void deleffectGroupView() {
        restShareButton();

        playView.setStickerLockTouch(false);
        playView.setTouchEventEnabled(false);
        imgSecondMenuOk.setVisibility(View.GONE);
        freeGetRl.setVisibility(View.GONE);
        flTouchProgressView.setVisibility(View.GONE);

        videoTouchProgressView.release();
        playView.setTouchAnim(null);

        addVideoBottomView();

        hideSecondaryMenu();
        // The effect view is detached only after the 300 ms hide animation. Its prompt popup and
        // resources are released before removal, and the field is cleared last.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (effectGroupView != null) {
                    effectGroupView.hidePromptPopup();
                    effectGroupView.release();
                    secondaryContent.removeView(effectGroupView);
                    effectGroupView = null;
                }
            }
        }, 300);
        saveMementosToDraft();
    }

    /**
     * 删除贴纸选择
     */
    private void delStickerSeletView(){
        restShareButton();
        playImage.setVisibility(View.VISIBLE);
        bottomLayoutSticker.setVisibility(View.GONE);
        bottomLayoutSticker.removeAllViews();
        if (stickerSelectView != null){
            stickerSelectView.dispose();
        }
        // Cleared even when it was already null, so a repeated call is harmless.
        stickerSelectView = null;
    }
    /**
     * 删除贴纸选择
     */
    private void delStickerSelectView() {
        delStickerSeletView();
        // After sticker selection closes, the sticker editor returns if a sticker was added.
        // Otherwise the main bottom bar returns.
        if (!isAddSticker()){
            addVideoBottomView();
        }else{
            addEditStickerView(null, StickerMultipleTracksView.ViewType.STICKER);
        }
    }


    /**
     * 删除视频导出
     */
    private void delVideoExportView() {
        // The export view is torn down only when toBackExport() returns false. Its reward listener
        // is unregistered before the view is removed, so no reward reaches a detached view.
        if (this.videoExportView != null && !videoExportView.toBackExport()) {
            setDownHideAnimToView(videoExportView);
            View childMask = exportLayout.findViewById(R.id.view_export_mask);
            setHideAnimToView(childMask);
            // The mask is hidden right after its hide animation starts.
            childMask.setVisibility(View.GONE);
            rewardedHandler.delRewardedHandlerListener(((VideoExportView)videoExportView).getShowRewardListener());
            exportLayout.removeView(videoExportView);
            videoExportView = null;

        }
    }

    /**
     * 删除 videoBottomView
     */
    private void delVideoBottomView() {
        if (videoBottomView != null) {
            // The animation is attached, but the views are removed at once, so the field is
            // cleared in the same call.
            Animation hideUp = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
            videoBottomView.clearAnimation();
            videoBottomView.setAnimation(hideUp);
            bottomLayout.removeAllViews();
            videoBottomView = null;
        }
    }

    /**
     * 隐藏顶部bar
     */
    private void hideTopBar() {
        Animation showUp = AnimationUtils.loadAnimation(this, R.anim.down_alpha_show_anim);
        topBar.clearAnimation();
        topBar.startAnimation(showUp);
        topBar.setVisibility(View.GONE);
    }

    /**
     * 隐藏BottomBar
     */
    private void hideBottomBar() {
        Animation showUp = AnimationUtils.loadAnimation(this, R.anim.down_alpha_show_anim);
        // videoBottomView must be non-null here.
        videoBottomView.clearAnimation();
        videoBottomView.startAnimation(showUp);
        videoBottomView.setVisibility(View.GONE);
    }

    /**
     * 隐藏二级菜单
     */
    private void hideSecondaryMenu() {
        Animation showUp = AnimationUtils.loadAnimation(this, R.anim.down_alpha_show_anim);
        secondaryMenu.clearAnimation();
        secondaryMenu.startAnimation(showUp);
        secondaryMenu.setVisibility(View.GONE);
    }

    /**
     * 隐藏Layout
     */
    private void hideBottomLayout() {
        Animation hideUp = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
        bottomlayout2.clearAnimation();
        bottomlayout2.startAnimation(hideUp);
        bottomlayout2.setVisibility(View.GONE);
    }

    private void hideLayoutSticker() {
        Animation showUp = AnimationUtils.loadAnimation(this, R.anim.down_alpha_show_anim);
        bottomLayoutSticker.clearAnimation();
        bottomLayoutSticker.startAnimation(showUp);
        bottomLayoutSticker.setVisibility(View.GONE);
    }

    /**
     * 初始化激励广告回调
     */
    private void iniRewarded() {
        rewardedHandler = RewardedHandler.getInstance(this, new RewardedHandler.RewardedHandlerListener() {
            @Override
            public void buy() {
                // Runs after a rewarded ad completes. Nothing else happens unless a project is
                // loaded.
                ToastUtils.show(activity, R.string.watch_ad_success_title);
                if (videoProject != null) {
                    isReleaseRes = false;
                    // The project is handed to ShareActivity. isReleaseRes is set false before
                    // that.
                    ShareActivity.videoProject = videoProject;
                    //根据手机性能设置等级
                    int level = RightVideoApplication.isMediumPhone ? 6 : 10;
                    int performanceLevel = RightVideoApplication.isLowPhone ? 4 : level;
                    videoProject.setPerformanceLevel(performanceLevel);
                    if (transitionsView != null) {
                        transitionsView.setVIPPro();
                        freeGetRl.setVisibility(View.GONE);
                        imgSecondMenuOk.setVisibility(View.VISIBLE);
                    }
                    // All the "clear" flags and isFree are reset whether or not their panel
                    // exists, so no stale lock state survives the reward.
                    isFree = false;
                    if (touchGroupView != null) {
                        touchGroupIsShowAd = touchGroupView.setVIPPro();
                        freeGetRl.setVisibility(View.GONE);
                        imgSecondMenuOk.setVisibility(View.VISIBLE);
                    }
                    touchGroupIsClear = false;
                    if (effectGroupView != null) {
                        effectGroupView.setVIPPro();
                        freeGetRl.setVisibility(View.GONE);
                        imgSecondMenuOk.setVisibility(View.VISIBLE);
                    }
                    effectGroupIsClear = false;
                    if (bgGroupView != null) {
                        bgGroupView.setVIPPro();
                        freeGetRl.setVisibility(View.GONE);
                        imgSecondMenuOk.setVisibility(View.VISIBLE);
                    }
                    if (stickerSelectView != null) {
                        freeGetRl.setVisibility(View.GONE);
                        // The OK button is hidden for the sticker panel, unlike the other panels.
                        imgSecondMenuOk.setVisibility(View.GONE);
                        stickerSelectView.updateSelectTab();
                        StickerMenuManager.getInstance(RightVideoApplication.context)
                                .refreshWatchAdSticker(groupId);
                        // groupId is reset only on the sticker path, after its refresh, so a later
                        // reward does not refresh the same group again.
                        groupId = 0L;
                    }
                }
            }

            @Override
            public void buy(BuyMaterial material) {
                VideoActivity.this.buy(material);
            }

            @Override
            public void cancelBuy(BuyMaterial material) {
                VideoActivity.this.cancelBuy(material);
            }

            @Override
            public void cancelWatermark() {
                if (playView != null) {
                    ToastUtils.show(activity, R.string.watermark_removed);
                    playView.cancelWatermark();
                }
            }
        });
    }

    /**
     * 初始化广告
     */
    private void initAd() {
        Application application = getApplication();
        if (application instanceof RightVideoApplication) {
            ((RightVideoApplication) application).initializeAdsSdk(() -> onAdsSdkInitialized());
        }
        iniRewarded();
    }

    private void initPlayer() {
        if (videoProject == null) {
            return;
        }

        // The whole setup runs under the project's lock.
        synchronized (videoProject) {
            //获取每个视频的 部分，设置滤镜
            TimelineData timeline = videoProject;
            if (timeline == null) {
                finish();
                return;
            }

            // With no play view the activity closes, while a missing project at the top returns
            // without closing.
            if (playView == null) {
                finish();
                return;
            }

            int partCount = timeline.getVideoPartCount();
            // This return leaves the synchronized block and the method, so listeners, statistics
            // and checkIsPro are all skipped for a project with no parts.
            if (partCount == 0) return;

            //设置播放的滤镜
            List<FilterPart> filters = videoProject.getFilterParts();
            if (filters != null) {
                for (FilterPart filterPart : filters) {
                    if (filterPart instanceof SpotlightFilterPart) {
                        ((SpotlightFilterPart) filterPart).createSpotlightFilter();
                    }
                }
            }
            multipleTracksView.iniTracks(videoProject);

            playView.setVideoProject(videoProject);
            playView.setPlayedStartPause(true);

            playView.setVideoPlayListener(new PlayerCallbackAdapter() {
                @Override
                public void playTime(long time, String time_string) {
                    //把当前播放进度，显示到播放器界面
                    playNowTime = time;
                    playtime.setText(formatter.format(time));
                    // Progress views follow playback only outside preview. The edit sticker view
                    // takes priority, then the touch-timeline panels, then the main tracks.
                    if (playView != null && !playView.isPreview()) {
                        if (editStickerView != null) {   //全局添加贴纸编辑按钮
                            editStickerView.setProgress(time);

                        } else if (musicView != null||volumeView != null||effectGroupView != null||touchGroupView != null||bgGroupView != null) {
                            // isEnd is set by stop() when playback paused at the end. While a
                            // touch-timeline panel is open, the next time update rewinds to frame
                            // 0 and resumes instead of moving the progress bar.
                            if (isEnd) {
                                playView.pause();
                                playView.setPlayFrameNumber(0);
                                playView.play();
                                isEnd = false;
                            }else{
                                videoTouchProgressView.setProgress(time);
                            }
                        } else {
                            if (multipleTracksView != null) {
                                multipleTracksView.setProgress(time);
                            }
                        }
                    }

                    // The sticker view is given the current time even in preview.
                    if (editStickerView != null) {
                        editStickerView.setPlayNowTime(time);
                    }

                }

                @Override
                public void stop() {
                    if (playView != null){
                        // Effect and touch panels always pause at the stop, before the recording
                        // and end-pause checks below.
                        if (effectGroupView != null ){
                            playView.pause();
                        }
                    }
                    if (playView != null){
                        if (touchGroupView != null){
                            playView.pause();
                        }
                    }
                    // A running touch-sticker recording ends at the stop. Returning here skips the
                    // end-of-video pause logic, so the video just plays back.
                    if (playView != null && playView.getTouchStickerView() != null && playView.getTouchStickerView().isRecording()) {
                        playView.getTouchStickerView().stopTouchRecord();
                        playView.playBack();
                        return;
                    }

                    // With the end-pause flag set, playback is rewound and paused. The button is
                    // switched to the play icon and isEnd is set so the next playTime restarts
                    // from frame 0. Without the flag, playBack alone makes it loop.
                    if (isPlayEndPauseFlag){
                        if (playView != null) {
                            playView.playBack();
                            isPlay = false;
                            if (playView != null) {
                                playView.pause();
                            }
                            playImage.setImageResource(R.mipmap.edit_homepage_icon1);
                            playImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    play();
                                }
                            });
                            isEnd = true;
                        }
                    }else{
                        if (playView != null) {
                            playView.playBack();
                        }
                    }

                }

                @Override
                public void playTimeInPart(int i, double v) {

                }
            });

            //触屏特效 添加监听
            playView.setTouchAnimListener(new VideoPlayView.TouchListener() {
                @Override
                public void onPlay() {
                    play();
                }

                @Override
                public void onPause() {
                    pause();
                }

                @Override
                public void onShowReward() {
                    //点击添加
                    if (videoTouchProgressView.getSeletDelPart() != null){
                        eventManager.addTouchAnimParts(videoTouchProgressView.getSeletDelPart());
                    }

                    if (touchGroupView != null) {
                        // touchGroupWbRes must be set whenever touchGroupView exists. The lock and
                        // free-get button show only for non-VIP users when the group needs an ad,
                        // and touchGroupIsClear records that state.
                        if (touchGroupWbRes.getBuyName() != null) {
                            if (touchGroupIsShowAd){
                                if (!VipManager.getInstance(RightVideoApplication.context).isVip()){  //添加了锁按钮
                                    freeGetRl.setVisibility(View.VISIBLE);
                                    imgSecondMenuOk.setVisibility(View.GONE);
                                    touchGroupIsClear = true;
                                }
                            }else{
                                freeGetRl.setVisibility(View.GONE);
                                imgSecondMenuOk.setVisibility(View.VISIBLE);
                                touchGroupIsClear = false;
                            }
                        }
                    }
                }
            });

            //自由贴纸 监听
            playView.setStickerListener(new TouchStickerView.TouchStickerListener() {

                // These three fields live in the listener, so they persist across calls for the
                // life of this listener.
                boolean lastKeySelected = true;

                //动态贴纸显示
                boolean lastTouchFlag = true;

                //贴纸在当前时间是否显示
                boolean lastShowFlag = false;

                //取消选中贴纸
                @Override
                public void cancelSelectSticker() {
                    if (editStickerView != null) {
                        editStickerView.cancelSelect();
                    }
                }
                //长按是否选中
                @Override
                public void keyframeSelected(VideoSticker videoSticker) {
                    StickerShowState nowSelectKeyframe = videoSticker.getNowSelectKeyframe();
                    boolean keySelected = nowSelectKeyframe != null;
                    boolean showFlag = videoSticker.contains(playNowTime);
                    boolean touchFlag = false;
                    if (videoSticker instanceof TouchVideoSticker) {
                        // A touch sticker counts as touched only when it has a selected path map.
                        touchFlag = ((TouchVideoSticker) videoSticker).getSelectPathMap() != null;
                    }

                    // The keyframe image is refreshed only when the selected keyframe, touch path
                    // or visibility at playNowTime changes since the last call. With the initial
                    // values true, true, false, a first call with no keyframe selected triggers a
                    // refresh.
                    if (lastKeySelected != keySelected
                            || lastTouchFlag != touchFlag || lastShowFlag != showFlag) {
                        updateKeyframeImage(videoSticker);
                    }

                    lastKeySelected = keySelected;
                    lastTouchFlag = touchFlag;
                    lastShowFlag = showFlag;

                }

                //单击
                @Override
                public void onClickEdit(AnimTextSticker curSticker) {
                    eventManager.setTextRewrite("Double-tap the screen");
                    addTextView(curSticker);
                }

                //屏幕暂停
                @Override
                public void onPause() {
                    if (editStickerView != null) {
                        // Pause and play are forwarded only on a real state change, tracked by
                        // isPlay, and only while the edit sticker view is open.
                        if (isPlay) {
                            pause();
                            editStickerView.setPause();
                        }
                    }

                }

                //屏幕播放
                @Override
                public void onPlay() {
                    if (editStickerView != null) {
                        if (!isPlay) {
                            play();
                            editStickerView.setPlay();
                        }
                    }

                }

                //点击显示文本编辑
                @Override
                public void selectSticker(VideoSticker videoSticker) {
                    // Playback pauses before the early return, so tapping the sticker already
                    // being styled still pauses.
                    pause();

                    if (animTextStyleView != null && animTextStyleView.getAnimTextSticker() == videoSticker) {
                        return;
                    }
                    delAnimTextStyleView();

                    // The edit view is rebuilt only when the sticker kind (text or other) differs
                    // from its current view type. Otherwise it is reused with the same type.
                    if (editStickerView != null) {

                        if (editStickerView.getViewType() == StickerMultipleTracksView.ViewType.TEXT) {
                            if (videoSticker instanceof AnimTextSticker) {
                                addEditStickerView(videoSticker, StickerMultipleTracksView.ViewType.TEXT);
                            } else {
                                delEditStickerView();
                                addEditStickerView(videoSticker, StickerMultipleTracksView.ViewType.STICKER);
                            }
                        } else {
                            if (videoSticker instanceof AnimTextSticker) {
                                delEditStickerView();
                                addEditStickerView(videoSticker, StickerMultipleTracksView.ViewType.TEXT);
                            } else {
                                addEditStickerView(videoSticker, StickerMultipleTracksView.ViewType.STICKER);
                            }
                        }
                    } else {
                        addEditStickerView(videoSticker, videoSticker instanceof AnimTextSticker ? StickerMultipleTracksView.ViewType.TEXT : StickerMultipleTracksView.ViewType.STICKER);
                    }
                }

                //stop record时，更新
                @Override
                public void stopRecord() {
                    // Posting defers the track update until after the current callback returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (editStickerView != null) {
                                editStickerView.updateMultipleTracks();
                            }

                        }
                    });
                }

                //更新关键帧的位置
                @Override
                public void updateKeyframeShow() {
                    if (editStickerView != null) {
                        editStickerView.updateMultipleTracks();
                        // Long-press use of keyframes is recorded for statistics only when the
                        // edit view is open.
                        EventManager.getEventManagerInstance().setKeyFrameLongPress(true);

                    }
                }

                @Override
                public void updateStickerTime() {
                    if (editStickerView != null) {
                        editStickerView.invalidate();
                    }
                }
            });

            if (videoProject != null) {
                // Statistics are initialized with the project and its duration before the total
                // time label is set.
                multipleTracksView.iniTracks(videoProject);

                eventManager.initialization(videoProject);
                eventManager.galleryImportedVideo(getIntent(),videoProject);
                eventManager.processing(videoProject.getDuration());  //数据统计
            }
            setTotaltime();
        }
        // The VIP check runs after the lock is released, and only when setup got past the early
        // returns.
        checkIsPro();   // 检测当前的 人是否是VIP
    }

    /**
     * Set in stop() at the end of playback and cleared once playTime has rewound to frame 0.
     */
    private boolean isEnd = false;
}
