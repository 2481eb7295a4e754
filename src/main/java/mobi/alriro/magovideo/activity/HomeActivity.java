/*
 * Runs the app's home screen: it picks a layout by locale, wires buttons for new edits, drafts,
 * settings, VIP or feedback, the sticker shop and a recommendation, and lists saved drafts in a
 * horizontal row. Actions that read media go through requestPermission, which returns true when
 * access is already granted; otherwise it starts a system request, and onRequestPermissionsResult
 * resumes clickEdit for code 2 or clickDraft for code 1. On each onResume, refreshDraftData is
 * posted to rebuild draftList through setBottomMyDraft and hand it to the adapter. One main-thread
 * Handler carries the ad loading, the draft refresh and the button alpha reset.
 */
package mobi.alriro.magovideo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.sysadslib.lib.AdManager;

import common.ClickFilter;

import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.ui.activity.SolneNexHomeActivity;
import com.fentalix.mediafilemanage.VideoManageActivity;
import com.fentalix.onlinemusic.utils.MusicSysConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import launcher.AppLauncher;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftManager;
import mobi.alriro.lib.ad.AppOpenManager;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.event.EventStorage;
import mobi.alriro.magovideo.utils.DataReportUtils;
import mobi.alriro.magovideo.utils.FileUtils;
import mobi.alriro.magovideo.widgets.RecommendDialog;
import mobi.alriro.magovideo.widgets.UpdateWarnView;
import mobi.alriro.magovideo.widgets.adapters.HomeBottomDraftAdapter;

import player.AppGlobals;
import rate.RateTracker;
import statistics.StatisticsHelper;
import statistics.StatisticsListener;
import vip.BillingUpdateListener;
import vip.VipManager;

public class HomeActivity extends BaseActivity {
    /** The folder the bundled tracks are copied to, which the editor's music list plays from. */
    public static final String dir = MusicSysConfig.dir;
    private LinearLayout btn_home_video;
    private RelativeLayout btn_home_pic;
    private ImageView home_setting;
    private LinearLayout btnHomeVideo;
    private RelativeLayout btnHomePic;
    private ImageView homeSetting;
    public static final String UPDATE_KEY = "update_key";
    public static final int UPDATE_KEY_CODE = 2020417;
    private boolean isCreate = true;
    private ImageView home_vlog_img;
    private ImageView home_vlog_img_replace;
    private TextView video_cut_ad;

    private HomeBottomDraftAdapter homeBottomDraftAdapter;
    private RecyclerView homeRecyclerView;
    /**
     * Rebuilt from scratch by setBottomMyDraft. It holds only drafts that are not damaged and
     * whose current memento is valid, and refreshDraftData gives it to the adapter.
     */
    private List<ProjectDraft> draftList = new ArrayList<>();
    private ImageView img_home_project_add;
    private LinearLayout home_my_draft;
    private RelativeLayout homeMyDraft;
    private RelativeLayout relativeLayoutBg;
    private RelativeLayout ll_shop_home;
    /**
     * Built while the activity is constructed on the main thread, so every Runnable posted here
     * runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Shared ProjectDraftManager instance, assigned in setBottomMyDraft. refreshDraftData reads
     * its total count, which also includes drafts filtered out of draftList.
     */
    private ProjectDraftManager draftManager;

