package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.ViewGroup;

/**
 * The app's entry to the ad backend (AdMobManager): built once by init when the ad SDK is started,
 * then reached through getInstance (null until then). VIP users get no ads: the backend checks
 * VipManager on every call.
 */
public class AdManager {

    /** Told when the ad SDK has finished starting. */
    public interface InitCallback {
        void onInitialize();
    }

    /** Settings passed to AdProvider.setAdListener. */
    public interface AdSettings {
    }

    /** A rewarded ad closed (adHidden) or paid its reward (rewardedGet). */
    public interface RewardListener {
        void adHidden();

        void rewardedGet();
    }

    /** A banner or native ad could not be shown. */
    public interface AdFailedCallback {
        void onAdFailed();
    }

    /** Passed with a full-screen ad. */
    public interface AdShowCallback {
    }

    /** Asked before a loaded native ad is put on screen. */
    public interface AdEligibility {
        boolean isEligible();
    }

    private static AdManager instance;

    private final AdProvider provider;

    private AdManager(AdProvider provider) {
        this.provider = provider;
    }

    public static AdManager getInstance() {
        return instance;
    }

    /** Builds the AdManager on first call and starts the ad SDK; callback hears when it is ready. */
    public static synchronized AdManager init(Context context, InitCallback callback) {
        if (instance == null) {
            instance = new AdManager(new AdMobManager(context.getApplicationContext()));
        }
        instance.provider.setRewardListener(callback);
        return instance;
    }

    /** True when the system reports low memory; then no ad is loaded. */
    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }

    /** Loads the interstitial that isAvailable shows. */
    public void loadAd(Context context) {
        provider.loadAd2(context);
    }

    /** Loads the interstitial that showFullScreen shows. */
    public void initialize2(Context context) {
        provider.initialize2(context);
    }

    /** Shows the interstitial loaded by loadAd; true when one was shown. */
    public boolean isAvailable(Activity activity) {
        return provider.isAvailable(activity);
    }

    /** Loads the rewarded ad that showWithListener shows. */
    public void preload(Activity activity) {
        provider.preload(activity);
    }

    /** True for a VIP user (no ads). */
    public boolean isLoaded() {
        return provider.isLoaded();
    }

    public int getAdType() {
        return provider.getAdType();
    }

    public void destroy() {
        provider.destroy();
    }

    public boolean showWithListener(RewardListener listener) {
        return provider.showWithListener(listener);
    }

    public boolean showFullScreen(Activity activity, AdShowCallback callback) {
        return provider.showFullScreen(activity, callback);
    }

    public void showInView(ViewGroup viewGroup, int gravity, int x, int y, AdFailedCallback callback) {
        provider.showInView(viewGroup, gravity, x, y, callback);
    }

    public void removeFromView(ViewGroup container) {
        provider.removeFromView(container);
    }
}
