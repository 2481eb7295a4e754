package mobi.alriro.magovideo.activity;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.ErrorMaterial;
import com.example.solnenex.bean.MaterialGroup;

import billing.BillUpdate;
import billing.VipManager;
import download.dialog.DownLoadMaterialDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;
import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.MusicPart;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.tracks.MainMultipleTracksView;
import mobi.alriro.magovideo.tracks.StickerMultipleTracksView;
import mobi.alriro.magovideo.utils.PromptPopup;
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
import mobi.alriro.magovideo.widgets.StickerLongTouchWarnView;
import mobi.alriro.magovideo.widgets.StickerSelectView;
import mobi.alriro.magovideo.widgets.TouchGroupView;
import mobi.alriro.magovideo.widgets.TouchMagicSwipeWarnView;
import mobi.alriro.magovideo.widgets.TransitionsView;
import mobi.alriro.magovideo.widgets.VideoBottomView;
import mobi.alriro.magovideo.widgets.VideoEditBottomView;
import mobi.alriro.magovideo.widgets.VideoExportView;
import mobi.alriro.magovideo.widgets.VideoTouchProgressView;
import mobi.alriro.magovideo.widgets.VolumeView;
import mobi.alriro.magovideo.widgets.WaterDialog;
import mobi.alriro.magovideo.widgets.adapters.OnClickResListener;
import mobi.alriro.shimmer.ShimmerFrameLayout;

public class VideoActivity extends BaseActivity {
    public static final String LONG_EFFICE_SWIPE_KEY = "touch_effice_swipe_key";

    public static final String TOUCH_MAGIC_SWIPE_KEY = "touch_magic_swipe_key";

    public static final String LONG_FRAME_SWIPE_KEY = "touch_frame_swipe_key";

    public static final String LONG_TOUCH_STICKER_KEY = "long_touch_sticker_key";

    public static final String PROJECT_TYPE_KEY = "project_type_key";

    public static final int LONG_EFFICE_SWIPE_CODE = 20202;

    public static final int TOUCH_MAGIC_SWIPE_CODE = 20203;

    public static final int LONG_FRAME_SWIPE_CODE = 20201;

    public static final int LONG_TOUCH_STICKER_CODE = 20204;

    public static final int ADD_VIDEO = 2;//添加视频到工程中
    public static final int STICKER_CUTOUT_PICK_IMAGE = 3;

    public static final int PROJECT_FROM_DRAFT = 4;//草稿进入
    public static final int PROJECT_FROM_NEW = 5;//新建视频进入

    public static final int AUDIO = 1;
    public static final String ADD = "add";

    public static final String VIDEO_TIME = "video_time";

    public static final String IS_SHARE_BACK = "is_share_back";

    public static boolean effectGroupIsShowAd;
    /**
     * Static, so the project is shared with any code that reads VideoActivity.videoProject.
     */
    public static TimelineData videoProject;

    private WBRes touchGroupWbRes;
    private boolean touchGroupIsShowAd;
    private boolean touchGroupIsClear = false;
    private boolean effectGroupIsClear = false;
    private FrameLayout secondaryContent;

    private VideoPlayView playView;
    private ImageView playImage;

    private View btnFree;
    private View btnVip;
    private View shareButton;
    private View backButton;
    private TextView playtime;
    private ImageView keyframeImage;
    private MainMultipleTracksView multipleTracksView;

    private VideoBottomView videoBottomView;
    private VideoEditBottomView videoEditBottomView;
    private PhotoEditBottomView photoEditBottomView;
    private FrameLayout controlbottomLayout;
    private FrameLayout bottomLayout;
    private FrameLayout bottomLayoutSticker;
    private FrameLayout exportLayout;
    private FrameLayout bottomlayout2;
    private View topBar;

    private SpeedView speedView;
    private MusicView musicView;
    private TransitionsView transitionsView;
    private VolumeView volumeView;
    private AnimTextStyleView animTextStyleView;
    private ScaleView scaleView;

    private BgGroupView bgGroupView;
    private EffectGroupView effectGroupView;
    private View secondaryMenu;
    private RelativeLayout rootLayout;
    private PhotoTimeAdjustView photoTimeAdjustView;

    private TouchMagicSwipeWarnView frameSwipeWarnView;//长效警告
    private TouchGroupView touchGroupView;
    private TouchMagicSwipeWarnView touchMagicSwipeWarnView;//选择触摸后警告
    private StickerLongTouchWarnView longTouchWarnView;//贴纸长按警告
    private VideoExportView videoExportView;
    private StickerSelectView stickerSelectView;
    private View keyframeButton;

