/*
 * Runs the video editing screen. It builds a TimelineData project from picked or shared media, or
 * restores one from the current draft, then hands it to the player view and the track views. Tools
 * are panels: an add method hides the main bars, builds the widget and installs its listeners. The
 * matching del method restores the bars, removes the widget (for secondary-menu panels after a 300
 * ms delay) and in most cases saves the project to the draft. The player callback records
 * playNowTime and sends progress to whichever panel is open. Pro materials switch between the
 * free-get banner and the OK button, and a watched reward or a VIP check unlocks them again.
 */
package mobi.alriro.magovideo.activity;

import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.ErrorMaterial;
import com.example.solnenex.bean.MaterialGroup;
import download.dialog.DownLoadMaterialDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import app.util.DensityUtil;
import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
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
import mobi.alriro.magovideo.utils.GifSwap;
import com.fentalix.giphy.utils.WhetherShowGif;
import vip.VipManager;
import filterpart.ConfigurableFilterPart;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.view.TouchEventView;
import mobi.alriro.magovideo.widgets.OnItemClickListener;
import mobi.alriro.magovideo.widgets.adapters.OnLongClickResListener;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import com.fentalix.giphy.utils.GifInstance;
import mobi.alriro.animtext.EditTextDialog;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.ffplayerlib.resource.stickerborder.AbsStickerSelectBorder;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.magovideo.stickerborders.MagoStickerSelectBorder;
import mobi.alriro.magovideo.stickerborders.MagoTextSelectBorder;
import mobi.alriro.magovideo.widgets.StickerSelectGridFragment;
import android.app.Application;
import mobi.alriro.ffplayerlib.core.SpotlightFilterPart;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.magovideo.resources.StickerMenuManager;
import mobi.alriro.magovideo.view.TouchStickerView;
import player.PlayerCallbackAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;
import biz.renvania.sysadslib.lib.AdManager;
import com.fentalix.onlinemusic.FindOnlineMusicActivity;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftManager;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.ColorBackgroundRes;
import mobi.alriro.magovideo.resources.TransRes;
import mobi.alriro.magovideo.widgets.ExitDialog;
import mobi.alriro.videotracks.MultipleTracksView;
import common.ToastUtils;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import com.example.solnenex.bean.MaterialInfo;
import com.google.gson.Gson;
import download.dialog.DownLoadFailedDialog;
import download.dialog.DownLoadingDialog;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import app.storage.FileUtils;
import app.storage.StorageDirs;
import app.util.SharedPrefsUtil;
import app.util.NetworkUtil;
import mobi.alriro.animtext.mementos.AnimTextStickerMemento;
import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.ImagePlayer;
import mobi.alriro.ffplayerlib.core.VideoDecoder;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.mementos.TouchWebpVideoStickerMemento;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.widget.Toast;
import com.fentalix.mediafilemanage.VideoManageActivity;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.resource.stickerborder.RoundSelectBorder;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.support.rastermill.FrameSequenceHolder;
import app.billing.BillingManager;
import app.media.MediaUtils;
import vip.BillingUpdateListener;
import vip.BillingHelper;
import java.util.TimeZone;
import statistics.StatisticsHelper;
import statistics.StatisticsCallback;
import mobi.alriro.ffplayerlib.core.AudioClip;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.TouchGifVideoSticker;
import mobi.alriro.ffplayerlib.resource.TouchWebpVideoSticker;
import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.magovideo.utils.CheckUseProMaterial;
import mobi.alriro.magovideo.utils.StickerSwap;
import mobi.alriro.magovideo.widgets.adapters.MusicListAdapter;
import pl.droidsonroids.gif.GifDrawable;
import android.view.KeyEvent;
import com.fentalix.onlinemusic.utils.MusicUse;
import event.GroupEvent;
import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.ResolutionLevel;
import mobi.alriro.magovideo.resources.BgImageRes;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频编辑页面
 * Editing screen for a video project. The effect and touch-magic modes share the same progress
 * view, delete button and OK/free-get banner, and each mode installs its own listeners on them.
 * The edit timeline is kept in the static videoProject, so it outlives this instance unless
 * onDestroy releases it.
 */
public class VideoActivity extends BaseActivity {
    public static final String LONG_EFFICE_SWIPE_KEY = "touch_effice_swipe_key";

    /**
     * Same text as the key addGroupTouchView passes to showTouchMagicWarn, which stores
     * TOUCH_MAGIC_SWIPE_CODE under it in the "touch" preferences, so the swipe hint appears only
     * while the stored value differs from that code.
     */
    public static final String TOUCH_MAGIC_SWIPE_KEY = "touch_magic_swipe_key";

    /**
     * Same text as the key addEffectGroupView passes to showFrameWarn, which stores
     * LONG_FRAME_SWIPE_CODE under it in the "frame" preferences and shows the effect hint only
     * while the stored value differs.
     */
    public static final String LONG_FRAME_SWIPE_KEY = "touch_frame_swipe_key";

    public static final String LONG_TOUCH_STICKER_KEY = "long_touch_sticker_key";

    public static final String PROJECT_TYPE_KEY = "project_type_key";

    /**
     * These codes act as versions of the one-time hints: a hint shows again only when the value
     * stored for its key differs from the code, so changing a code shows that hint again to users
     * who already saw it.
     */
    public static final int LONG_EFFICE_SWIPE_CODE = 20202;

    public static final int TOUCH_MAGIC_SWIPE_CODE = 20203;

    public static final int LONG_FRAME_SWIPE_CODE = 20201;

    public static final int LONG_TOUCH_STICKER_CODE = 20204;

    /**
     * onActivityResult handles this request code by posting loadAddedVideo, which reads the new
     * item from the "add_one_video_info_key" preference rather than from the returned intent.
     */
    public static final int ADD_VIDEO = 2;//添加视频到工程中
    /**
     * Request code for the gallery image pick; on RESULT_OK the chosen URI is passed on to
     * CutoutActivity under request code 0x1001, and the cut-out comes back through the
     * DIY_STICKER_RESULT result code.
     */
    public static final int STICKER_CUTOUT_PICK_IMAGE = 3;

    /**
     * onCreate reads the type from the "project_type_key" extra and defaults to 20 when it is
     * missing; runLoad treats 20 like PROJECT_FROM_NEW, but its media come from an ACTION_SEND
     * intent.
     */
    public static final int PROJECT_FROM_DRAFT = 4;//草稿进入
    public static final int PROJECT_FROM_NEW = 5;//新建视频进入

    /**
     * Request code shared by both music pickers; onActivityResult adds
     * FindOnlineMusicActivity.musicRes whenever this request returns any data, whatever the result
     * code.
     */
    public static final int AUDIO = 1;
    public static final String ADD = "add";

    /**
     * onMusicSelected writes the same text as a literal extra key when it passes the project
     * duration in milliseconds to the music pickers.
     */
    public static final String VIDEO_TIME = "video_time";

    public static final String IS_SHARE_BACK = "is_share_back";

    /**
     * Static, so the value from the last effect click outlives this instance; the effect touch
     * listeners read it to decide whether a paid effect marks effectGroupIsClear.
     */
    public static boolean effectGroupIsShowAd;
    /**
     * Static so a caller can set it before launch and ShareActivity can receive it; onResume runs
     * the background loader only when it is still null at the first resume.
     */
    public static TimelineData videoProject;

    /**
     * Last resource picked in the touch-magic panel; onShowReward reads its buy name when a touch
     * animation finishes, so it is set by the panel's click listener beforehand.
     */
    private WBRes touchGroupWbRes;
    private boolean touchGroupIsShowAd;
    /**
     * Set when a paid touch animation was drawn by a non-VIP user while ads gate it; the next
     * click on an ad-gated resource removes the selected touch parts and clears it.
     */
    private boolean touchGroupIsClear = false;
    /**
     * Set on release when a paid effect was recorded by a non-VIP user under ads; the next long
     * press or touch-down calls reduceEffect before recording and clears it.
     */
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

    private int projectType = PROJECT_FROM_NEW;//项目是从哪里进入编辑页,草稿还是新建,默认新建
    private List<MediaItemInfo> selectMedias;
    /**
     * Group of the last locked sticker the user tapped; the rewarded-ad callback unlocks that
     * group through StickerMenuManager and resets it to 0.
     */
    private long groupId;
    /**
     * Canvas ratio text read from preferences for new projects; updateVideoProject applies it with
     * Float.parseFloat unless it is null or the text "0".
     */
    private String userSelectScale;

    /**
     * True until the first onResume, which sizes the player and loads or prepares the project;
     * later resumes only rebuild GPU resources released in onPause.
     */
    private boolean isCreate = true;
    private Handler handler = new Handler();
    private EditorStickerView editStickerView;
    private boolean isPlay = true; //标记视频是否播放的
    /**
     * When true, reaching the end pauses and sets isEnd instead of only calling playBack;
     * restShareButton clears it whenever a panel closes.
     */
    private boolean isPlayEndPauseFlag = false;
    private boolean isReleaseReverse = true;
    /**
     * The exit paths set it to true; share and rewarded export clear it, so onDestroy keeps the
     * static project alive for ShareActivity.
     */
    private boolean isReleaseRes;//是否释放资源
    /**
     * Set when playback stopped at the end with the pause flag; the next progress tick while a
     * panel is open seeks to frame 0 and plays again.
     */
    private boolean isEnd = false;//是否会到开头
    /**
     * Latest playback position in milliseconds from the player callback; stickers, texts, effect
     * parts and split checks all start from this value.
     */
    private long playNowTime;

    private PowerManager.WakeLock wakeLock;//电源锁
    private int nowMove = 0;
    //视频的压缩
    private int maxMbps;
    /**
     * showMbps places the bitrate between minMbps and the level's maximum using bitQualityScale;
     * with the default scale of 1.0 the result equals the maximum.
     */
    private int minMbps = 100000;
    private float nowMbps;
    private float bitQualityScale = 1.0f;

    private SimpleDateFormat formatter;
    /**
     * Makes the two-finger zoom hint appear only the first time an edit bar opens in this
     * instance.
     */
    private boolean isPromptVideoZoom;
    private boolean isPromptSticker = true;//是否提示调整贴出大小
    private PromptPopup promptPop;

    private DownLoadMaterialDialog downLoadMaterialDialog;
    private List<ErrorMaterial> errorMaterialList = new ArrayList<>();
    /**
     * runAnimTextThread asks the running preview thread to stop through isRun and starts a new one
     * 100 ms later; onDestroy stops it the same way.
     */
    private AnimTextThread animTextThread;
    /**
     * True while a locked sticker or transition is chosen; the sticker picker's back button is
     * ignored and delTransView strips pro material while it holds.
     */
    private boolean isFree = false;
    private boolean allowProExport;
    private boolean isShareBack = false;
    private TextView totalTime;

    private FrameLayout flTouchProgressView;
    private VideoTouchProgressView videoTouchProgressView;
    private FrameLayout txtLayout;
    private WaterDialog waterDialog;
    /**
     * Created by iniRewarded during onCreate; onRewardedClick creates it if it is still null and
     * only shows the ad dialog on a later tap.
     */
    private RewardedHandler rewardedHandler;


    private BillingUpdateListener billUpdate;
    private ImageView delButton;
    /**
     * Free-get banner for locked content; most paths show it while hiding imgSecondMenuOk and the
     * reverse, so a panel with locked content cannot be confirmed.
     */
    private ShimmerFrameLayout freeGetRl;
    private ImageView imgSecondMenuOk;
    private ImageView imgBtnPlay;

    /**
     * Shared analytics recorder fetched in onCreate after initWidget, so handlers installed there
     * only use it once the user acts.
     */
    private EventManager eventManager;

