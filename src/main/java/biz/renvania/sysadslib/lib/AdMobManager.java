package biz.renvania.sysadslib.lib;

import vip.VipManager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import biz.renvania.sysadslib.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * 封装了admob广告管理类
 */

public class AdMobManager implements AdProvider {
    private static String bannerUnitId;
    private static String interstitialUnitId;
    private static String preloadedInterstitialUnitId;
    private static String rewardedUnitId;

    private static String nativeUnitId;

    /**
     * The initialization status is ignored, and the callback fires once the SDK reports
     * completion.
     */
    private static void notifyInitialized(final AdManager.InitCallback onInitCallback, InitializationStatus initializationStatus) {
        if (onInitCallback != null) {
            onInitCallback.onInitialize();
        }
    }

    private Context context;

    private InterstitialAd interstitialAd;
    private long interstitialLoadTime;


    private InterstitialAd preloadedInterstitialAd;
    private long preloadedInterstitialLoadTime;


    private RewardedAd rewardedAd;
    private RewardedAdLoadCallback rewardedLoadCallback;
    private Activity rewardActivity;
    private AdManager.RewardListener rewardListener;

    private int rewardCount;
    private boolean rewardedLoadFailed;//记录激励视频是否加载失败

    private boolean adsDisabled;//标注广告是否禁止

    private int rewardedFailCount;//记录激励广告加载失败的次数

    private AdSize adaptiveBannerSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;

