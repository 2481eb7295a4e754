/*
 * Runs a photo-slideshow editor. It builds a project in the static videoProject, either from image
 * URIs passed in the intent or from the current draft, plays it in a PicPlayView, and lets the
 * user layer filters, frames, touch animations, stickers, animated text and music onto it. Loading
 * happens once, on a background thread started from the first onResume. initPlayer then routes the
 * player's time callback into playNowTime, and every add path uses that value as the start time of
 * its new part. Each bottom button opens one panel inside bottomLayout2, secondaryContent or
 * bottomLayout3, and the matching del method hides it again, often detaching it 300 ms later.
 * Sharing hands the project to ShareActivity and clears isRelease so that onDestroy keeps it,
 * while destroyVideoProject releases everything on a worker thread before finishing.
 */
package mobi.alriro.magovideo.activity;

import app.util.DensityUtil;
import app.util.SharedPrefsUtil;
import app.util.NetworkUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.rastermill.FrameSequenceHolder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import b.a.a.b.k;

import com.facebook.ads.NativeAd;
import com.fentalix.giphy.GiphyActivity;
import mobi.alriro.magovideo.utils.GifSwap;
import com.fentalix.giphy.utils.WhetherShowGif;
import com.fentalix.onlinemusic.FindOnlineMusicActivity;

import java.io.IOException;
import java.util.ArrayList;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.EditTextDialog;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.animtext.widgets.AnimTextStyleView;
import mobi.alriro.ffplayerlib.core.e_2;
import mobi.alriro.ffplayerlib.core.o;
import mobi.alriro.ffplayerlib.core.u;
import mobi.alriro.ffplayerlib.core.v;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftManager;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.player.g;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchGifVideoSticker;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.TouchWebpVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TickerTapeAnimPart;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.BgImageManager;
import mobi.alriro.magovideo.resources.FrameItemMananger;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.StickerMenuManager;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.utils.StickerSwap;
import mobi.alriro.magovideo.view.PicPlayView;
import mobi.alriro.magovideo.view.TouchEventView;
import mobi.alriro.magovideo.view.TouchStickerView;
import mobi.alriro.magovideo.widgets.CropPicBgBottomView;
import mobi.alriro.magovideo.widgets.CropPicBottomView;
import mobi.alriro.magovideo.widgets.CropPicScaleBottomView;
import mobi.alriro.magovideo.widgets.EditorStickerView;
import mobi.alriro.magovideo.widgets.ExitDialog;
import mobi.alriro.magovideo.widgets.FilterEffectBar;
import mobi.alriro.magovideo.widgets.FrameListBar;
import mobi.alriro.magovideo.widgets.MusicView;
import mobi.alriro.magovideo.widgets.PlaySeekListener;
import mobi.alriro.magovideo.widgets.StickerLongTouchWarnView;
import mobi.alriro.magovideo.widgets.StickerSelectGridFragment;
import mobi.alriro.magovideo.widgets.StickerSelectView;
import mobi.alriro.magovideo.widgets.TouchAnimListView;
import mobi.alriro.magovideo.widgets.TouchMagicSwipeWarnView;
import mobi.alriro.magovideo.widgets.VideoBottomView;
import mobi.alriro.magovideo.widgets.VideoQualityDialog;
import mobi.alriro.magovideo.widgets.VideoSeekView;
import mobi.alriro.magovideo.widgets.adapters.MusicListAdapter;
import mobi.alriro.magovideo.widgets.adapters.OnClickResListener;
import mobi.alriro.magovideo.widgets.adapters.OnLongClickResListener;

/**
 * The nullable panel fields below (filterEffectView, frameListView, musicView and so on) also
 * record which panel is open: onKeyDown, updateViPListView and the sticker callbacks test them for
 * null to decide what to close or refresh.
 */
public class PicActivity extends FragmentActivityTemplate {
    /**
     * True until the first onResume, which then runs the one-time layout resizing and the project
     * load or player setup; later resumes only re-acquire the wake lock.
     */
    private boolean isCreate = true;
    private View backButton;
    private View shareButton;
    private View delButton;
    private FrameLayout bottomLayout;
    private FrameLayout progress_fl;
    private FrameLayout btn_secondary_menu_ok;
    private FrameLayout bottomLayout2;
    private FrameLayout bottomLayout3;
    private View topBar;
    private EditorStickerView editStickerView;
    private ImageView playImage;
    //当前播放视频的位置
    private long playNowTime;
    // 铺满整个窗口的layout
    private RelativeLayout rootLayout;
    private PicPlayView picPlayView;//播放器
    private VideoSeekView videoSeekView;//虚位播放条
    private ArrayList<Uri> imageUris;
    private RewardedHandler rewardedHandler;
    /**
     * Full wake lock, acquired at the end of every onResume and released in every onPause, so it
     * is held only while the editor is in front.
     */
    private PowerManager.WakeLock wakeLock;
    FrameLayout mAdView;
    /**
     * Created while the activity is constructed on the main thread, so every Runnable posted here
     * runs on the UI thread, including those posted by the loader, destroy and text-animation
     * threads.
     */
    private Handler handler = new Handler();
    private VideoBottomView videoBottomView;
    /**
     * Mirrors whether the player was last told to play; pause and play keep it in step and also
     * swap the play button's icon and listener.
     */
    private boolean isPlay = true;
    /**
     * Read by onDestroy to decide whether to drop the static videoProject. The share path sets it
     * to false so ShareActivity keeps a live project; the back button and back key set it to true
     * again.
     */
    private boolean isRelease = true;
    /**
     * Consumed by the first playTime callback only: that callback shows the current part's frame
     * as a preview and pauses 110 ms later, so the editor opens on a still image.
     */
    private boolean isFastPlay = true;
    /**
     * When true, reaching the end in the player's stop callback rewinds and pauses instead of only
     * rewinding. The filter, frame and touch-animation panels set it and no shown code clears it,
     * so it stays true for the rest of the activity once one of them opens.
     */
    private boolean isPlayEndPauseFlag = false;
    private FrameLayout secondaryContent;
    private FrameLayout secondaryBack;
    private View secondaryMenu;

    private FilterEffectBar filterEffectView;
    private FrameListBar frameListView;
	private TouchAnimListView touchAnimListView;
	private TouchMagicSwipeWarnView touchMagicSwipeWarnView;
	private StickerLongTouchWarnView longTouchWarnView;
    private MusicView musicView;

    private AnimTextStyleView animTextStyleView;//文字风格

    private StickerSelectView stickerSelectView;
    /**
     * Passed to EditorStickerView as hide/show of its re-edit control: image, GIF and webp
     * stickers set it to true, and text stickers set it to false so their text can be edited
     * again.
     */
    private boolean isShowRedit = false;

    public static final int AUDIO = 1;
    public static final int ADD_VIDEO = 2;
    private BackgroundRes curRes;

    public static final String VIDEO_TIME = "video_time";

    /**
     * 5 means build the project from the "uris" extra; runLoad treats 4 as restore from the
     * current draft. Only the value 5 gets the exit dialog and a new draft.
     */
    public int projectType = 5;

    public static final String ADD = "add";

    /**
     * Request code for the picture picker opened from the crop panel; onActivityResult reads the
     * picked URI from the "uri" extra.
     */
    public static int ADD_PICK_IMAGE = 4;

    private NativeAd nativeAd;

    private CropPicBottomView cropPicBottomView;

    /**
     * Passed to videoProject.b(float) when a new project is created in runLoad; nothing shown here
     * changes it from 1.
     */
    private float curScale = 1;

    public static final int STICKER_CUTOUT_PICK_IMAGE = 3;

    /**
     * Guards destroyVideoProject against a second call while its worker thread is still releasing
     * the project.
     */
    private boolean isDestruction = false;