    /**
     * Defaults to a new project unless the entry type is changed to PROJECT_FROM_DRAFT.
     */
    private int projectType = PROJECT_FROM_NEW;//项目是从哪里进入编辑页,草稿还是新建,默认新建
    private List<MediaItemInfo> selectMedias;
    private long groupId;
    private String userSelectScale;

    private boolean isCreate = true;
    private Handler handler = new Handler();
    private EditorStickerView editStickerView;
    private boolean isPlay = true; //标记视频是否播放的
    private boolean isPlayEndPauseFlag = false;
    private boolean isReleaseReverse = true;
    private boolean isReleaseRes;//是否释放资源
    private boolean isEnd = false;//是否会到开头
    private long playNowTime;

    private PowerManager.WakeLock wakeLock;//电源锁
    private int nowMove = 0;
    //视频的压缩
    private int maxMbps;
    private int minMbps = 100000;
    private float nowMbps;
    private float bitQualityScale = 1.0f;

    private SimpleDateFormat formatter;
    private boolean isPromptVideoZoom;
    private boolean isPromptSticker = true;//是否提示调整贴出大小
    private PromptPopup promptPop;

    private DownLoadMaterialDialog downLoadMaterialDialog;
    private List<ErrorMaterial> errorMaterialList = new ArrayList<>();
    private AnimTextThread animTextThread;
    private boolean isFree = false;
    private boolean allowProExport;
    private boolean isShareBack = false;
    private TextView totalTime;

    private FrameLayout flTouchProgressView;
    private VideoTouchProgressView videoTouchProgressView;
    private FrameLayout txtLayout;
    private WaterDialog waterDialog;
    private RewardedHandler rewardedHandler;


    private BillUpdate billUpdate;
    private ImageView delButton;
    private ShimmerFrameLayout freeGetRl;
    private ImageView imgSecondMenuOk;
    private ImageView imgBtnPlay;

    private EventManager eventManager;