        // Converts pixels to dp, truncating. For example, 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public AdMobManager(Context context) {
        this.context = context;
    }

    private void loadBannerAd(final AdView adView, final AdManager.AdFailedCallback adFailedCallback) {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = adaptiveBannerSize(context);
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (adFailedCallback != null) {
                    adFailedCallback.onAdFailed();
                }
            }

        });
        adView.loadAd(adRequest);
    }


    @Override
    public void initialize2(Context context) {
        // isLoaded reports VIP status, and VIP users never load or show ads.
        if (isLoaded()) {
            return;
        }

        if (adsDisabled) {
            return;
        }

        if (AdManager.isLowMemory(context)) {
            return;
        }

        // The cached interstitial is kept for 10 * 60 * 1000 = 600000 ms, which is 10 minutes, and
        // a new load starts only once it is missing or older than that.
        if (interstitialAd != null && System.currentTimeMillis() - interstitialLoadTime < 10 * 60 * 1000) {
            // 已经加载过一次且没有过了缓存时间
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, interstitialUnitId, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Clearing the ad on failure lets the next initialize2 call try again at once,
                // with no wait for the cache time.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd value) {
                super.onAdLoaded(value);
                interstitialAd = value;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // Each interstitial click raises rewardCount through destroy, which is
                        // what getAdType returns.
                        AdMobManager.this.destroy();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }
                });
                // The timestamp is set only on success, so the cache age counts from the last
                // loaded ad.
                interstitialLoadTime = System.currentTimeMillis();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return VipManager.getInstance(context).isVip();
    }

    @Override
    public void setAdListener(AdManager.AdSettings adSettings) {

    }

    @Override
    public void setRewardListener(final AdManager.InitCallback onInitCallback) {
        // Only non-VIP users initialize the SDK. VIP users get onInitialize at once, with no SDK
        // call.
        if (!isLoaded()) {
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(context, initializationStatus -> notifyInitialized(onInitCallback, initializationStatus));
            // preload passes this callback to RewardedAd.load, so this method must run before
            // preload for rewarded loads to be stored and counted.
            rewardedLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    rewardedAd = null;
                    rewardedLoadFailed = true;
                    // This counts consecutive failures, because a successful load resets it to
                    // zero.
                    rewardedFailCount++;

                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    rewardedLoadFailed = false;
                    rewardedFailCount = 0;
                    AdMobManager.this.rewardedAd = rewardedAd;
                    AdMobManager.this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        private void preloadAfterDismiss() {
                            if (!adsDisabled) {
                                preload(rewardActivity);
                            }
                        }


                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            if (rewardListener != null) {
                                rewardListener.adHidden();
                            }
                            // The reference is cleared before the reload is posted, so
                            // showWithListener returns false until a new rewarded ad has loaded.
                            AdMobManager.this.rewardedAd = null;
                            // Don't forget to set the ad reference to null so you
                            // don't show the ad a second time.
                            Handler handler = new Handler();
                            // The reload is posted rather than called directly, so it runs after
                            // this callback has returned.
                            handler.post(this::preloadAfterDismiss);
                        }

                        private void preloadAfterFailure() {
                            if (!adsDisabled) {
                                preload(rewardActivity);
                            }
                        }


                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            AdMobManager.this.rewardedAd = null;
                            // Don't forget to set the ad reference to null so you
                            // don't show the ad a second time.
                            Handler handler = new Handler();
                            // A failed show also drops the ad and reloads it, so a broken ad is
                            // not offered again.
                            handler.post(this::preloadAfterFailure);
                        }
                    });
                }
            };
            return;
        }
        if (onInitCallback != null) {
            onInitCallback.onInitialize();
        }
    }

    @Override
    public int getAdType() {
        // This is the number of destroy calls, including every interstitial click from the
        // initialize2 ad.
        return rewardCount;
    }


    @Override
    public void loadAd2(Context activity) {
        // Only starts a preloaded interstitial load; nothing is shown here.
        loadPreloadedInterstitial(activity);
    }

    @Override
    public void preload(final Activity activity) {
        if (isLoaded()) {
            return;
        }
        if (adsDisabled) { //广告被禁止
            return;
        }
        if (AdManager.isLowMemory(context)) {
            return;
        }
        // The activity is stored before it is checked, and the rewarded ad is later shown on it.
        this.rewardActivity = activity;
        if (activity == null || activity.isDestroyed()) {
            return;
        }


        RewardedAd.load(rewardActivity, rewardedUnitId, new AdRequest.Builder().build(), rewardedLoadCallback);

    }

    @Override
    public boolean showWithListener(AdManager.RewardListener listener) {
        // The listener is replaced before the checks, so even a call that returns false decides
        // who receives adHidden and rewardedGet.
        this.rewardListener = listener;
        if (isLoaded()) {
            return false;
        }
        if (rewardedAd == null) {
            return false;
        }
        // This shows on the activity last passed to preload, not on a caller-supplied one.
        rewardedAd.show(rewardActivity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                AdMobManager.notifyRewarded(listener, rewardItem);

            }
        });
        return true;
    }


    @Override
    public void destroy() {
        rewardCount++;
    }

    @Override
    public void removeFromView(final ViewGroup nativeAdContainer) {
        // Loads a native ad into the container with no failure callback and no eligibility check.
        loadNativeAdInto(nativeAdContainer, null);
    }

    @Override
    public void showInView(ViewGroup rootView, int gravity, int x, int y, AdManager.AdFailedCallback adFailedCallback) {
        loadBanner(bannerUnitId, rootView, gravity, x, y, adFailedCallback);

    }

    @Override
    public boolean isAvailable(final Activity activity) {
        // Shows the preloaded interstitial and returns true only when show was called.
        return showPreloadedInterstitial(activity);
    }

    @Override
    public boolean showFullScreen(final Activity activity, final AdManager.AdShowCallback adShowCallback) {
        if (isLoaded()) {
            return false;
        }

        if (adsDisabled) {
            return false;
        }
        if (activity == null) {
            return false;
        }

        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        // The field is cleared before the null check and before showing, so each loaded
        // interstitial is shown at most once; the next one must come from initialize2.
        InterstitialAd ad = this.interstitialAd;
        this.interstitialAd = null;
        if (ad == null) {//没有加载过广告
            return false;
        }
        ad.show(activity);


        return true;
    }


    public void loadBanner(String adUnitID, ViewGroup rootView, int gravity, int x, int y, AdManager.AdFailedCallback adFailedCallback) {
        if (isLoaded()) {
            // VIP users get a failure callback so the caller can react to no banner, while
            // disabled ads return without any callback.
            if (adFailedCallback != null) {
                adFailedCallback.onAdFailed();
            }
            return;
        }
        if (adsDisabled) {
            return;
        }
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        AdView adView = new AdView(context);
        adView.setAdUnitId(adUnitID);
        rootView.addView(adView);
        loadBannerAd(adView, adFailedCallback);
    }

    private void renderNativeAd(final AdManager.AdEligibility adEligibility, final ViewGroup nativeAdContainer, NativeAd nativeAd) {
        // A null eligibility means always render, and otherwise the ad is rendered only while
        // isEligible is true.
        if (adEligibility != null && !adEligibility.isEligible()) {
            return;
        }
        populateNativeAdView(nativeAd, context, nativeAdContainer);
    }

    public void loadNativeAdInto(final ViewGroup nativeAdContainer, AdManager.AdFailedCallback adFailedCallback) {
        loadNativeAdWithListener(nativeAdContainer, adFailedCallback, null);
    }



    public void loadNativeAdWithListener(final ViewGroup nativeAdContainer, final AdManager.AdFailedCallback adFailedCallback, AdManager.AdEligibility adEligibility) {
        if (isLoaded()) { //a.本身是免广告用户，则什么都不传入就好了。

            return;
        }
        if (adsDisabled) {
            return;
        }
        //b.不是免广告会员，则去加载广告信息
        AdLoader adLoader = new AdLoader.Builder(context, nativeUnitId)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // adsDisabled is checked again because it may have changed while the
                        // request was in flight, and then no failure is reported.
                        if (adsDisabled) {
                            return;
                        }
                        if (adFailedCallback != null) {
                            adFailedCallback.onAdFailed();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (adsDisabled) {
                            return;
                        }
                    }
                })
                .forNativeAd(new NativeAdCallback(this, adEligibility, nativeAdContainer)).
                        withNativeAdOptions(
                                new NativeAdOptions.Builder()
                                        // 指定对所提供的视频广告的支持。
                                        .setVideoOptions(
                                                new VideoOptions.Builder()
                                                        .setStartMuted(true)
                                                        .build())
                                        .setMediaAspectRatio(2)
                                        // Choose the location of the AdChoices icon.
                                        .setAdChoicesPlacement(0)
                                        .build()).
                        build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public static void showNativeAd(AdMobManager adMobManager, final AdManager.AdEligibility adEligibility, final ViewGroup nativeAdContainer, NativeAd nativeAd) {
        adMobManager.renderNativeAd(adEligibility, nativeAdContainer, nativeAd);
    }

    private static void notifyRewarded(AdManager.RewardListener listener, RewardItem reward) {
        // The reward item is ignored, and the listener is used without a null check, so
        // showWithListener needs a non-null listener.
        listener.rewardedGet();
    }

    public boolean showPreloadedInterstitial(Activity activity) {
        // The cached ad is taken and the field cleared before any check, so every call drops the
        // preloaded interstitial, even when it returns false.
        InterstitialAd loaded = preloadedInterstitialAd;
        preloadedInterstitialAd = null;
        if (VipManager.getInstance().isVip()) {//订阅用户直接返回。
            return false;
        }

        if (activity == null || activity.isDestroyed() || activity.isFinishing() || loaded == null) {
            return false;
        }
        loaded.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
            }
        });
        loaded.show(activity);
        return true;
    }

    public void populateNativeAdView(NativeAd nativeAd, Context context, ViewGroup adLayout) {

        if (context == null) {
            return;
        }

        if (nativeAd == null) {
            return;
        }

        if (adLayout == null) {
            return;
        }
        adLayout.setVisibility(View.VISIBLE);
        // Clears any earlier ad first, so only one ad view ever sits in the container.
        adLayout.removeAllViews();
        NativeAdView adView = (NativeAdView) ((LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_admob_native, null, false);
        final MediaView mediaView = adView.findViewById(R.id.native_ad_media);
        adView.setMediaView(mediaView);

        final TextView title = adView.findViewById(R.id.native_ad_title);
        final TextView desc = adView.findViewById(R.id.native_ad_social_context);
        final TextView callToAction = adView.findViewById(R.id.native_ad_call_to_action);

        title.setTypeface(AppTypefaces.getIconTypeface());
        desc.setTypeface(AppTypefaces.getBodyTypeface());
        callToAction.setTypeface(AppTypefaces.getTitleTypeface());

        adView.setHeadlineView(title);
        adView.setBodyView(desc);
        adView.setCallToActionView(callToAction);
        adView.setIconView(adView.findViewById(R.id.native_ad_icon));

        // Some assets are guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout, so the other views do not shift.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // GONE collapses the icon slot when the ad has no icon.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    public void loadPreloadedInterstitial(Context context) {
        if (VipManager.getInstance().isVip()) {//订阅用户直接返回。
            return;
        }
        if (AdManager.isLowMemory(context)) {
            return;
        }
        // 已经加载过一次且没有过了缓存时间
        if (preloadedInterstitialAd != null && System.currentTimeMillis() - preloadedInterstitialLoadTime < 10 * 60 * 1000) {//没过10分钟
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, preloadedInterstitialUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                preloadedInterstitialAd = interstitialAd;
                preloadedInterstitialLoadTime = System.currentTimeMillis();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                preloadedInterstitialAd = null;
            }
        });
    }
}
