/*
 * Holds one process-wide ad manager, built from the first Activity passed to getInstance. The
 * constructor always creates the rewarded handler and two native ad loaders. If the user is VIP,
 * it stops before initializing any SDK. Otherwise it initializes the Audience Network and Mobile
 * Ads SDKs, sets a test device configuration, and loads the banner, rewarded and native ads only
 * when Mobile Ads reports that initialization is complete. VIP status is checked again at load
 * time, so a user who became VIP in the meantime gets no loads.
 */
package mobi.alriro.lib.ad;

import android.app.Activity;
import android.util.Log;

import biz.renvania.sysadslib.lib.AdmobNativeAdLoader;
import biz.renvania.sysadslib.lib.AdmobNativeAdView;
import biz.renvania.sysadslib.lib.BaseNativeAdLoader;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;

import vip.VipManager;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.RewardedHandler;

public class AdManager {

    /**
     * Set on the first getInstance call and never replaced, so it keeps a reference to the first
     * Activity for the life of the process.
     */
    private static AdManager instance;
    private RewardedHandler rewardedHandler;


    private BaseNativeAdLoader bannerAd;
    private BaseNativeAdLoader nativeAd;
    private Activity activity;
    private boolean initialized = false;

    /**
     * The loaders are built before the VIP check, so getBannerAd returns a non-null loader even
     * for VIP users. That loader just never loads.
     */
    private AdManager(Activity activity) {
        this.activity = activity;
        rewardedHandler = RewardedHandler.getInstance(activity, null);
        bannerAd = new AdmobNativeAdView(activity, "YOUR_BANNER_NATIVE_AD_UNIT_ID", R.layout.layout_gallery_banner_native);
        nativeAd = new AdmobNativeAdLoader(activity, "YOUR_NATIVE_AD_UNIT_ID", com.fentalix.onlinemusic.R.layout.layout_admob_native);
        nativeAd.setLoopLoadAdTime(40000L);

        if (shouldHideAds()) {
            return;
        } else {
            AudienceNetworkAds.initialize(activity);
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID"))
                    .build();
            // Set before initialize. Every load happens later, in the completion callback, so all
            // requests use this configuration.
            MobileAds.setRequestConfiguration(requestConfiguration);
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // Ads are requested only from here, after the SDK reports initialization.
                    // Loading before that point is avoided.
                    loadAllAds();
                }
            });
        }
    }

    /**
     * Only the first call's activity is used. Later calls get the existing instance whatever
     * activity they pass.
     */
    public static AdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManager(activity);
        }
        return instance;
    }

    /**
     * VIP status comes from the stored activity's VipManager each time, so it reflects the current
     * value rather than a cached one.
     */
    private boolean shouldHideAds() {
        return VipManager.getInstance(activity).isVip();
    }


    private void loadAllAds() {
        Log.i("MyData","loadAD ...");
        // VIP status is checked a second time because it can change between construction and the
        // asynchronous init callback.
        if (shouldHideAds()) return;

        bannerAd.loadAD();
        rewardedHandler.loadRewardedAD();
        nativeAd.loadAD();
    }

    /**
     * The loader is returned whether or not an ad has loaded. Callers cannot rely on it having
     * content.
     */
    public BaseNativeAdLoader getBannerAd() {
        return bannerAd;
    }
}