    /**
     * Opens the export panel over this screen; isReleaseRes is cleared so a later onDestroy keeps
     * the static project for the next screen.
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
        // One-time hint: the sticker's corners (0,0) and (w,h) are mapped through its show matrix
        // at playNowTime, and dst[3] is the mapped bottom edge. The popup goes that far plus 17 dp
        // up as a negative offset, so a bottom edge at 400 px with 17 dp of 51 px gives -451.
        if (isPromptSticker && videoSticker != null) {
            float[] src = {0, 0, videoSticker.getWidth(), videoSticker.getHeight()};
            float[] dst = new float[4];
            videoSticker.getShowMatrix(playNowTime).mapPoints(dst, src);
            int positionHeight = Math.round(dst[3]);
            int cweiXY = DensityUtil.dpToPx(this, 17.0F);
            int promptY = -(positionHeight + cweiXY);
            promptPop.showPopup(playView.getOesPlayView(), true, false, R.string.move_sticker, promptY);
            isPromptSticker = false;
        }
        // An open editor is reused: it is paused at playNowTime and switched to the new sticker,
        // and the early return keeps its existing listener instead of building another one.
        if (editStickerView != null) {//说明是替换贴纸
            editStickerView.setPause();
            editStickerView.setProgress(playNowTime);
            bottomLayoutSticker.setVisibility(View.VISIBLE);
            playView.getTouchStickerView().playTime(playNowTime);
            editStickerView.selectVideoSticker(videoSticker);
            return;
        }
        // First opening: the main tracks are hidden and the top bar removed while the editor fills
        // the sticker layout, and playback pauses so selection matches the frame shown.
        multipleTracksView.setVisibility(View.GONE);
        hideTopBar();
        pause();
        // Sticker mode unlocks touch on the preview so the sticker can be moved; text mode leaves
        // the lock as it was.
        if (viewType != StickerMultipleTracksView.ViewType.TEXT) {
            playView.setStickerLockTouch(false);
        }

        if (videoSticker != null) {
            playView.onClickStickerPart(videoSticker);
        }
        // A new editor is built even for a null sticker, which is how the main menu opens it with
        // nothing selected.
        editStickerView = new EditorStickerView(this);
        editStickerView.addVideoSticker(videoSticker);
        editStickerView.setData(videoSticker, videoProject, viewType, playNowTime);

        if (videoSticker != null) {
            playView.getTouchStickerView().playTime(playNowTime);
            editStickerView.selectVideoSticker(videoSticker);
            if(null != editStickerView) {
                editStickerView.setProgress(playNowTime);
            }
            // After 100 ms playStickerFrames steps the preview through five offsets 100 ms apart,
            // for stickers longer than 500 ms.
            handler.postDelayed(() -> playStickerFrames(videoSticker), 100);
        }
        this.editStickerView.setPause();
        // The editor drives playback and seeking through these callbacks, which keep isPlay, the
        // play icon and the editor's own play state in step.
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
                // Adding text deselects the current sticker and opens the text dialog while the
                // editor stays; adding a sticker closes the editor and opens the sticker picker
                // instead.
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
                // Only real stickers are removed from the player; any range is then removed from
                // the editor's tracks and the draft is saved.
                if (timeRange instanceof VideoSticker) {
                    playView.delVideoSticker((VideoSticker) timeRange);
                }
                editStickerView.delSticker(timeRange);
                saveMementosToDraft();
            }

            @Override
            public void onPlay() {
                // Toggles on isPlay rather than the player's state, so the icon, the player and
                // the editor change together.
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
                // Stores the frame, seeks the preview there and pauses both the player and the
                // editor.
                nowMove = time;
                playView.setPreviewFrameNumber(nowMove);
                pause();
                if (null != editStickerView) {
                    editStickerView.setPause();
                }
            }

            @Override
            public void moveToTime(long time) {
                // The preview seeks by frame index derived from the time, while the editor's
                // progress is set from the time itself.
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
                // When the playhead lies outside the clicked part, the preview jumps 300 ms past
                // its start so the part is on screen: a part from 4000 to 9000 with the playhead
                // at 2000 seeks to 4300.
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
                // Commits at the editor's time, closes the editor, resets the touch sticker's
                // action type and logs the sticker the editor was opened with, which may be null.
                playNowTime = time;
                delEditStickerView();
                pause();
                playView.getTouchStickerView().reTouchStickerActionType();
                eventManager.sendTextEvent(videoSticker);
            }

            @Override
            public void reEdit(TimeRange timeRange) {
                // Closes the editor, then reselects a sticker on the player or, for a text
                // sticker, opens its style panel.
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
        // The editor is attached only after its listener is set, then the sticker layout is shown.
        this.bottomLayoutSticker.addView(editStickerView);
        bottomLayoutSticker.setVisibility(View.VISIBLE);
    }

    private void addBgView() {
        // Background panel in the secondary menu; sticker touch is locked so taps on the preview
        // do not move stickers while a background is chosen.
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
                if (!activity.isFinishing()) {
                    // Acts only when the panel reports a selected state. A paid background shows
                    // the banner to non-VIP users and a free one shows OK; isShowAd false shows OK
                    // afterwards and overrides the first branch.
                    if (bgGroupView != null && bgGroupView.getSelectedResState()) {

                        if (bgRes.getBuyName() != null) {
                            if (!VipManager.getInstance(RightVideoApplication.context).isVip()) {
                                freeGetRl.setVisibility(View.VISIBLE);
                                imgSecondMenuOk.setVisibility(View.GONE);
                            }
                        } else {
                            freeGetRl.setVisibility(View.GONE);
                            imgSecondMenuOk.setVisibility(View.VISIBLE);
                        }
                        if(!isShowAd) {
                            freeGetRl.setVisibility(View.GONE);
                            imgSecondMenuOk.setVisibility(View.VISIBLE);
                        }
                        // Only BackgroundRes results are applied to the player; the panel is
                        // refreshed either way.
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
        // Binds the touch progress bar to the project at the current time so seeking works while
        // the panel is open.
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
        // Pauses before the null checks, so even a call that opens nothing stops playback.
        pause();

        if (videoProject == null) {
            return;
        }

        if (videoPart == null) {
            return;
        }

        // The clip edit bar replaces the clock texts with per-part times shown on the tracks.
        totalTime.setVisibility(View.GONE);
        playtime.setVisibility(View.GONE);
        multipleTracksView.IsShowTime(true);
        multipleTracksView.updateSelectPartTime();
        hideBottomBar();
        View bottomView;
        if (videoPart instanceof ImageVideoPart) {
            // Image parts get the photo bar and other parts the video bar; each constructor is
            // told whether the project holds exactly one part.
            photoEditBottomView = new PhotoEditBottomView(RightVideoApplication.context,videoProject.getVideoPartCount()==1?true:false);
            photoEditBottomView.setVideoPart(videoPart);
            bottomView = photoEditBottomView;
        } else {
            videoEditBottomView = new VideoEditBottomView(RightVideoApplication.context,videoProject.getVideoPartCount()==1?true:false);
            videoEditBottomView.setVideoPart(videoPart);
            // Cutting is enabled only while the playhead is more than 50 ms inside the part: for a
            // part from 2000 to 6000 it is on only strictly between 2050 and 5950.
            if (videoPart.getStartTime() + 50 >= playNowTime || playNowTime >= videoPart.getEndTime() - 50) {
                videoEditBottomView.changeCutEnable(false);
            } else {
                videoEditBottomView.changeCutEnable(true);
            }
            bottomView = videoEditBottomView;
        }
        bottomlayout2.addView(bottomView);
        // The zoom hint appears once per instance, placed 25 dp from the tracks view.
        if (!isPromptVideoZoom) {
            isPromptVideoZoom = true;
            promptPop.showPopup(multipleTracksView, false, false, R.string.two_finger_video, DensityUtil.dpToPx(this, 25.0F));
        }
        showBottomLayout();
        // One listener serves every button of the bar and dispatches on view id; any id not
        // listed, including OK, closes the bar.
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
                    // The copy is inserted right after the original, so parts A,B with B copied
                    // become A,B,B'.
                    VideoPart clonePart = videoPart.clone();
                    int index = videoProject.indexOfVideoPart(videoPart);
                    multipleTracksView.addVideoPart(index + 1, clonePart);
                    delEditBottomView();
                    setTotaltime();
                } else if (view.getId() == R.id.btn_delete) {//删除
                    pause();
                    eventManager.clickDelete(videoPart);
                    // With a single part left nothing is deleted, though the tap is logged first.
                    if (videoProject.getVideoPartCount() == 1) {
                        //沒有更多的视频不能删除
                    } else {
                        multipleTracksView.delVideoPart(videoPart);
                        // Music parts that now start at or past the shorter duration are removed;
                        // the list is copied first so removing from the project does not disturb
                        // the loop over it.
                        if (videoProject.getMusicPartCount() != 0) {
                            List<MusicPart> musicPartList = new ArrayList<>();
                            musicPartList.clear();
                            musicPartList.addAll(videoProject.getMusicParts());
                            for (MusicPart musicPart : musicPartList) {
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
                    // Flips the mirror flag; the scale update is posted so it runs after this
                    // click has been handled.
                    videoPart.setMirror(!videoPart.isMirror());
                    handler.post(()->
                            playView.updateVideoShowScale()
                    );
                } else if (view.getId() == R.id.btn_rotate) {//旋转
                    pause();
                    if (videoPart != null) {
                        // Sets the rotation to the current value plus 90 degrees.
                        videoPart.setRotate(videoPart.getRotate() + 90);
                        // With a single part and a canvas that follows the video, the canvas ratio
                        // becomes the reciprocal of getVideoVolumeScale(), so a value of 1.6
                        // becomes 0.625 after rotation.
                        if (videoProject.getVideoPartCount() == 1) {
                            if (videoProject.isCanvasScaleFollowVideo()) {//画布大小是否跟随视频而改变
                                videoProject.setVideoScale(1.0f / videoProject.getVideoVolumeScale());
                            }
                        }
                    }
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
                    // Splitting happens only when the chosen part is the one under the playhead,
                    // at the player's frame within that part; otherwise the bar stays open.
                    if (videoPart == playView.getNowPart()) {
                        multipleTracksView.splitVideoPart(videoPart, playView.getNowPartFrameNumber());
                        delEditBottomView();
                    }
                } else if (view.getId() == R.id.btn_time_fx) {//变速
                    pause();
                    // The speed panel opens in txtLayout over this bar, which stays open beneath
                    // it.
                    addSpeedView(videoPart);
                } else if (view.getId() == R.id.img_edit_back) {//取消
                    delEditBottomView();
                } else {//确定
                    delEditBottomView();
                }
            }
        });
    }


    private void FreeTips() {
        // Pulses the banner: a 200 ms scale to 110% about its centre, one extra shimmer repeat,
        // and finishFreeTips clears the scale 1500 ms later.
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

    /**
     * Ends the free-get tip started by FreeTips: the banner's scale animation is cleared; the
     * shimmer stops by itself after its one repeat.
     */
    private void finishFreeTips() {
        freeGetRl.clearAnimation();
    }

    private void addEffectGroupView() {
        // Effect mode: preview touch events now record effect parts, any touch animation class is
        // cleared and the project stops notifying on touch, the opposite of touch-magic mode.
        showFrameWarn("touch_frame_swipe_key", LONG_FRAME_SWIPE_CODE);
        playView.setStickerLockTouch(true);
        flTouchProgressView.setVisibility(View.VISIBLE);
        imgSecondMenuOk.setVisibility(View.VISIBLE);
        playView.setTouchEventEnabled(true);
        playView.setTouchAnim(null);
        if (videoProject != null) {
            videoProject.setNotifyOnTouch(false);
        }
        hideTopBar();
        pause();
        effectGroupView = new EffectGroupView(this);
        effectGroupView.setOnItemClick(new EffectGroupView.OnClickItemListener() {
            @Override
            public void onClick(WBRes wbRes, boolean isShowAd) {
                // A click only records whether ads gate the item and refreshes the panel;
                // recording starts on long press or on touch.
                effectGroupIsShowAd = isShowAd;
                if (effectGroupView != null) {
                    effectGroupView.refreshView();
                }
            }
        });
        effectGroupView.setEffectOnItemTouchListener(new OnItemClickListener() {
            // State carried from effectItenLongClick to itemUp: the part being recorded, whether a
            // long press started it, and whether a touch animation is running.
            private FramePart newPart;
            private boolean doLongClick = false;
            private boolean isTouchAnim = false;
            private long filterStartTime;
            private FilterPart filterPart;

            @Override
            public void effectChildItemLongClick(WBRes res, int position, int notifyLogType) {
            }

            @Override
            public void itemClick(WBRes wbRes) {
            }

            @Override
            public void effectItenLongClick(WBRes wbRes) {
                if (wbRes == null){
                    return;
                }
                // Paid, non-free items show the banner to non-VIP users and free items show OK; a
                // paid item with VIP changes neither view.
                if (wbRes.getBuyName() != null && !wbRes.isFreeUse()
                        && !VipManager.getInstance(RightVideoApplication.context).isVip()){
                    freeGetRl.setVisibility(View.VISIBLE);
                    imgSecondMenuOk.setVisibility(View.GONE);
                }
                if (wbRes.getBuyName() == null || wbRes.isFreeUse()){
                    freeGetRl.setVisibility(View.GONE);
                    imgSecondMenuOk.setVisibility(View.VISIBLE);
                }
                // A locked effect left by the previous recording is removed before a new one
                // starts.
                if (effectGroupIsShowAd && effectGroupIsClear) {
                    reduceEffect();
                    effectGroupIsClear = false;
                }
                if (videoProject == null){
                    return;
                }
                // Less than 100 ms left is too short to record: in a 10000 ms project with the
                // playhead at 9950 the remainder is 50 and the press is ignored.
                long endTime = videoProject.getDuration() - playNowTime;
                if (effectGroupView == null ){
                    return;
                }
                if (endTime < 100) {
                    return;
                }
                // Recording starts: list scrolling is frozen so the finger stays on the item, and
                // playback runs so the part grows with time.
                this.doLongClick = true;

                effectGroupView.setScrollEnabled(false);
                if (!isPlay) {
                    play();
                }

                // Starts within the first 100 ms snap to 0: a playhead at 80 starts the part at 0,
                // one at 150 starts it at 150.
                if (playNowTime > 100) {
                    filterStartTime = playNowTime;
                } else {
                    filterStartTime = 0;
                }
                if (playView == null) {
                    return;
                }
                // Each type makes a part with an open end of Long.MAX_VALUE that itemUp closes: a
                // filter part, a GIF frame part, or a touch animation added to the project's frame
                // parts.
                if (wbRes instanceof FilterRes) {
                    FilterRes filterRes = (FilterRes) wbRes;
                    GPUFilterType filterType = filterRes.getGpuFilterType();
                    isTouchAnim = false;
                    if (playView != null) {
                        filterPart = playView.createFilterPart(filterType, filterStartTime, Long.MAX_VALUE);
                    }
                } else if (wbRes instanceof GifFrameRes) {
                    GifFrameRes gif = (GifFrameRes) wbRes;
                    newPart = playView.createFramePart(gif, filterStartTime, Long.MAX_VALUE);
                    isTouchAnim = false;
                } else if (wbRes instanceof TouchAnimRes) {
                    TouchAnimRes touchAnimRes = (TouchAnimRes) wbRes;
                    newPart = null;
                    Class<? extends AbsTouchAnimPart> aClass = touchAnimRes.getaClass();
                    if (aClass != null) {
                        AbsTouchAnimPart absTouchAnimPart = playView.startFrameAnim(aClass);
                        videoProject.addFramePart(absTouchAnimPart);
                        isTouchAnim = true;
                    }
                }
            }

            @Override
            public void itemUp(WBRes wbRes) {
                // Every release pauses, but a part is finished only when a long press began one.
                pause();
                if (!doLongClick) {
                    return;
                }
                if (playView == null || videoProject == null || effectGroupView == null) {
                    return;
                }
                effectGroupView.setScrollEnabled(true);
                long endTime;
                // Within 100 ms of the end the part is stretched to the full duration, else it
                // ends at the playhead: in a 10000 ms project a release at 9950 ends at 10000 and
                // one at 6000 ends at 6000.
                if (videoProject.getDuration() - playNowTime < 100) {
                    endTime = videoProject.getDuration();
                } else {
                    endTime = playNowTime;
                }

                // A null resource records nothing new but still logs the selected part, if any.
                if (wbRes == null){
                    if (videoTouchProgressView.getSeletDelPart() != null) {
                        eventManager.addEffectType(wbRes, videoTouchProgressView.getSeletDelPart());
                    }
                    return;
                }
                // A paid effect made by a non-VIP user while ads gate it marks effectGroupIsClear,
                // so the next press removes the selected part.
                if (effectGroupIsShowAd) {
                    if (wbRes.getBuyName() != null && !wbRes.isFreeUse()
                            && !VipManager.getInstance(RightVideoApplication.context).isVip()){
                        freeGetRl.setVisibility(View.VISIBLE);
                        imgSecondMenuOk.setVisibility(View.GONE);
                        effectGroupIsClear = true;
                    }
                }
                // Both the player's current filter part and the one created on press get the end
                // time and are passed back to the player.
                if (wbRes instanceof FilterRes) {
                    FilterPart part = playView.getNowFilterPart();
                    if (part != null) {
                        part.setEndTime(endTime);
                        playView.changeEffectPart(part);
                    }
                }
                this.doLongClick = false;
                if (newPart != null) {
                    newPart.setEndTime(endTime);
                    newPart = null;
                }
                if (isTouchAnim) {
                    playView.stopFrameAnim();
                }

                if (filterPart != null) {
                    filterPart.setEndTime(endTime);
                    playView.changeEffectPart(filterPart);
                    filterPart = null;
                }
                playView.setFilterPartHandlerType(GPUFilterType.MAGOVIDEO_NONE);

                // The delete button follows whether the progress view has a part selected after
                // the recording.
                if (videoTouchProgressView.getSeletDelPart() != null) {//如果选中有特效轨迹，显示删除按钮，反之隐藏
                    delButton.setVisibility(View.VISIBLE);
                } else {
                    delButton.setVisibility(View.GONE);
                }
                //特效操作事件的记录
                if (videoTouchProgressView.getSeletDelPart() != null) {
                    eventManager.addEffectType(wbRes, videoTouchProgressView.getSeletDelPart());
                }
            }


        });
        // Touching the preview records the effect selected in the panel, like the long-press path;
        // these fields hold the part between onDown and onUp.
        playView.setTouchEventViewListener(new TouchEventView.TouchListener() {
            private boolean isTouchAnim = false;
            private FramePart newPart;
            private FilterPart filterPart;

            @Override
            public void onDown() {
                if (effectGroupView == null || videoProject == null) {
                    return;
                }
                // Playback starts before the 100 ms check, so a touch near the end still plays but
                // records nothing.
                long endTime = videoProject.getDuration() - playNowTime;
                if (!isPlay) {
                    play();
                }
                if (endTime < 100) {
                    return;
                }

                long filterStartTime;
                // Filter parts start at 0 up to and including 100 ms, frame parts only below 100:
                // at exactly 100 the filter starts at 0 and the frame part at 100.
                if (playNowTime > 100) {
                    filterStartTime = playNowTime;
                } else {
                    filterStartTime = 0;
                }
                long frameStartTime;
                if (playNowTime >= 100) {
                    frameStartTime = playNowTime;
                } else {
                    frameStartTime = 0;
                }

                // Reads the panel's current selection; touching with nothing selected records
                // nothing.
                WBRes wbRes = effectGroupView.getSelectedRes();
                if (wbRes == null){
                    return;
                }
                // Free items show OK; paid items leave the banner as it is until release.
                if (wbRes.getBuyName() == null || wbRes.isFreeUse()){
                    freeGetRl.setVisibility(View.GONE);
                    imgSecondMenuOk.setVisibility(View.VISIBLE);
                }
                if (effectGroupIsShowAd && effectGroupIsClear) {
                    reduceEffect();
                    effectGroupIsClear = false;
                }
                if (playView == null) {
                    return;
                }
                if (wbRes instanceof FilterRes) {
                    FilterRes filterRes = (FilterRes) effectGroupView.getSelectedRes();
                    GPUFilterType filterType = filterRes.getGpuFilterType();
                    if (playView != null) {
                        filterPart = playView.createFilterPart(filterType, filterStartTime, Long.MAX_VALUE);
                    }
                }
                if (wbRes instanceof GifFrameRes) {
                    GifFrameRes gif = (GifFrameRes) wbRes;
                    newPart = playView.createFramePart(gif, frameStartTime, Long.MAX_VALUE);
                    isTouchAnim = false;
                }
                if (wbRes instanceof TouchAnimRes) {
                    TouchAnimRes touchAnimRes = (TouchAnimRes) wbRes;
                    newPart = null;
                    Class<? extends AbsTouchAnimPart> aClass = touchAnimRes.getaClass();
                    AbsTouchAnimPart absTouchAnimPart = playView.startFrameAnim(aClass);
                    videoProject.addFramePart(absTouchAnimPart);
                    isTouchAnim = true;
                }
            }

            @Override
            public void onMove(float x, float y) {
                if (playView == null) {
                    return;
                }
                // Only configurable filters follow the finger. x becomes a fraction of the width
                // after removing the side margin; y is flipped from the bottom and divided by the
                // width. On a 1080×1920 view filled by video, a touch at (540, 960) moves to (0.5,
                // 0.889) at playNowTime + 10.
                if (filterPart instanceof ConfigurableFilterPart) {
                    float pw = playView.getShowWidth();
                    float ph = playView.getShowHeight();
                    x = (x - (pw - playView.getShowVideoWidth()) / 2) / pw;
                    y = (ph - y - (playView.getShowVideoHeight() - ph) / 2) / ph * (ph / pw);
                    ((ConfigurableFilterPart) filterPart).moveTo(x, y, playNowTime + 10);
                    playView.updateTouchFilterPart(playNowTime);
                }
            }

            @Override
            public void onUp() {
                // Pauses and closes the part at the playhead, or at the full duration within 100
                // ms of the end, as itemUp does.
                pause();

                if (effectGroupView == null) {
                    return;
                }
                WBRes wbRes = effectGroupView.getSelectedRes();
                if (wbRes == null) {
                    return;
                }
                // Paid effects made by non-VIP users under ads show the banner and mark
                // effectGroupIsClear for removal on the next press.
                if (effectGroupIsShowAd) {
                    if (wbRes.getBuyName() != null && !wbRes.isFreeUse()
                            && !VipManager.getInstance(RightVideoApplication.context).isVip()){
                        freeGetRl.setVisibility(View.VISIBLE);
                        imgSecondMenuOk.setVisibility(View.GONE);
                        effectGroupIsClear = true;
                    }
                }
                if (videoProject == null) {
                    return;
                }
                long endTime;
                if (videoProject.getDuration() - playNowTime < 100) {
                    endTime = videoProject.getDuration();
                } else {
                    endTime = playNowTime;
                }

                WBRes res = effectGroupView.getSelectedRes();
                if (playView == null) {
                    return;
                }
                // Filter parts are closed through the player's current filter part; GIF and
                // touch-animation parts through newPart, and a running touch animation is stopped.
                if (res instanceof FilterRes) {
                    FilterPart part = playView.getNowFilterPart();
                    if (part != null) {
                        part.setEndTime(endTime);
                        playView.changeEffectPart(part);
                    }
                    playView.setFilterPartHandlerType(GPUFilterType.MAGOVIDEO_NONE);
                    filterPart = null;

                } else if (res instanceof TouchAnimRes || res instanceof GifFrameRes) {
                    if (newPart != null) {
                        newPart.setEndTime(endTime);
                    }
                    if (isTouchAnim) {
                        playView.stopFrameAnim();
                    }

                }
                //特效操作事件的记录
                if (videoTouchProgressView.getSeletDelPart() != null) {
                    eventManager.addEffectType(wbRes, videoTouchProgressView.getSeletDelPart());
                }
            }
        });

        secondaryContent.addView(effectGroupView);
        hideBottomBar();
        showSecondaryMenu();
        delButton.setOnClickListener(new View.OnClickListener() {
            // Deleting in effect mode removes the selected part through reduceEffect and hides the
            // banner, since the locked effect is gone.
            public void onClick(View v) {
                freeGetRl.setVisibility(View.GONE);
                imgSecondMenuOk.setVisibility(View.VISIBLE);
                reduceEffect();
                pause();
            }
        });

        if (videoProject != null) {
            if (videoProject == null) {
                return ;
            }
            // Binds the progress view and switches it to showing filter parts; the delete button
            // follows whether a part is selected.
            videoTouchProgressView.setData(videoProject,playNowTime);
            videoTouchProgressView.setFilter();
            if (videoTouchProgressView.getSeletDelPart() != null) {
                delButton.setVisibility(View.VISIBLE);
            } else {
                delButton.setVisibility(View.GONE);
            }
        }
    }

