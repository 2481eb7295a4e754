package mobi.alriro.magovideo.application;

import com.google.firebase.analytics.FirebaseAnalytics;
import mobi.alriro.magovideo.event.EventMethods;
import mobi.alriro.magovideo.resources.FilterItemMananger;
import mobi.alriro.videotracks.VideoTrackConfig;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import biz.renvania.sysadslib.lib.AdManager;

import org.xutils.x;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.Locale;

import app.util.DensityUtil;
import app.util.NetworkUtil;
import config.AppFonts;
import app.util.SharedPrefsUtil;
import mobi.alriro.magovideo.activity.RecommendProActivity;
import mobi.alriro.magovideo.activity.SysConfig;
import mobi.alriro.magovideo.event.EventMethods;
import mobi.alriro.magovideo.proxy.MyProxyController;
import player.AppGlobals;

/**
 * The application: holds the process-wide context and fonts, classifies the device, and does the
 * start-up work the screens rely on (global paths, locale flags, the shop's callbacks).
 */
public class RightVideoApplication extends Application {

    private static final String TAG = "RightVideoApplication";

    public static Context context;

    public static Typeface TextFont;
    public static Typeface DialogFont;
    public static Typeface RobotoRegular;
    public static Typeface RobotoMedium;
    public static Typeface RobotoBold;

    public static boolean isLowPhone = false;
    public static boolean isMediumPhone = false;

    private static final long LOW_PHONE_MEMORY = 2L * 1024 * 1024 * 1024;
    private static final long MEDIUM_PHONE_MEMORY = 4L * 1024 * 1024 * 1024;

    private boolean adsSdkInitialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        initGlobals();
        initFonts();
        // The timeline tracks read their context, fonts and the filter names from here.
        VideoTrackConfig.init(context, TextFont, RobotoBold, FilterItemMananger.getInstance(context));
        // The editor's events go to the analytics instance (the stand-in records them in memory).
        EventMethods.setFirebaseAnalytics(FirebaseAnalytics.getInstance(context));
        initPhoneLevel();
        // The online music and GIPHY screens download through xUtils, which needs the application.
        x.Ext.init(this);

        String language = Locale.getDefault().getLanguage();
        SysConfig.isArabic = "ar".equals(language);
        SysConfig.isChina = "CN".equalsIgnoreCase(Locale.getDefault().getCountry());

        // The editor and shop events are logged through the analytics instance set here.
        EventMethods.setFirebaseAnalytics(FirebaseAnalytics.getInstance(this));

        // The material shop calls back into the app (open the gallery, refresh panels) through
        // the proxy registered here.
        MyProxyController.getInstance().init();
    }

    /**
     * The folder name under the public directories, the app's own files directory (the base of
     * downloaded resources) and the export folder the user chose in Settings, if any.
     */
    private void initGlobals() {
        AppGlobals.appContext = context;
        AppGlobals.storagePath = "MagoVideo";
        AppGlobals.userAgent = getFilesDir().getAbsolutePath() + File.separator;
        AppGlobals.exportPath = SharedPrefsUtil.getString2(this, "select_folder_save_prefs_name", "select_folder_save_key");
        AppGlobals.tempPath = SharedPrefsUtil.getString2(this, "select_folder_save_root_path", "select_folder_save_root_path_key");
        AppGlobals.ready = true;
    }

    /**
     * The app ships one text font (home/Rubik-Regular.ttf, which the screens also load by name);
     * the Roboto weights are its regular and bold styles. The shop gets the title and label fonts
     * and the Pro screen to open.
     */
    private void initFonts() {
        TextFont = loadFont("home/Rubik-Regular.ttf");
        DialogFont = TextFont;
        RobotoRegular = TextFont;
        RobotoMedium = Typeface.create(TextFont, Typeface.BOLD);
        RobotoBold = Typeface.create(TextFont, Typeface.BOLD);
        AppFonts.primaryTypeface = RobotoBold;
        AppFonts.secondaryTypeface = RobotoRegular;
        AppFonts.vipActivity = RecommendProActivity.class;
    }

    private Typeface loadFont(String assetPath) {
        try {
            return Typeface.createFromAsset(getAssets(), assetPath);
        } catch (RuntimeException e) {
            Log.e(TAG, "font " + assetPath + " not loaded", e);
            return Typeface.DEFAULT;
        }
    }

    /**
     * Devices with less than 2 GB of memory (or that call themselves low-RAM) are low phones,
     * those under 4 GB medium phones; the editors lower their sample sizes and effect levels for
     * them.
     */
    private void initPhoneLevel() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        long total = info.totalMem;
        isLowPhone = am.isLowRamDevice() || (total > 0 && total < LOW_PHONE_MEMORY);
        isMediumPhone = !isLowPhone && total > 0 && total < MEDIUM_PHONE_MEMORY;
    }

    public static int PhoneWidth() {
        return DensityUtil.getScreenWidth(context);
    }

    public static boolean isWiFiEnable(Context ctx) {
        return NetworkUtil.isWifiConnected(ctx);
    }

    public static boolean isMobileEnable(Context ctx) {
        return NetworkUtil.isMobileConnected(ctx);
    }

    /**
     * Initialises the Mobile Ads SDK once; the callback runs on the main thread when it reports
     * completion (later calls run it straight away).
     */
    public void initializeAdsSdk(final Runnable onInitialized) {
        if (adsSdkInitialized) {
            new Handler(Looper.getMainLooper()).post(onInitialized);
            return;
        }
        // The ads library's AdManager starts the Mobile Ads SDK and is reachable from then on.
        AdManager.init(this, new AdManager.InitCallback() {
            @Override
            public void onInitialize() {
                adsSdkInitialized = true;
                new Handler(Looper.getMainLooper()).post(onInitialized);
            }
        });
    }
}
