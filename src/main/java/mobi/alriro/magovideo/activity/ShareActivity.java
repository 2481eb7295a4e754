/*
 * Exports the project held in the static videoProject field to a saved file, shows the progress,
 * and then lets the user open the result or send it to other apps. onCreate binds the views, keeps
 * sharing disabled and shows a placeholder image. The first onResume stores a draft memento and
 * then calls codeing(), which attaches a CodingListener to a VideoExporter. That listener's
 * callbacks drive the progress text, the placeholder removal, the completion UI and a delayed
 * full-screen ad. While recorder is non-null an export counts as running, so the back key and the
 * top back button ask to cancel through ExitDialog instead of leaving.
 */
package mobi.alriro.magovideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import vip.VipManager;

import biz.renvania.sysadslib.lib.AdManager;

import com.example.solnenex.base.BaseActivity;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.DensityUtil;

import bitmap.BitmapLoader;

import packages.AppPackages;

import media.ThumbnailCache;

import mobi.alriro.ffplayerlib.core.CodingListener;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.MusicPart;
import mobi.alriro.ffplayerlib.core.PlayerController;
import mobi.alriro.ffplayerlib.core.VideoExporter;
import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.ad.InterstitialAdManager;
import mobi.alriro.lib.instatextview.textview.AndroidBug5497Workaround;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.event.EventStorage;
import mobi.alriro.magovideo.widgets.CircleImageView;
import mobi.alriro.magovideo.widgets.SaveProgressWidget;
import mobi.alriro.magovideo.widgets.TagDialog;

import player.AppGlobals;

import rate.ExitDialog;

import rate.FeedbackListener;
import rate.RateTracker;

import share.ShareHelper;

public class ShareActivity extends BaseActivity {

    public static final String SHARE_KEY = "share_key";
    /**
     * Project to export, shared statically, so the caller must set it before starting this
     * activity. click, buildIcon and release return early when it is null, while codeing hands it
     * straight to VideoExporter.
     */
    public static TimelineData videoProject;
    public static final int PIC = 1;
    public static final int VIDEO = 2;

    private ImageView btn_home;
    ///menu button
    private FrameLayout btn_share_ins;
    private FrameLayout btn_share_youtube;
    private FrameLayout btn_share_whatsapp;
    private FrameLayout btn_share_more;
    private FrameLayout btn_share_messager;

    /**
     * True only until the first onResume finishes, so the draft save, the export and the icon load
     * happen once per instance and not on every return to the foreground.
     */
    private boolean isCreate = true;
    /**
     * Created while the activity is constructed, so its posts run on the main thread. It carries
     * the delayed export start, the post-export ad and the delayed return to VideoActivity, and
     * onDestroy clears all of them.
     */
    private Handler handler = new Handler();
    private TextView processText;
    /**
     * Full wake lock that onResume acquires and onPause releases, keeping the screen on only while
     * this screen is in the foreground.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Set when the export starts; stop() subtracts it from the current time to get the elapsed
     * export time.
     */
    private long start;
    private SaveProgressWidget saveProgress;
    private ImageView play;
    private TagDialog tagDialog;
    private DecimalFormat df = new DecimalFormat("#0.0");
    /**
     * Job kinds read from the CODING_TYPE_KEY extra. EDIT_VIDEO makes cancel and back return to
     * VideoActivity, REVERSE and SPEED make onDestroy release the project's sources, and
     * VIDEO_TO_MP3 makes the play button use an audio MIME type.
     */
    public static final String CODING_TYPE_KEY = "coding_type_key";
    public static final int CODING_TYPE_EDIT_VIDEO = 1;
    public static final int CODING_TYPE_REVERSE = 2;
    public static final int CODING_TYPE_VIDEO_TO_MP3 = 3;
    public static final int CODING_TYPE_SPEED = 4;
    private int codeType = CODING_TYPE_EDIT_VIDEO;
    private FrameLayout adLayout;
    private CircleImageView share_icon;
    private TextView saveDoneText;
    private ImageView ad_preview_china;
    private TextView saveProText;
    private LinearLayout china_share_bottom;
    private View base;
    private ImageView adPreview;
    private Handler handlerAd = new Handler();
    /**
     * Non-null while an export is running. It is set to null on error, on stop, on cancel and in
     * onDestroy, and back navigation tests it to choose between the cancel dialog and leaving.
     */
    private PlayerController recorder;
    private FrameLayout dialogLayout;
    private ShareType type;
    private int projectType;
    private View shareContent;
    /**
     * Cleared in onPause and set in onResume; at the end of an export the rating dialog is shown
     * only while this is true.
     */
    private boolean isVisible = true;
    /**
     * Target chosen by a share button. click maps each value to a package except MORE, which sets
     * none; TIKTOK has no button on this screen.
     */
    private enum ShareType {
        TIKTOK, YOUTUBE, INSTAGRAM, WHATSAPP,MESSAGER, MORE
    }