    /**
     * Only looks up views and wires the shop button. It must run after setContentView and before
     * initAdapter and initListener, which use homeRecyclerView, homeSetting, homeVip and
     * homeMyDraft.
     */
    @Override
    protected void initView() {
        btnHomeVideo = (LinearLayout) findViewById(R.id.btn_home_video);
        btnHomePic = (RelativeLayout) findViewById(R.id.btn_home_pic);
        homeSetting = (ImageView) findViewById(R.id.home_setting);
        homeVip = (ImageView) findViewById(R.id.home_vip);
        homeMyDraft = (RelativeLayout) findViewById(R.id.home_my_draft);
        relativeLayoutBg = (RelativeLayout) findViewById(R.id.new_home);
        videoCutAD = (TextView) findViewById(R.id.video_cut_ad);
        tv_draft_count = (TextView) findViewById(R.id.tv_draft_count);
        homeRecyclerView = (RecyclerView) findViewById(R.id.home_recycler);
        img_home_project_add = (ImageView) findViewById(R.id.img_home_project_add);
        home_vlog_img = (ImageView) findViewById(R.id.home_vlog_img);
        home_vlog_img_replace = (ImageView) findViewById(R.id.home_vlog_img_replace);
        ll_shop_home = (RelativeLayout) findViewById(R.id.ll_shop_home);
        ll_shop_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // ClickFilter decides whether this tap counts as a repeated fast tap; if it does,
                // the tap is ignored before any permission request is made.
                if (ClickFilter.isFastClick(view)) {
                    return;
                }
                // Code 0 matches neither request code handled in onRequestPermissionsResult, so
                // after a grant the shop opens only on the next tap.
                if (requestPermission(0)) {
                    SolneNexHomeActivity.startHome(activity);
                }
            }
        });
    }

    private UpdateWarnView updateWarnView;
    private TextView videoCutAD;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Arabic locale gets its own layout and every other language uses the default one.
        // Both layouts must contain every id that initView looks up, because the lookups run
        // unconditionally.
        String language = Locale.getDefault().getLanguage();
        if ("ar".equals(language)) {
            setContentView(R.layout.view_new_home2_with_ar);
        } else {
            setContentView(R.layout.view_new_home2);
        }

        setStatusBar(activity);

        // Order matters here: views must exist before the typeface is set, and initAdapter must
        // run before initListener, which attaches the item listener to the adapter.
        initView();
        videoCutAD.setTypeface(RightVideoApplication.TextFont);

        // This only fills draftList. The adapter receives the list later, in refreshDraftData,
        // posted from onResume.
        setBottomMyDraft();
        initAdapter();
        initListener();
        initListener();

        // Forwards the sticker, effect, font, background and touch view and download callbacks
        // from StatisticsHelper to the matching EventStorage calls.
        StatisticsHelper.getInstance()
                .setListener(new StatisticsListener() {
                    @Override
                    public void materialToUse(String fileName) {
                        EventStorage.solneNexStickerDownloadType(fileName);
                    }

                    @Override
                    public void scrollComplete(String viewType) {
                        EventStorage.solneNexStickerViewType(viewType);
                    }

                    @Override
                    public void effectBrowse(String fileName) {
                        EventStorage.solneNexEffectViewType(fileName);
                    }

                    @Override
                    public void effectDownload(String fileName) {
                        EventStorage.solneNexEffectDownloadType(fileName);
                    }

                    @Override
                    public void fontUse(String fileName) {
                        EventStorage.solneNexFontDownloadType(fileName);
                    }

                    @Override
                    public void fontLook(String fileName) {
                        EventStorage.solneNexFontViewType(fileName);
                    }

                    @Override
                    public void bgDetailPages(String fileName) {
                        EventStorage.solneNexBackgroundViewType(fileName);
                    }

                    @Override
                    public void bgDownload(String fileName) {
                        EventStorage.solneNexBackgroundDownloadType(fileName);
                    }

                    @Override
                    public void touchBrowse(String fileName) {
                        EventStorage.solneNexTouchViewType(fileName);
                    }

                    @Override
                    public void touchDownload(String fileName) {
                        EventStorage.solneNexTouchDownloadType(fileName);
                    }

                });

        Application application = getApplication();
        // Ads load only when the application is a RightVideoApplication. The SDK-ready callback
        // posts to the main-thread handler so loadAd runs on the UI thread, and a null AdManager
        // skips loading.
        if (application instanceof RightVideoApplication) {
            ((RightVideoApplication) application).initializeAdsSdk(() -> {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdManager mAdManager = AdManager.getInstance();
                        if (mAdManager != null) {
                            mAdManager.loadAd(HomeActivity.this);
                        }
                    }
                });
            });
        }

    }

    @Override
    protected void onDestroy() {
        // VipManager is released before super.onDestroy, and AppOpenManager.adShowing is reset
        // afterwards, so the flag is cleared when the home screen goes away.
        VipManager.getInstance().release();
        super.onDestroy();
        AppOpenManager.adShowing = false;
    }

    private void setBottomMyDraft() {
        // Clears first so that repeated calls from refreshDraftData don't pile up duplicates. It
        // then asks the manager to search for drafts again and keeps each non-null draft that is
        // not damaged and whose current memento checks valid.
        draftList.clear();
        draftManager = ProjectDraftManager.getInstance();
        draftManager.searchNativeDrafts();
        if (draftManager.getCount() > 0) {
            for (int i = 0; i < draftManager.getCount(); i++) {
                ProjectDraft projectDraft = draftManager.getDraft(i);
                if (projectDraft != null) {
                    if (!projectDraft.checkDamage() && projectDraft.getNowMemento().checkValid()) {
                        draftList.add(projectDraft);
                    }
                }

            }
        }
    }

    private boolean checkSelfPermission() {
        // On Android 13 and later, all three READ_MEDIA permissions must be granted. Below that,
        // both external-storage read and write are needed; any single missing permission gives
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
            for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
                if (ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[i]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            // Negated OR of the two denials, so this is true only when write and read are both
            // granted.
            return !(ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
        }
    }

    /*
     * Public Permission check
     */
    public boolean requestPermission(int code) {
        // Returns true at once when access is already granted. Otherwise it starts the system
        // request with the given code and returns false, so the caller must stop and continue in
        // onRequestPermissionsResult.
        if (!checkSelfPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_MEDIA_AUDIO
                        },
                        code);
            } else {
                // Below Android 13 the request also asks for WAKE_LOCK and CAMERA, although
                // checkSelfPermission tests only the two storage permissions.
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WAKE_LOCK,
                                Manifest.permission.CAMERA
                        },
                        code);
            }
            return false;
        }
        return true;
    }

    //授权Permission
    public static final int PERMISSION_DRAFT_REQ_CODE = 1;
    /**
     * Request codes passed to requestPermission. onRequestPermissionsResult opens WorksActivity
     * for 1 and the gallery for 2; any other code triggers nothing there.
     */
    public static final int PERMISSION_EDIT_REQ_CODE = 2;

    /**
     * Ignores grantResults and rechecks the current state instead. It first checks the three media
     * permissions; if any is missing, the legacy write permission decides. If that is also denied,
     * a toast is shown; otherwise the flow continues as if granted, running clickEdit for code 2
     * or clickDraft for code 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isGrantResults = true;
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO
        };
        for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[i]) != PackageManager.PERMISSION_GRANTED) {
                isGrantResults = false;
                break;
            }
        }
        if(!isGrantResults){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getResources().getString(R.string.toast_add_permissions), Toast.LENGTH_LONG).show();
            } else {
                if (requestCode == PERMISSION_EDIT_REQ_CODE) {
                    clickEdit();
                }
                if (requestCode == PERMISSION_DRAFT_REQ_CODE) {
                    clickDraft();
                }
            }
        }else {
            if (requestCode == PERMISSION_EDIT_REQ_CODE) {
                clickEdit();
            }
            if (requestCode == PERMISSION_DRAFT_REQ_CODE) {
                clickDraft();
            }
        }
    }

    private ImageView homeVip;

    /**
     * Shows the mail icon only when the application context exists, VipManager is ready and
     * reports VIP. Not ready or not VIP shows the regular VIP icon, and a null context leaves the
     * icon unchanged.
     */
    private void checkVIP() {
        if (RightVideoApplication.context != null) {
            if (VipManager.getInstance(RightVideoApplication.context).isReady()) {
                if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
                    homeVip.setImageResource(R.mipmap.ic_vip_mail);
                } else {
                    homeVip.setImageResource(R.mipmap.ic_home_vip);
                }
            } else {
                homeVip.setImageResource(R.mipmap.ic_home_vip);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When SysConfig.isChina is false, the vlog image shows, and the promo label appears only
        // if the named package is not installed. This is rechecked on every resume, so an install
        // made while the user was away hides the label on return.
        if (!SysConfig.isChina) {
            home_vlog_img_replace.setVisibility(View.GONE);
            home_vlog_img.setVisibility(View.VISIBLE);
            if (AppLauncher.isInstalled(this, "videoeditor.vlogeditor.youtubevlog.vlogstar")) {
                videoCutAD.setVisibility(View.GONE);
            } else {
                videoCutAD.setVisibility(View.VISIBLE);
            }
        } else {
            videoCutAD.setVisibility(View.GONE);
            home_vlog_img.setVisibility(View.GONE);
            home_vlog_img_replace.setVisibility(View.VISIBLE);
        }

        String sdPath = MusicSysConfig.dir;     //如果不存在 就需要从assets里面读出音频文件
        // Bundled music is copied from assets only when the target folder does not exist. An
        // existing folder is never refilled, even if it is empty.
        File uploaderFile = new File(sdPath);
        if (!uploaderFile.exists()) {
            FileUtils.getInstance(getApplicationContext()).copyAssetsToSD("music", sdPath);
        }


        if (isCreate) {
            isCreate = false;
        }

        // checkPurchase can report back later through updateUI, which reruns checkVIP. The direct
        // checkVIP call below shows the current state right away.
        VipManager.getInstance().checkPurchase(this.getApplicationContext(), new BillingUpdateListener() {

            @Override
            public void updatePrice() {

            }

            @Override
            public void startPayment() {

            }

            @Override
            public void updateUI() {
                checkVIP();
            }
        });
        checkVIP();

        // Posted rather than run inline, so the rescan runs after onResume returns. It happens on
        // every resume, so drafts saved in other screens appear when the user comes back.
        handler.post(refreshDraftData);
    }


    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    private LinearLayout new_home;
    private TextView tv_draft_count;

    private void initAdapter() {
        // A horizontal draft row. The adapter starts empty until refreshDraftData calls refresh.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        homeRecyclerView.setLayoutManager(layoutManager);
        homeBottomDraftAdapter = new HomeBottomDraftAdapter();
        homeRecyclerView.setAdapter(homeBottomDraftAdapter);
    }

    private void initListener() {
        homeBottomDraftAdapter.setHomeDraftItemListener(new HomeBottomDraftAdapter.HomeDraftItemListener() {
            @Override
            public void onClickDraftItem(ProjectDraft projectDraft) {
                // Clears the static VideoActivity.videoProject and passes the draft through
                // ProjectDraftHolder rather than the Intent. VideoActivity starts only when the
                // current memento has a first video path; otherwise the click does nothing.
                if (requestPermission(0)) {
                    if (VideoActivity.videoProject != null) {
                        VideoActivity.videoProject = null;
                    }
                    Intent intent = null;
                    if (projectDraft.getNowMemento().firstVideoPath() != null) {
                        intent = new Intent(HomeActivity.this, VideoActivity.class);
                    }
                    if (intent != null) {
                        intent.putExtra("project_type_key", VideoActivity.PROJECT_FROM_DRAFT);
                        ProjectDraftHolder.SetProjectDraft(projectDraft);
                        startActivity(intent);
                    }
                }
            }
        });

        homeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStatus(v);
                // The fade runs even on a filtered fast tap; only the opening of settings is
                // skipped.
                if (ClickFilter.isFastClick(v)) {
                    return;
                }
                Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        homeVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStatus(v);
                // VIP users get the feedback mail chooser. Everyone else, including users whose
                // VipManager is not ready yet, goes to RecommendProActivity.
                if (RightVideoApplication.context != null && VipManager.getInstance(RightVideoApplication.context).isReady() && VipManager.getInstance(RightVideoApplication.context).isVip()) {
                    toMailFeedback(HomeActivity.this);
                } else {
                    Intent intent = new Intent(HomeActivity.this, RecommendProActivity.class);
                    startActivity(intent);
                }
            }
        });


        homeMyDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStatus(v);
                if (requestPermission(PERMISSION_DRAFT_REQ_CODE)) {
                    clickDraft();
                }
            }
        });

        findViewById(R.id.btn_home_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestPermission(PERMISSION_EDIT_REQ_CODE)) {
                    clickEdit();
                }

            }
        });

        findViewById(R.id.btn_home_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With SysConfig.isChina set, this button shows the rating prompt. Otherwise it
                // launches the named package's home screen if that package is installed, or shows
                // RecommendDialog. Each path reports a home event under its own bundle key.
                if (SysConfig.isChina) {
                    RateTracker.showRate(HomeActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putString("Rate", "rate");
                    DataReportUtils.getInstance().report("home", bundle);
                } else {
                    if (AppLauncher.isInstalled(HomeActivity.this, "videoeditor.vlogeditor.youtubevlog.vlogstar")) {
                        AppLauncher.launch(HomeActivity.this, "videoeditor.vlogeditor.youtubevlog.vlogstar",
                                "videoeditor.vlogeditor.youtubevlog.vlogstar.activity.HomeActivity");
                    } else {
                        RecommendDialog recommendDialog = new RecommendDialog(HomeActivity.this, 1);
                        recommendDialog.show();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("Recommend", "Recommend");
                    DataReportUtils.getInstance().report("home", bundle);
                }
            }
        });
    }

    private void clickDraft() {
        Intent intent = new Intent(this, WorksActivity.class);
        startActivity(intent);
    }


    private void clickEdit() {
        // Dims the add icon to 0.7 while the gallery opens, and the handler restores full opacity
        // 300 ms later.
        img_home_project_add.setAlpha(0.7f);
        Intent intent = new Intent(this, VideoManageActivity.class);
        // A new project, and VideoActivity is the screen the gallery opens next.
        intent.putExtra("gallery_type_key", VideoManageActivity.TYPE_NEW_PROJECT);
        intent.putExtra("gallery_next_activity", VideoActivity.class);
        startActivity(intent);

        Bundle bundle = new Bundle();
        bundle.putString("Gallery", "Gallery");
        DataReportUtils.getInstance().report("home", bundle);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                img_home_project_add.setAlpha(1f);
            }
        }, 300);
    }


    private void clickStatus(View v) {
        // Fades the tapped view from 0.7 to full opacity over one second as touch feedback.
        Animation alphaAnimation = new AlphaAnimation(0.7f, 1f);
        alphaAnimation.setDuration(1000L);
        v.startAnimation(alphaAnimation);
    }

    private Runnable refreshDraftData = new Runnable() {
        @Override
        public void run() {
            // Does nothing before initAdapter has run. The label shows draftManager.getCount(),
            // the count before filtering, so it can differ from the cards shown; for example, 5
            // drafts with 1 damaged show "(5)" above 4 cards.
            if (homeBottomDraftAdapter != null) {
                setBottomMyDraft();
                homeBottomDraftAdapter.refresh(draftList);
                tv_draft_count.setText("(" + draftManager.getCount() + ")");
            }
        }
    };

    private void toMailFeedback(Activity activity) {
        // The recipient is chosen by VIP status at send time, and the subject carries
        // AppGlobals.storagePath. The message/rfc822 type goes through a chooser, and any
        // Throwable from building or starting the intent is printed and not rethrown.
        try {
            String[] TO = {"feedback@mail.example"};
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
                TO[0] = "feedback+vip@mail.example";
            } else {
                TO[0] = "feedback@mail.example";
            }
            String[] CC = new String[0];
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_CC, CC);

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + AppGlobals.storagePath);
            emailIntent.setType("message/rfc822");

            activity.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