    /**
     * Static so other screens can reach the same project: the share flow assigns it to
     * ShareActivity.videoProject, and it is nulled only by onDestroy (when isRelease is true) or
     * by destroyVideoProject.
     */
    public static v videoProject;//视频的工程类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 5 when the extra is absent; any other value skips reading image URIs
			// here.
			projectType = intent.getIntExtra("project_type_key", 5);
		}

        imageUris = new ArrayList<>();
        if (projectType == 5) {
            // The URIs arrive as strings and are parsed one by one; a missing list leaves
            // imageUris empty, which the next check treats as an error.
            ArrayList<String> list = intent.getStringArrayListExtra("uris");
            if (list != null) {
                for (String pa : list) {
                    imageUris.add(Uri.parse(pa));
                }
            }
        }

        // finish() only asks the activity to close; the rest of onCreate still runs, so the views,
        // wake lock and rewarded handler below are set up anyway.
        if (projectType == 5 && imageUris.isEmpty()) {
            Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            finish();
        }

        // For Arabic, the back arrow is replaced by a horizontally mirrored copy built in
        // setScaleBack.
        if (SysConfig.isArabic) {
            setScaleBack();
        }
        initWidget();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is created here but not acquired; onResume and onPause pair acquire and release
        // around the visible period.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Screen Lock");
        mAdView = (FrameLayout) findViewById(R.id.ad_view);
        // The banner ad is requested only when NetworkUtil reports a connection at creation time;
        // there is no retry later.
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadAdmobNormalAd();
        }
        // The handler reports purchase results back here: a completed purchase refreshes the open
        // lists, and a cancelled one removes the part the user just added with locked material.
        rewardedHandler = new RewardedHandler(this, new RewardedHandler.RewardedHandlerListener() {
            @Override
            public void buy(BuyMaterial mr) {
                updateViPListView(mr);
            }

            @Override
            public void cancelBuy(BuyMaterial mr) {
                PicActivity.this.cancelBuy(mr);
            }
        }, "YOUR_ADMOB_REWARDED_AD_UNIT_ID", "YOUR_FACEBOOK_PLACEMENT_ID", "YOUR_ADMOB_AD_UNIT_ID");
        // Rewarded ads are requested at startup so one can be shown as soon as locked material is
        // used.
        rewardedHandler.loadRewardedAD();
    }

    protected void loadAdmobNormalAd() {

    }

    /**
     * 加载阿拉伯视图的返回按钮为镜像
     */
    private void setScaleBack() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);

        // Mirrors the back arrow by drawing it into a new bitmap of the same size and config,
        // leaving the resource bitmap untouched.
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.img_arrow_back);

        Bitmap resultBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),
                srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        // 消除锯齿
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        // The scale flips x to negative values, so the translate by the width moves the image back
        // into view. For a 48 px wide arrow, source x = 10 maps to -10 and then to 38.
        matrix.setScale(-1, 1);// 镜像翻转
        matrix.postTranslate(srcBitmap.getWidth(), 0);
        canvas.drawBitmap(srcBitmap, matrix, paint);
        imgBack.setImageBitmap(resultBitmap);
    }

    /**
     * 初始化组建
     */
    private void initWidget() {
        //底部layout
        bottomLayout = (FrameLayout) findViewById(R.id.bottom_fl);
        progress_fl = (FrameLayout) findViewById(R.id.progress_fl);
        //二级菜单的背景Layout
        bottomLayout2 = (FrameLayout) findViewById(R.id.bottom_fl_2);
        // An empty click listener makes the panel container clickable, so taps on it are consumed
        // instead of reaching the player view beneath.
        bottomLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //顶部bar
        topBar = findViewById(R.id.top_bar);
        //底部layout
        bottomLayout3 = (FrameLayout) findViewById(R.id.bottom_fl_3);
        // Same tap-swallowing listener as bottomLayout2, for the crop panel's container.
        bottomLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //加载主layout
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        //加载播放view
        picPlayView = (PicPlayView) findViewById(R.id.pic_play_view);
        //虚位播放条
        videoSeekView = (VideoSeekView) findViewById(R.id.video_seek_view);
        //播放按钮
        playImage = (ImageView) findViewById(R.id.btn_play);
        delButton = findViewById(R.id.btn_del);
        //分享
        shareButton = findViewById(R.id.btn_share);
        // shareListener is re-attached by restShareButton whenever a panel closes, so each del
        // method restores sharing through that one call.
        shareButton.setOnClickListener(shareListener);
        backButton = findViewById(R.id.btn_back);
        // Back from the top bar marks the project for release and goes through the same exit path
        // as the hardware back key.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isRelease = true;
                dialogCancel();
            }
        });
        // Starts as a pause button because isPlay starts true; pause and play replace this
        // listener on each toggle.
        playImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
        secondaryMenu = findViewById(R.id.fl_secondary_menu);
        secondaryContent = (FrameLayout) findViewById(R.id.fl_secondary_content);
        secondaryBack = (FrameLayout) findViewById(R.id.fl_secondary_back);
        // Swallows taps on the secondary menu so they do not fall through to the player.
        secondaryMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btn_secondary_menu_ok = (FrameLayout) findViewById(R.id.btn_secondary_menu_ok);
        // Builds the bottom button bar on first call; later calls only re-show it.
        addVideoBottomView();

        // On low-end phones the player gets fixed 10 dp top and 210 dp bottom margins, and
        // onResume later shrinks the bottom panels to fit.
        if (RightVideoApplication.isLowPhone) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = DensityUtil.dpToPx(this, 10);
            params.bottomMargin = DensityUtil.dpToPx(this, 210);
            picPlayView.setLayoutParams(params);
        }

    }


    /**
     * 显示顶部bar
     */
    private void showTopBar() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_alpha_show_anim);
        // clearAnimation cancels any running show or hide animation, so quickly toggling a bar
        // does not leave two animations fighting over it.
        topBar.clearAnimation();
        topBar.startAnimation(animation);
        topBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏顶部bar
     */
    private void hideTopBar() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_alpha_show_anim);
        topBar.clearAnimation();
        topBar.startAnimation(animation);
        topBar.setVisibility(View.GONE);
    }

    /**
     * 显示二级菜单
     */
    private void showSecondaryMenu() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
        secondaryMenu.clearAnimation();
        secondaryMenu.startAnimation(animation);
        secondaryMenu.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏二级菜单
     */
    private void hideSecondaryMenu() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
        secondaryMenu.clearAnimation();
        secondaryMenu.startAnimation(animation);
        secondaryMenu.setVisibility(View.GONE);
    }

    /**
     * 显示二级layout
     */
    private void showBottomLayout() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_alpha_show_anim);
        bottomLayout2.clearAnimation();
        bottomLayout2.startAnimation(animation);
        bottomLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏二级layout
     */
    private void hideBottomLayout() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_alpha_show_anim);
        bottomLayout2.clearAnimation();
        bottomLayout2.startAnimation(animation);
        bottomLayout2.setVisibility(View.GONE);
    }

    /**
     * 隐藏底部菜单
     */
    private void hideBottomBar() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_alpha_show_anim);
        videoBottomView.clearAnimation();
        videoBottomView.startAnimation(animation);
        videoBottomView.setVisibility(View.GONE);
    }

    /**
     * 显示底部Bar
     */
    private void addVideoBottomView() {
        // Once created, the bar is reused: later calls only re-run the show animation and make it
        // visible.
        if (videoBottomView != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_alpha_show_anim);
            videoBottomView.clearAnimation();
            videoBottomView.startAnimation(animation);
            videoBottomView.setVisibility(View.VISIBLE);

        } else {
            // The container is emptied before the bar is added, so it holds exactly one
            // VideoBottomView.
            bottomLayout.removeAllViews();
            videoBottomView = new VideoBottomView(this, true);
            videoBottomView.hideTimeFx();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_alpha_show_anim);
            videoBottomView.clearAnimation();
            videoBottomView.startAnimation(animation);
            bottomLayout.addView(videoBottomView);
            //底部添加按钮的监听
            videoBottomView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Touch, effect and frame act as toggles: a second press while the panel
                    // exists closes it instead of opening another.
                    if (v.getId() == R.id.btn_touch) {
                        if (touchAnimListView == null) {
                            addTouchAnimListView();
                        } else {
                            delTouchAnimListView();
                        }
                        //添加事件
                        b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
                        b.a.a.b.c_2<k> t = new k("photo click");
                        t.a("bottom", "touch");
                        tracker.a((k) t);
                    } else if (v.getId() == R.id.btn_sticker) {
                        // Sticker, music and text always open a new panel; they do not check
                        // whether one is already shown.
                        addStickerSeletView();

                        //添加事件
                        b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
                        b.a.a.b.c_2<k> t = new k("photo click");
                        t.a("bottom", "sticker");
                        tracker.a((k) t);
                    } else if (v.getId() == R.id.btn_effect) {
                        if (filterEffectView == null) {
                            addFilterView();
                        } else {
                            delFilterView();
                        }
                        //添加事件
                        b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
                        b.a.a.b.c_2<k> t = new k("photo click");
                        t.a("bottom", "effect");
                        tracker.a((k) t);
                    } else if (v.getId() == R.id.btn_frame) {
                        if (frameListView == null) {
                            addFrameListView();
                        } else {
                            delFrameListView();
                        }
                        //添加事件
                        b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
                        b.a.a.b.c_2<k> t = new k("photo click");
                        t.a("bottom", "frame");
                        tracker.a((k) t);
                    } else if (v.getId() == R.id.btn_music) {
                        addMusicBar();
                        //添加事件
                        b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
                        b.a.a.b.c_2<k> t = new k("photo click");
                        t.a("bottom", "music");
                        tracker.a((k) t);
                    } else if (v.getId() == R.id.btn_text) {
                        addTextView(null);
                        //添加事件
                        b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
                        b.a.a.b.c_2<k> t = new k("photo click");
                        t.a("bottom", "text");
                        tracker.a((k) t);
                    }
                }
            });
        }
    }

    /**
     * 添加裁剪界面
     */
    private void addCropPicView() {
        // Locks sticker touches and hides the seek bar so drags on the player and timeline do not
        // change stickers or seek while cropping.
        hideTopBar();
        picPlayView.setStickerLockTouch(true);
        videoSeekView.setVisibility(View.GONE);
        cropPicBottomView = new CropPicBottomView(this);
        // The crop panel gets the same project and player view, so its edits apply directly to the
        // live project.
        cropPicBottomView.iniData(videoProject, picPlayView);
        cropPicBottomView.setListener(new CropPicBottomView.CropPicBottomListener() {
            @Override
            public void onBack() {
                delCropPicView();
            }

            @Override
            public void onAddPicClick() {


                try {
                    Intent intent = new Intent(PicActivity.this, GalleryPicActivity.class);
                    intent.putExtra("start_activity_key", 3);
                    // Opens the in-app picture picker with start key 3; the chosen picture comes
                    // back in onActivityResult under ADD_PICK_IMAGE and is passed to
                    // cropPicBottomView.addResultPic.
                    startActivityForResult(intent, ADD_PICK_IMAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showUesRewardedDialog(WBRes wb) {
                if (rewardedHandler != null) {
                    // Locked crop backgrounds go through the rewarded dialog; a cancelled purchase
                    // ends in cancelBuy, which resets the background to the first one.
                    rewardedHandler.showUesRewardedDialog(wb);
                }
            }

            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onPlay() {
                play();
            }
        });
        // The panel lives in bottomLayout3, separate from the containers the other panels use.
        bottomLayout3.addView(cropPicBottomView);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_alpha_show_anim);
        bottomLayout3.clearAnimation();
        bottomLayout3.startAnimation(animation);
        bottomLayout3.setVisibility(View.VISIBLE);

    }

    /**
     * 删除裁剪页面
     */
    private void delCropPicView() {
        // Restores the share listener and top bar first, so closing works the same whether it
        // comes from onBack or the back key.
        restShareButton();
        videoSeekView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_alpha_show_anim);
        bottomLayout3.clearAnimation();
        bottomLayout3.startAnimation(animation);
        bottomLayout3.setVisibility(View.GONE);
        // The crop panel is detached 300 ms after the hide animation starts so it stays visible
        // while animating; sticker touches and the seek bar data are restored only then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cropPicBottomView != null) {
                    bottomLayout3.removeView(cropPicBottomView);
                    cropPicBottomView = null;
                }
                picPlayView.setStickerLockTouch(false);
                videoSeekView.resetData();
            }
        }, 300);
        // The draft is saved right away, before the delayed cleanup, so the crop edits are
        // recorded even if the activity ends within those 300 ms.
        saveMementosToDraft();
    }

	/**
	 * 返回按钮的监听
	 */
	protected void dialogCancel() {
		// Playback is paused first, so it does not keep running behind the exit dialog.
		pause();
		setResult(0);
		// Only a project built from picked images (type 5) asks whether to keep the draft; any
		// other type exits straight away.
		if (projectType == 5) {
			final ExitDialog exitDialog = new ExitDialog(this);
			try {
				exitDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			exitDialog.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						// Cancel means discard: the draft's own data is deleted, and then the
						// draft is removed from the manager, before the project is released.
						case R.id.btn_exit_cancel:
							//删除草稿
							ProjectDraft WholeDraft = ProjectDraftHolder.GetProjectDraft();
							if (WholeDraft != null) {
								WholeDraft.delProjectDraft();
							}
							ProjectDraftManager.getInstance().delProjectDraft(WholeDraft);
							destroyVideoProject();
							break;
						// OK exits but leaves the draft in place, so it can be reopened later.
						case R.id.btn_exit_ok:
							destroyVideoProject();
							break;
						default:
							break;
					}
				}
			});
		} else {
			destroyVideoProject();
		}

	}


	/**
	 * 添加滤镜页面效果
	 */
	private void addFilterView() {
		// Pauses and locks sticker touches so that a press on the player records a filter instead
		// of moving a sticker.
		pause();
		isPlayEndPauseFlag = true;
		hideTopBar();
		picPlayView.setStickerLockTouch(true);
		btn_secondary_menu_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delFilterView();
			}
		});
		// A press on the player records a filter stretch: onDown starts a FilterPart at the
		// current time with an open end, onMove updates it for c_2 parts, and onUp closes it at
		// the release time.
		filterEffectView = new FilterEffectBar(this);
		picPlayView.setTouchEventEnabled(true);
		picPlayView.setTouchEventViewListener(new TouchEventView.TouchListener() {
			private FilterPart filterPart;

			@Override
			public void onDown() {
				if (filterEffectView != null) {
					final FilterRes fr = (FilterRes) filterEffectView.getSelectedRes();
					if (fr != null) {
						GPUFilterType type = fr.getGpuFilterType();
						v vp = videoProject;
						if (vp != null) {
							// The difference between vp.m() and playNowTime is the room left for a
							// new part; under 100 nothing is created, though playback is still
							// started.
							long duringTime = vp.m() - playNowTime;
							if (!isPlay) {
								play();
							}
							if (duringTime >= 100L) {
								// Start times of 100 or less snap to 0. For example, a press at 80
								// records from 0, and a press at 1500 records from 1500.
								long startTime = playNowTime > 100L ? playNowTime : 0;
								b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
								b.a.a.b.c_2<k> t = new k("video click");
								t.a("filter", fr.getName());
								tracker.a((k) t);
								if (picPlayView != null) {
									// The end is Long.MAX_VALUE until onUp sets the real end time.
									filterPart = picPlayView.createFilterPart(type, startTime, Long.MAX_VALUE);
								}
							}
						}

					}
				}
			}

			@Override
			public void onMove(float x, float y) {
				if (filterPart instanceof mobi.alriro.ffplayerlib.a.c_2) {
					float viewWidth = picPlayView.getShowWidth();
					float viewHeight = picPlayView.getShowHeight();
					// disWidth and disHeight are half the gaps between the view's size and the
					// shown picture's size in each direction, used to move the touch point into
					// the picture's frame.
					float disWidth = (viewWidth - picPlayView.getShowVideoWidth()) / 2;
					float disHeight = (picPlayView.getShowVideoHeight() - viewHeight) / 2;
					((mobi.alriro.ffplayerlib.a.c_2) filterPart).a((x - disWidth) / viewWidth, (viewHeight - y - disHeight) / viewHeight * (viewHeight / viewWidth), playNowTime + 10L);
					picPlayView.updateTouchFilterPart(playNowTime);
				}
			}

			@Override
			public void onUp() {
				if (filterEffectView != null) {
					final WBRes fr = filterEffectView.getSelectedRes();
					if (fr != null) {
						// Ends at vp.m() when less than 100 is left, otherwise at the release
						// time. For example, with m() = 6000, a release at 3200 ends the part at
						// 3200 and a release at 5950 ends it at 6000.
						long endTime = videoProject.m() - playNowTime < 100L ? videoProject.m() : playNowTime;
						FilterPart nowFilterPart = picPlayView.getNowFilterPart();
						if (nowFilterPart != null) {
							nowFilterPart.setEndTime(endTime);
							picPlayView.changeFilterPart(nowFilterPart);
						}
						pause();
						// Resetting the handler type to MAGOVIDEO_NONE stops the player from
						// applying the touch filter after the finger lifts.
						picPlayView.setFilterPartHandlerType(GPUFilterType.MAGOVIDEO_NONE);
						if (fr != null) {
							// Every use of a filter passes through the rewarded dialog; if the
							// user cancels, cancelBuy removes the part that is selected in the
							// seek view.
							rewardedHandler.showUesRewardedDialog(fr);
						}
					}
				}
			}
		});
		secondaryContent.addView(filterEffectView);
		showSecondaryMenu();
		// The delete button's listener is replaced each time a panel opens, so it removes only
		// parts of that panel's kind; here only a FilterPart is removed, and the preview filter is
		// reset to NOFILTER.
		delButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				o delPart = videoSeekView.getSeletDelPart();
				if (delPart instanceof FilterPart) {
					videoProject.b((FilterPart) delPart);
					picPlayView.invalidate();
					videoSeekView.invalidate();
					picPlayView.setVideoFilter(GPUFilterType.NOFILTER);
					if (videoSeekView.getSeletDelPart() == null) {
						delButton.setVisibility(View.GONE);
					}
				}
				pause();
			}
		});
		if (videoProject != null) {
			// The seek view shows videoProject.g() as its deletable parts while this panel is
			// open; delFilterView sets the list back to null.
			videoSeekView.setPartList(videoProject.g());
			if (videoSeekView.getSeletDelPart() != null) {
				delButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 添加特效页
	 */
	private void addFrameListView() {
		// The frame panel follows the same press-to-record pattern as the filter panel, but it
		// handles two kinds of resource, GifFrameRes and TouchAnimRes.
		picPlayView.setStickerLockTouch(true);
		hideTopBar();
		btn_secondary_menu_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delFrameListView();
			}
		});
		pause();
		isPlayEndPauseFlag = true;
		frameListView = new FrameListBar(this);
		// The result is ignored; the call is made for its side effect before FrameListBar is used.
		FrameItemMananger.getInstance(this);
		picPlayView.setTouchEventEnabled(true);
		picPlayView.setTouchEventViewListener(new TouchEventView.TouchListener() {
			private long frameStartTime;
			private long frameEndTime;
			private FramePart newPart;
			private boolean isTouchAnim = false;

			@Override
			public void onMove(float x, float y) {

			}

			@Override
			public void onDown() {
				if (videoProject != null && frameListView != null) {
					long duringTime = videoProject.m() - playNowTime;
					if (duringTime >= 100L) {
						// Scrolling the frame list is disabled while the finger is down, so a drag
						// on the player cannot scroll the list, and onUp enables it again.
						frameListView.setScrollEnabled(false);
						if (!isPlay) {
							play();
						}
						// Start times under 100 snap to 0.
						frameStartTime = playNowTime < 100L ? 0 : playNowTime;
						WBRes selectedRes = frameListView.getSelectedRes();
						if (selectedRes instanceof GifFrameRes) {
							GifFrameRes gifFrameRes = (GifFrameRes) selectedRes;
							// A GIF frame becomes an open-ended FramePart, closed in onUp;
							// isTouchAnim is false, so onUp does not call stopFrameAnim.
							newPart = picPlayView.createFramePart(gifFrameRes, frameStartTime, Long.MAX_VALUE);
							isTouchAnim = false;
						} else if (selectedRes instanceof TouchAnimRes) {
							newPart = null;
							TouchAnimRes animRes = (TouchAnimRes) selectedRes;
							// A touch-animation resource starts a live animation in the player,
							// and its part is added to the project at once; onUp only stops the
							// animation.
							AbsTouchAnimPart abs = picPlayView.startFrameAnim(animRes.getaClass());
							videoProject.a((o) abs);
							isTouchAnim = true;
						}
						if (selectedRes != null) {
							b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
							b.a.a.b.c_2<k> t = new k("video click");
							t.a("frame", selectedRes.getName());
							tracker.a((k) t);
						}
					}
				}
			}

			@Override
			public void onUp() {
				if (frameListView != null) {
					frameListView.setScrollEnabled(true);
					//最后不够则以新终点为时间加入
					frameEndTime = videoProject.m() - playNowTime < 100L ? videoProject.m() : playNowTime;
					if (newPart != null) {
						newPart.setEndTime(frameEndTime);
					}
					if (isTouchAnim) {
						picPlayView.stopFrameAnim();
					}
					pause();
					//看广告
					WBRes selectedRes = frameListView.getSelectedRes();
					if (selectedRes != null) {
						// Every frame use is offered to the rewarded dialog as well.
						rewardedHandler.showUesRewardedDialog(selectedRes);
					}
				}
			}
		});
		secondaryContent.addView(frameListView);
		showSecondaryMenu();
		delButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				o delPart = videoSeekView.getSeletDelPart();
				// The part is removed through b(o) and, when it is an AbsTouchAnimPart, also
				// through the overload for that type.
				videoProject.b(delPart);
				if (delPart instanceof AbsTouchAnimPart) {
					videoProject.b((AbsTouchAnimPart) delPart);
				}
				picPlayView.invalidate();
				videoSeekView.invalidate();
				if (videoSeekView.getSeletDelPart() == null) {
					delButton.setVisibility(View.GONE);
				}
				pause();
			}
		});
		if (videoProject != null) {
			// The timeline shows videoProject.i() while this panel is open. The delete button's
			// visibility is checked even when there is no project.
			videoSeekView.setPartList(videoProject.i());

		}
		if (videoSeekView.getSeletDelPart() != null) {
			delButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 删除特效菜单并从新初始化底部视图
	 */
	private void delFrameListView() {
		// Gives touches back to stickers and turns off the player's touch-recording listener
		// before the panel is hidden.
		picPlayView.setStickerLockTouch(false);
		picPlayView.setTouchEventEnabled(false);
		secondaryBack.setOnClickListener(null);
		// Clearing the part list means the seek view no longer offers frame parts for deletion.
		videoSeekView.setPartList(null);
		restShareButton();
		hideSecondaryMenu();
		addVideoBottomView();

		// The panel is released and detached 300 ms later so the hide animation can play; the null
		// check covers the case where it was already removed.
		handler.postDelayed(() -> {
				if (frameListView != null) {
					frameListView.release();
					secondaryContent.removeView(frameListView);
					secondaryMenu.setVisibility(View.GONE);
					frameListView = null;
				}
		}, 300);
		saveMementosToDraft();
	}

	/**
	 * 添加音乐界面
	 */
	private void addMusicBar() {
		// The music panel replaces the bottom bar inside bottomLayout2, so the bar is hidden first
		// and delMusicBar brings it back.
		picPlayView.setStickerLockTouch(true);
		hideTopBar();
		//隐藏更多的按钮
		hideBottomBar();
		musicView = new MusicView(this, true);
		bottomLayout2.addView(musicView);
		showBottomLayout();
		musicView.hideSeekBar();
		musicView.setVideoProject(videoProject);
		musicView.setOnMusicListener(new MusicListAdapter.OnMusicListener() {
			@Override
			public void onMusic(MusicRes mr) {
				if (videoProject != null) {
					// The list adapter gives special entries by name: "None" clears every audio
					// track, "My Music" and "More" open pickers for a result, and any other name
					// is added as a track.
					if ("None".equals(mr.getMusicName())) {
						if (videoProject.p() > 0) {
							for (mobi.alriro.ffplayerlib.core.b_2 audio : videoProject.o()) {
								// Only the first part of each track is treated as its audio;
								// calling k() on its source comes before the track list is
								// cleared.
								AudioPart part = (AudioPart) audio.b().get(0);
								if (part != null) {
									part.getAudioSource().k();
								}
							}
							videoProject.o().clear();
						}
						// After removing music, c(1f) and a(0f) are set and the volume control is
						// refreshed.
						videoProject.c(1f);
						videoProject.a(0f);
						musicView.setShowVolumeProgress();
					} else if ("My Music".equals(mr.getMusicName())) {
						if (videoProject != null) {
							Intent intent = new Intent(PicActivity.this, LibraryActivity.class);
							// Both pickers receive videoProject.m() under VIDEO_TIME and use
							// request code AUDIO; onActivityResult reads the choice from
							// FindOnlineMusicActivity.musicRes whichever picker answered.
							intent.putExtra(VIDEO_TIME, videoProject.m());
							PicActivity.this.startActivityForResult(intent, AUDIO);
						}
					} else if ("More".equals(mr.getMusicName())) {
						Intent intent = new Intent(PicActivity.this, FindOnlineMusicActivity.class);
						intent.putExtra(VIDEO_TIME, videoProject.m());
						PicActivity.this.startActivityForResult(intent, AUDIO);
					} else {
						addMusic(mr);
					}
				}
				//添加事件
				b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
				b.a.a.b.c_2<k> t = new k("photo click");
				t.a("music", mr.getMusicName());
				tracker.a((k) t);
			}
		});
		pause();
	}

	/**
	 * 设置音乐
	 *
	 * @param mr
	 */
	private void addMusic(final MusicRes mr) {
		//停止播放
		pause();
		// The track change is posted 200 ms after pause(), so it happens after the player has been
		// told to pause rather than during playback.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (videoProject == null) {
					return;
				}
				// At most one music track is kept: existing tracks have their first AudioPart's
				// source stopped via k() and are cleared before the new one is added.
				if (videoProject.p() > 0) {
					for (mobi.alriro.ffplayerlib.core.b_2 audio : videoProject.o()) {
						if (audio.b() != null && audio.b().size() > 0) {
							AudioPart audioPart = (AudioPart) audio.b().get(0);
							audioPart.getAudioSource().k();
						}
					}
					videoProject.o().clear();
				}
				e_2 audioSource = new e_2();
				audioSource.a(mr.getMusicNativePath());
				// The AudioPart takes the music's start offset and total length from the MusicRes;
				// the track then spans from 0 to the part's length.
				AudioPart audioPart = new AudioPart(audioSource,
						mr.getStartTime(),
						mr.getMusicTotalTime());
				//建立时间轴
				mobi.alriro.ffplayerlib.core.b_2 track = new mobi.alriro.ffplayerlib.core.b_2(
						audioPart, 0,
						(long) audioPart.getLengthInTime());
				// The MusicRes is attached to the track, linking the track to the chosen music
				// entry.
				track.a(mr);
				//添加轨道
				videoProject.a(track);
				// After the new track is added, playBack is called and playback restarts, so the
				// user hears the new music at once.
				picPlayView.playBack();
				play();
			}
		}, 200);

	}

	/**
	 * 添加贴图
	 */
	private void addStickerSeletView() {
		pause();
		hideTopBar();
		// The play button is hidden while choosing stickers and shown again by
		// delStickerSeletView.
		playImage.setVisibility(View.GONE);
		stickerSelectView = new StickerSelectView(this);
		bottomLayout2.addView(stickerSelectView);
		bottomLayout2.setVisibility(View.VISIBLE);
		stickerSelectView.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delStickerSeletView();
			}
		});
		stickerSelectView.setStickerOnClickListener(new StickerSelectGridFragment.OnStickerIconItemClickListener() {

			@Override
			public void onTemplateIconItemClick(WBRes res) {
				// The grid passes its item as WBRes; it is cast to VideoStickerRes before
				// addVideoSticker builds the sticker.
				VideoStickerRes stickerRes = (VideoStickerRes) res;
				VideoSticker sticker = addVideoSticker(stickerRes);
				// When no sticker could be built (for example, a missing bitmap), the selection
				// grid stays open; otherwise it is disposed and replaced by the edit panel.
				if (sticker != null) {
					bottomLayout2.removeAllViews();
					if (stickerSelectView != null) {
						stickerSelectView.dispose();
					}
					stickerSelectView = null;
					isShowRedit = true;
					addEditStickerView(sticker);
				}
				//添加事件
				b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
				b.a.a.b.c_2<k> t = new k("main");
				t.a("sticker group", stickerRes.getGroupName());
				tracker.a((k) t);
			}

			@Override
			public void onGiphySearchClick() {
				try {
					Intent intent = new Intent(PicActivity.this, GiphyActivity.class);
					// Request code 8194; onActivityResult checks for result code 8194 to add the
					// chosen GIF.
					startActivityForResult(intent, 8194);

					//发统计
					b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
					b.a.a.b.c_2<k> t = new k("main");
					t.a("sticker group", "Giphy");
					tracker.a((k) t);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onItemAddClick() {
				try {
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					// The system image picker uses request code 3, and a picked image is sent on
					// to CutoutActivity for cutting out before it becomes a sticker.
					startActivityForResult(intent, STICKER_CUTOUT_PICK_IMAGE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onItemDelBtnClick(final int position) {
				if (stickerSelectView != null) {
					// The progress dialog shows for a fixed 500 ms after the custom sticker is
					// removed.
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
		});
	}

	/**
	 * 删除贴图选择界面
	 */
	private void delStickerSeletView() {
		restShareButton();
		// The play button hidden when the grid opened is shown again here.
		playImage.setVisibility(View.VISIBLE);
		if (bottomLayout2 != null) {
			bottomLayout2.setVisibility(View.GONE);
			bottomLayout2.removeAllViews();
		}
		// dispose() is called only when the grid exists, but the field is nulled either way, so a
		// repeated call does nothing further.
		if (stickerSelectView != null) {
			stickerSelectView.dispose();
		}
		stickerSelectView = null;

	}

    /**
     * 加入编辑视频贴纸的界面
     *
     * @param videoSticker
     */
    private void addEditStickerView(final VideoSticker videoSticker) {
        // Shows the long-press hint once per stored value; see showLongTouchWarn.
        showLongTouchWarn("long_touch_sticker_key", 1);
        playImage.setVisibility(View.GONE);
        hideTopBar();
        editStickerView = new EditorStickerView(this);
        editStickerView.setDoneListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done closes the panel, seeks the player to the sticker's start and plays, so the
                // user sees the sticker from its beginning; then the draft is saved.
                delEditStickerView();
                if (picPlayView != null) {
                    picPlayView.invalidate();
                    //刷新到贴纸的起始帧
                    picPlayView.seekPlayTime(videoSticker.getStartTime());
                    play();
                }

                saveMementosToDraft();
            }
        });
        if (isShowRedit) {
            editStickerView.hideRedit();
        } else {
            editStickerView.showRedit();
        }
        // The current time is passed in so the panel's timeline starts at the playhead.
        editStickerView.setData(videoSticker, videoProject, null, playNowTime);
        editStickerView.setListener(new EditorStickerView.EditTouchStickerListener() {
            @Override
            public void cancelAddSticker(VideoSticker vs) {
                // Cancelling removes the sticker from the player entirely, not just the panel.
                picPlayView.delVideoSticker(vs);
                delEditStickerView();
                picPlayView.invalidate();
            }

            @Override
            public void reTextEdit(VideoSticker videoSticker) {
                delEditStickerView();
                // Editing text again swaps this panel for the text style panel on the same
                // sticker.
                addAnimTextStyleView((AnimTextSticker) videoSticker);
            }

            @Override
            public void onPlaySeek(long markTime) {
                if (videoProject != null) {
                    // The mark is divided by videoProject.k() and truncated to get a preview frame
                    // index; for example, 1000 divided by 40 gives frame 25.
                    double time = (double) markTime / videoProject.k();
                    picPlayView.setPreviewFrameNumber((int) time);
                    pause();
                }

            }
        });
        showBottomLayout();
        bottomLayout2.addView(editStickerView);
    }

    /**
     * 删除编辑贴图界面
     */
    private void delEditStickerView() {
        playImage.setVisibility(View.VISIBLE);
        restShareButton();
        // The bottom bar is re-shown and the panel container is emptied at once, with no delayed
        // removal.
        addVideoBottomView();
        hideBottomLayout();
        bottomLayout2.removeAllViews();
        if (editStickerView != null) {
            editStickerView.release();
        }
        if (picPlayView != null) {
            picPlayView.invalidate();
        }
        editStickerView = null;
    }

    /**
     * 添加贴纸
     *
     * @param videoStickerRes
     */

    public VideoSticker addVideoSticker(VideoStickerRes videoStickerRes) {

        // Image stickers last at most 3000 from playNowTime; GIF and webp stickers last at least
        // their own duration, cut off at videoProject.m(). When there is no project, null is
        // returned.
        long startTime = playNowTime;
        long endTime;
        v vp = videoProject;
        if (vp == null) return null;
        long m = vp.m();
        endTime = m;
        TouchVideoSticker newSticker = null;
        if (videoStickerRes instanceof ImgStickerRes) {
            Bitmap curShowBit = videoStickerRes.getLocalImageBitmap();
            // A missing or recycled bitmap returns null before any sticker is created.
            if (curShowBit == null || curShowBit.isRecycled()) {
                return newSticker;
            }
            //新建一个VideoSticker对象
            newSticker = new TouchVideoSticker(this);
            newSticker.setShowBorder(true);
            newSticker.setImageType(videoStickerRes.getImageType());
            newSticker.setSrcFilePath(videoStickerRes.getImageFileName());
            long stickTime = 3000L;
            long duringTime = endTime - startTime;
            // Duration is capped at 3000. With start 1000 and m() = 2500 the sticker ends at 2500;
            // with m() = 10000 it ends at 4000.
            if (duringTime >= stickTime) {
                duringTime = stickTime;
            }
            newSticker.setStartTime(startTime);
            newSticker.setEndTime(startTime + duringTime);
            newSticker.setStickerBmp(curShowBit);
            int canvasW = (int) picPlayView.getShowWidth();
            int canvasH = (int) picPlayView.getShowHeight();
            newSticker.setCanvasWidth(canvasW);
            newSticker.setCanvasHeight(canvasH);//记录当前的宽和当前的参数
            float initBmpWidth = videoStickerRes.getShowWidth();
            // Computed but not used below; the shown size comes from purScale alone.
            float initBmpHeight = (float) (curShowBit.getHeight()) / curShowBit.getWidth() * initBmpWidth;
            // Scales the bitmap to the resource's display width; a 400 px bitmap with a show width
            // of 200 gets 0.5.
            float purScale = initBmpWidth / curShowBit.getWidth();
            StickerShowState stickerShowState = new StickerShowState();
            stickerShowState.first = true;
            stickerShowState.startTime = startTime;
            Matrix canvasMatrix = new Matrix();
            float transX = canvasW / 2f;
            float transY = canvasH / 2f;
            canvasMatrix.setScale(purScale, purScale);
            canvasMatrix.postTranslate(transX, transY);
            // The sticker is centred on the canvas: the matrix scales and then translates to the
            // centre, and the first touch point is recorded there at the current time.
            newSticker.addTouchPoint(transX, transY, playNowTime);
            stickerShowState.matrix = canvasMatrix;
            // setOriMatrix receives a copy, so later changes to the state's matrix do not alter
            // the stored original.
            newSticker.setOriMatrix(new Matrix(canvasMatrix));
            newSticker.addStickerLocat(stickerShowState);
            picPlayView.addVideoSticker(newSticker);
        } else if (videoStickerRes instanceof GifStickerRes) {
            GifStickerRes gifStickerRes = (GifStickerRes) videoStickerRes;
            pl.droidsonroids.gif.c_2 draw = null;
            try {
                // Cached GIFs are opened from a file path and bundled ones from assets; an
                // IOException leaves draw null, and the sticker is still created with it.
                if (gifStickerRes.getImageType() == WBRes.LocationType.CACHE) {
                    draw = new pl.droidsonroids.gif.c_2(gifStickerRes.getGifPath());
                } else {
                    draw = new pl.droidsonroids.gif.c_2(getResources().getAssets(), gifStickerRes.getGifPath());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            newSticker = new TouchGifVideoSticker(this, draw);
            newSticker.setShowBorder(true);
            newSticker.setImageType(videoStickerRes.getImageType());
            newSticker.setSrcFilePath(videoStickerRes.getImageFileName());
            // Without a current part in the player the GIF sticker is returned unconfigured: no
            // times are set and it is not added to the player.
            if (picPlayView.getNowPart() == null) {
                return newSticker;
            }
            TouchGifVideoSticker gifSticker = (TouchGifVideoSticker) newSticker;
            long gifTime = gifSticker.getGifDuration();
            // The multiplication cancels out, so stickTime is about 3000. GIFs shorter than that
            // are stretched to about 3000 (a 1200 GIF gets about 3000), and longer ones keep their
            // own length (5000 stays 5000); both are then cut off at m().
            long stickTime = (long) (gifTime * (3000.0 / (double) (gifTime)));
            if (gifTime < 3000L) {
                gifTime = stickTime;
            }
            long duringTime = endTime - startTime;
            if (duringTime >= gifTime) {
                duringTime = gifTime;
            }
            newSticker.setStartTime(startTime);
            newSticker.setEndTime(startTime + duringTime);
            //需要算需要解析的帧
            ((TouchGifVideoSticker) newSticker).setWaitVideoFrameTime(PicActivity.videoProject.k());
            int canvasW = (int) (picPlayView.getShowWidth());
            int canvasH = (int) (picPlayView.getShowHeight());
            newSticker.setCanvasWidth(canvasW);
            newSticker.setCanvasHeight(canvasH);
            float initBmpWidth = gifStickerRes.getShowWidth();
            float prejectRatio = 1f;//初始贴纸长宽比例
            float purScale = 1f;
            Bitmap prejectCurBit;
            if (draw != null) {
                // Frame 0 is decoded only to measure the GIF; it is recycled right after its size
                // is read.
                prejectCurBit = draw.a(0);
            } else {
                prejectCurBit = null;
            }
            if (prejectCurBit != null && !prejectCurBit.isRecycled()) {
                // The width-to-height ratio and the scale come from that frame; without a frame
                // both stay 1.
                prejectRatio = prejectCurBit.getWidth() / (float) prejectCurBit.getHeight();
                purScale = initBmpWidth / prejectCurBit.getWidth();
                prejectCurBit.recycle();
                prejectCurBit = null;
            }
            // Computed but not used below.
            float initBmpHeight = initBmpWidth / prejectRatio;
            StickerShowState stickerShowState = new StickerShowState();
            stickerShowState.startTime = startTime;
            stickerShowState.first = true;
            Matrix canvasMatrix = new Matrix();
            ((TouchGifVideoSticker) newSticker).addTouchPoint(canvasW / 2f, canvasH / 2f, playNowTime);
            canvasMatrix.setScale(purScale, purScale);

            stickerShowState.matrix = canvasMatrix;
            newSticker.setOriMatrix(new Matrix(canvasMatrix));
            newSticker.addStickerLocat(stickerShowState);
            picPlayView.addVideoSticker(newSticker);
        } else if (videoStickerRes instanceof WebpStickerRes) {
            WebpStickerRes webpStickerRes = (WebpStickerRes) videoStickerRes;
            newSticker = new TouchWebpVideoSticker(this, webpStickerRes.getWebpPath());
            newSticker.setShowBorder(true);
            // As with GIFs, the webp sticker is returned without times or registration when the
            // player has no current part.
            if (picPlayView.getNowPart() == null) {
                return newSticker;
            }
            TouchWebpVideoSticker webpSticker = (TouchWebpVideoSticker) newSticker;
            long gifTime = webpSticker.getGifDuration();
            // Same duration rule as for GIFs: shorter than 3000 becomes about 3000, longer keeps
            // its own length, and all are cut off at m().
            long stickTime = (long) (gifTime * (3000.0 / (double) (gifTime)));
            if (gifTime < 3000L) {
                gifTime = stickTime;
            }
            long duringTime = endTime - startTime;
            if (duringTime >= gifTime) {
                duringTime = gifTime;
            }
            newSticker.setStartTime(startTime);
            newSticker.setEndTime(startTime + duringTime);
            //需要算需要解析的帧
            webpSticker.setWaitVideoFrameTime(PicActivity.videoProject.k());
            int canvasW = (int) (picPlayView.getShowWidth());
            int canvasH = (int) (picPlayView.getShowHeight());
            newSticker.setCanvasWidth(canvasW);
            newSticker.setCanvasHeight(canvasH);
            int initBmpWidth = webpStickerRes.getShowWidth();
            FrameSequenceHolder framequence = webpSticker.getFrameSequenceHolder();
            float purScale = 1f;
            if (framequence != null) {
                // The scale maps the frame sequence's width to the resource's display width;
                // without a frame sequence it stays 1.
                purScale = (float) (initBmpWidth) / framequence.getWidth();
            }
            StickerShowState stickerShowState = new StickerShowState();
            stickerShowState.startTime = startTime;
            stickerShowState.first = true;
            Matrix canvasMatrix = new Matrix();
            webpSticker.addTouchPoint(canvasW / 2f, canvasH / 2f, playNowTime);
            canvasMatrix.setScale(purScale, purScale);

            stickerShowState.matrix = canvasMatrix;
            newSticker.setOriMatrix(new Matrix(canvasMatrix));
            newSticker.addStickerLocat(stickerShowState);
            picPlayView.addVideoSticker(newSticker);
        }
        return newSticker;
    }

    /**
     * Returns null when there is no project or the text is null or empty, which addTextView relies
     * on to skip opening the style panel.
     */
    public AnimTextSticker addTextSticker(CharSequence keyText) {

        long startTime = playNowTime;
        long endTime;
        v vp = videoProject;
        if (vp == null) return null;
        long m = vp.m();
        if (keyText == null) {
            return null;
        }
        String sequence = keyText.toString();
        if (sequence.equals("")) {
            return null;
        }
        if (videoProject == null) {
            return null;
        }
        //新建一个VideoSticker对象
        AnimTextSticker newSticker = new AnimTextSticker(RightVideoApplication.context);
        newSticker.setTextContext(keyText, DefaultAnimText.class);
        newSticker.setShowBorder(true);
        // The animation's suggested time sets the sticker's length, cut off at videoProject.m().
        int suggestedTime = (int) newSticker.getAnimText().getSuggestedTime();
        startTime = playNowTime;
        // For example, with m() = 5000, start 4000 and a suggested time of 2000, the end is 5000;
        // with start 1000 it is 3000.
        endTime = m - startTime < suggestedTime ? m : startTime + suggestedTime;
        newSticker.setStartTime(startTime);
        newSticker.setEndTime(endTime);
        int canvasW = (int) picPlayView.getShowWidth();
        int canvasH = (int) picPlayView.getShowHeight();
        newSticker.setCanvasWidth(canvasW);
        newSticker.setCanvasHeight(canvasH);//记录当前的宽和当前的参数
        // Text starts at 56% of the canvas width, rounded; a 1000 px canvas gives 560, and the
        // scale is 560 divided by the sticker's own width.
        float initBmpWidth = Math.round(canvasW * 0.56f);
        float purScale = initBmpWidth / (newSticker.getWidth());
        float transX = canvasW / 2f;
        float transY = canvasH / 2f;
        StickerShowState stickerShowState = new StickerShowState();
        stickerShowState.startTime = startTime;
        stickerShowState.first = true;
        Matrix canvasMatrix = new Matrix();
        canvasMatrix.setScale(purScale, purScale);

        // The first touch point is the canvas centre, while the matrix holds only the scale, as
        // for GIF and webp stickers.
        newSticker.addTouchPoint(transX, transY, playNowTime);
        stickerShowState.matrix = canvasMatrix;
        newSticker.setOriMatrix(new Matrix(canvasMatrix));
        newSticker.addStickerLocat(stickerShowState);
        picPlayView.addVideoSticker(newSticker);

        return newSticker;
    }

    /**
     * 显示动画文字风格页
     *
     * @param animTextSticker
     */
    public void addAnimTextStyleView(final AnimTextSticker animTextSticker) {
        // Sticker positions are locked while styling, and delAnimTextStyleView unlocks them.
        picPlayView.setLockLocationState(true);
        hideTopBar();
        playImage.setVisibility(View.INVISIBLE);
        showBottomLayout();
        animTextStyleView = new AnimTextStyleView(this,
                animTextSticker,
                videoProject);
        animTextStyleView.setListener(new AnimTextStyleView.AnimTextStyleListener() {
            @Override
            public void onBack() {
                // While isWatchAdDialogNULL() is true the panel cannot be left this way: a "watch
                // ad" toast is shown and the panel stays.
                if (rewardedHandler.isWatchAdDialogNULL()) {
                    Toast.makeText(PicActivity.this, R.string.watchad, Toast.LENGTH_SHORT).show();
                } else {
                    delAnimTextStyleView();
                    isShowRedit = false;
                    addEditStickerView(animTextSticker);
                    // Stopping the preview thread only clears its flag; it ends at its next loop
                    // check, so it may still post one or two frames.
                    if (animTextThread != null) {
                        animTextThread.isRun = false;
                    }
                    animTextThread = null;
                }
            }

            @Override
            public void onUpdateTextStyle() {
                picPlayView.invalidate();
            }

            @Override
            public void onClickKey() {
                // The keyboard button reopens the text dialog for this sticker, and the dialog
                // brings the style panel back after editing.
                addTextView(animTextSticker);
                delAnimTextStyleView();
            }

            @Override
            public void onStartPreviewAnim(AnimTextSticker textSticker, boolean isShowUsesDialog, AnimTextRes animRes) {
                // Locked text animations pass through the rewarded dialog before their preview
                // runs.
                if (isShowUsesDialog) {
                    rewardedHandler.showUesRewardedDialog(animRes);
                }
                runAnimTextThread(textSticker);
            }

            @Override
            public void onClickNum(String num) {
                b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
                b.a.a.b.c_2<k> t = new k("Text click");
                t.a("bottom", num);
                tracker.a((k) t);
            }

            @Override
            public void onClickAnimt(String type) {
                b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
                b.a.a.b.c_2<k> t = new k("Text click");
                t.a("textAnim", type);
                tracker.a((k) t);
            }
        });
        bottomLayout2.addView(animTextStyleView);
        // The entrance animation previews as soon as the panel opens.
        runAnimTextThread(animTextSticker);
    }

    /**
     * At most one preview thread is tracked here; starting a new one clears the old one's run flag
     * first.
     */
    private AnimTextThread animTextThread;

    /**
     * 运行文字动画线程
     *
     * @param textSticker
     */
    private void runAnimTextThread(AnimTextSticker textSticker) {

        // The old thread is told to stop, and the new one starts 100 ms later on a new thread, so
        // the two seldom run at the same time.
        if (animTextThread != null) {
            animTextThread.isRun = false;
        }
        handler.postDelayed(() -> {
                animTextThread = new AnimTextThread("anim_thread", textSticker);
                animTextThread.start();
        }, 100);
    }

    /**
     * Steps the sticker's entrance animation in steps of 30, posting each frame to the UI thread,
     * then shows the default state and clears the preview.
     */
    public class AnimTextThread extends Thread {

        private AnimTextSticker sticker;
        public boolean isRun;

        public AnimTextThread(String name, AnimTextSticker textSticker) {
            super(name);
            this.sticker = textSticker;
            isRun = true;
        }

        @Override
        public void run() {
            long startTime = sticker.getStartTime();
            long startAnimDuration = sticker.getAnimText().getStartAnimDuration();
            // 贴纸时长不足入场动画时长时，只预览到贴纸结束前
            final long animTime = sticker.getEndTime() - startTime < startAnimDuration
                    ? sticker.getEndTime() - startTime - 10 : startAnimDuration;
            if (picPlayView != null) {
                picPlayView.setPreviewAnimText(sticker);
            }
            long nowDuration = 0;
            long duration = 30;
            // The frame time is copied into a final local for the posted Runnable, because
            // nowDuration keeps changing.
            while (nowDuration <= animTime) {
                if (!isRun) {
                    break;
                }
                if (handler != null) {
                    final long curDuration = nowDuration;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (picPlayView != null) {
                                picPlayView.playAnimText(startTime + curDuration);
                            }
                        }
                    });
                }
                try {
                    // An interrupt is only printed; the loop goes on and ends through the run flag
                    // or the time limit.
                    Thread.sleep(duration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                nowDuration += duration;
            }
            // After the loop, whether it finished or was stopped, the sticker shows its default
            // state and the final frame is posted.
            sticker.showDefaultCharAnim();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (picPlayView != null) {
                        picPlayView.invalidate();
                        picPlayView.playAnimText(startTime + animTime);
                    }
                }
            });
            // A stopped thread returns here and leaves the preview text alone, so it does not
            // clear a preview that a newer thread has set.
            if (!isRun) {
                return;
            }
            if (handler != null) {

                // The preview is cleared 150 ms after the last frame was posted, so the player
                // goes back to normal drawing afterwards.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (picPlayView != null) {
                            picPlayView.setPreviewAnimText(null);
                        }
                    }
                }, 150);
            }
        }
    }


    /**
     * 删除动画文字风格页
     */
    public void delAnimTextStyleView() {
        picPlayView.setLockLocationState(false);
        // The preview text is cleared here too, in case the thread was stopped before its own
        // clearing step ran.
        picPlayView.setPreviewAnimText(null);
        restShareButton();
        bottomLayout2.removeAllViews();
        addVideoBottomView();
        if (animTextStyleView != null) {
            animTextStyleView.release();
        }
        animTextStyleView = null;
        // Each exit from the style panel saves a draft memento.
        saveMementosToDraft();
    }


    /**
     * 动画文字风格页上，键盘点击添加文字
     *
     * @param animTextSticker
     */
    private void addTextView(final AnimTextSticker animTextSticker) {
        // Pauses playback before the text dialog opens.
        pause();
        final EditTextDialog textDialog = new EditTextDialog(PicActivity.this, R.style.dialog);
        textDialog.show();
        if (animTextSticker != null) {
            // When editing, the dialog starts with the sticker's current text.
            textDialog.setText(animTextSticker.getCharSequence());
        }
        textDialog.setOnClickListener(v -> {
                // With an existing sticker, back and done both apply the new text and return to
                // the style panel; with no sticker, back only closes the dialog.
                if (v.getId() == R.id.btn_back) {
                    //返回键
                    textDialog.dismiss();
                    if (animTextSticker != null) {
                        animTextSticker.changeTextContext(textDialog.getText());
                        addAnimTextStyleView(animTextSticker);
                    }
                } else if (v.getId() == R.id.btn_done) {
                    //确认键
                    textDialog.dismiss();
                    if (animTextSticker != null) {
                        animTextSticker.changeTextContext(textDialog.getText());
                        addAnimTextStyleView(animTextSticker);
                    } else {
                        // A new sticker is created only when addTextSticker accepts the text;
                        // empty text returns null and no panel opens.
                        AnimTextSticker addedText = addTextSticker(textDialog.getText());
                        if (addedText != null) {
                            addAnimTextStyleView(addedText);
                        }
                    }
                }
        });
    }

    /**
     * 返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, not only back, before any panel logic.
        setNoShowWahchAd();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the innermost open panel in this order of priority and only falls
            // through to the exit dialog when none is open.
            if (filterEffectView != null) {
                delFilterView();
            } else if (frameListView != null) {
                delFrameListView();
            } else if (touchAnimListView != null) {
                delTouchAnimListView();
            } else if (musicView != null) {
                delMusicBar();
            } else if (stickerSelectView != null) {
                delStickerSeletView();
            } else if (animTextStyleView != null) {
                // The sticker is read before the style panel is released, and then the edit panel
                // reopens on it.
                AnimTextSticker newSticker = animTextStyleView.getAnimTextSticker();
                delAnimTextStyleView();
                if (newSticker != null) {
                    addEditStickerView(newSticker);
                }
            } else if (editStickerView != null) {
                delEditStickerView();
            } else if (cropPicBottomView != null) {
                // The crop panel gets the key first; it is closed only when the crop panel's
                // onKeyDown returns false.
                if (!cropPicBottomView.onKeyDown(keyCode, event)) {
                    delCropPicView();
                }
            } else {
                isRelease = true;
                dialogCancel();
            }

            // Returning false for back stops the default back handling, so the activity is never
            // finished here directly.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Player resources are released on every destroy, while the shared project is dropped only
        // when isRelease is true.
        rewardedHandler.onDestroy();
        if (picPlayView != null) {
            picPlayView.stop();
            picPlayView.release();
            picPlayView = null;
        }

        if (!isRelease) {
            return;
        }
        // The music list selection resets to its first entry only when the project itself is being
        // dropped.
        MusicListAdapter.selectPos = 0;
        if (videoProject == null) {
            return;
        }
        videoProject = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        rewardedHandler.onPause();
        pause();
        // Pairs with the acquire in onResume.
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        rewardedHandler.onResume();
        if (isCreate) {
            isCreate = false;
            // Only the return value of this getInstance call is discarded; it is called for its
            // side effect before the sticker panels are used.
            StickerMenuManager.getInstance(RightVideoApplication.context);
            if (RightVideoApplication.isLowPhone) {
                // On low-end phones the bottom bar and secondary menu become 130 dp tall and the
                // two panel containers 210 dp, matching the player margins set in initWidget.
                ViewGroup.LayoutParams bottomLayoutlp = bottomLayout.getLayoutParams();
                bottomLayoutlp.height = DensityUtil.dpToPx(this, 130);
                ViewGroup.LayoutParams secondaryMenuLP = secondaryMenu.getLayoutParams();
                secondaryMenuLP.height = DensityUtil.dpToPx(this, 130);
                ViewGroup.LayoutParams bottomLayout2LP = bottomLayout2.getLayoutParams();
                bottomLayout2LP.height = DensityUtil.dpToPx(this, 210);
                ViewGroup.LayoutParams bottomLayout3LP = bottomLayout3.getLayoutParams();
                bottomLayout3LP.height = DensityUtil.dpToPx(this, 210);
            }
            // A null project means a fresh start and is loaded in the background; an existing one,
            // for example after returning from ShareActivity with isRelease false, only needs the
            // player set up, which happens 500 ms later.
            if (videoProject == null) {
                runLoad();
            } else {
                handler.postDelayed(() -> initPlayer(), 500);
            }
        }
        wakeLock.acquire();
    }


    /**
     * 场景加载线程
     */
    private void runLoad() {
        // The progress dialog stays up until the loader finishes; runLoad dismisses it 70 ms after
        // initPlayer, or dismisses it just before finishing when nothing loaded.
        showProcessDialog();
        new Thread() {
            @Override
            public void run() {
                // The project is built off the UI thread; UI work is posted back through handler.
                videoProject = new v();
                if (imageUris == null) return;
                if (projectType == 5) {
                    // New slideshows get d(true), b(50.0), b(curScale) and the first background
                    // resource before their pictures are added.
                    videoProject.d(true);
                    videoProject.b(50.0);
                    videoProject.b(curScale);
                    curRes = (BackgroundRes) BgImageManager.getInstance(PicActivity.this).getRes(0);
                    videoProject.a(curRes);
                    loadPicPart();
                    // A new draft is created, and its first memento holds the freshly loaded
                    // project.
                    ProjectDraftHolder.SetProjectDraft(ProjectDraft.CreateNewDraft());
                    ProjectDraftHolder.GetProjectDraft().pushMemento(videoProject.createMemento());
                } else if (projectType == 4) {
                    ProjectDraft nowDraft = ProjectDraftHolder.GetProjectDraft();
                    // A draft project is restored only if the draft holds at least one memento;
                    // otherwise the empty project fails the check below and the screen closes.
                    if (nowDraft != null && nowDraft.getDraftCount() > 0) {
                        if (videoProject == null) {
                            videoProject = new v();
                        }
                        ProjectMemento mo = nowDraft.getNowMemento();
                        videoProject.restoreFromMemento(mo);
                    }
                }
                // When videoProject.u() returns 0 after loading, the dialog is dismissed and the
                // activity finishes.
                if (videoProject == null || videoProject.u() == 0) {
                    handler.post(() -> {
                        dismissProcessDialog();
                        finish();
                    });
                    return;
                }
				videoProject.M();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // initPlayer runs on the UI thread because it attaches listeners to views.
                        initPlayer();
                        handler.postDelayed(() -> dismissProcessDialog(), 70);
                    }
                });
            }
        }.start();

    }


    /**
     * 加载图片片段
     */
    private void loadPicPart() {
        if (imageUris != null) {
            for (int i = 0; i < imageUris.size(); i++) {
                Uri uri = imageUris.get(i);
                // Each picture becomes a PicPart of 2000, added in the order the URIs arrived.
                PicPart picPart = new PicPart(2000L);
                picPart.setUri(uri);
                picPart.synPicPartState();
                // Garbage collection is requested after each picture is prepared.
                System.gc();
                if (videoProject != null) {
                    videoProject.a(picPart);
                }
            }
        }
    }


	/**
	 * 初始化播放器
	 */
	private void initPlayer() {
		//选取当前视频源 设置视频源与seekbar 的数据
		if (videoProject == null) {
			finish();
			return;
		}
		if (picPlayView == null) {
			finish();
			return;
		}
		// An empty picture list closes the screen instead of starting the player.
		if (videoProject.t().size() <= 0) {
			finish();
			return;
		}
		videoProject.c(true);
		picPlayView.setVideoProject(videoProject);
		picPlayView.setVideoPlayListener(new g() {
			@Override
			public void playTime(long nowTime, String path) {
				// This callback drives the editor: it keeps playNowTime current for every add path
				// and moves the seek, sticker and crop timelines, except while the player is
				// showing a preview.
				playNowTime = nowTime;
				if (picPlayView != null && !picPlayView.isPreview()) {
					if (videoSeekView != null) {
						videoSeekView.setProgress(nowTime);
					}
					if (editStickerView != null) {
						editStickerView.setProgress(nowTime);
					}
					if (cropPicBottomView != null) {
						cropPicBottomView.setSeekView(nowTime, path);
					}
				}
				// Only the first callback: the current part's frame is set as the preview and
				// playback pauses 110 ms later.
				if (isFastPlay) {
					picPlayView.setPreviewFrameNumber(picPlayView.getNowPartFrameNumber());
					handler.postDelayed(() -> pause(), 110);
					isFastPlay = false;
				}
			}

			@Override
			public void stop() {
                // At the end, after the filter, frame or touch panel has been opened, the player
                // is rewound and paused with the play icon shown; otherwise it only calls
                // playBack.
                if (isPlayEndPauseFlag) {
                    if (picPlayView != null) {
                        picPlayView.playBack();
                        isPlay = false;
                        if (picPlayView != null) {
                        	picPlayView.pause();
                        }
                        playImage.setImageResource(R.mipmap.img_play);
                        playImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                play();
                            }
                        });
                    }
                } else {
                    if (picPlayView != null) {
                        picPlayView.playBack();
                    }
                }
            }
        });
		picPlayView.setTouchAnimListener(new PicPlayView.TouchListener() {
			@Override
			public void onPause() {
				pause();
			}

			@Override
			public void onPlay() {
				play();
            }

            @Override
            public void onShowReward() {
                // The rewarded dialog for a touch animation comes 300 ms after the player asks for
                // it, and only while the touch panel is still open.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (touchAnimListView != null) {
                            rewardedHandler.showUesRewardedDialog(touchAnimListView.getSelectedRes());
                        }
                    }
                }, 300);
            }
        });
		picPlayView.setStickerListener(new TouchStickerView.TouchStickerListener() {

			@Override
			public void updateStickerTime() {
				if (editStickerView != null) {
					editStickerView.invalidate();
				}
			}

			@Override
			public void selectSticker(VideoSticker vs) {
				// Tapping a sticker on the player closes any open text style or edit panel and
				// reopens the editor on the tapped sticker.
				if (animTextStyleView != null) {
					delAnimTextStyleView();
				}
				if (editStickerView != null) {
					delEditStickerView();
				}
				if (vs instanceof AnimTextSticker) {
					isShowRedit = false;
				} else {
					isShowRedit = true;
				}
				addEditStickerView(vs);
				pause();
			}

			@Override
			public void onClickEidt(AnimTextSticker textSticker) {

			}

			@Override
            public void onPlay() {
                // Play and pause requests from the sticker view are followed only while the edit
                // panel is open and the state would actually change.
                if (editStickerView != null && !isPlay) {
                    play();
                }
            }

            @Override
            public void onPause() {
                if (editStickerView != null && isPlay) {
                    pause();
                }
            }
        });
		videoSeekView.setSeekListener(new PlaySeekListener() {
			@Override
			public void onPlaySeek(long markTime) {
				// Same frame rule as in the edit panel: the mark divided by videoProject.k(),
				// truncated to a frame index.
				double time = (double) markTime / videoProject.k();
				picPlayView.setPreviewFrameNumber((int) time);
				pause();
			}

			@Override
			public void onDelButtonState(int state) {
				// The visibility is set only when it differs, so repeated calls with the same
				// state do nothing.
				if (delButton.getVisibility() != state) {
					delButton.setVisibility(state);
				}
			}
		});
		videoSeekView.setData(videoProject);
	}


	/**
	 * 购买素材后刷新各列表
	 */
	private void updateViPListView(BuyMaterial mr) {
		// 给改动过的数据的部件全部重新加载数据
		if (mr != null) {
			// Clearing the look flag means a later cancelBuy for the same material skips its
			// removal path.
			mr.setLook(false);
			// Each open list refreshes so that unlocked items lose their locked state.
			if (touchAnimListView != null) {
				touchAnimListView.update();
			}
			if (frameListView != null) {
				frameListView.update();
			}
			if (animTextStyleView != null) {
				animTextStyleView.update();
			}
			if (filterEffectView != null) {
				filterEffectView.update();
			}
			if (cropPicBottomView != null) {
				cropPicBottomView.updateBuyBgView();
			}

		}
	}

	/**
	 * 释放工程的所有对象并退出
	 */
	private void destroyVideoProject() {
		// The flag is cleared only after the worker has nulled videoProject, so a second back
		// press during release is ignored.
		if (isDestruction) {
			return;
		}
		isDestruction = true;
		showProcessDialog();
        // The player is stopped and released on the UI thread before the worker starts releasing
        // the project it was drawing.
        if (picPlayView != null) {
            picPlayView.stop();
            picPlayView.release();
        }
        picPlayView = null;
        new Thread(() -> {

            try {
                // The worker waits 1000 before freeing parts.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (videoProject != null) {
                // Release is done while holding the project's monitor, so other code that
                // synchronizes on it cannot run at the same time.
                synchronized (videoProject){
                    // The static crop selections are reset, so the next editor starts from the
                    // crop panel's scale position 2 and the default background choice.
                    CropPicScaleBottomView.selectedPos = 2;
                    CropPicBgBottomView.resetPos();
                    mobi.alriro.ffplayerlib.b.a_2.a();
                    // Each picture is released, and its bitmap name, if any, is passed to
                    // d.a.a.e.a_2.b.
                    for (PicPart projectPic : videoProject.t()) {
                        if (projectPic != null) {
                            projectPic.release();
                            String bmpName = projectPic.getBmpName();
                            if (bmpName != null) {
                                d.a.a.e.a_2.b(bmpName);
                            }
                        }
                    }
                    // Audio sources are stopped with the same k() call used when music is
                    // replaced.
                    if (videoProject.p() > 0) {
                        for (mobi.alriro.ffplayerlib.core.b_2 audio : videoProject.o()) {
                            if (audio.b() != null && audio.b().size() > 0) {
                                AudioPart audioPart = (AudioPart) audio.b().get(0);
                                audioPart.getAudioSource().k();
                            }
                        }
                        videoProject.o().clear();
                    }

                    // Stickers, touch animations and frame parts are each released and their lists
                    // cleared; each list is checked for null first.
                    if (videoProject.C() != null) {
                        if (videoProject.C().size() > 0) {
                            for (VideoSticker targetSticker : videoProject.C()) {
                                targetSticker.release();
                            }
                        }
                        videoProject.C().clear();
                    }

                    if (videoProject.w() != null) {
                        if (videoProject.w().size() > 0) {
                            for (AbsTouchAnimPart animPart : videoProject.w()) {
                                animPart.release();
                            }
                        }
                        videoProject.w().clear();
                    }
                    if (videoProject.i() != null) {
                        if (videoProject.i().size() > 0) {
                            // videoProject.i() can hold parts of other types; only FramePart
                            // entries are released here, though the whole list is cleared.
                            for (o mPart : videoProject.i()) {
                                if (mPart instanceof FramePart) {
                                    ((FramePart)mPart).release();
                                }
                            }
                        }
                        videoProject.i().clear();
                    }
                }
            }
            videoProject = null;
            isDestruction = false;
            // The dialog is dismissed and the activity finished on the UI thread once release is
            // done.
            handler.post(() -> {
                    dismissProcessDialog();
                    setResult(0);
                    finish();
            });

        }).start();

	}

	/**
	 * Besides pausing the player, the play button is rebound to play(), so the button always does
	 * the opposite of the current state.
	 */
	public void pause() {
		isPlay = false;
        if (picPlayView != null) {
        	picPlayView.pause();
        }
        playImage.setImageResource(R.mipmap.img_play);
        playImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    public void play() {
        isPlay = true;
        if (picPlayView != null) {
        	picPlayView.play();
        }
        // playImage is null-checked here but not in pause().
        if (playImage != null) {
            playImage.setImageResource(R.mipmap.img_stop);
            playImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause();
                }
            });
        }
    }

    /**
     * Shown from the top bar; it pauses playback and opens the quality dialog on the current
     * project.
     */
    private OnClickListener shareListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            pause();
            v vp = videoProject;
            if (vp == null) return;
            final VideoQualityDialog dialog = new VideoQualityDialog(PicActivity.this, vp, R.style.dialog);
            dialog.show();
            dialog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any click in the dialog marks that quality and shows its bit rate, and then,
                    // when a project exists, starts sharing at once.
                    dialog.setSelectQuality(v);
                    if (v.getId() == R.id.btn_320p) {
                        dialog.showMbps(u.DPI_320);
                    } else if (v.getId() == R.id.btn_480p) {
                        dialog.showMbps(u.DPI_480);
                    } else if (v.getId() == R.id.btn_640p) {
                        dialog.showMbps(u.DPI_640);
                    } else if (v.getId() == R.id.btn_720p) {
                        dialog.showMbps(u.DPI_720);
                    } else if (v.getId() == R.id.btn_1080p) {
                        dialog.showMbps(u.DPI_1080);
                    }
                    if (videoProject != null) {
                        // Keeping the project alive is the point: onDestroy will not null it, and
                        // ShareActivity receives it through its static field.
                        isRelease = false;
                        // A memento is saved before leaving, so the draft matches what is being
                        // shared.
                        saveMementosToDraft();
                        ShareActivity.videoProject = videoProject;
                        Intent intent = new Intent(PicActivity.this, ShareActivity.class);
                        intent.putExtra("share_key", 1);
                        intent.putExtra("project_type_key", projectType);
                        startActivity(intent);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                }
            });
        }
    };

    /**
     * 恢复分享按钮的监听并显示顶部bar
     */
    private void restShareButton() {
        // Every panel's del method calls this, which rebinds sharing and brings back the top bar
        // hidden when the panel opened.
        shareButton.setOnClickListener(shareListener);
        showTopBar();
    }

    /**
     * 通过邮件反馈
     */
    private void toMailFeedback(Activity activity) {
        // Builds an email send intent with the recipient, an empty CC list and a subject, and
        // shows a chooser; any failure, including no app to handle it, is caught and printed.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            String[] tos = {"feedback@mail.example"};
            String[] ccs = new String[0];
            intent.putExtra(Intent.EXTRA_EMAIL, tos);
            intent.putExtra(Intent.EXTRA_CC, ccs);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback  from magovideo ");
            intent.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful image pick is sent to CutoutActivity with request code 4097; the cutout's
		// own answer is then matched by its result code below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case STICKER_CUTOUT_PICK_IMAGE:
					if (data != null) {
						Uri resultUri = data.getData();
						if (resultUri != null) {
							Intent intent = new Intent(this, CutoutActivity.class);
							intent.putExtra("uri", resultUri.toString());
							startActivityForResult(intent, 4097);
						} else {
							// The toast uses the application context, not the activity.
							Toast.makeText(RightVideoApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
						}
					}
					break;
				default:
					break;
			}
		} else if (resultCode == 4097) {
			if (stickerSelectView != null) {

				stickerSelectView.addDataDiySticker();
				if (StickerSwap.resList != null && StickerSwap.resList.size() > 0) {
					VideoSticker sticker = addVideoSticker(StickerSwap.resList.get(0));
					delStickerSeletView();
					if (sticker != null) {
						isShowRedit = true;
						addEditStickerView(sticker);
					}
				}
			}
		} else if (resultCode == 8194) {
			addGiphySticker();
		} else if (requestCode == ADD_PICK_IMAGE && data != null) {

			Uri imageCropUrl = null;
			String curLoadUriPathStr = data.getStringExtra("uri");
			if (!TextUtils.isEmpty(curLoadUriPathStr)) {
				imageCropUrl = Uri.parse(curLoadUriPathStr);
			}
			if (cropPicBottomView != null && imageCropUrl != null) {
				cropPicBottomView.addResultPic(imageCropUrl);
			}

		}
		// Checked apart from the chain above, so music is added whenever the AUDIO request returns
		// data, whatever the result code.
		if (requestCode == AUDIO && data != null) {
			addMusic(FindOnlineMusicActivity.musicRes);
		}
	}

	//添加贴纸动画
	private void addGiphySticker() {
		// The top bar and play button are hidden; delStickerSeletView, when a sticker is added,
		// brings them back.
		hideTopBar();
		playImage.setVisibility(View.GONE);
		if (stickerSelectView != null) {
			stickerSelectView.addDataGiphySticker();
			// A GIF is added only when WhetherShowGif.ShowGif is set and GifSwap.resList holds an
			// entry; the list is nulled afterwards so the same result is not added twice.
			if (WhetherShowGif.ShowGif)
				if (GifSwap.resList != null) {
					if (GifSwap.resList.size() > 0) {
						VideoSticker sticker = addVideoSticker(GifSwap.resList.get(0));
						delStickerSeletView();
						if (sticker != null) {
							isShowRedit = true;
							addEditStickerView(sticker);
						}
					}
					GifSwap.resList = null;
				}
		}
	}

    private void cancelBuy(BuyMaterial mr) {
        // Runs only for material still flagged as looked at; updateViPListView clears that flag
        // when a purchase succeeds.
        if (videoProject != null && mr.isLook()) {
            o delPart = videoSeekView.getSeletDelPart();
            // The part selected in the seek view is taken as the part to undo; for touch
            // animations it is removed through both overloads and again from videoProject.i() if
            // still there.
            videoProject.b(delPart);
            if (delPart instanceof AbsTouchAnimPart) {
                videoProject.b((AbsTouchAnimPart) delPart);
                if (videoProject.i().contains(delPart)) {
                    videoProject.b(delPart);
                }
                picPlayView.invalidate();
                videoSeekView.invalidate();
                if (videoSeekView.getSeletDelPart() == null) {
                    delButton.setVisibility(View.GONE);
                }
                if (animTextStyleView != null) {
                    animTextStyleView.updateAnimText();
                }
                //添加事件
                b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
                b.a.a.b.c_2<k> t = new k("pic reward");
                t.a("reward", "cancelBuy");
                tracker.a((k) t);

            }
            // While the crop panel is open, a cancelled purchase also resets the background to the
            // first resource and selects it in the panel.
            if (cropPicBottomView != null) {
                BgImageManager instance = BgImageManager.getInstance(RightVideoApplication.context);
                picPlayView.changeBackground((BackgroundRes) instance.getRes(0));
                cropPicBottomView.setselectBg(0);
                //添加事件
                b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
                b.a.a.b.c_2<k> t = new k("pic reward");
                t.a("reward", "cancelBuy");
                tracker.a((k) t);
            }

            // A cancelled filter is removed and the preview filter goes back to NOFILTER.
            if (delPart instanceof FilterPart) {
                videoProject.b((FilterPart) delPart);
                picPlayView.invalidate();
                videoSeekView.invalidate();
                picPlayView.setVideoFilter(GPUFilterType.NOFILTER);
                if (videoSeekView.getSeletDelPart() == null) {
                    delButton.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 删除滤镜菜单并从新初始化底部视图
     */
    private void delFilterView() {
        // Mirrors delFrameListView: touches return to stickers, touch recording stops, the
        // timeline forgets filter parts and the panel is detached 300 ms later.
        restShareButton();
        picPlayView.setStickerLockTouch(false);
        picPlayView.setTouchEventEnabled(false);
        addVideoBottomView();
        hideSecondaryMenu();
        secondaryBack.setOnClickListener(null);
        videoSeekView.setPartList(null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (filterEffectView != null) {
                    filterEffectView.release();
                    secondaryContent.removeView(filterEffectView);
                    filterEffectView = null;
                }
            }
        }, 300);
        saveMementosToDraft();
    }

    /**
     * 删除音乐界面
     */
    private void delMusicBar() {
        restShareButton();
        picPlayView.setStickerLockTouch(false);

        // Only when the music panel exists: the bottom bar comes back at once and the panel is
        // detached 300 ms later.
        if (musicView != null) {
            hideBottomLayout();
            addVideoBottomView();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomLayout2.removeView(musicView);
                    musicView = null;
                }
            }, 300);
        }
    }

    /**
     * 删除响应触摸动画
     */
    private void delTouchAnimListView() {
        restShareButton();
        picPlayView.setStickerLockTouch(false);
        // A null animation turns off the player's touch animation.
        picPlayView.setTouchAnim(null);
        videoSeekView.setPartList(null);
        secondaryBack.setOnClickListener(null);
        addVideoBottomView();
        hideSecondaryMenu();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (touchAnimListView != null) {
                    touchAnimListView.release();
                    secondaryContent.removeView(touchAnimListView);
                    touchAnimListView = null;
                }
            }
        }, 300);
        // Each close of the touch panel saves a draft memento.
        saveMementosToDraft();
    }


    /**
     * 添加点击动画
     */
    private void addTouchAnimListView() {
		// Shows the swipe hint once per stored value of 16; see showTouchMagicWarn.
		showTouchMagicWarn("touch_magic_swipe_key", 16);
		hideTopBar();
        picPlayView.setStickerLockTouch(true);
        btn_secondary_menu_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				delTouchAnimListView();
            }
        });
        // The bottom bar is hidden directly, without an animation, and delTouchAnimListView shows
        // it again.
        videoBottomView.setVisibility(View.GONE);
        touchAnimListView = new TouchAnimListView(this);
		touchAnimListView.setLongClickListener(new OnLongClickResListener() {
			@Override
			public void onLongClickRes(int pos) {
				// A long press on any item shows the swipe hint again, whatever the stored
				// preference.
				touchMagicSwipeWarnView = new TouchMagicSwipeWarnView(PicActivity.this);
				touchMagicSwipeWarnView.setWarnText(R.string.swipe_on_the_screen);
				rootLayout.addView(touchMagicSwipeWarnView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				touchMagicSwipeWarnView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						delTouchMagicWarn();
					}
				});
			}
		});
        touchAnimListView.setClickListener(new OnClickResListener() {
            @Override
            public void onClick(WBRes res, boolean isLock) {
                // Runs before the new animation is chosen, handling the pending rewarded dialog as
                // onKeyDown does.
                setNoShowWahchAd();
                Class<? extends AbsTouchAnimPart> aClass = ((TouchAnimRes) res).getaClass();
                picPlayView.setTouchAnim(aClass);
                //添加事件
                b.a.a.b.a_2 tracker = b.a.a.b.a_2.p();
                b.a.a.b.c_2<k> t = new k("photo click");
                t.a("touch2", res.getName());
                tracker.a((k) t);
                pause();
            }

        });
        secondaryContent.addView(touchAnimListView);
        showSecondaryMenu();
        // Ticker tape is the animation chosen when the panel opens, before the user picks one.
        picPlayView.setTouchAnim(TickerTapeAnimPart.class);
        if (videoProject != null) {
            // The timeline lists the touch animation parts, playback pauses and end-of-play
            // pausing is switched on, all only when a project exists.
            videoSeekView.setPartList(videoProject.w());
			pause();
			isPlayEndPauseFlag = true;
			delButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					o delPart = videoSeekView.getSeletDelPart();
					if (delPart instanceof AbsTouchAnimPart) {
						if (videoProject != null) {
							videoProject.b((AbsTouchAnimPart) delPart);
							picPlayView.invalidate();
							if (videoSeekView != null) {
								videoSeekView.invalidate();
								if (videoSeekView.getSeletDelPart() == null) {
									delButton.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			});

        }
        // The delete button is shown only when the seek view already has a selected part.
        if (videoSeekView.getSeletDelPart() != null) {
            delButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置没有广告标签
     */
    private void setNoShowWahchAd() {
        // Acts only when isWatchAdDialogNULL() is true: the dialog is removed and the part
        // selected in the seek view is undone as in cancelBuy.
        if (rewardedHandler.isWatchAdDialogNULL()) {
            rewardedHandler.delWacthAdDialog();
            o delPart = videoSeekView.getSeletDelPart();
            // videoProject and the selected part are used without null checks here.
            videoProject.b(delPart);
            if (delPart instanceof AbsTouchAnimPart) {
                videoProject.b((AbsTouchAnimPart) delPart);
                if (videoProject.i().contains(delPart)) {
                    videoProject.b(delPart);
                }
                picPlayView.invalidate();

                videoSeekView.invalidate();
                if (videoSeekView.getSeletDelPart() == null) {
                    delButton.setVisibility(View.GONE);
                }
            }
        }
    }

	/**
	 * 消除触摸提示
	 */
	private void delTouchMagicWarn() {
		if (touchMagicSwipeWarnView != null) {
			rootLayout.removeView(touchMagicSwipeWarnView);
			touchMagicSwipeWarnView.release();
			touchMagicSwipeWarnView = null;
		}
	}

	/**
	 * 添加滑动触摸提示
	 *
	 * @param key
	 * @param value
	 */
	private void showTouchMagicWarn(String key, int value) {
		// Stores a number, not a boolean, under the "touch" preferences: the hint appears whenever
		// the stored number differs from value, and storing value hides it from then on. With 16
		// already stored, nothing is shown.
		int hasKey = SharedPrefsUtil.getInt2(this, "touch", key);
		if (hasKey != value) {
			SharedPrefsUtil.putInt(this, "touch", key, value);
			touchMagicSwipeWarnView = new TouchMagicSwipeWarnView(this);
			rootLayout.addView(touchMagicSwipeWarnView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			touchMagicSwipeWarnView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					delTouchMagicWarn();
				}
			});
		}
	}


	/**
	 * 添加长触摸提示
	 *
	 * @param key
	 * @param value
	 */
	private void showLongTouchWarn(String key, int value) {
		// Same once-per-value rule under the "Tag" preferences, for the long-press hint over
		// stickers.
		int hasKey = SharedPrefsUtil.getInt2(this, "Tag", key);
		if (hasKey != value) {
			SharedPrefsUtil.putInt(this, "Tag", key, value);
			longTouchWarnView = new StickerLongTouchWarnView(this);
			rootLayout.addView(longTouchWarnView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			longTouchWarnView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					delLongTouchWarn();
				}
			});
		}
	}

	/**
	 * 消除长触摸提示
	 */
	private void delLongTouchWarn() {
		// The view is released and nulled after removal, so a second tap does nothing.
		if (longTouchWarnView != null) {
			rootLayout.removeView(longTouchWarnView);
			longTouchWarnView.release();
			longTouchWarnView = null;
		}
	}

    /**
     * 保存到草稿
     */
    private void saveMementosToDraft() {
        // Saves a memento of the current videoProject into the draft, passing null as the second
        // argument.
        ProjectDraftHolder.SaveMementosToDraft(videoProject, null);

    }

}