    /**
     * Binds the views, applies region and locale adjustments and wires each button. Sharing stays
     * disabled here; the export itself is started from onResume, not from this method.
     */
    @SuppressLint({"InvalidWakeLockTag", "ResourceAsColor"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setStatusBar(activity);
        Intent intent = getIntent();

        if(SysConfig.isArabic){
            // Replaces the back arrow with a horizontally mirrored copy for right-to-left display.
            setScaleBack();
        }

        // With no extra given, the job is treated as a normal edit export.
        codeType = intent.getIntExtra(CODING_TYPE_KEY, CODING_TYPE_EDIT_VIDEO);
        // PROJECT_FROM_NEW is used when the caller gives no project type. The value is only
        // passed back to VideoActivity.
        projectType = intent.getIntExtra("project_type_key", VideoActivity.PROJECT_FROM_NEW);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but first acquired in onResume.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Screen Lock");
        saveProgress = (SaveProgressWidget) findViewById(R.id.save_progress_widget);
        adPreview = (ImageView) findViewById(R.id.ad_preview);
        shareContent = findViewById(R.id.share_content_layout);
        processText = (TextView) findViewById(R.id.process_text);
        saveDoneText = (TextView) findViewById(R.id.txt_save_done);
        saveProText = (TextView) findViewById(R.id.save_progress_text);
        share_icon = (CircleImageView) findViewById(R.id.share_icon);
        share_icon.setClipOutLines(true);
        // Rounds the thumbnail's corners with an 8 dp radius converted to pixels for this screen's
        // density.
        share_icon.setClipRadius(DensityUtil.dpToPx(this,8));
        saveProText.setTypeface(RightVideoApplication.TextFont);
        processText.setTypeface(RightVideoApplication.TextFont);

        btn_home = (ImageView) findViewById(R.id.btn_home);
        btn_share_ins = (FrameLayout) findViewById(R.id.btn_share_ins);
        btn_share_youtube = (FrameLayout) findViewById(R.id.btn_share_youtube);
        btn_share_whatsapp = (FrameLayout) findViewById(R.id.btn_share_whatsapp);
        btn_share_messager = (FrameLayout) findViewById(R.id.btn_share_messager);
        btn_share_more = (FrameLayout) findViewById(R.id.btn_share_more);
        china_share_bottom = (LinearLayout) findViewById(R.id.china_share_bottom);
        ad_preview_china = (ImageView) findViewById(R.id.ad_preview_china);
        base = findViewById(R.id.status_bar);
        base.setBackgroundColor(Color.parseColor("#F4F4F4"));
        // Disables the share buttons and removes the home click until the export's stop() calls
        // saveDone(true).
        saveDone(false);
        if (SysConfig.isChina) {

            processText.setTextColor(Color.parseColor("#8A8A8A"));
            processText.setBackgroundResource(R.drawable.shape_share_buttons_bg);
        }
        Locale local = Locale.getDefault();
        // Compares the full default locale string, so only exactly ru_RU switches the save-done
        // text to the plain default typeface.
        if (local.toString().equals("ru_RU")) {
            saveDoneText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        play = (ImageView) findViewById(R.id.video_save_done_play);
        dialogLayout = (FrameLayout) findViewById(R.id.dialog);
        adLayout = (FrameLayout) findViewById(R.id.ad_layout);
        // Returns true for every event, so touches on the process text are consumed and never
        // reach the views behind it.
        processText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Top back button: during an export it asks to cancel; otherwise it reopens VideoActivity
        // with the same project type and finishes.
        findViewById(R.id.gallery_bark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recorder != null){
                    dialogCancel();
                }else{
                    Intent intent = new Intent(ShareActivity.this, VideoActivity.class);
                    intent.putExtra("project_type_key", projectType);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Each share button records its ShareType in the type field and calls click with it; the
        // buttons are disabled until the export completes.
        findViewById(R.id.btn_share_youtube).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = ShareType.YOUTUBE;
                click(type);
            }
        });
        findViewById(R.id.btn_share_ins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = ShareType.INSTAGRAM;
                click(type);
            }
        });
        findViewById(R.id.btn_share_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = ShareType.WHATSAPP;
                click(type);
            }
        });

        findViewById(R.id.btn_share_messager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = ShareType.MESSAGER;
                click(type);
            }
        });

        findViewById(R.id.btn_share_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = ShareType.MORE;
                click(type);
            }
        });

        AndroidBug5497Workaround.assistActivity(this);
        // Regions with isChina hide the regular share row, show the alternate bottom bar and load
        // the placeholder into that bar's image view.
        if (SysConfig.isChina) {
            findViewById(R.id.abroad_share_layout).setVisibility(View.GONE);
            china_share_bottom.setVisibility(View.VISIBLE);
            loadNativeAdChina();
        } else {

            loadNativeAd();
        }

    }

    /**
     * Puts a bundled placeholder image, loaded from the app resources by BitmapLoader, into
     * adPreview. showAd hides it when the first progress callback arrives.
     */
    private void loadNativeAd() {

        adPreview.setVisibility(View.VISIBLE);

        Resources resources = getResources();

        String adImgPath = "ad/save_page_images.png";

        Bitmap bitmap = BitmapLoader.loadBitmap(resources, adImgPath);

        adPreview.setImageBitmap(bitmap);
    }
    /**
     * Same as loadNativeAd but for the alternate region's image view.
     */
    private void loadNativeAdChina() {

        ad_preview_china.setVisibility(View.VISIBLE);

        Resources resources = getResources();

        String adImgPath = "ad/save_page_images.png";

        Bitmap bitmap = BitmapLoader.loadBitmap(resources, adImgPath);

        ad_preview_china.setImageBitmap(bitmap);
    }



    /**
     * Pending callbacks are removed first, so a delayed export start, ad or navigation cannot run
     * after this point. The running export is then cancelled.
     */
    @Override
    protected void onDestroy() {
        // Both handlers are cleared here, so no posted callback runs after destroy.
        handlerAd.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Releases the placeholder bitmap held by adPreview.
        BitmapLoader.recycle(adPreview);
        if (recorder != null) {
            recorder.cancel();
        }
        recorder = null;
        // Only reverse and speed jobs free the shared project's sources here; for other job kinds
        // the static project is left as it is.
        if (codeType == CODING_TYPE_REVERSE || codeType == CODING_TYPE_SPEED) {
            release();
        }
    }

    /**
     * Frees the players and resources that the shared project holds. Several video parts can share
     * one BasePlayer, so distinct sources are collected first with indexOf and each is released
     * once. For example, three parts over two sources give two release calls. Music parts release
     * the audio source of their first part, and stickers are released one by one. Each list is
     * cleared afterwards.
     */
    private void release() {
        if (videoProject == null) {
            return;
        }
        List<BasePlayer> audios = new ArrayList<>();
        for (VideoPart mvp : videoProject.getVideoParts()) {
            if (audios.indexOf(mvp.getVideoSource()) < 0) {
                audios.add(mvp.getVideoSource());
            }
        }

        for (BasePlayer videoSource : audios) {
            videoSource.release();
        }
        videoProject.getVideoParts().clear();
        if (videoProject.getMusicPartCount() > 0) {
            for (MusicPart bgMusic : videoProject.getMusicParts()) {
                if (bgMusic.getParts() != null && bgMusic.getParts().size() > 0) {
                    ((AudioPart) bgMusic.getParts().get(0)).getAudioSource().release();
                }
            }
            videoProject.getMusicParts().clear();
        }

        if (videoProject.getVideoStickers() != null) {
            if (videoProject.getVideoStickers().size() > 0) {
                for (VideoSticker stickerObj : videoProject.getVideoStickers()) {
                    stickerObj.release();
                }
            }
            videoProject.getVideoStickers().clear();
        }

    }

    /**
     * Marks the screen visible and acquires the wake lock on every resume. On the first resume
     * only, it starts the export and loads the thumbnail.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        wakeLock.acquire();
        if (isCreate) {
            // After 100 ms, the current project replaces the latest draft memento. Once that
            // finishes, codeing is posted to the main-thread handler, so it runs on the main
            // thread whichever thread calls back. The export is therefore set up only after the
            // draft is stored.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ProjectDraftHolder.ReplaceLatestMemento(videoProject, new Runnable() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    codeing();
                                }
                            });
                        }
                    });

                }
            }, 100);

            // Starts the thumbnail load right away, without waiting for the draft save.
            buildIcon();
        }
        // Cleared after the first resume, so returning from a share target does not restart the
        // export.
        isCreate = false;
    }

    /**
     * Shows a thumbnail of the first video part's source file in share_icon. It returns silently
     * when the project, its parts or the path are missing, and the callback ignores null or
     * recycled bitmaps.
     */
    private void buildIcon() {
        if (videoProject == null) {
            return;
        }

        List<VideoPart> videoParts = videoProject.getVideoParts();
        if (videoParts == null || videoParts.size() <= 0) {
            return;
        }
        String path = videoParts.get(0).getVideoSource().getPath();
        if (path == null) {
            return;
        }

        ThumbnailCache.CropCallback cropCallback = new ThumbnailCache.CropCallback() {
            @Override
            public void onBitmapCropFinish(final Bitmap bitmap, boolean isMemoryCache) {
                if (null != bitmap) {

                    if (bitmap != null && !bitmap.isRecycled()) {

                        share_icon.setImageBitmap(bitmap);

                    }

                }
            }
        };

        ThumbnailCache cache = ThumbnailCache.getInstance();

        cache.loadThumbnail(AppGlobals.appContext, path, cropCallback);
    }


    /**
     * Builds an ACTION_SEND intent for the saved video and sends it to the chosen app.
     */
    private void click(ShareType type) {
        if (videoProject == null) {
            return;
        }
        // For a file-scheme output URI, the FileProvider URI is built from the save path rather
        // than the output URI's own path. A content-scheme output URI is passed on unchanged. With
        // any other scheme, no scheme, or a FileProvider failure, the raw output URI is used.
        Uri ur = videoProject.getOutputUri();
        String videoPath = videoProject.getSaveVideoPath();
        Uri uri = null;
        if(ur.getScheme() != null){
            try {
                if(ur.getScheme().equalsIgnoreCase("file")){
                    uri = FileProvider.getUriForFile(ShareActivity.this, "mobi.alriro.magovideo.fileprovider", new File(videoPath));
                }else if(ur.getScheme().equalsIgnoreCase("content")){
                    uri = ur;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (uri == null) {
            uri = ur;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // setFlags replaces all flags with the read grant, so the receiving app can open the
        // content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        String type1 = null;
        switch (type) {
            case TIKTOK:
                type1 = AppPackages.tiktok;
                break;
            case YOUTUBE:
                type1 = AppPackages.youtube;
                break;
            case INSTAGRAM:
                type1 = AppPackages.instagram;
                break;
            case WHATSAPP:
                type1 = AppPackages.whatsapp;
                break;
            case MESSAGER:
                type1 = AppPackages.messenger;
                break;
            case MORE:
                break;
        }
        if(type1 != null){
            intent.setPackage(type1);
        }

        // If the target app is missing, the exception is logged and the user is told.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ShareActivity.this, "App not installed", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Makes showAd run only on the first progress callback of this activity's lifetime.
     */
    private boolean isShowAd = false;

    /**
     * Reuses an existing exporter or creates one for the shared project, then attaches the
     * listener whose callbacks update the UI. A failure while building it is only printed, so
     * recorder may stay null and back then leaves without the cancel dialog.
     */
    private void codeing() {
        try {
            if (recorder == null) {
                recorder = new VideoExporter(videoProject);
            }

            recorder.setListener(new CodingListener() {

                // Start time local to this listener; stop() uses it for the logged duration and
                // passes it to the export event.
                long sTime;

                @Override
                public void start() {
                    start = System.currentTimeMillis();
                    saveProgress.start();
                    saveProText.setText("0%");
                    sTime = System.currentTimeMillis();
                }

                @Override
                public void onError() {
                    Log.i("MyData", "recorder  onError");
                    EventStorage.exportVideoFailed("Save Error");
                    recorder = null;
                    saveProgress.stop();
                    saveProText.setVisibility(View.GONE);
                    Toast.makeText(RightVideoApplication.context, "Save failed", Toast.LENGTH_LONG).show();
                }

                @Override
                public void codingProgress(int mp) {

                    saveProgress.setProgress(mp);
                    int y = 100;
                    int pro = new BigDecimal(mp / 1000.0f * y).setScale(2, BigDecimal.ROUND_UP).intValue();
                    saveProText.setText(pro + "%");
                    // Flips the flag before calling showAd, so the placeholder is removed once
                    // rather than on every progress callback.
                    if (!isShowAd) {
                        isShowAd = !isShowAd;
                        showAd();
                    }
                }

                @Override
                public void stop() {
                    long time = System.currentTimeMillis() - sTime;
                    Log.i("MyData", "Recorder Time : " + (time));
                    if (isVisible) {
                        // Passes 3 as the rating dialog's show count; the feedback callback opens
                        // an email intent through toMailFeedback.
                        RateTracker.setShowCount(3);
                        RateTracker.showRateDialog(ShareActivity.this, new FeedbackListener() {
                            @Override
                            public void startFeedback(String reason) {
                                toMailFeedback(ShareActivity.this, reason);
                            }
                        });
                    }
                    Toast.makeText(RightVideoApplication.context, R.string.save_dones, Toast.LENGTH_LONG).show();
                    saveDone(true);
                    EventManager.getEventManagerInstance().export(sTime);
                    if (!SysConfig.isChina) {
                        processText.setVisibility(View.GONE);
                    }
                    saveProText.setVisibility(View.GONE);
                    saveProgress.stop();
                    shareContent.setVisibility(View.VISIBLE);

                    play.setVisibility(View.VISIBLE);
                    play.setOnClickListener(view -> {
                        String savePath = videoProject.getSaveVideoPath();
                        Uri uri = videoProject.getOutputUri();
                        if (TextUtils.isEmpty(savePath)) {
                            return;
                        }
                        Intent newIntent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(savePath);
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                            uri = FileProvider.getUriForFile(ShareActivity.this,
                                    getPackageName() + ".fileprovider", file);
                        }

                        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String mimeType = codeType == CODING_TYPE_VIDEO_TO_MP3 ? "audio/*" : "video/*";
                        newIntent.setDataAndType(uri, mimeType);
                        try {
                            startActivity(newIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    // The save-path text appears only when a path exists, and the isChina regions
                    // hide it.
                    if (!videoProject.getSaveVideoPath().isEmpty()) {
                        if (SysConfig.isChina) {
                            saveDoneText.setVisibility(View.GONE);
                        } else {
                            saveDoneText.setText("Save to ：" + videoProject.getSaveVideoPath());
                        }

                        long sub = System.currentTimeMillis() - start;
                        if (sub > 60 * 1000 && sub < 3 * 60 * 1000) {


                        } else if (sub == 3 * 60 * 1000) {


                        } else if (sub > 3 * 60 * 1000) {


                        }
                    }
                    // Marks the export finished, so back navigation no longer asks to cancel.
                    recorder = null;
                    // One second later it tries AdManager's full-screen ad. If that returns false,
                    // or there is no AdManager instance, it shows the interstitial instead.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdManager adManager = AdManager.getInstance();

                            if(adManager != null){

                                if (!adManager.showFullScreen(ShareActivity.this,null)) {

                                    InterstitialAdManager.getInstance().showInterstitial();
                                }
                            }else{
                                InterstitialAdManager.getInstance().showInterstitial();
                            }
                        }
                    },1000);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing if the activity is destroyed or the user is VIP. Otherwise it hides both
     * placeholder images and passes adLayout to AdManager.removeFromView when an AdManager
     * instance exists.
     */
    public void showAd() {
        if (activity.isDestroyed()) {
            return;
        }
        if (VipManager.getInstance(ShareActivity.this).isVip()) {
            return;
        }

        adPreview.setVisibility(View.GONE);
        if (ad_preview_china != null) {
            ad_preview_china.setVisibility(View.GONE);
        }

        AdManager adManager = AdManager.getInstance();

        if (adManager == null) {
            return;
        }
        adManager.removeFromView(adLayout);

    }

    /**
     * Releases the wake lock only if it is held, matching the acquire in each onResume, and prints
     * any failure from release instead of throwing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }

    }


    /**
     * Enables or disables the five share buttons together. true also sets full opacity and makes
     * home open HomeActivity and finish. false only removes the home click listener and leaves the
     * alpha values unchanged.
     */
    private void saveDone(boolean flag) {
        btn_share_ins.setEnabled(flag);
        btn_share_youtube.setEnabled(flag);
        btn_share_whatsapp.setEnabled(flag);
        btn_share_messager.setEnabled(flag);
        btn_share_more.setEnabled(flag);
        if (flag) {
            btn_share_ins.setAlpha(1);
            btn_share_youtube.setAlpha(1);
            btn_share_whatsapp.setAlpha(1);
            btn_share_messager.setAlpha(1);
            btn_share_more.setAlpha(1);
            btn_home.setAlpha(1);
            btn_home.setOnClickListener(view -> {
                Intent intent = new Intent(ShareActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();

            });
        } else {
            btn_home.setOnClickListener(null);
        }
    }

    /**
     * Asks whether to stop the running export. OK records the cancel, cancels and clears recorder,
     * and for edit jobs shows the process dialog for 3 seconds before returning to VideoActivity.
     * Other job kinds stay on this screen with the export stopped. The cancel button only closes
     * the dialog.
     */
    protected void dialogCancel() {

        final ExitDialog exitDialog = new ExitDialog(ShareActivity.this);

        exitDialog.show();

        exitDialog.setTitle(R.string.dialog_message, RightVideoApplication.DialogFont);

        exitDialog.setOkButton(R.string.dialog_ok, RightVideoApplication.DialogFont, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventStorage.exportVideoFailed("Cancel Save");
                if (recorder != null) {
                    recorder.cancel();

                }
                recorder = null;
                exitDialog.dismiss();
                if (codeType == CODING_TYPE_EDIT_VIDEO) {
                    showProcessDialog();
                    // Runs on the field handler, so if the activity is destroyed within these 3
                    // seconds, onDestroy drops the navigation.
                    handler.postDelayed(() -> {
                        dismissProcessDialog();
                        Intent intent = new Intent(ShareActivity.this, VideoActivity.class);
                        intent.putExtra("project_type_key", projectType);
                        startActivity(intent);
                        finish();
                    }, 3000);
                }
            }
        });
        exitDialog.setCancelButton(R.string.dialog_cancel, RightVideoApplication.DialogFont, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });


    }

    /**
     * Back key: during an export it shows the cancel dialog, an open tag dialog is closed, and
     * otherwise edit jobs reopen VideoActivity before finishing. Every key, back included, returns
     * false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(recorder != null){
                dialogCancel();
            }else{
                if (tagDialog != null) {
                    removeTag();
                } else {
                    if (codeType == CODING_TYPE_EDIT_VIDEO) {
                        Intent intent = new Intent(this, VideoActivity.class);
                        intent.putExtra("project_type_key", projectType);
                        startActivity(intent);
                    }
                    finish();
                }
            }

        }
        return false;
    }

    /**
     * Mirrors the back arrow bitmap. Scaling by -1 on x puts the image at negative x, and
     * translating by the width moves it back into view. For a width of 48, a pixel at x = 10 maps
     * to -10 and then to 38.
     */
    private void setScaleBack() {
        ImageView iv = (ImageView) this.findViewById(R.id.btn_back);
        //创建一个bitmap
        Bitmap originalImage = BitmapFactory.decodeResource(getResources(), R.mipmap.img_arrow_back);
        //创建一个和原图同等大小的图片，目标图片
        Bitmap overturnImage = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(), originalImage.getConfig());
        //创建一张画布
        Canvas canvas = new Canvas(overturnImage);
        //创建画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //创建一个3*3矩阵
        Matrix mMatrix = new Matrix();
        //设置翻转的效果
        mMatrix.setScale(-1, 1);
        //设置翻转后的偏移量
        mMatrix.postTranslate(originalImage.getWidth(), 0);
        //把矩阵的内容画到画布上
        canvas.drawBitmap(originalImage, mMatrix, paint);
        //最后把翻转的图片设置给view
        iv.setImageBitmap(overturnImage);
    }

    /**
     * Opens an email chooser prefilled with the feedback reason as the body. VIP users get a
     * different recipient, and any failure is only printed.
     */
    private void toMailFeedback(Activity activity, String msg) {
        try {
            String[] reciver = new String[]{"feedback@app.example"};//需要反馈的邮箱地址
            Intent myIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            String[] mycc = new String[]{};//若有需要抄送的
            if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
                reciver[0] = "feedback+vip@app.example";
            } else {
                reciver[0] = "feedback@app.example";
            }
            myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
            myIntent.putExtra(android.content.Intent.EXTRA_CC, mycc);
            myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback from MagoVideo ");
            myIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
            myIntent.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(myIntent, "Choose Email Client"));
        }catch (Throwable e){
            e.printStackTrace();
        }

    }


    /**
     * Creates the tag dialog once and adds it to dialogLayout. The copy button puts the tag text
     * on the clipboard, shares the saved video through ShareHelper to the package in
     * AppPackages.instagram and then closes the dialog. A tap on the dialog root only closes it.
     */
    private void addTag() {
        if (tagDialog == null) {
            tagDialog = new TagDialog(this);
            dialogLayout.addView(tagDialog);
            tagDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int id = view.getId();
                    if (id == R.id.btn_dialog_copy) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("share_ins", tagDialog.getTag());
                        cm.setPrimaryClip(mClipData);
                        ShareHelper.shareVideo(ShareActivity.this, AppPackages.instagram,"","",videoProject.getSaveVideoPath() );
                        removeTag();
                    } else if (id == R.id.root_dialog) {
                        removeTag();
                    }
                }
            });
        }
    }

    /**
     * Plays the dialog's closing animation, then removes the view and clears tagDialog after
     * getDelay() ms. Until that delay ends tagDialog stays non-null, so a back press in that
     * window calls this again. The fresh Handler used here is not cleared by onDestroy.
     */
    private void removeTag() {
        if (tagDialog != null) {
            tagDialog.endAnimation();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogLayout.removeView(tagDialog);
                    tagDialog = null;
                }
            }, tagDialog.getDelay());
        }
    }
}