    /**
     * Export starts only with a loaded project. isReleaseRes is cleared before the export view is
     * added.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pause();
            if (videoProject != null) {
                isReleaseRes = false;
                addVideoExportView();
            }
        }
    };

    /**
     * 添加贴纸视图选择
     */
    private void addEditStickerView(final VideoSticker videoSticker, final StickerMultipleTracksView.ViewType viewType) {
        if (isPromptSticker && videoSticker != null) {
            // Maps the sticker's corners (0,0) and (width,height) through its show matrix at the
            // current time, so dst[3] is the on-screen y of the bottom-right corner. The popup is
            // raised by that height plus 17dp. For example, a bottom at 400px with 17dp = 51px
            // gives promptY = -451.
            float[] src = {0, 0, videoSticker.getWidth(), videoSticker.getHeight()};
            float[] dst = new float[4];
            videoSticker.getShowMatrix(playNowTime).mapPoints(dst, src);
            int positionHeight = Math.round(dst[3]);
            int cweiXY = DensityUtil.dpToPx(this, 17.0F);
            int promptY = -(positionHeight + cweiXY);
            promptPop.showPopup(playView.getOesPlayView(), true, false, R.string.move_sticker, promptY);
            // The sticker-size prompt is shown only once per activity, and only when a real
            // sticker is passed.
            isPromptSticker = false;
        }
        // Replacing a sticker reuses the open editor and keeps its existing listener, so none of
        // the setup below runs again.
        if (editStickerView != null) {//说明是替换贴纸
            editStickerView.setPause();
            editStickerView.setProgress(playNowTime);
            bottomLayoutSticker.setVisibility(View.VISIBLE);
            playView.getTouchStickerView().playTime(playNowTime);
            editStickerView.selectVideoSticker(videoSticker);
            return;
        }
        multipleTracksView.setVisibility(View.GONE);
        hideTopBar();
        pause();
        // Text stickers keep the current touch lock. Every other type unlocks sticker touch.
        if (viewType != StickerMultipleTracksView.ViewType.TEXT) {
            playView.setStickerLockTouch(false);
        }

        if (videoSticker != null) {
            playView.onClickStickerPart(videoSticker);
        }
        // videoSticker may be null here, which opens the editor with nothing selected.
        editStickerView = new EditorStickerView(this);
        editStickerView.addVideoSticker(videoSticker);
        editStickerView.setData(videoSticker, videoProject, viewType, playNowTime);

        if (videoSticker != null) {
            playView.getTouchStickerView().playTime(playNowTime);
            editStickerView.selectVideoSticker(videoSticker);
            if(null != editStickerView) {
                editStickerView.setProgress(playNowTime);
            }
            // Delayed by 100 ms so the callback runs after this method has finished adding the
            // editor view.
            handler.postDelayed(() -> onEditStickerViewShown(videoSticker), 100);
        }
        this.editStickerView.setPause();
        editStickerView.setListener(new EditorStickerView.OnEditStickerListener() {

            @Override
            public void cancelSelect() {
                playView.cancelSelectVideoSticker();
            }

            @Override
            public void changeCutEnable(boolean enable) {
            }

            @Override
            public void onAdd(StickerMultipleTracksView.ViewType type) {
                // Text clears the current selection and opens a new text entry. A sticker closes
                // this editor before opening the picker.
                if (type == StickerMultipleTracksView.ViewType.TEXT) {
                    if (null != playView) {
                        playView.cancelSelectVideoSticker();
                        playView.invalidate();
                    }
                    if (null != editStickerView) {
                        editStickerView.cancelSelect();
                    }
                    addTextView(null);
                } else if (type == StickerMultipleTracksView.ViewType.STICKER) {
                    delEditStickerView();
                    addStickerSeletView();
                }
            }


            @Override
            public void onDel(TimeRange timeRange) {
                // Only VideoSticker instances are removed from the play view. Every range is
                // removed from the editor, and the draft is saved afterwards.
                if (timeRange instanceof VideoSticker) {
                    playView.delVideoSticker((VideoSticker) timeRange);
                }
                editStickerView.delSticker(timeRange);
                saveMementosToDraft();
            }

            @Override
            public void onPlay() {
                // Toggles playback: icon1 is shown while paused, icon2 while playing, and the
                // editor follows the same state.
                if (isPlay) {
                    isPlay = false;
                    playView.pause();
                    if (playImage != null) {
                        playImage.setImageResource(R.mipmap.edit_homepage_icon1);
                    }
                    if (null != editStickerView) {
                        editStickerView.setPause();
                    }
                } else {
                    isPlay = true;
                    playView.play();
                    if (playImage != null) {
                        playImage.setImageResource(R.mipmap.edit_homepage_icon2);
                    }
                    if (null != editStickerView) {
                        editStickerView.setPlay();
                    }
                }
            }


            @Override
            public void onPausePlay() {
                pause();
                if (null != editStickerView) {
                    editStickerView.setPause();
                }
            }

            /**
             * 跳转到指定帧
             *
             * @param time
             */
            @Override
            public void moveFrameNumber(int time) {
                // The requested frame is remembered in nowMove before previewing it.
                nowMove = time;
                playView.setPreviewFrameNumber(nowMove);
                pause();
                if (null != editStickerView) {
                    editStickerView.setPause();
                }
            }

            @Override
            public void moveToTime(long time) {
                // Seeks are ignored until both the project and the play view exist.
                if (videoProject == null || playView == null) {
                    return;
                }
                playView.setPreviewFrameNumber(videoProject.getFrameIndexAtTime(time));
                if (editStickerView != null) {
                    editStickerView.setProgress(time);
                }
            }

            @Override
            public void onBack() {
            }

            @Override
            public void onClickPart(TimeRange sticker) {
                long st = sticker.getStartTime();
                long et = sticker.getEndTime();
                if (sticker instanceof VideoSticker) {
                    playView.onClickStickerPart((VideoSticker) sticker);
                }
                // The bounds are inclusive, so a playhead exactly at the start or end also jumps.
                // It moves to 300 past the start in the same time units: a start of 5000 previews
                // 5300.
                if (playNowTime <= st || playNowTime >= et) {
                    //刷新数据
                    playView.setPreviewFrameNumber(videoProject.getFrameIndexAtTime(st + 300));
                    if (null != editStickerView) {
                        editStickerView.setProgress(st + 300);
                    }
                }
                playView.invalidate();
            }


            @Override
            public void done(long time) {
                // playNowTime is stored before the editor is removed. The event carries the
                // sticker this editor was opened with, which may be null.
                playNowTime = time;
                delEditStickerView();
                pause();
                playView.getTouchStickerView().reTouchStickerActionType();
                eventManager.sendTextEvent(videoSticker);
            }

            // Closes this editor first, then reopens the matching selection or the animated-text
            // style panel.
            @Override
            public void reEdit(TimeRange timeRange) {
                delEditStickerView();
                if (timeRange instanceof VideoSticker) {
                    playView.onClickStickerPart((VideoSticker) timeRange);
                }
                if (timeRange instanceof AnimTextSticker) {
                    addAnimTextStyleView((AnimTextSticker) timeRange);
                }
            }

            @Override
            public void onAudioProgressChange(int progress) {
            }

        });
        // The editor is attached only after its data and listener are set.
        this.bottomLayoutSticker.addView(editStickerView);
        bottomLayoutSticker.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the background panel: pauses, hides both bars and locks sticker touch while it is
     * open.
     */
    private void addBgView() {
        pause();
        hideBottomBar();
        hideTopBar();
        flTouchProgressView.setVisibility(View.VISIBLE);
        imgSecondMenuOk.setVisibility(View.VISIBLE);
        playView.setStickerLockTouch(true);
        bgGroupView = new BgGroupView(this);
        bgGroupView.setClickListener(new OnClickResListener() {
            @Override
            public void onClick(WBRes bgRes, boolean isShowAd) {
                eventManager.setBgTouch();
                // Ignores clicks that arrive while the activity is finishing.
                if (!activity.isFinishing()) {
                    if (bgGroupView != null && bgGroupView.getSelectedResState()) {

                        // A paid resource shows the free-get banner instead of the OK button only
                        // for non-VIP users. For VIP users the visibility is left unchanged.
                        if (bgRes.getBuyName() != null) {
                            if (!VipManager.getInstance(RightVideoApplication.context).isVip()) {
                                freeGetRl.setVisibility(View.VISIBLE);
                                imgSecondMenuOk.setVisibility(View.GONE);
                            }
                        } else {
                            freeGetRl.setVisibility(View.GONE);
                            imgSecondMenuOk.setVisibility(View.VISIBLE);
                        }
                        // When no ad is to be shown, this overrides the paid check above and
                        // restores the OK button.
                        if(!isShowAd) {
                            freeGetRl.setVisibility(View.GONE);
                            imgSecondMenuOk.setVisibility(View.VISIBLE);
                        }
                        if (bgRes instanceof BackgroundRes) {
                            playView.changeBackground((BackgroundRes) bgRes);
                        }
                        if (null != bgGroupView) {
                            bgGroupView.refreshView();
                        }
                    }
                }
            }
            @Override
            public void onRefreshBgGroup(MaterialGroup materialGroup) {

            }
        });
        secondaryContent.addView(bgGroupView);
        showSecondaryMenu();
        // The touch progress view is filled only when a project exists.
        if (videoProject != null) {
            videoTouchProgressView.setData(videoProject, playNowTime);
        }
    }

    /**
     * 点击片段之后的底部导航编辑条
     *
     * @param videoPart
     */
    private void addEditBottomView(final VideoPart videoPart) {//单击片段出现编辑条
        // Pauses before the null checks, so playback stops even when nothing is shown.
        pause();

        if (videoProject == null) {
            return;
        }

        if (videoPart == null) {
            return;
        }

        totalTime.setVisibility(View.GONE);
        playtime.setVisibility(View.GONE);
        multipleTracksView.IsShowTime(true);
        multipleTracksView.updateSelectPartTime();
        hideBottomBar();
        View bottomView;
        if (videoPart instanceof ImageVideoPart) {
            // The second argument is true only when the project has exactly one part.
            photoEditBottomView = new PhotoEditBottomView(RightVideoApplication.context,videoProject.getVideoPartCount()==1?true:false);
            photoEditBottomView.setVideoPart(videoPart);
            bottomView = photoEditBottomView;
        } else {
            videoEditBottomView = new VideoEditBottomView(RightVideoApplication.context,videoProject.getVideoPartCount()==1?true:false);
            videoEditBottomView.setVideoPart(videoPart);
            // Cutting is allowed only when the playhead is more than 50 inside both ends of the
            // part. For a part from 1000 to 4000, playheads of 1050 and 3950 disable it, while
            // 1051 to 3949 enable it.
            if (videoPart.getStartTime() + 50 >= playNowTime || playNowTime >= videoPart.getEndTime() - 50) {
                videoEditBottomView.changeCutEnable(false);
            } else {
                videoEditBottomView.changeCutEnable(true);
            }
            bottomView = videoEditBottomView;
        }
        bottomlayout2.addView(bottomView);
        // The two-finger zoom prompt appears once per activity instance.
        if (!isPromptVideoZoom) {
            isPromptVideoZoom = true;
            promptPop.showPopup(multipleTracksView, false, false, R.string.two_finger_video, DensityUtil.dpToPx(this, 25.0F));
        }
        showBottomLayout();
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_time) {//调整时间
                    pause();
                    if (videoPart instanceof ImageVideoPart) {
                        ImageVideoPart imageVideoPart = (ImageVideoPart) videoPart;
                        addPhotoTime(imageVideoPart);
                    }
                } else if (view.getId() == R.id.btn_copy) {//复制
                    pause();
                    // The copy is inserted directly after the original part.
                    VideoPart clonePart = videoPart.clone();
                    int index = videoProject.indexOfVideoPart(videoPart);
                    multipleTracksView.addVideoPart(index + 1, clonePart);
                    delEditBottomView();
                    setTotaltime();
                } else if (view.getId() == R.id.btn_delete) {//删除
                    pause();
                    // The delete event is sent before the count check, so it is reported even when
                    // the deletion is refused.
                    eventManager.clickDelete(videoPart);
                    // The last remaining part is never deleted.
                    if (videoProject.getVideoPartCount() == 1) {
                        //沒有更多的视频不能删除
                    } else {
                        multipleTracksView.delVideoPart(videoPart);
                        if (videoProject.getMusicPartCount() != 0) {
                            // Iterates over a copy because removeMusicPart runs inside the loop.
                            List<MusicPart> musicPartList = new ArrayList<>();
                            musicPartList.clear();
                            musicPartList.addAll(videoProject.getMusicParts());
                            for (MusicPart musicPart : musicPartList) {
                                // Removes only music that starts at or after the shortened
                                // duration. Music that starts earlier but runs past the end is
                                // kept.
                                if (musicPart.getStartTime() >= videoProject.getDuration()) {//删除片段后，加入音乐片段起始位大于片段动态时长，删除音频
                                    videoProject.removeMusicPart(musicPart);
                                }
                            }
                        }
                        setTotaltime();
                        delEditBottomView();
                    }
                } else if (view.getId() == R.id.btn_mirror) {//镜像
                    pause();
                    videoPart.setMirror(!videoPart.isMirror());
                    // Posted so the scale refresh runs after this click handler finishes.
                    handler.post(()->
                            playView.updateVideoShowScale()
                    );
                } else if (view.getId() == R.id.btn_rotate) {//旋转
                    pause();
                    if (videoPart != null) {
                        // Each press adds 90 to the current rotation.
                        videoPart.setRotate(videoPart.getRotate() + 90);
                        if (videoProject.getVideoPartCount() == 1) {
                            // Only with a single part, and a canvas that follows the video, is the
                            // scale reset to the reciprocal of getVideoVolumeScale(). For example,
                            // 0.5 gives 2.0.
                            if (videoProject.isCanvasScaleFollowVideo()) {//画布大小是否跟随视频而改变
                                videoProject.setVideoScale(1.0f / videoProject.getVideoVolumeScale());
                            }
                        }
                    }
                    // The scale refresh is posted and runs after this click returns, so
                    // updateVideoLocation below runs before it.
                    handler.post(()->
                            playView.updateVideoShowScale()
                    );
                    playView.updateVideoLocation();
                } else if (view.getId() == R.id.btn_cut) {//分割
                    pause();
                    eventManager.setSplitValue(true, videoPart.getStartTime());
                    if (videoPart == null || multipleTracksView == null) {
                        return;
                    }
                    // Splits only when the selected part is the one under the playhead. Otherwise
                    // the edit bar stays open and nothing changes.
                    if (videoPart == playView.getNowPart()) {
                        multipleTracksView.splitVideoPart(videoPart, playView.getNowPartFrameNumber());
                        delEditBottomView();
                    }
                } else if (view.getId() == R.id.btn_time_fx) {//变速
                    pause();
                    addSpeedView(videoPart);
                } else if (view.getId() == R.id.img_edit_back) {//取消
                    delEditBottomView();
                } else {//确定
                    delEditBottomView();
                }
            }
        });
    }


    /**
     * Scales the free-get banner from 1.0 to 1.1 about its own centre over 200 ms with a shimmer,
     * then ends the tip after 1500 ms.
     */
    private void FreeTips() {
        AnimationSet set = new AnimationSet(true);
        // 以自身中心为轴心放大到1.1倍
        Animation scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        freeGetRl.startAnimation(set);
        freeGetRl.setRepeatCount(1);
        freeGetRl.startShimmerAnimation();
        handler.postDelayed(() -> finishFreeTips(), 1500);
    }
}