    private void addGiphySticker() {
        // Runs when the GIF picker reports back; the first picked result becomes a sticker and
        // opens the editor, and the shared result list is cleared after use.
        hideTopBar();
        playImage.setVisibility(View.GONE);

        if (stickerSelectView != null) {
            //添加giphy
            stickerSelectView.addDataGiphySticker();
            if (GifSwap.resList != null && WhetherShowGif.ShowGif) {
                if (GifSwap.resList.size() > 0) {
                    //加入贴纸
                    VideoSticker videoSticker = addVideoSticker(GifSwap.resList.get(0));
                    delStickerSeletView();

                    if (videoSticker != null ){
                        addEditStickerView(videoSticker,StickerMultipleTracksView.ViewType.STICKER);
                    }

                }
                GifSwap.resList = null;
            }
        }
    }

    private void addGroupTouchView() {
        // Touch-magic mode: preview touch events for effects are off and the project notifies on
        // touch, the opposite of effect mode.
        showTouchMagicWarn("touch_magic_swipe_key", TOUCH_MAGIC_SWIPE_CODE);
        playView.setStickerLockTouch(true);
        playView.setTouchEventEnabled(false);
        if (videoProject != null) {
            videoProject.setNotifyOnTouch(true);
        }
        flTouchProgressView.setVisibility(View.VISIBLE);
        imgSecondMenuOk.setVisibility(View.VISIBLE);

        hideTopBar();
        touchGroupView = new TouchGroupView(this);
        secondaryContent.addView(touchGroupView);
        hideBottomBar();
        showSecondaryMenu();
        touchGroupView.setClickListener(new OnClickResListener() {
            @Override
            public void onClick(WBRes res, boolean isShowAd) {
                // Only TouchAnimRes items are handled; other clicks and calls before the views
                // exist return at once.
                if (!(res instanceof TouchAnimRes)) {
                    return;
                }
                if (playView == null) {
                    return;
                }
                if (videoTouchProgressView == null) {
                    return;
                }
                // The views are copied to finals so the rest of the handler works on the ones seen
                // at click time.
                final VideoPlayView view = playView;
                final VideoTouchProgressView progressView = videoTouchProgressView;

                touchGroupWbRes = res;
                touchGroupIsShowAd = isShowAd;

                TouchAnimRes r = (TouchAnimRes) res;
                Class<? extends AbsTouchAnimPart> found = r.getaClass();
                // Hands the animation class to the player for later touches and pauses playback.
                if (found != null) {
                    view.setTouchAnim(found);
                }
                pause();
                if (res.getBuyName() == null){
                    freeGetRl.setVisibility(View.GONE);
                    imgSecondMenuOk.setVisibility(View.VISIBLE);
                }
                // When ads gate the item and a locked animation was drawn earlier, non-VIP users
                // lose every selected touch part before continuing; VIP users return before the
                // panel refresh and the event log.
                if (isShowAd && touchGroupIsClear){
                    if (VipManager.getInstance(RightVideoApplication.context).isVip()){
                        return;
                    }
                    eventManager.delTouchType();
                    eventManager.delTouchAnimParts();
                    List<TimeRange> timeRanges = progressView.getSelectPartList();
                    if (timeRanges != null && timeRanges.size() > 0) {
                        int size = timeRanges.size();
                        for (int i = 0; i < size; i++) {
                            TimeRange range = timeRanges.get(i);
                            if (videoProject != null) {
                                videoProject.removeFramePart(range);
                                if (range instanceof AbsTouchAnimPart) {
                                    videoProject.removeTouchAnimPart((AbsTouchAnimPart) range);
                                }
                            }
                        }
                    }
                    view.invalidate();
                    progressView.invalidate();
                    touchGroupIsClear = false;
                    if (progressView.getSeletDelPart() == null) {//如果选中有特效轨迹，显示删除按钮，反之隐藏
                        delButton.setVisibility(View.GONE);
                    }
                }
                if (touchGroupView != null){
                    touchGroupView.refreshView();
                }
                // Logs the touch type after the refresh, including for items that unlocked
                // nothing.
                eventManager.addTouchType(res);
            }

            @Override
            public void onRefreshBgGroup(MaterialGroup group) {

            }
        });

        touchGroupView.setLongClickListener(new OnLongClickResListener() {
            @Override
            public void onLongClickRes(int position) {
                // MATCH_PARENT for width and height, so the hint covers the whole root layout.
                touchMagicSwipeWarnView = new TouchMagicSwipeWarnView(VideoActivity.this,"home/img_touch_prompt1.png");
                touchMagicSwipeWarnView.setWarnText(R.string.swipe_on_the_screen);
                rootLayout.addView(touchMagicSwipeWarnView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                touchMagicSwipeWarnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delTouchMagicWarn();
                    }
                });
            }
        } );
        delButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                eventManager.delTouchType();
                eventManager.delTouchAnimParts();
                // Removes the selected part from frame parts and, for touch animations, from the
                // touch part list too.
                TimeRange part = videoTouchProgressView.getSeletDelPart();
                videoProject.removeFramePart(part);
                if (part instanceof AbsTouchAnimPart) {
                    videoProject.removeTouchAnimPart((AbsTouchAnimPart) part);
                }
                playView.invalidate();
                videoTouchProgressView.invalidate();

                if (videoTouchProgressView.getSeletDelPart() == null) {//如果选中有特效轨迹，显示删除按钮，反之隐藏
                    delButton.setVisibility(View.GONE);
                }
                pause();
            }
        });
        if (videoProject != null) {
            pause();
            if (videoProject == null) {
                return ;
            }
            videoTouchProgressView.setData(videoProject,playNowTime);
            // The progress view lists the project's touch animation parts so one can be selected
            // for deletion.
            videoTouchProgressView.setPartList(videoProject.getTouchAnimParts());
            if (videoTouchProgressView.getSeletDelPart() != null) {
                delButton.setVisibility(View.VISIBLE);
            } else {
                delButton.setVisibility(View.GONE);
            }
            // When a project exists this listener replaces the one set just above.
            delButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // It hides the banner if shown, then removes only touch animation parts, also
                    // dropping the part from the progress view.
                    if (freeGetRl.getVisibility() == View.VISIBLE){
                        freeGetRl.setVisibility(View.GONE);
                        imgSecondMenuOk.setVisibility(View.VISIBLE);
                    }
                    eventManager.delTouchType();
                    eventManager.delTouchAnimParts();
                    TimeRange part = videoTouchProgressView.getSeletDelPart();
                    if (part instanceof AbsTouchAnimPart) {
                        videoProject.removeTouchAnimPart((AbsTouchAnimPart) part);
                        videoTouchProgressView.delPart(part);
                        videoTouchProgressView.invalidate();
                        playView.invalidate();
                        if (videoTouchProgressView.getSeletDelPart() == null) {//如果选中有特效轨迹，显示删除按钮，反之隐藏
                            delButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }


    private void addMusic(final MusicRes musicRes) {
        // Rewinds to 0 and pauses, then after 320 ms lays the music over the project, logs it,
        // plays and saves; the project is checked again inside because onDestroy may have cleared
        // it meanwhile.
        if (videoProject == null) {
            return ;
        }
        playView.setPlayProgress(0);
        pause();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoProject != null) {
                    adjustTime(musicRes);
                    //背景音乐添加的记录
                    eventManager.musicAdd(musicRes.getMusicType());
                    play();
                    saveMementosToDraft();
                }
            }
        }, 320);
    }
    /**
     * 添加音乐布局
     */
    private void addMusicBar() {
        pause();
        // delButton is reused with a sound icon and a new listener that skips straight to the
        // volume panel; delMusicBar restores its usual icon.
        delButton.setVisibility(View.VISIBLE);
        delButton.setImageResource(R.mipmap.float_sound);
        hideBottomBar();
        playImage.setVisibility(View.GONE);
        playView.setStickerLockTouch(true);
        hideTopBar();
        flTouchProgressView.setVisibility(View.VISIBLE);
        imgSecondMenuOk.setVisibility(View.VISIBLE);
        musicView = new MusicView(VideoActivity.this);

        secondaryContent.addView(musicView);

        // The progress view is bound only when the secondary menu was hidden, so coming back from
        // the volume panel keeps the binding it had.
        if (secondaryMenu.getVisibility() != View.VISIBLE) {
            if (videoProject != null) {
                videoTouchProgressView.setData(videoProject, playNowTime);
                showSecondaryMenu();
            }
        }
        musicView.setOnMusicListener(musicRes -> {
            // Picking music applies it, removes the list and moves on to the volume panel; a null
            // result only skips the log.
            onMusicSelected(musicRes);
            if (musicView != null) {
                secondaryContent.removeView(musicView);
                musicView = null;
                if(musicRes!=null){
                eventManager.setAudioEvent(musicRes.getName());}
            }
            addVolumeView();
        });

        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(musicView!=null){
                secondaryContent.removeView(musicView);
                musicView = null;}
                addVolumeView();
            }
        });
    }

    /**
     * 添加画布比例布局
     */
    private void addScaleView() {
        // Canvas ratio panel; sticker touch is locked while it is open and closing it goes through
        // delScaleView.
        pause();
        hideBottomBar();
        hideTopBar();
        flTouchProgressView.setVisibility(View.VISIBLE);
        imgSecondMenuOk.setVisibility(View.VISIBLE);
        playView.setStickerLockTouch(true);
        scaleView = new ScaleView(this);
        scaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fixed ratios are width over height and stop the canvas from following the video,
                // so 9:16 is 0.5625 and 16:9 about 1.78; the original option follows the first
                // part's aspect ratio.
                switch (v.getId()) {
                    case R.id.btn_canvas_916:
                        videoProject.setCanvasScaleFollowVideo(false);
                        videoProject.setVideoScale(9f / 16f);
                        playView.updateVideoShowScale();
                        break;
                    case R.id.btn_canvas_169:

                        videoProject.setCanvasScaleFollowVideo(false);
                        videoProject.setVideoScale(16f / 9f);
                        playView.updateVideoShowScale();
                        break;
                    case R.id.btn_canvas_11:
                        videoProject.setCanvasScaleFollowVideo(false);
                        videoProject.setVideoScale(1f);
                        playView.updateVideoShowScale();
                        break;
                    case R.id.btn_canvas_45:
                        videoProject.setCanvasScaleFollowVideo(false);
                        videoProject.setVideoScale(4f / 5f);
                        playView.updateVideoShowScale();
                        break;
                    case R.id.btn_canvas_ori:
                        videoProject.setCanvasScaleFollowVideo(true);
                        videoProject.setVideoScale(videoProject.getVideoPart(0).getVideoSource().getAspectRatio());
                        playView.updateVideoShowScale();
                        break;
                }
            }
        });
        secondaryContent.addView(scaleView);
        showSecondaryMenu();
        if (videoProject != null) {
            videoTouchProgressView.setData(videoProject, playNowTime);
        }


    }

    /**
     * 加变速功能布局
     */
    private void addSpeedView(VideoPart editbarVideoPart) {
        // The speed panel lives in txtLayout, not the secondary menu, and only the OK button
        // closes it from there.
        imgSecondMenuOk.setVisibility(View.VISIBLE);
        speedView = new SpeedView(RightVideoApplication.context);
        txtLayout.addView(speedView);
        txtLayout.setVisibility(View.VISIBLE);
        speedView.setData(videoProject, editbarVideoPart, 0);
        speedView.setListener(new SpeedView.SpeedViewListener() {
            @Override
            public void adjustSpeed(int progress) {
                // Rebuilds the global frame number: the frame within the current part plus the
                // frame lengths of all parts before it. Earlier parts of 90 and 60 frames with
                // frame 10 in the current part give 160. Times are then recomputed for the new
                // speed and the preview seeks there.
                int frameNumber = playView.getNowPartFrameNumber();
                for (VideoPart part : videoProject.getVideoParts()) {
                    if (part == playView.getNowPart()) break;
                    frameNumber += part.getFrameLength();
                }
                videoProject.updateTimes(0);
                playView.setPreviewFrameNumber(frameNumber);
                eventManager.setPlaySpeedAnalysis(progress);
            }

            @Override
            public void moveFrameNumber(int frameNumber) {
                playView.setPreviewFrameNumber(frameNumber);
                pause();
            }

            @Override
            public void moveNowTime(String nowTime) {

            }
        });
    }

    /**
     * 添加贴纸选择布局
     */
    private void addStickerSeletView() {
        // Opens the sticker picker in the sticker layout with the main menu and play button
        // hidden.
        pause();
        hideTopBar();
        hideBottomBar();
        playImage.setVisibility(View.GONE);
        stickerSelectView = new StickerSelectView(this);
        bottomLayoutSticker.addView(stickerSelectView);
        bottomLayoutSticker.setVisibility(View.VISIBLE);

        stickerSelectView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is ignored while a locked sticker is chosen; switching group clears isFree
                // and the banner.
                if (isFree) return;
                freeGetRl.setVisibility(View.GONE);
                delStickerSelectView();
            }
        });

        stickerSelectView.setOnStickerChangeListener(new StickerSelectView.OnStickerChangeListener() {
            @Override
            public void onStickerGroupChange() {
                if (isFree) {
                    isFree = false;
                    freeGetRl.setVisibility(View.GONE);
                }
            }
        });

        stickerSelectView.setStickerOnClickListener(new StickerSelectGridFragment.OnStickerIconItemClickListener() {
            @Override
            public void onItemDelBtnClick(int position) {
                if (stickerSelectView != null) {
                    // Shows progress for 500 ms around removing a custom sticker.
                    showProcessDialog();
                    stickerSelectView.removeDataDiySticker(position);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProcessDialog();
                        }
                    }, 500);
                }
            }

            @Override
            public void onTemplateIconItemClick(WBRes item) {
                VideoStickerRes videoStickerRes = (VideoStickerRes) item;

                // Paid stickers without VIP only record their group for the reward and show the
                // banner; nothing is added.
                if (!TextUtils.isEmpty(item.getBuyName()) && !VipManager.getInstance(RightVideoApplication.context).isVip()) {
                    Log.e("tag", " onTemplateIconItemClick = 2 ");
                    groupId = videoStickerRes.getGroupId();
                    freeGetRl.setVisibility(View.VISIBLE);
                    imgSecondMenuOk.setVisibility(View.GONE);
                    isFree = true;
                } else {
                    Log.e("tag", " onTemplateIconItemClick = 3 ");
                    freeGetRl.setVisibility(View.GONE);
                    imgSecondMenuOk.setVisibility(View.GONE);
                    // Free stickers are added at the playhead, the picker is disposed and the
                    // editor opens on the new sticker before the draft is saved.
                    VideoSticker sticker = addVideoSticker(videoStickerRes);
                    if (sticker != null) {
                        multipleTracksView.addVideoSticker(sticker);
                        bottomLayoutSticker.removeAllViews();
                        if (stickerSelectView != null) stickerSelectView.dispose();
                        stickerSelectView = null;
                        addEditStickerView(sticker, StickerMultipleTracksView.ViewType.STICKER);
                        saveMementosToDraft();
                    }
                    eventManager.addSticker(sticker);
                }
            }


            @Override
            public void onGiphySearchClick() {
                    // addGiphySticker runs when the picker calls back.
                    GifInstance.getInstance().show(getSupportFragmentManager(), () -> addGiphySticker());

            }

            @Override
            public void onItemAddClick() {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // The picked image comes back through onActivityResult with request code
                    // STICKER_CUTOUT_PICK_IMAGE.
                    startActivityForResult(intent, STICKER_CUTOUT_PICK_IMAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 一级菜单添加文字菜单被点击的响应
     */
    private void addTextView(final AnimTextSticker sticker) {
        // The dialog cannot be cancelled, so only its own buttons close it; an existing sticker's
        // text is filled in unless empty.
        pause();
        final EditTextDialog editTextDialog = new EditTextDialog(this, R.style.dialog);
        editTextDialog.setCancelable(false);
        editTextDialog.show();
        if (sticker != null && !sticker.getCharSequence().equals("")) {
            editTextDialog.setText(sticker.getCharSequence());
        }
        // The dialog's back and done buttons are handled by onTextDialogAction.
        editTextDialog.setOnClickListener(view -> onTextDialogAction(sticker, editTextDialog, view));
    }

    /**
     * 显示底部一级菜单，首次显示时创建并绑定各按钮的响应
     */
    private void addVideoBottomView() {
        // Reuses the bar when it exists and only replays its show animation; the first call
        // creates it and installs the one listener for all main menu buttons.
        if (multipleTracksView != null) multipleTracksView.setProgress(playNowTime);
        imgSecondMenuOk.setVisibility(View.GONE);
        if (videoBottomView != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.up_alpha_show_anim);
            videoBottomView.clearAnimation();
            videoBottomView.startAnimation(anim);
            videoBottomView.setVisibility(View.VISIBLE);
            controlbottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.removeAllViews();
            videoBottomView = new VideoBottomView(this, false);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.up_alpha_show_anim);
            videoBottomView.clearAnimation();
            videoBottomView.startAnimation(anim);
            bottomLayout.addView(videoBottomView);
            controlbottomLayout.setVisibility(View.VISIBLE);
            videoBottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.btn_touch) {
                        addGroupTouchView();
                    } else if (view.getId() == R.id.btn_sticker) {
                        // Sticker and text buttons open a picker when the project has none of that
                        // kind yet; otherwise they open or close the sticker editor in the
                        // matching mode.
                        if (!isAddSticker()) {
                            addStickerSeletView();
                        } else    //是否添加了贴纸
                            if (editStickerView == null) {
                                addEditStickerView(null, StickerMultipleTracksView.ViewType.STICKER);
                            } else {
                                delEditStickerView();
                            }
                    } else if (view.getId() == R.id.btn_music) {
                        addMusicBar();
                    } else if (view.getId() == R.id.btn_text) {
                        if (!isAddStickerText()) {
                            addTextView(null);
                        } else
                            if (editStickerView == null) {
                                addEditStickerView(null, StickerMultipleTracksView.ViewType.TEXT);
                            } else {
                                delEditStickerView();
                            }
                    } else if (view.getId() == R.id.btn_edit) {
                        // Edit opens only when a part lies under the playhead, selecting it on the
                        // tracks first.
                        if (playView.getNowPart() != null) {
                            multipleTracksView.selectVideoPart(playView.getNowPart());
                            addEditBottomView(playView.getNowPart());
                        }
                    } else if (view.getId() == R.id.btn_effect) {
                        addEffectGroupView();
                    } else if (view.getId() == R.id.btn_bg) {
                        addBgView();
                    } else if (view.getId() == R.id.btn_scale) {
                        addScaleView();
                    }
                }
            });
        }
    }

    private AbsStickerSelectBorder createStickerTouchBorder(final VideoSticker sticker) {
        // Selection frame for image, GIF and WebP stickers with rotate and locked-position icons;
        // text stickers also get a resize icon through createTextTouchBorder.
        MagoStickerSelectBorder selectBorder = new MagoStickerSelectBorder(RightVideoApplication.context, sticker);
        Drawable drawRotate = RightVideoApplication.context.getResources().getDrawable(R.mipmap.text_icon1_1);
        Drawable cantMoveDrawable = RightVideoApplication.context.getResources().getDrawable(R.mipmap.text_icon1_2);

        selectBorder.setDrawRotate(drawRotate);
        selectBorder.setCantMoveDrawable(cantMoveDrawable);
        return selectBorder;
    }

    private MagoTextSelectBorder createTextTouchBorder(final VideoSticker sticker) {

        Drawable drawRSize = RightVideoApplication.context.getResources().getDrawable(R.mipmap.text_icon1);
        Drawable drawRotate = RightVideoApplication.context.getResources().getDrawable(R.mipmap.text_icon1_1);
        Drawable cantMoveDrawable = RightVideoApplication.context.getResources().getDrawable(R.mipmap.text_icon1_2);

        MagoTextSelectBorder selectBorder = new MagoTextSelectBorder(RightVideoApplication.context, sticker);
        selectBorder.setDrawSize(drawRSize);
        selectBorder.setDrawRotate(drawRotate);
        selectBorder.setCantMoveDrawable(cantMoveDrawable);

        return selectBorder;
    }

    /**
     * 显示视频导出界面
     */
    private void addVideoExportView() {
        // Opens at most once: while the view exists another call only pauses. The mask fades in,
        // the panel slides up, and dismissing it restores the top bar.
        pause();

        if (videoExportView == null) {
            videoExportView = new VideoExportView(this, videoProject);
            View exportMaskView = exportLayout.findViewById(R.id.view_export_mask);
            setShowAnimToView(exportMaskView);
            exportMaskView.setVisibility(View.VISIBLE);
            setUpShowAnimToView(videoExportView);
            exportLayout.addView(videoExportView);
            videoExportView.setonDismissListener(() -> {
                restShareButton();
            });
        }
    }

    /**
     * 音量调节布的局被添加
     */
    private void addVolumeView() {
        // The volume panel replaces the music list in the secondary menu; delButton is hidden and
        // the OK icon changed until the panel closes.
        imgSecondMenuOk.setVisibility(View.VISIBLE);
        volumeView = new VolumeView(this);
        secondaryContent.addView(volumeView);
        volumeView.setVideoProject(videoProject);
        delButton.setVisibility(View.GONE);
        imgSecondMenuOk.setImageResource(R.mipmap.float_yes2);
        volumeView.addOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the icon follows the drag; volumes change when the finger lifts.
                volumeView.setImgSounds(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One slider sets two volumes: below 50 only clip audio drops, above 50 only music
                // drops, and 50 leaves both at 1. Progress 25 gives clip 0.5, 75 gives music 0.5
                // and 100 gives music 0.
                int progress = seekBar.getProgress();

                float audioVolume = 1f;
                float videoVolume = 1f;

                if (progress <= 49) {
                    videoVolume = progress / 50f;
                } else if (progress >= 51) {
                    audioVolume = (50 - (progress - 50)) / 50f;
                }

                for (int i = 0; i < videoProject.getAudioPartCount(); i++) {
                    videoProject.getAudioPart(i).setAudioVolume(audioVolume);
                }
                for (VideoPart part : videoProject.getVideoParts()) {
                    part.setAudioVolume(videoVolume);
                }
            }
        });
    }

    /**
     * 将贴纸/文字贴入编辑区域
     */
    private void buildSticker(VideoSticker sticker, float scale, float w, float h) {
        // Scales about the origin, maps the scaled centre and shifts it to the middle of a w×h
        // canvas: a 200×100 sticker at 0.5 on a 1000×600 canvas has its centre at (50,25) and
        // moves by (450,275).
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        float[] pt = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        matrix.mapPoints(pt);
        matrix.postTranslate(w / 2f - pt[0], h / 2f - pt[1]);

        // The sticker gets a copy, so later changes to this local matrix do not reach it.
        sticker.setOriMatrix(new Matrix(matrix));
        playView.addVideoSticker(sticker);
    }

    private void buy(BuyMaterial material) {
        // A null material is ignored.
        if (material != null) {
            material.setLook(false);
        }
    }

    private void cancelBuy(BuyMaterial material) {
        if (videoProject != null) {
            material.isLook();
        }
    }

    private void clearAllErrorMaterial() {
        showProcessDialog();
    }

    /**
     * 移除贴纸编辑视图
     */
    private void delEditStickerView() {
        // Returns to the main screen: tracks are rebuilt from the project and synced to
        // playNowTime, and the editor is released before its reference is dropped. The draft is
        // saved last.
        playImage.setVisibility(View.VISIBLE);
        multipleTracksView.setVisibility(View.VISIBLE);
        multipleTracksView.updateMultipleTracks();
        multipleTracksView.setProgress(playNowTime);
        restShareButton();
        addVideoBottomView();
        bottomLayoutSticker.setVisibility(View.GONE);
        bottomLayoutSticker.removeAllViews();
        if (editStickerView != null) editStickerView.release();
        if (playView != null) {
            playView.cancelSelectVideoSticker();
            playView.invalidate();
        }
        editStickerView = null;
        saveMementosToDraft();

    }

    private void delFrameWarn() {
        // Removes and releases the effect hint if shown; safe to call repeatedly.
        if (frameSwipeWarnView != null) {
            rootLayout.removeView(frameSwipeWarnView);
            frameSwipeWarnView.release();
            frameSwipeWarnView = null;
        }
    }

    /**
     * 删除特效布局
     */
    private void delGroupTouchView() {
        // Leaving touch mode unbinds the progress view and clears the player's touch animation;
        // the panel is removed 300 ms later while the menu hides.
        restShareButton();
        playView.setStickerLockTouch(false);
        imgSecondMenuOk.setVisibility(View.GONE);
        freeGetRl.setVisibility(View.GONE);
        flTouchProgressView.setVisibility(View.GONE);
        videoTouchProgressView.release();
        playView.setTouchAnim(null);
        addVideoBottomView();
        hideSecondaryMenu();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (touchGroupView != null) {
                    touchGroupView.release();
                    secondaryContent.removeView(touchGroupView);
                    touchGroupView = null;
                }
            }
        }, 300);
        saveMementosToDraft();
    }

    /**
     * 删除一级功能添背景
     */
    private void delBgView() {
        // Closing the background panel keeps the chosen background and only restores the main
        // screen.
        playImage.setVisibility(View.VISIBLE);
        playView.setStickerLockTouch(false);
        restShareButton();
        addVideoBottomView();
        hideSecondaryMenu();
        freeGetRl.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bgGroupView != null) {
                    bgGroupView.release();
                    secondaryContent.removeView(bgGroupView);
                    bgGroupView = null;
                }
            }
        }, 300);
        saveMementosToDraft();
    }

    /**
     * 删除视频时间编辑布局
     */
    private void delEditBottomView() {
        // With no project nothing is restored. Otherwise both edit bars are removed, whichever is
        // present, and the draft is saved before the main menu returns.
        if (videoProject == null) {
            return;
        }
        totalTime.setVisibility(View.VISIBLE);
        playtime.setVisibility(View.VISIBLE);
        playImage.setVisibility(View.VISIBLE);
        playView.setStickerLockTouch(false);

        multipleTracksView.IsShowTime(false);
        multipleTracksView.unSelectPart();
        hideBottomLayout();

        if (videoEditBottomView != null) {
            bottomlayout2.removeView(videoEditBottomView);
            videoEditBottomView = null;
        }
        if (photoEditBottomView != null) {
            bottomlayout2.removeView(photoEditBottomView);
            photoEditBottomView = null;
        }
        saveMementosToDraft();
        addVideoBottomView();
    }

    //删除音乐bar

    /**
     * 删除音乐bar
     */
    private void delMusicBar() {
        // Restores delButton's usual icon that addMusicBar replaced; the list is only scheduled
        // for removal when still open, since choosing music already removed it.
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
        // Closing keeps the chosen ratio; the panel is removed 300 ms later.
        playImage.setVisibility(View.VISIBLE);
        playView.setStickerLockTouch(false);
        restShareButton();
        addVideoBottomView();
        hideSecondaryMenu();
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
        // Turns off the preview touch events that addEffectGroupView enabled, then tears the panel
        // down like the other modes.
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
        // Disposes the picker without choosing what comes next; delStickerSelectView adds that
        // step.
        restShareButton();
        playImage.setVisibility(View.VISIBLE);
        bottomLayoutSticker.setVisibility(View.GONE);
        bottomLayoutSticker.removeAllViews();
        if (stickerSelectView != null){
            stickerSelectView.dispose();
        }
        stickerSelectView = null;
    }
    /**
     * 删除贴纸选择
     */
    private void delStickerSelectView() {
        // After the picker closes, the editor opens when non-text stickers exist, else the main
        // menu returns.
        delStickerSeletView();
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
        // Closes only when toBackExport() returns false; the panel's reward listener is detached
        // from the shared handler before the view is removed.
        if (this.videoExportView != null && !videoExportView.toBackExport()) {
            setDownHideAnimToView(videoExportView);
            View childMask = exportLayout.findViewById(R.id.view_export_mask);
            setHideAnimToView(childMask);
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
        // Drops the bar so the next addVideoBottomView builds a new one.
        if (videoBottomView != null) {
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
        // The hide and show helpers follow one pattern: clear any running animation, start the new
        // one, then change visibility.
        Animation showUp = AnimationUtils.loadAnimation(this, R.anim.down_alpha_show_anim);
        topBar.clearAnimation();
        topBar.startAnimation(showUp);
        topBar.setVisibility(View.GONE);
    }

    /**
     * 隐藏BottomBar
     */
    private void hideBottomBar() {
        // Uses videoBottomView directly; initWidget creates it through addVideoBottomView.
        Animation showUp = AnimationUtils.loadAnimation(this, R.anim.down_alpha_show_anim);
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
        // The rewarded callbacks: buy() after a watched ad prepares the project for export and
        // unlocks every open panel; cancelWatermark removes the watermark.
        rewardedHandler = RewardedHandler.getInstance(this, new RewardedHandler.RewardedHandlerListener() {
            @Override
            public void buy() {
                ToastUtils.show(activity, R.string.watch_ad_success_title);
                if (videoProject != null) {
                    isReleaseRes = false;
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
                    // The sticker unlock applies to the group recorded when the locked sticker was
                    // tapped, after which groupId is reset.
                    if (stickerSelectView != null) {
                        freeGetRl.setVisibility(View.GONE);
                        imgSecondMenuOk.setVisibility(View.GONE);
                        stickerSelectView.updateSelectTab();
                        StickerMenuManager.getInstance(RightVideoApplication.context)
                                .refreshWatchAdSticker(groupId);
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
        // The ads SDK starts asynchronously, and the manager is set up on the main thread once it
        // reports ready; rewarded callbacks are registered right away.
        Application application = getApplication();
        if (application instanceof RightVideoApplication) {
            ((RightVideoApplication) application).initializeAdsSdk(() -> postInitAdManager());
        }
        iniRewarded();
    }

    private void initPlayer() {
        // Binds the project to the tracks and player and installs the playback, touch-animation
        // and sticker callbacks while holding the project's monitor.
        if (videoProject == null) {
            return;
        }

        synchronized (videoProject) {
            //获取每个视频的 部分，设置滤镜
            TimelineData timeline = videoProject;
            if (timeline == null) {
                finish();
                return;
            }

            if (playView == null) {
                finish();
                return;
            }

            int partCount = timeline.getVideoPartCount();
            // An empty project returns here, which also skips checkIsPro at the end.
            if (partCount == 0) return;

            //设置播放的滤镜
            List<FilterPart> filters = videoProject.getFilterParts();
            // Spotlight filter parts get their filter created before the player uses them.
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
                    // playNowTime and the clock update on every tick, including during preview
                    // seeks.
                    playtime.setText(formatter.format(time));
                    // Progress goes to one consumer: the sticker editor if open, else the touch
                    // progress bar while a panel using it is open, else the main tracks; nothing
                    // is routed while the player is previewing.
                    if (playView != null && !playView.isPreview()) {
                        if (editStickerView != null) {   //全局添加贴纸编辑按钮
                            editStickerView.setProgress(time);

                        } else if (musicView != null||volumeView != null||effectGroupView != null||touchGroupView != null||bgGroupView != null) {
                            // After playback ended with a panel open, the next tick pauses, seeks
                            // to frame 0 and plays again.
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

                    // The editor's playhead is kept even while previewing.
                    if (editStickerView != null) {
                        editStickerView.setPlayNowTime(time);
                    }

                }

                @Override
                public void stop() {
                    // Called at the end of playback. Effect and touch modes pause; a running touch
                    // recording is stopped and playBack() called; otherwise playBack() is called
                    // and, with the pause flag set, playback also pauses and isEnd is set.
                    if (playView != null){
                        if (effectGroupView != null ){
                            playView.pause();
                        }
                    }
                    if (playView != null){
                        if (touchGroupView != null){
                            playView.pause();
                        }
                    }
                    if (playView != null && playView.getTouchStickerView() != null && playView.getTouchStickerView().isRecording()) {
                        playView.getTouchStickerView().stopTouchRecord();
                        playView.playBack();
                        return;
                    }

                    if (isPlayEndPauseFlag){
                        if (playView != null) {
                            playView.playBack();
                            isPlay = false;
                            if (playView != null) {
                                playView.pause();
                            }
                            // The icon and listener are set here directly, matching what pause()
                            // would do.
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

                // Logs the touch part just made; for a paid resource, non-VIP users see the banner
                // when ads gate it, otherwise OK shows and the clear flag resets.
                @Override
                public void onShowReward() {
                    //点击添加
                    if (videoTouchProgressView.getSeletDelPart() != null){
                        eventManager.addTouchAnimParts(videoTouchProgressView.getSeletDelPart());
                    }

                    if (touchGroupView != null) {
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

                // Last seen states, so the keyframe button is refreshed only when selection, touch
                // path or visibility changes, not on every callback.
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
                    // Compares the current keyframe selection, touch path and visibility at
                    // playNowTime with the last seen values.
                    StickerShowState nowSelectKeyframe = videoSticker.getNowSelectKeyframe();
                    boolean keySelected = nowSelectKeyframe != null;
                    boolean showFlag = videoSticker.contains(playNowTime);
                    boolean touchFlag = false;
                    if (videoSticker instanceof TouchVideoSticker) {
                        touchFlag = ((TouchVideoSticker) videoSticker).getSelectPathMap() != null;
                    }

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
                    // A tap on a text sticker logs the rewrite source and opens the text dialog on
                    // it.
                    eventManager.setTextRewrite("Double-tap the screen");
                    addTextView(curSticker);
                }

                //屏幕暂停
                @Override
                public void onPause() {
                    // Screen taps pause or play only while the sticker editor is open, and then
                    // keep it in step.
                    if (editStickerView != null) {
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
                    pause();

                    // Tapping the sticker whose style panel is open does nothing; otherwise that
                    // panel closes first.
                    if (animTextStyleView != null && animTextStyleView.getAnimTextSticker() == videoSticker) {
                        return;
                    }
                    delAnimTextStyleView();

                    // Switching between text and image stickers rebuilds the editor in the other
                    // mode; the same kind goes through addEditStickerView's replace path.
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
                    // Posted to the handler, so the tracks update on the looper that created it.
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
                multipleTracksView.iniTracks(videoProject);

                // Analytics get the project, the launching intent and the duration once the player
                // is ready.
                eventManager.initialization(videoProject);
                eventManager.galleryImportedVideo(getIntent(),videoProject);
                eventManager.processing(videoProject.getDuration());  //数据统计
            }
            setTotaltime();
        }
        checkIsPro();   // 检测当前的 人是否是VIP
    }

    private void initSecondMenu() {
        // One OK button serves every panel; each open panel is closed in turn, so any that are
        // open together are all committed.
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

            if (speedView != null) {
                // After a speed change the music is laid out again for the new duration.
                if (videoProject.getMusic() != null)
                    adjustTime(videoProject.getMusic());
                removeSpeedView();
                eventManager.sendSpeed();
            }

            // OK on the volume panel goes back to the music list and restores the OK icon.
            if (volumeView != null) {
                imgSecondMenuOk.setImageResource(R.mipmap.float_yes);
                secondaryContent.removeView(volumeView);
                volumeView = null;
                addMusicBar();
            }
        });
    }

    private void initVideoProject() {
        // Fills in defaults once media is loaded. A value of -1 means unset: a single part takes
        // its source's value, several take their shared value or 1 when they differ, so two 0.5625
        // parts give 0.5625 and 0.5625 with 1.78 gives 1.
        if (videoProject == null) return;
        if (videoProject.getVideoPartCount() == 0) return;
        if (videoProject.getVideoVolumeScale() == -1) {
            if (videoProject.getVideoPartCount() == 1) {
                videoProject.setVideoScale(videoProject.getVideoPart(0).getVideoSource().getVolume());
            } else {
                float volume = -1;
                boolean dv = false;
                for (VideoPart videoPart : videoProject.getVideoParts()) {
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
        // A value still at or below zero falls back to the first part's source.
        if (videoProject.getVideoVolumeScale() <= 0 && videoProject.getVideoPartCount() > 0) {
            videoProject.setVideoScale(videoProject.getVideoPart(0).getVideoSource().getVolume());
        }
        // Default background: solid black on low phones, blur elsewhere.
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
        // isPlay is flipped before play() or pause() sets it again, so both end with the same
        // value.
        imgBtnPlay.setOnClickListener(v -> {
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
                // Scrubbing the touch progress bar seeks the preview and pauses.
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
                // Any scrub before the end clears isEnd, so the progress callback stops rewinding.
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

        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(shareListener);

        freeGetRl = (ShimmerFrameLayout) findViewById(R.id.free_get_rl);
        btnFree = findViewById(R.id.btn_free);
        btnVip = findViewById(R.id.btn_vip);
        btnFree.setOnClickListener(this::onRewardedClick);
        btnVip.setOnClickListener(this::onRecommendProClick);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this::onFreeGetClick);
        playImage.setOnClickListener(v -> pause());
        bottomlayout2 = (FrameLayout) findViewById(R.id.bottom_fl_2);
        // Empty click listeners make these layouts consume taps so they do not reach views beneath
        // them.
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
        // Tapping the watermark offers a rewarded removal; without a handler the watermark is
        // removed at once.
        playView.setWatermarkClickListener((view) -> {
            pause();
            waterDialog = new WaterDialog(this);
            waterDialog.show();
            waterDialog.setOnClickListener((v) -> {
                if (v.getId() == R.id.get_water_pro_rl) {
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
                // Tapping a part toggles the edit bar; a null part means the part under the
                // playhead.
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
                // Deselecting on the tracks pauses and closes the edit bar.
                pause();
                delEditBottomView();
            }

            @Override
            public void onAddVideoClick() {
                startVideoManageAty(VideoManageActivity.TYPE_ADD_TO_PROJECT);
            }

            @Override
            public void changePartTime(long durationUs) {

            }

            @Override
            public void moveToTime(long time) {
                // Seeks the preview by the frame at that time and keeps the tracks at the same
                // time.
                if (videoProject == null || playView == null) return;
                pause();
                playView.setPreviewFrameNumber(videoProject.getFrameIndexAtTime(time));
                multipleTracksView.setProgress(time);
            }

            @Override
            public void moveFrameNumber(int previewFrameNumber) {
                playView.setPreviewFrameNumber(previewFrameNumber);
                pause();
                // Scrubbing closes the edit bar unless the speed panel is open over it.
                if (speedView == null && (photoEditBottomView != null || videoEditBottomView != null)) {
                    delEditBottomView();
                }
            }

            @Override
            public void onClickTransition(VideoPart videoPart) {
                // Tapping the transition whose panel is open closes it; another one swaps panels.
                delEditBottomView();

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
                // Cutting is off for a part other than the one playing and for parts shorter than
                // 1000 ms.
                if (videoEditBottomView != null) {
                    if (playView.getNowPart() != videoEditBottomView.getVideoPart()) {
                        videoEditBottomView.changeCutEnable(false);
                    } else {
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
        exportLayout.findViewById(R.id.view_export_mask).setOnClickListener(this::onDelExportClick);
    }

    private void runFreeTips() {
        freeGetRl.startShimmer();
    }


    private void playStickerFrames(VideoSticker sticker) {
        // Renders the preview at the playhead and 100, 200, 300 and 400 ms after it, only for
        // stickers longer than 500 ms.
        if (playView != null) {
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
            // audio. The other two open pickers with request code AUDIO and pass the video
            // duration; "More" also pauses playback.
            if ("None".equals(musicRes.getMusicName())) {
                videoProject.clearAudioParts();
            } else if ("My Music".equals(musicRes.getMusicName())) {
                Intent intent = new Intent(this, LibraryActivity.class);
                intent.putExtra("video_time", videoProject.getDuration());
                startActivityForResult(intent, AUDIO);
            } else if ("More".equals(musicRes.getMusicName())) {
                Intent intent = new Intent(this, FindOnlineMusicActivity.class);
                intent.putExtra("video_time", videoProject.getDuration());
                startActivityForResult(intent, AUDIO);
                pause();
            } else {
                // Any other entry is a track and is laid over the project.
                addMusic(musicRes);
            }
        }
    }

    private void onTextDialogAction(AnimTextSticker sticker, EditTextDialog textDialog, View v) {
        // Back on an existing sticker keeps any new non-empty text and returns to its style panel;
        // on a new text it only closes.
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
            // Done hides the sticker layout first; it shows again only when no sticker was made.
            eventManager.sendTextRewrite();
            if (bottomLayoutSticker != null) {
                bottomLayoutSticker.setVisibility(View.GONE);
            }

            try {
                // Hides the keyboard before dismissing; a failure here is only logged.
                InputMethodManager inputMethodManager = (InputMethodManager) textDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(textDialog.findViewById(R.id.edit_text).getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textDialog.dismiss();
            // New text becomes a sticker and opens its style panel; empty text gives null and
            // shows the sticker layout again.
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
                    // Sizes before and after the change are measured so the box can grow around
                    // its centre.
                    int width = sticker.getWidth();
                    int height = sticker.getHeight();
                    sticker.changeTextContext(txt);

                    // Keyframed stickers are left where they are.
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
                            // Shift is half the size change times the current scale: text 100 px
                            // wider at scale 2 moves left by 100 px.
                            state.matrix.postTranslate(-(newWidth - width) / 2f * sx, -(newHeight - height) / 2f * sy);
                        }


                    }

                }
                addAnimTextStyleView(sticker);
            }
        }
    }

    private void onTransSelected(VideoPart part, TransRes transRes) {
        // Paid, non-free transitions lock for non-VIP users and set isFree; free ones show OK.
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

        // Preview starts only when none is running, and times are recomputed with the new
        // transition.
        if (!playView.isTransPreviewing()) {
            playView.checkAndChangeFromTexture();
            playView.startPreviewTransitions(part);
        }
        videoProject.updateTimes(0);
    }

    private void cancelVideoExport(View view) {
        // Closes the export panel and stops the player.
        delVideoExportView();
        playView.stop();
    }


    private static void runClickListener(View.OnClickListener listener) {
        // Calls the listener with a null view, so it must not read its argument.
        listener.onClick(null);
    }

    private void onExitDialogButton(ExitDialog exitDialog, View exit) {
        // Cancel deletes the current draft from the holder and the manager; OK saves it. Either
        // way finish runs 300 ms after the dialog closes.
        switch (exit.getId()) {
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

    private void saveAndExit() {
        // Saves before finishing so the draft holds the last state.
        saveMementosToDraft();
        dismissProcessDialog();
        finish();
    }


    private void initAdManager() {
        // Initialises, preloads and checks availability only when an AdManager instance exists.
        AdManager adManager = AdManager.getInstance();
        if (adManager != null) {
            adManager.initialize2(this);
            adManager.preload(this);
            adManager.isAvailable(this);
        }
    }

    private void postInitAdManager() {
        handler.post(() -> initAdManager());
    }

    /**
     * Rewarded video button click; needs a network connection
     */
    private void onRewardedClick(View view) {
        boolean isWiFiEnable = RightVideoApplication.isWiFiEnable(this);
        boolean isMobileEnable = RightVideoApplication.isMobileEnable(this);

        if (!isWiFiEnable && !isMobileEnable) {
            ToastUtils.show(this, R.string.open_net_work);
        } else {
            // The first tap without a handler only creates it; the ad dialog appears on a later
            // tap.
            if (rewardedHandler == null) {
                //init激励视频
                iniRewarded();
            } else {

                rewardedHandler.showUesRewardedDialog();
            }
        }
    }

    /**
     * Recommend Pro
     */
    private void onRecommendProClick(View view) {
        Intent intent = new Intent(VideoActivity.this, RecommendProActivity.class);
        startActivity(intent);
    }



    private void onFreeGetClick(View view) {
        // Top bar back: while the banner is visible it only pulses, so locked content blocks
        // leaving; otherwise exit starts and resources will be freed.
        if (freeGetRl != null && freeGetRl.getVisibility() == View.VISIBLE) {
            FreeTips();
        } else {
            isReleaseRes = true;//需要释放资源了
            dialogCancel();

        }
    }

    /**
     * 删除导出界面
     */
    private void onDelExportClick(View view) {
        delVideoExportView();
    }


    /**
     * 将新添加的视频添加到列表，并从sharedpreference中删除
     */
    private void loadGalleryVideos() {
        // Reads what the gallery stored after an add-to-project pick: a count and one JSON entry
        // per index, each appended to the project and tracks. All keys are then removed so a later
        // return does not add them again.
        int position = SharedPrefsUtil.getInt2(this, "Tag",
                "gallery_video_info_number_key_1_");
        MediaItemInfo videoItemInfo;
        VideoPart videoPart = null;
        ImageVideoPart imageVideoPart;
        Gson gson = new Gson();
        for (int i = 0; i < position; i++) {
            String json = SharedPrefsUtil.getString2(this, "Tag",
                    "gallery_select_video_info_key_1" + i);
            // Parsed first as the base type to read type 1; videos are parsed again as
            // VideoItemInfo.
            videoItemInfo = gson.fromJson(json, MediaItemInfo.class);
            if (videoItemInfo != null) {
                // type 1 is an image
                if (videoItemInfo.getType() == 1) {
                    imageVideoPart = loadPhoto(videoItemInfo);
                    multipleTracksView.addVideoPartTrack(imageVideoPart);
                } else {
                    videoPart = loadVideo(gson.fromJson(json, VideoItemInfo.class));
                    multipleTracksView.addVideoPartTrack(videoPart);
                }
                if (videoProject != null) {
                    // When the project no longer uses the source texture, the player's copy is
                    // released.
                    if (!videoProject.isUseFromTexture()) {
                        if (playView.checkFromTextureExist()) {
                            playView.releaseFromTexture();
                        }
                    }
                }
                // Music is laid out again over the longer timeline.
                if (videoProject.getMusicRes() != null) {
                    adjustTime(videoProject.getMusicRes());
                    eventManager.musicAdd( videoProject.getMusicRes().getMusicType());
                }
            }
        }
        SharedPrefsUtil.remove(this, "Tag",
                "gallery_video_info_number_key_1_");
        for (int i = 0; i < position; i++) {
            SharedPrefsUtil.remove(this, "Tag",
                    "gallery_select_video_info_key_1" + i);
        }
        saveMementosToDraft();
        setTotaltime();
    }

    private void loadAddedVideo() {
        // Single-item counterpart of loadGalleryVideos; its key is removed after reading even when
        // parsing failed.
        String json = SharedPrefsUtil.getString2(this, "Tag",
                "add_one_video_info_key");
        if (json != null) {
            Gson gson = new Gson();
            try {

                JSONObject jsonObject = new JSONObject(json);
                int type = jsonObject.getInt("type");
                VideoPart videoPart = null;
                // 1 = image, 2 = video
                if (type == 1) {
                    videoPart = loadPhoto(gson.fromJson(json, MediaItemInfo.class));
                } else if (type == 2) {
                    videoPart = loadVideo(gson.fromJson(json, VideoItemInfo.class));
                }
                if (multipleTracksView != null) {
                    multipleTracksView.addVideoPartTrack(videoPart);
                }
                if (videoProject != null) {
                    if (!videoProject.isUseFromTexture()) {
                        if (playView.checkFromTextureExist()) {
                            playView.releaseFromTexture();
                        }
                    }
                }
                if (videoProject.getMusicRes() != null) {
                    adjustTime(videoProject.getMusicRes());
                    eventManager.musicAdd( videoProject.getMusicRes().getMusicType());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SharedPrefsUtil.remove(this, "Tag", "add_one_video_info_key");
            saveMementosToDraft();
        }
        setTotaltime();
    }

    private void startAnimTextThread(AnimTextSticker ast) {
        animTextThread = new AnimTextThread("anim_thread", ast);
        animTextThread.start();
    }

    private void runAnimTextThread(AnimTextSticker ast) {
        // The 100 ms delay gives the old thread time to see isRun false at its next 30 ms tick
        // before the new preview starts.
        if (animTextThread != null) {
            animTextThread.isRun = false;
        }
        handler.postDelayed(() -> startAnimTextThread(ast), 100);
    }


    /**
     * 照片添加到列表
     */
    private ImageVideoPart loadPhoto(MediaItemInfo videoItemInfo) {
        // Images become 5000 ms parts; without a project nothing is loaded and null is returned.
        ImageVideoPart imageVideoPart = null;
        if (videoProject != null) {

            String imgPath = videoItemInfo.getPath();

            ImagePlayer imagePlayer = new ImagePlayer();
            imagePlayer.setDataSource2("file://" + imgPath);

            System.gc();

            int duration = 5000;
            imageVideoPart = new ImageVideoPart(imagePlayer, duration);
            if (videoProject != null) {
                videoProject.addVideoPart(imageVideoPart);
            }
        }
        return imageVideoPart;
    }

    private VideoPart loadVideo(VideoItemInfo videoItemInfo) {

        // Unlike loadPhoto, this creates the project if missing. The part spans every frame of the
        // source, from 0 to getTotalFrames().
        if (videoProject == null) {
            videoProject = new TimelineData();
        }

        VideoPart videoPart = null;
        BasePlayer player = new VideoDecoder();
        // High-resolution decoding is chosen for screens at least 1080 px wide.
        player.setHighRes(DensityUtil.getScreenWidth(this) >= 1080);
        // The timeline's thumbnails read frames through a grabber of their own, not the player's.
        player.setUseSubVideo(true);
        String srcPath = videoItemInfo.getPath();
        player.setDataSource2(srcPath);

        int start = 0;
        int end = player.getTotalFrames();
        videoPart = new VideoPart(player, start, end);
        if (videoProject != null) {
            videoProject.addVideoPart(videoPart);
        }
        return videoPart;
    }

    private void reduceEffect() {
        // Removes the selected part: filter parts from the filter list with the player's effect
        // reset, anything else from frame parts and, for touch animations, from touch parts too.
        // The delete button hides once nothing is selected.
        TimeRange delTimeRange = videoTouchProgressView.getSeletDelPart();
        // remove the time segment
        eventManager.delEffectType();
        if (delTimeRange instanceof FilterPart) {
            videoProject.removeFilterPart((FilterPart) delTimeRange);
            playView.invalidate();
            videoTouchProgressView.invalidate();
            playView.setVideoEffect(GPUFilterType.NOFILTER);

            if (videoTouchProgressView.getSeletDelPart() == null) {
                delButton.setVisibility(View.GONE);
            }
        } else {

            videoProject.removeFramePart(delTimeRange);

            if (delTimeRange instanceof AbsTouchAnimPart) {
                videoProject.removeTouchAnimPart((AbsTouchAnimPart) delTimeRange);
            }

        }

        playView.invalidate();
        videoTouchProgressView.invalidate();

        if (videoTouchProgressView.getSeletDelPart() == null) {
            delButton.setVisibility(View.GONE);
        }
    }


    private void removeSpeedView() {
        // Rebuilds the tracks and total time after a speed change and saves the draft.
        imgSecondMenuOk.setVisibility(View.GONE);
        txtLayout.removeAllViews();
        txtLayout.setVisibility(View.GONE);
        multipleTracksView.updateMultipleTracks();
        multipleTracksView.setProgress(playNowTime);
        speedView = null;
        setTotaltime();
        saveMementosToDraft();
    }

    private void restShareButton() {
        // Shared reset when a panel closes: the end-pause flag is cleared, the top bar returns and
        // delButton hides.
        isPlayEndPauseFlag = false;
        showTopBar();
        delButton.setVisibility(View.GONE);
    }

    private void runLoad() {
        // Builds the project off the main thread. New projects load each medium, fill defaults,
        // start a draft with one memento and complete. Drafts are checked for missing sticker
        // material; a non-empty list goes to onNext, which opens the download dialog, else
        // completion shows the project.
        showProcessDialog();

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {

                // A new empty timeline replaces the static project before either branch runs.
                videoProject = new TimelineData();
                // new project built from the selected media
                if (projectType == PROJECT_FROM_NEW ||
                        projectType == 20) {
                    if (selectMedias == null) {
                        return;
                    }

                    for (MediaItemInfo item : selectMedias) {
                        if (item instanceof VideoItemInfo) {
                            VideoItemInfo videoItemInfo = (VideoItemInfo) item;
                            loadVideo(videoItemInfo);
                        } else {
                            loadPhoto(item);
                        }
                    }
                    if (videoProject == null) {
                        return;
                    }
                    initVideoProject();
                    // The new draft's first memento is the loaded project, so showVideoProject
                    // restores from it.
                    ProjectDraftHolder.SetProjectDraft(ProjectDraft.CreateNewDraft());
                    if (videoProject != null) {
                        ProjectDraftHolder.GetProjectDraft().pushMemento(videoProject.createMemento());
                        emitter.onComplete();
                    }
                } else if (projectType == PROJECT_FROM_DRAFT) {
                    // project restored from a draft: collect stickers whose material is missing
                    ProjectDraft projectDraft = ProjectDraftHolder.GetProjectDraft();
                    if (projectDraft != null && projectDraft.getDraftCount() > 0) {

                        if (videoProject == null) {
                            videoProject = new TimelineData();
                        }

                        errorMaterialList.clear();
                        List<VideoStickerMemento> videoStickerMementos = projectDraft.getNowMemento()
                                .getVideoStickerMementos();
                        int touchCount = videoStickerMementos.size();
                        for (int i = 0; i < touchCount; i++) {
                            VideoStickerMemento videoStickerMemento = videoStickerMementos.get(i);
                            // Text stickers have no material file and are skipped.
                            if (videoStickerMemento instanceof AnimTextStickerMemento) {
                                continue;
                            }

                            String newPath = "";
                            if (videoStickerMemento instanceof TouchWebpVideoStickerMemento) {

                                // When the source path is empty, the WebP path is copied into the
                                // draft's entry so later checks use one field.
                                if (TextUtils.isEmpty(videoStickerMemento.getSrcFilePath())) {
                                    newPath = ((TouchWebpVideoStickerMemento) videoStickerMemento).getPath();
                                    projectDraft.getNowMemento().getVideoStickerMementos().get(i).setSrcFilePath(newPath);
                                } else {
                                    newPath = videoStickerMemento.getSrcFilePath();
                                }

                            } else {
                                newPath = videoStickerMementos.get(i).getSrcFilePath();
                            }
                            if (TextUtils.isEmpty(newPath)) {
                                continue;
                            }

                            // Paths starting with the 9 characters "stickers/" are bundled assets,
                            // checked by opening them; emoji GIF groups are skipped.
                            if (newPath.substring(0, 9).equals("stickers/")) {

                                if (newPath.contains("gif_emoji") || newPath.contains("gif_qmoji")) {
                                    continue;
                                }

                                InputStream filePath = null;
                                try {
                                    AssetManager am = getAssets();
                                    filePath = am.open(newPath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                ErrorMaterial errorMaterial = new ErrorMaterial();
                                if (filePath == null) {
                                    errorMaterial.setExist(false);
                                } else {
                                    errorMaterial.setExist(true);
                                    try {
                                        filePath.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Asset stickers are listed with exist set by whether the asset
                                // opened. The name joins the path pieces with underscores,
                                // dropping the leading "stickers_" and the last underscore:
                                // "stickers/a/b.png" gives "a_b.png".
                                String[] split = newPath.split("/");
                                StringBuffer resId = new StringBuffer();
                                for (int s = 0; s < split.length; s++) {
                                    resId.append(split[s] + "_");
                                }
                                errorMaterial.setResourceName(resId.substring(9, resId.lastIndexOf("_")));
                            errorMaterial.setMaterialId(videoStickerMemento.getMaterialId());
                            errorMaterial.setOldPath(newPath);
                            errorMaterialList.add(errorMaterial);

                            } else {

                               // Other paths are files and only missing ones are listed. Without a
                               // material id the name is the part after ".image/assets/stickers/"
                               // (23 characters) with slashes as underscores:
                               // ".../.image/assets/stickers/g/s.png" gives "g_s".
                               if (!FileUtils.exists(newPath)){
                                   ErrorMaterial errorMaterial = new ErrorMaterial();
                                   if (TextUtils.isEmpty(videoStickerMemento.getMaterialId())) {
                                       String resId = "";
                                       if (newPath.contains(".image/assets/stickers/")) {
                                           resId = newPath.substring(newPath.indexOf(".") + 23, newPath.lastIndexOf(".")).replaceAll("/", "_");
                                       } else {
                                           resId = newPath;
                                       }
                                       errorMaterial.setResourceName(resId);
                                   }
                                   errorMaterial.setOldPath(newPath);
                                   errorMaterial.setMaterialId(videoStickerMemento.getMaterialId());
                                   errorMaterialList.add(errorMaterial);
                               }

                            }

                        }


                        StringBuffer path = new StringBuffer(StorageDirs.getMediaDirs().getPath(RightVideoApplication
                                .context));

                        if (errorMaterialList != null && errorMaterialList.size() > 0) {
                            emitter.onNext(errorMaterialList);
                        } else {
                            emitter.onComplete();
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Casts to the list emitted above and hands it to the typed overload.
                        onNext((List<ErrorMaterial>) o);
                    }

                    public void onNext(List<ErrorMaterial> o) {
                        dismissProcessDialog();
                        // 显示素材下载窗口
                        if (NetworkUtil.isNetworkAvailable(RightVideoApplication.context)) {
                            showDownLoadMaterialDialog(1);
                        }else {
                            showDownLoadMaterialDialog(3);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged before the fallback below.
                        e.printStackTrace();
                        // Only a restored draft has a draft of its own to show; a new project that
                        // failed to load would show the draft held from an earlier project.
                        if (projectType == PROJECT_FROM_DRAFT) {
                            showVideoProject();
                        } else {
                            dismissProcessDialog();
                        }
                    }

                    @Override
                    public void onComplete() {
                        showVideoProject();
                    }
                });
    }

    private void saveMementosToDraft() {
        // Most del methods call this, so each closed panel leaves a draft point.
        ProjectDraftHolder.SaveMementosToDraft(videoProject, null);
    }

    private void setScaleBack() {
        // Used for right-to-left layouts; the flipped icon is drawn into a new bitmap of the same
        // size.
        ImageView img_back = findViewById(R.id.img_back);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_mago_top_back);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap btp = Bitmap.createBitmap(w, h, bitmap.getConfig());
        Canvas canvas = new Canvas(btp);
        Paint p = new Paint();
        p.setAntiAlias(true);
        // mirror the back icon horizontally
        Matrix m = new Matrix();
        m.setScale(-1, 1);
        // Scale -1 flips around x = 0 and the shift by w brings the image back, so pixel x lands
        // at w - x.
        m.postTranslate(w, 0);
        canvas.drawBitmap(bitmap, m, p);
        img_back.setImageBitmap(btp);
    }

    private void setTotaltime() {


        // Shows the project length as mm:ss, e.g. 75000 ms as 01:15.
        if (videoProject != null) {
            totalTime.setText(formatter.format((videoProject.getDuration())));
        }

    }

    private void showDownLoadFailedDialog() {
        // Either button shows the project with what is available.
        isReleaseRes = true;//需要释放资源了
        DownLoadFailedDialog downLoadFailedDialog = new DownLoadFailedDialog();
        downLoadFailedDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.ActionSheetDialogStyle);
        downLoadFailedDialog.show(getSupportFragmentManager(), "");
        downLoadFailedDialog.setListener(new DownLoadFailedDialog.Listener() {
            @Override
            public void onClick() {
                clearAllErrorMaterial();
                showVideoProject();
            }

            @Override
            public void onDismiss() {
                showVideoProject();
            }
        });
    }

    /**
     * 下载素材的弹窗
     */
    private void showDownLoadMaterialDialog(int type) {
        // The style is passed as "dialogStyle": loading passes 1 with network and 3 without, and 2
        // is used when a retry finds no network or a download leaves items unresolved.
        downLoadMaterialDialog = new DownLoadMaterialDialog();
        downLoadMaterialDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.ActionSheetDialogStyle);
        Bundle bundle = new Bundle();
        bundle.putInt("dialogStyle", type);
        downLoadMaterialDialog.setArguments(bundle);
        downLoadMaterialDialog.show(getSupportFragmentManager(), "");
        downLoadMaterialDialog.setCallback(new DownLoadMaterialDialog.Callback2() {
            @Override
            public void clearAll() {

                // Clearing all shows the project without the missing materials and saves the
                // draft.
                clearAllErrorMaterial();
                showVideoProject();
                saveMementosToDraft();
                eventManager.clearMaterial();

            }

            @Override
            public void downloadAll() {
                        // Style 1 without network reopens as style 2; styles 2 and 3 without
                        // network end at the failed dialog.
                        if(type==1){
                            if (NetworkUtil.isNetworkAvailable(RightVideoApplication.context)) {

                                showDownLoadingDialog(type, errorMaterialList);
                            } else {
                                showDownLoadMaterialDialog(2);
                }
                        }
                 else if (type == 2||type == 3) {
                    if (NetworkUtil.isNetworkAvailable(RightVideoApplication.context)) {
                        showDownLoadingDialog(type, errorMaterialList);
                    } else {

                        showDownLoadFailedDialog();
                    }

                }
                // Canvas size is updated as soon as the request is made.
                videoProject.updateCanvasSize();
                 eventManager.downLoadMaterial();
            }

            @Override
            public void onDismiss() {
                showVideoProject();
            }
        });
    }

    /**
     * 下载素材的弹窗
     */
    private void showDownLoadingDialog(int Type, List<ErrorMaterial> list) {
        // Style 2 shows the project when downloads finish; styles 1 and 3 reopen the material
        // dialog as style 2 when some items remain unresolved.
        DownLoadingDialog dialog = new DownLoadingDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.ActionSheetDialogStyle);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "");
        dialog.setListener(new DownLoadingDialog.DownloadListener2() {
            @Override
            public void downLoadSuccess(List<ErrorMaterial> downErrorMaterialList, List<ErrorMaterial>
                    removeErrorMaterialList, List<MaterialInfo> SystemMaterialList) {
                if (Type == 2) {
                    updateVideoStickMementos(downErrorMaterialList);
                    showVideoProject();
                } else if (Type == 1 || Type == 3) {
                    updateVideoStickMementos(downErrorMaterialList);
                    if (removeErrorMaterialList != null && removeErrorMaterialList.size() > 0) {
                        dismissProcessDialog();
                        showDownLoadMaterialDialog(2);

                    } else {
                        showVideoProject();
                    }

                }
                // Downloaded system materials refresh the sticker menu.
                if (SystemMaterialList != null && SystemMaterialList.size() > 0) {
                    StickerMenuManager.getInstance(RightVideoApplication.context).refreshSystemData();
                }
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onCancel(List<ErrorMaterial> removeErrorMaterialList, List<MaterialInfo> SystemMaterialList) {
                dialog.dismissAllowingStateLoss();
                // Cancelling still applies whatever was downloaded before showing the project.
                if (removeErrorMaterialList != null && removeErrorMaterialList.size() > 0) {
                    updateVideoStickMementos(removeErrorMaterialList);
                }
                showVideoProject();

                if (SystemMaterialList != null && SystemMaterialList.size() > 0) {
                    StickerMenuManager.getInstance(RightVideoApplication.context).refreshSystemData();
                }
            }
        });
    }


    /**
     * setAnimation attaches the animation for the view's next draw, whereas startAnimation starts
     * it at once.
     */
    private void setUpShowAnimToView(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }


    private void setDownHideAnimToView(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    private void setHideAnimToView(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    private void setShowAnimToView(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_anim);
            view.clearAnimation();
            view.setAnimation(animation);
        }

    }

    private void showBottomLayout() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
        bottomlayout2.clearAnimation();
        bottomlayout2.startAnimation(animation);
        bottomlayout2.setVisibility(View.VISIBLE);
    }

    private void showLayoutSticker() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_alpha_show_anim);
        bottomLayoutSticker.clearAnimation();
        bottomLayoutSticker.startAnimation(animation);
        bottomLayoutSticker.setVisibility(View.VISIBLE);
    }

    private void showFrameWarn(String key, int frameWidth) {
        // Shows the hint only when the value stored under key in the "frame" preferences differs
        // from the one passed; storing it first makes the hint appear once per value.
        if (SharedPrefsUtil.getInt2(this, "frame",
                key) != frameWidth) {
            SharedPrefsUtil.putInt(this, "frame",
                    key, frameWidth);
            frameSwipeWarnView = new TouchMagicSwipeWarnView(this, "home/img_touch_prompt2.png");
            frameSwipeWarnView.setWarnText(R.string.effect_warnt);
            // MATCH_PARENT for both sizes, so the warning covers the whole root layout.
            rootLayout.addView(frameSwipeWarnView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameSwipeWarnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delFrameWarn();
                }
            });
        }
    }

    // The warning is shown only when the stored code differs from the given one
    private boolean showLongTouchWarn(String name, int code) {
        int ver = SharedPrefsUtil.getInt2(this, "Tag", name);
        if (ver == code) {
            return false;
        }
        // Returns true when the hint was shown; the code is stored before showing, so it appears
        // once.
        SharedPrefsUtil.putInt(this, "Tag", name, code);

        longTouchWarnView = new StickerLongTouchWarnView(this);
        // MATCH_PARENT for width and height, so the warning covers the whole root and a tap
        // anywhere removes it.
        rootLayout.addView(longTouchWarnView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
        // Same once-per-code rule as showFrameWarn, under the "touch" preferences.
        int ver = SharedPrefsUtil.getInt2(this, "touch", name);
        if (ver == code) {
            return;
        }
        SharedPrefsUtil.putInt(this, "touch", name, code);

        touchMagicSwipeWarnView = new TouchMagicSwipeWarnView(this, "home/img_touch_prompt1.png");
        touchMagicSwipeWarnView.setWarnText(R.string.swipe_on_the_screen);
        rootLayout.addView(touchMagicSwipeWarnView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        touchMagicSwipeWarnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delTouchMagicWarn();
            }
        });
    }

    private void showVideoProject() {
        // Restores the project from the draft's current memento and starts the player; the
        // progress dialog closes even with no draft.
        if (ProjectDraftHolder.GetProjectDraft() != null) {
            updateVideoProject(ProjectDraftHolder.GetProjectDraft().getNowMemento());
            initPlayer();
        }
        dismissProcessDialog();
    }

    private void startShareActivity() {
        // Hands the project over through a static field, sets the frame rate by device class (10,
        // 6 medium, 4 low, low taking priority), then finishes this screen.
        ShareActivity.videoProject = videoProject;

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
        it.putExtra("coding_type_key", ShareActivity.CODING_TYPE_EDIT_VIDEO);
        it.putExtra("project_type_key", projectType);
        this.startActivity(it);
        VideoActivity.this.finish();

    }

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
        SharedPrefsUtil.putString(this, "Tag", "selection_paths_key", new Gson().toJson(selectionPaths));
        startActivityForResult(it, type);
    }


    private void toMailFeedback(Activity aty) {
        // Opens a chooser for mail apps; any failure is only logged.
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            String[] tos = {"feedback@mail.example"};
            String[] ccs = {};
            sendIntent.putExtra(Intent.EXTRA_EMAIL, tos);
            sendIntent.putExtra(Intent.EXTRA_CC, ccs);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback  from magovideo ");
            sendIntent.setType("message/rfc822");
            aty.startActivity(Intent.createChooser(sendIntent, "Choose Email Client"));

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    //更新关键帧按钮状态
    private void updateKeyframeImage(VideoSticker videoSticker) {
        // Touch keyframe buttons apply when the sticker has a selected path or the selected state
        // is a touch scale state, plain ones otherwise; add or delete depends on whether a
        // keyframe is selected. Outside the sticker's time the buttons hide.
        StickerShowState stickerShowState = videoSticker.getNowSelectKeyframe();
        boolean isKeyFrame = false;
        boolean isKeyFrameTouch = false;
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
        // Long-press and touch flags for analytics are cleared after every refresh.
        eventManager.setKeyFrameLongPress(false);
        eventManager.setKeyFrameTouch(false);
        multipleTracksView.invalidate();
    }

    //更新工程数据
    private void updateVideoProject(ProjectMemento m) {
        // Restores into the existing project object, so references to videoProject stay valid;
        // canvas size, the user's ratio and the time format follow.
        if (m == null) {
            return;
        }
        TimelineData project = videoProject;
        if (project == null) {
            return;
        }
        project.restoreFromMemento(m);

        if (videoProject.getVideoPartCount() == 0) {
            return;
        }
        videoProject.updateCanvasSize();

        // The text "0" is treated like no choice.
        if (userSelectScale != null && !userSelectScale.equals("0")) {
            videoProject.setVideoScale(Float.parseFloat(userSelectScale));
        }
        videoProject.updateTimeFormat();
    }

    private void updateVideoStickMementos(List<ErrorMaterial> newMaterialList) {
        // Points draft stickers at downloaded files: stickers without a material id match by old
        // path, others by material id, and only materials with a new path change anything. Matches
        // get the new path, the id and the CACHE location.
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
        // Opens the text style panel in txtLayout with the sticker's position locked; its listener
        // returns to the editor, previews animations or reopens the text dialog.
        playView.setLockLocationState(true);

        hideTopBar();

        playImage.setVisibility(View.INVISIBLE);

        txtLayout.setVisibility(View.VISIBLE);
        txtLayout.removeAllViews();
        animTextStyleView = new AnimTextStyleView(this, sticker, videoProject);

        eventManager.setAnimTextStyle(sticker);

        animTextStyleView.setListener(new AnimTextStyleView.AnimTextStyleListener() {
            @Override
            public void onBack() {
                eventManager.textChangeEvent();
                // When the handler reports isWatchAdDialogNULL(), back only shows a toast and the
                // panel stays.
                if (rewardedHandler != null && rewardedHandler.isWatchAdDialogNULL()) {
                    Toast.makeText(VideoActivity.this, R.string.watchad, Toast.LENGTH_SHORT).show();
                } else {
                    delAnimTextStyleView();
                    if (sticker != null) {
                        // editStickerView is cleared so addEditStickerView builds a new editor
                        // instead of reusing one.
                        editStickerView = null;
                    }
                    addEditStickerView(sticker, StickerMultipleTracksView.ViewType.TEXT);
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
                // The keyboard button drops the panel reference and reopens the text dialog for
                // the same sticker.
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
        // On back, changed durations rebuild the tracks and rerun animation builders, for every
        // image part when the change applies to all, otherwise for this part.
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
                delPhotoTime();
            }
        });
    }

    public AnimTextSticker addTextSticker(final CharSequence charSequence) {
        // Returns null with no project or for null or empty text.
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



        // The anonymous subclass supplies the text border and stores its padding in offset.
        final AnimTextSticker sticker = new AnimTextSticker(RightVideoApplication.context) {
            @Override
            protected AbsStickerSelectBorder createStickerSelectBorder() {
                RoundSelectBorder border = createTextTouchBorder(this);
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
        // Starts 100 ms before the playhead, clamped at 0, and lasts the suggested time unless the
        // project ends first: a playhead at 50 starts at 0; with a suggested 3000 and 2000 ms left
        // it ends at start + 2000.
        long startTime = playNowTime - 100 < 0 ? 0 : playNowTime - 100;
        sticker.setStartTime(startTime);
        long endTime = (videoProject.getDuration() - startTime < suggestedTime ? (int) (videoProject.getDuration() - startTime) : suggestedTime) + startTime;
        sticker.setEndTime(endTime);

        buildSticker(sticker, 1, vw, vh);

        sticker.setStickerSize(sticker.getWidth() + 1, sticker.getHeight() + 1);

        saveMementosToDraft();
        return sticker;
    }

    public void addTransView(VideoPart videoPart) {
        // Transitions attach to the joint before videoPart; nothing opens when getVideoPart
        // returns null for the previous index or a panel is already open.
        pause();
        if (videoProject == null) {
            return;
        }
        int nowIndex = videoProject.indexOfVideoPart(videoPart);
        VideoPart videoPart1 = videoProject.getVideoPart(nowIndex - 1);
        if (videoPart1 == null) {
            return;
        }
        if (transitionsView != null) {
            return;
        }

        imgSecondMenuOk.setVisibility(View.VISIBLE);
        txtLayout.setVisibility(View.VISIBLE);
        transitionsView = new TransitionsView(this, videoPart, videoProject);
        txtLayout.addView(transitionsView);
        transitionsView.setListener(res -> onTransSelected(videoPart, res));
    }

	public VideoSticker addVideoSticker(VideoStickerRes stickerRes) {
		// Builds a touch sticker from an image, GIF or WebP resource, starting at the playhead and
		// centred on the preview; any other type returns null.
		if(videoProject == null){
			return null;
		}
		final long pptm = playNowTime;
		long duration = videoProject.getDuration();

		TouchVideoSticker videoSticker = null;
		if (stickerRes instanceof ImgStickerRes) {
			Bitmap bmp = stickerRes.getLocalImageBitmap();
			if (bmp != null && !bmp.isRecycled()) {

				videoSticker = new TouchVideoSticker(this) {

					@Override
					protected AbsStickerSelectBorder createStickerSelectBorder() {
						return createStickerTouchBorder(this);
					}
				};

				videoSticker.setName(stickerRes.getName());
				videoSticker.setGroupName(stickerRes.getGroupName());
				videoSticker.setShowBorder(true);
				videoSticker.setImageType(stickerRes.getImageType());
				videoSticker.setSrcFilePath(stickerRes.getImageFileName());

				// Image stickers last up to 5000 ms, cut short by the project end: at 8000 ms in a
				// 10000 ms project the sticker ends at 10000.
				duration -= pptm;
				if (duration >= 5000) {
					duration = 5000;
				}
				videoSticker.setStartTime(pptm);
				videoSticker.setEndTime(pptm + duration);
				videoSticker.setStickerBmp(bmp);

				int projectw = playView.getShowWidth();
				int projecth = playView.getShowHeight();
				videoSticker.setCanvasWidth(projectw);
				videoSticker.setCanvasHeight(projecth);
				// Scaled to the resource's show width, except the xmas_2 group, sized to an eighth
				// of the screen width in height: 135 px tall on a 1080 px screen.
				float scale = (float) stickerRes.getShowWidth() / bmp.getWidth();
				int defaultHeight = Math.round(DensityUtil.getScreenWidth(this) / 8f);
				if (stickerRes.getGroupName().contains("xmas_2")) {
					scale = (float) defaultHeight / bmp.getHeight();
				}
				videoSticker.setMaterialId(stickerRes.getMaterialId());
				buildSticker(videoSticker, scale, projectw, projecth);
			}
		} else if (stickerRes instanceof GifStickerRes) {
			GifDrawable gifDrawable = null;

			GifStickerRes gifres = (GifStickerRes) stickerRes;

			try {
				// Cached GIFs load from a file path, others from assets; a load error returns
				// null.
				if (gifres.getImageType() == WBRes.LocationType.CACHE) {
					gifDrawable = new GifDrawable(gifres.getGifPath());
				} else {
					gifDrawable = new GifDrawable(getResources().getAssets(), gifres.getGifPath());
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			TouchGifVideoSticker gifVideoSticker = new TouchGifVideoSticker(this, gifDrawable) {
				@Override
				protected AbsStickerSelectBorder createStickerSelectBorder() {
					return createStickerTouchBorder(this);
				}
			};

			videoSticker = gifVideoSticker;

			videoSticker.setName(stickerRes.getName());
			videoSticker.setGroupName(stickerRes.getGroupName());
			videoSticker.setShowBorder(true);
			videoSticker.setImageType(stickerRes.getImageType());
			videoSticker.setSrcFilePath(stickerRes.getImageFileName());

			// Without a current part the sticker is returned before its times, canvas and matrix
			// are set.
			if(playView.getNowPart() == null){
				return videoSticker;
			}

			long duration2 = gifVideoSticker.getGifDuration();
			// Short animations stretch to about 5000 ms, since duration2 times 5000 / duration2 is
			// 5000; a 1200 ms GIF shows for about 5 s, then is clipped to what remains of the
			// project.
			if (duration2 < 5000) {
				duration2 = (long) (duration2 * (5000 / (double) duration2));
			}

			duration -= pptm;
			if (duration < duration2) {
				duration2 = duration;
			}

			videoSticker.setStartTime(pptm);
			videoSticker.setEndTime(pptm + duration2);

			// The current part's frame duration is passed as the sticker's wait time.
			gifVideoSticker.setWaitVideoFrameTime(playView.getNowPart().getVideoSource().getFrameDurationMs());

			int projectw = playView.getShowWidth();
			int projecth = playView.getShowHeight();
			videoSticker.setCanvasWidth(projectw);
			videoSticker.setCanvasHeight(projecth);

			int gifWidth = gifres.getShowWidth();
			// The scale uses the first frame's width, and that frame bitmap is recycled right
			// after.
			Bitmap temp = gifDrawable.seekToFrameAndGet(0);
			float scale = 1f;
			if (temp != null && !temp.isRecycled()) {
				scale = (float) gifWidth / temp.getWidth();
				temp.recycle();
			}

			buildSticker(videoSticker, scale, projectw, projecth);
		} else if (stickerRes instanceof WebpStickerRes) {
			WebpStickerRes webpRes = (WebpStickerRes) stickerRes;
			TouchWebpVideoSticker webpVideoSticker;
			// Cached WebP files use the CACHE constructor; others use the default one.
			if(webpRes.getImageType() == WBRes.LocationType.CACHE){
				webpVideoSticker = new TouchWebpVideoSticker(this, webpRes.getWebpPath(), WBRes.LocationType.CACHE) {
					@Override
					protected AbsStickerSelectBorder createStickerSelectBorder() {
						return createStickerTouchBorder(this);
					}
				};
			}else{
				webpVideoSticker = new TouchWebpVideoSticker(this, webpRes.getWebpPath()) {
					@Override
					protected AbsStickerSelectBorder createStickerSelectBorder() {
						return createStickerTouchBorder(this);
					}
				};
			}

			webpVideoSticker.setShowBorder(true);
			videoSticker = webpVideoSticker;

			if(playView.getNowPart() == null){
				return videoSticker;
			}

			long duration2 = webpVideoSticker.getGifDuration();
			if (duration2 < 5000) {
				duration2 = (long) (duration2 * (5000 / (double) duration2));
			}

			duration -= pptm;
			if (duration < duration2) {
				duration2 = duration;
			}

			videoSticker.setName(stickerRes.getName());
			videoSticker.setGroupName(stickerRes.getGroupName());
			videoSticker.setStartTime(pptm);
			videoSticker.setEndTime(pptm + duration2);

			webpVideoSticker.setWaitVideoFrameTime(playView.getNowPart().getVideoSource().getFrameDurationMs());

			int projectw = playView.getShowWidth();
			int projecth = playView.getShowHeight();
			videoSticker.setCanvasWidth(projectw);
			videoSticker.setCanvasHeight(projecth);

			int gifWidth = webpRes.getShowWidth();
			videoSticker.setMaterialId(webpRes.getMaterialId());
			FrameSequenceHolder holder = webpVideoSticker.getFrameSequenceHolder();
			float scale = 1;
			if (holder != null) {
				scale = (float) gifWidth / holder.getWidth();
			}

			buildSticker(videoSticker, scale, projectw, projecth);
		}

		// The preview sticker time is refreshed 300 ms ahead of the playhead.
		playView.updateStickerPlayTime(playNowTime + 300);
		return videoSticker;
	}

	public void adjustTime(MusicRes musicRes) {
		// Clears existing audio and tiles the music's chosen range over the timeline, each copy
		// starting where the previous ended. With a 0–4000 range, 4000 ms of music and a 10000 ms
		// project, parts cover 0–4000, 4000–8000 and 8000–12000.
		if(musicRes == null){
			return;
		}
		videoProject.clearAudioParts();

		AudioClip musicClip = new AudioClip();
		musicClip.load(musicRes.getMusicNativePath());
		musicClip.setLabel(musicRes.getMusicName());
		musicClip.setInfo(musicRes.getMusicAuthor());

		long endTime = musicRes.getEndTime();
		videoProject.setMusic(musicRes);

		long nowTime = 0;
		long startTime = 0;

		// Repeat the music until it covers the whole project duration
		while (nowTime < videoProject.getDuration()) {
			AudioPart audioPart = new AudioPart(musicClip);
			audioPart.setStartSourceTime(musicRes.getStartTime());
			audioPart.setEndSourceTime(musicRes.getEndTime());
			audioPart.setStartTime(startTime);
			audioPart.setEndTime(endTime);
			videoProject.addAudioPart(audioPart);
			// A part with no length ends the loop, so an empty range cannot repeat forever.
			if (audioPart.getLengthInTime() <= 0) {
				break;
			}
			long nextEndTime = musicRes.getMusicTime() + endTime;
			nowTime += audioPart.getSourceLengthInTime();
			startTime = endTime;
			endTime = nextEndTime;
		}
	}

	public void checkIsPro() {
		// Refreshes the UI for the current VIP state; only a VIP result changes anything.
		if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
			updateUi(true);
		} else {
			updateUi(false);
		}
	}


	public void delAnimTextStyleView(){
		// Unlocks the sticker's position, clears the preview text, shows the sticker layout again
		// and returns to the main menu before saving.
		if(animTextStyleView != null){
			if(bottomLayoutSticker != null) {
				bottomLayoutSticker.setVisibility(View.VISIBLE);
			}
			playView.setLockLocationState(false);
			playView.setPreviewAnimText(null);
			restShareButton();
			txtLayout.removeAllViews();
			txtLayout.setVisibility(View.GONE);
			addVideoBottomView();
			animTextStyleView.release();
			animTextStyleView = null;
			saveMementosToDraft();
		}
	}

	public void delPhotoTime(){
		// Closing the photo duration panel recomputes times, tracks, music layout and total time,
		// then saves.
		imgSecondMenuOk.setVisibility(View.GONE);
		if(photoTimeAdjustView != null){
			txtLayout.removeView(photoTimeAdjustView);
			txtLayout.setVisibility(View.GONE);
			photoTimeAdjustView = null;
			if(videoProject != null) {
                videoProject.updateTimes(0);
            }
			multipleTracksView.updateMultipleTracks();

			if(videoProject.getMusic() != null){
				adjustTime(videoProject.getMusic());
			}
			setTotaltime();
			saveMementosToDraft();
		}
	}

	public void delTransView() {
		// While a locked transition is chosen, closing strips pro material from the project first.
		if (isFree) {
			CheckUseProMaterial proMaterial = new CheckUseProMaterial(this);
			proMaterial.setVideoProject(videoProject);
			proMaterial.setClearProMaterial(true);
			proMaterial.delProMaterial();
			playView.invalidate();
			multipleTracksView.updateMultipleTracks();
		}
		txtLayout.removeAllViews();
		txtLayout.setVisibility(View.GONE);
		imgSecondMenuOk.setVisibility(View.GONE);
		multipleTracksView.unSelectPart();

		if (transitionsView != null) {
			transitionsView.setOnDoneListener();
			// Times and tracks update only when the transition changed.
			if (transitionsView.isChangeTrans()) {
				videoProject.updateTimes(0);
				multipleTracksView.updateMultipleTracks();
			}
			transitionsView.release();
		}
		transitionsView = null;
		playView.finishPreviewTransitions();
		setTotaltime();
		saveMementosToDraft();
	}

	public String getRealPathFromURI(Uri contentUri) {
		// Reads the DATA column for the URI; returns null when the query fails or has no row, and
		// the cursor is closed in every case.
		String[] proj = {MediaStore.Images.Media.DATA};
		String result = null;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(contentUri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				result = cursor.getString(column_index);
			}
		}catch (Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	protected void dialogCancel() {
		pause();
		// The music list's selection resets to its first entry.
		MusicListAdapter.selectPos = 0;
		// Gallery projects (PROJECT_FROM_NEW) ask through a dialog. Other types show progress and finish
		// after 300 ms.
		if (projectType == PROJECT_FROM_NEW) {
			final ExitDialog temp_bottomDialog = new ExitDialog(this);
			temp_bottomDialog.show();

			temp_bottomDialog.setOnClickListener(view -> onExitDialogButton(temp_bottomDialog, view));
		} else {
			showProcessDialog();
			handler.postDelayed(() -> saveAndExit(), 300);
		}

	}

	@Override
	public void dismissProcessDialog() {
		super.dismissProcessDialog();
	}

	public VideoPlayView getPlayView() {
		return playView;
	}

	public int getProjectType() {
		return projectType;
	}

	public RewardedHandler getRewardedHandler() {
		return rewardedHandler;
	}

	public boolean isAddSticker() {
		// True once any non-text sticker exists; text stickers are skipped.
		if (videoProject == null) {
			return false;
		}

		for (int i = 0; i < videoProject.getVideoStickerCount(); i++) {
			if ((videoProject.getVideoStickers().get(i) instanceof AnimTextSticker)) {
				continue;
			}
			return true;
		}

		return false;
	}

	public boolean isAddStickerText() {
		// True once any text sticker exists.
		if (videoProject == null) {
			return false;
		}

		for (int i = 0; i < videoProject.getVideoStickerCount(); i++) {
			if ((videoProject.getVideoStickers().get(i) instanceof AnimTextSticker)) {
				return true;
			}
		}

		return false;
	}

	public boolean isAllowProExport() {
		return allowProExport;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// RESULT_OK is handled only for the gallery pick; the cutout and GIF pickers report their
		// own result codes, and request codes are then checked whatever the result.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			if (requestCode == STICKER_CUTOUT_PICK_IMAGE) {
				if (data != null) {
					Intent intent;
					Uri fileUri = data.getData();
					if (fileUri != null) {
						intent = new Intent(VideoActivity.this, CutoutActivity.class);
						String path = fileUri.toString();
						intent.putExtra("uri", path);
						startActivityForResult(intent, 0x1001);
					} else {
						Toast.makeText(RightVideoApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if (resultCode == CutoutActivity.DIY_STICKER_RESULT) {
			if (stickerSelectView != null) {
				stickerSelectView.addDataDiySticker();

				// The first custom sticker from the cutout is added to the tracks and opened in
				// the editor.
				if (StickerSwap.resList != null && StickerSwap.resList.size() > 0) {
					VideoSticker videoSticker = addVideoSticker(StickerSwap.resList.get(0));
					delStickerSeletView();

					if (videoSticker != null) {
						multipleTracksView.addVideoSticker(videoSticker);
						addEditStickerView(videoSticker, StickerMultipleTracksView.ViewType.STICKER);
					}
				}
			}
		}else if(resultCode == com.fentalix.giphy.GiphyActivity.GIPHY_STICKER_RESULT){
			addGiphySticker();
		}
		// Music is added whenever the music request returns data, whatever the result code.
		if (requestCode == AUDIO && data != null) {
			addMusic(FindOnlineMusicActivity.musicRes);
		} else if (requestCode == VideoManageActivity.TYPE_ADD_TO_PROJECT) {
			// Loading is posted so it runs after this callback returns.
			handler.post(() -> loadGalleryVideos());
		} else if (requestCode == ADD_VIDEO) {
			handler.post(() -> loadAddedVideo());
		}
	}

	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Type 5 loads gallery picks from preferences; 20, the default, reads media shared through
		// ACTION_SEND. With nothing usable the screen finishes before building views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		setStatusBar(activity);
		EventBus.getDefault().register(this);

		Intent intent = getIntent();
		if (null != intent) {
			projectType = intent.getIntExtra("project_type_key", 20);
		}

		if(SysConfig.isArabic){
			setScaleBack();
		}

		selectMedias = new ArrayList<>();

		if (projectType == PROJECT_FROM_NEW) {
			Gson gson = new Gson();
			int size = SharedPrefsUtil.getInt2(this, "Tag", "gallery_video_info_number_key");
			userSelectScale = SharedPrefsUtil.getString2(this, "Tag", "PRE_SELECTION_VIDEO_SIZE");
			JSONObject jsonObject;
			// Each entry's type picks its class, 1 image and 2 video; other types and bad JSON are
			// skipped.
			for(int i = 0;i<size;i++){
				String mediaInfoJson = SharedPrefsUtil.getString2(this, "Tag", "gallery_select_video_info_key" + i);
				try{
					jsonObject = new JSONObject(mediaInfoJson);
					int type = jsonObject.getInt("type");
					if(type == 1){
						selectMedias.add(gson.fromJson(mediaInfoJson,MediaItemInfo.class));
					}else if(type == 2){
						selectMedias.add(gson.fromJson(mediaInfoJson,VideoItemInfo.class));
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
			if(selectMedias.size() == 0){
				finish();
				return;
			}
		}else if(projectType == 20){
			// Shared items may arrive as a list, a single stream or both; null entries are skipped
			// and only MP4 files and images are kept.
			if ((Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()))) {
				List<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				if (imageUris == null) {
					imageUris = new ArrayList<>();
				}
				Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				imageUris.add(imageUri);

				String path;
				for (Uri uri : imageUris) {
					if (uri == null) {
						continue;
					}
					path = getRealPathFromURI(uri);
					if(MediaUtils.isMp4(path)){
						VideoItemInfo mediaItem = new VideoItemInfo();
						mediaItem.setType(2);
						mediaItem.setPath(path);
						selectMedias.add(mediaItem);
					}else if(MediaUtils.isImage(path)){
						MediaItemInfo mediaItem = new ImageItemInfo();
						mediaItem.setType(1);
						mediaItem.setPath(path);
						selectMedias.add(mediaItem);
					}
				}
			}
			if(selectMedias.size() == 0){
				finish();
				return;
			}
		}

		// GMT keeps durations from being shifted by the local offset, so 75000 ms shows as 01:15.
		formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		initWidget();
		RewardedHandler.iniHandler(this);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Full wake lock keeps the screen on while editing; acquired for 30 minutes in onResume
		// and released in onPause.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Screen Lock");
		initAd();

		SysConfig.isNotchScreen = SysConfig.hasNotchScreen(this);

        GifInstance.getInstance().init(this);
        SysConfig.isNotchScreen = SysConfig.hasNotchScreen(this);
		SysConfig.isNotchScreen = SysConfig.hasNotchScreen(this);
        GifInstance.getInstance().init(this);
        eventManager = EventManager.getEventManagerInstance();
		eventManager.setPlayView(playView);
		StatisticsHelper.getInstance().setListener(new StatisticsCallback() {
			@Override
			public void bgUseName(String s) {
				eventManager.adjustBackgroundAdd(s);
			}

			@Override
			public void fontUseName(String s) {
				eventManager.sendTextEvent(s);
			}
		});
		// Billing updates refresh the export panel's VIP state; the listener is removed in
		// onDestroy.
		billUpdate = new BillingUpdateListener() {
			@Override
			public void updatePrice() {

			}
			@Override
			public void updateUI() {
				if(videoExportView != null) {
					videoExportView.updateVIP();
				}
			}
			@Override
			public void startPayment() {

			}
		};

		VipManager b = VipManager.getInstance();
		if(b != null){
			BillingHelper h = b.getBillingHelper();
			if(h instanceof BillingManager){
				((BillingManager)h).addUiListener(billUpdate);
			}
		}
	}

    /**
     * Preview thread for a text animation: it steps the start animation in 30 ms ticks, posting
     * each frame to the main thread, and stops early once isRun is cleared.
     */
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
            // Preview length is the start animation, cut to 10 ms less than the sticker's span
            // when longer: a 1000 ms animation on an 800 ms sticker runs 790 ms.
            long startTime = sticker.getStartTime();
            long time = sticker.getAnimText().getStartAnimDuration();
            if (sticker.getEndTime() - startTime < time) {
                time = sticker.getEndTime() - startTime - 10;
            }
            //初始化为展开状态
            sticker.setShowAnimDefaultState(false);

            if (playView != null) {
                playView.setPreviewAnimText(sticker);
            }
            // Ticks at 0, 30, 60 and so on up to time; temp freezes i for the posted lambda.
            for (long i = 0; i <= time; i += 30) {
                if (!isRun) {
                    break;
                }
                if (handler != null) {
                    long temp = i;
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
            // The last frame is drawn and the default state restored, even after an early stop.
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


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setOnlineMusic(MusicUse util) {
        // Delivered by EventBus on the main thread; the chosen music is read from
        // FindOnlineMusicActivity's static field.
        addMusic(FindOnlineMusicActivity.musicRes);
    }

    @Override
    protected void onDestroy() {
        // Player and tracks are always released; the project and its sources only when
        // isReleaseRes is set, which share and export leave false so the static project survives.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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

        if (!isReleaseRes)
            return;

        if (videoProject == null) return;
        //释放掉全部的播放器
        List<BasePlayer> basePlayers = new ArrayList<>();
        // Parts may share a player, so each is collected once before release.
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
                // For each music part only the source of its first audio part is released.
                if (musicPart.getParts() != null &&
                        musicPart.getParts().size() > 0) {
                    ((AudioPart) musicPart.getParts().get(0)).getAudioSource().release();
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
            videoProject.getVideoStickers().clear();
        }

        videoProject = null;

        // Gallery selection keys are removed so a later new project does not read them.
        int count = SharedPrefsUtil.getInt2(this, "Tag", "gallery_video_info_number_key");
        SharedPrefsUtil.remove(this, "Tag", "gallery_video_info_number_key");
        for (int i = 0; i < count; i++) {
            SharedPrefsUtil.remove(this, "Tag", "gallery_select_video_info_key" + i);
        }

        BillingHelper manager = VipManager.getInstance().getBillingHelper();
        if (manager instanceof BillingManager) {
            ((BillingManager) manager).removeUiListener(billUpdate);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupEvent event) {
        // When the event names the group of the current image background, the player falls back to
        // a blur background.
        BackgroundRes backgroundRes = playView.getBackgroundRes();
        if (backgroundRes instanceof BgImageRes
                && TextUtils.equals(event.groupName, ((BgImageRes) backgroundRes).getGroupName())) {
            playView.changeBackground(new BlurBackgroundRes());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost open item in this order and only starts the exit when nothing is
        // open; BACK is consumed here without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (downLoadMaterialDialog != null && downLoadMaterialDialog.isVisible())
                eventManager.onKeyDownMaterial();

            // A visible banner blocks every other back action and only pulses.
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
                // With the touch panel open behind the editor, back closes touch mode instead.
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
        // Media shared into a running editor is appended to the current project rather than
        // starting a new one.
        super.onNewIntent(intent);
        intent.getType();
        if (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));


            VideoPart firstPart = null;
            for (Uri uri0 : list) {
                if (uri0 == null) {
                    continue;
                }

                String realPathFromURI = getRealPathFromURI(uri0);

                VideoPart part = null;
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
                    // firstPart is the first part added. The timeline jumps to it after the loop.
                    if (firstPart == null) {
                        firstPart = part;
                    }
                    multipleTracksView.addVideoPartTrack(part);
                    // Each added part releases the source texture when the canvas does not follow
                    // the video.
                    if (!videoProject.isCanvasScaleFollowVideo() && playView.checkFromTextureExist())
                        playView.releaseFromTexture();
                }
            }


            if (firstPart != null) {
                // Sums the lengths of the parts before firstPart and adds 10 ms to land inside it.
                // With parts of 3000 and 2000 before it, progress is 5010. If firstPart is not found,
                // nothing moves.
                long timeLength = 0;
                // Sums the lengths of the parts before firstPart and adds 10 ms to land inside it:
                // with parts of 3000 and 2000 before it, progress is 5010. If firstPart is not
                // found, nothing moves.
                for (VideoPart part : videoProject.getVideoParts()) {
                    if (firstPart == part) {
                        //获得part的起始位置
                        timeLength += 10;
                        multipleTracksView.setProgress(timeLength);
                        // The frame index also drives the touch progress bar on a 0–1000 scale:
                        // frame 150 of 600 sets 250.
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
        // Pauses, drops the wake lock and frees GPU resources, which a later onResume rebuilds.
        super.onPause();
        if (rewardedHandler != null)
            rewardedHandler.onPause();
        pause();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        playView.releaseGPUResource();
    }

    @Override
    protected void onResume() {
        // The first resume sets the player's bottom margin to 210 dp, then loads a project in the
        // background when none was handed in, or prepares the one handed in.
        super.onResume();
        if (rewardedHandler != null)
            rewardedHandler.onResume();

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
                // The timed acquire lets the lock lapse after 30 minutes even if not released.
                wakeLock.acquire(30 * 60 * 1000L /*30 minutes*/);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A visible material dialog is dismissed on stop and its reference dropped.
        if (downLoadMaterialDialog != null && downLoadMaterialDialog.getDialog() != null
                && downLoadMaterialDialog.getDialog().isShowing()) {
            downLoadMaterialDialog.dismiss();
            downLoadMaterialDialog = null;
        }
    }

    public void pause() {
        // Stops playback and shows the play icon on both buttons; the main button's listener is
        // swapped so its next tap plays.
        isPlay = false;
        if (playView != null) {
            playView.pause();
        }
        playImage.setImageResource(R.mipmap.edit_homepage_icon1);
        imgBtnPlay.setImageResource(R.mipmap.edit_homepage_icon1);
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    public void play() {
        // Playing closes any clip edit bar first, and the listener swap makes the next tap pause.
        isPlay = true;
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

    public void updateUi(boolean vip) {
        // Acts only for VIP: removes the watermark, closes its dialog without its dismiss
        // listener, refreshes open panels to unlock pro items and hides the banner.
        if (playView != null && vip) {
            playView.cancelWatermark();

            if (waterDialog != null) {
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
        // Bitrate between minMbps and the level maximum by bitQualityScale: with a maximum of
        // 8000000, the minimum of 100000 and a scale of 0.5 the result is 4050000.
        maxMbps = resolutionLevel.mbps;
        nowMbps = (maxMbps - minMbps) * bitQualityScale + minMbps;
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
