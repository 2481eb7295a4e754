package mobi.alriro.magovideo.activity;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.view.WatchAdDialog;
import vip.VipManager;

/**
 * The rewarded ad that unlocks pro material or removes the watermark once. One instance for the
 * app; the screens add their listeners. A listener hears buy / cancelWatermark only when the ad
 * SDK reports that the user earned the reward.
 */
public class RewardedHandler {

    public interface RewardedHandlerListener {
        /** The reward of showUesRewardedDialog was earned. */
        default void buy() {
        }

        /** The reward of showCancelWatermarkRewardedAd was earned. */
        default void cancelWatermark() {
        }

        default void buy(BuyMaterial material) {
        }

        default void cancelBuy(BuyMaterial material) {
        }
    }

    private static final String REWARDED_AD_UNIT_ID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";

    private static RewardedHandler instance;

    private Activity activity;
    private String rewardedUnitId = REWARDED_AD_UNIT_ID;
    private final List<RewardedHandlerListener> listeners = new ArrayList<>();
    private RewardedAd rewardedAd;
    private boolean loading;
    /** True while a rewarded ad is on screen. */
    private boolean adShowing;
    /** The question "watch an ad for this material?", while it is open. */
    private WatchAdDialog watchAdDialog;

    private RewardedHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * A handler of the screen's own (older screens build one), with the screen's listener and its
     * rewarded ad unit; the other two unit ids are not used for rewarded ads.
     */
    public RewardedHandler(Activity activity, RewardedHandlerListener listener, String rewardedUnitId,
                           String facebookPlacementId, String adUnitId) {
        this(activity);
        this.rewardedUnitId = rewardedUnitId;
        addRewardedHandlerListener(listener);
    }

    /** The shared handler, now working for activity; listener (if not null) is added to it. */
    public static synchronized RewardedHandler getInstance(Activity activity, RewardedHandlerListener listener) {
        if (instance == null) {
            instance = new RewardedHandler(activity);
        } else if (activity != null) {
            instance.activity = activity;
        }
        instance.addRewardedHandlerListener(listener);
        return instance;
    }

    /** Points the shared handler at activity (an editor screen being created). */
    public static void iniHandler(Activity activity) {
        getInstance(activity, null);
    }

    public void addRewardedHandlerListener(RewardedHandlerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void delRewardedHandlerListener(RewardedHandlerListener listener) {
        listeners.remove(listener);
    }

    /** True while the watch-ad question or a rewarded ad is on screen. */
    public boolean isWatchAdDialogNULL() {
        return watchAdDialog != null || adShowing;
    }

    /** Closes the watch-ad question, if open. */
    public void delWacthAdDialog() {
        if (watchAdDialog != null && watchAdDialog.isShowing()) {
            watchAdDialog.dismiss();
        }
        watchAdDialog = null;
    }

    public void loadRewardedAD() {
        if (activity == null || loading || rewardedAd != null) {
            return;
        }
        if (VipManager.getInstance(activity).isVip()) {
            return;
        }
        loading = true;
        RewardedAd.load(activity, rewardedUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                loading = false;
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                rewardedAd = null;
            }
        });
    }

    /** Shows the rewarded ad for pro material; the reward calls buy() on the listeners. */
    public void showUesRewardedDialog() {
        showRewarded(false, null);
    }

    /**
     * Asks whether to watch an ad for the material of res. Watching and earning the reward calls
     * buy(material) on the listeners; declining, or no ad to show, calls cancelBuy(material).
     */
    public void showUesRewardedDialog(WBRes res) {
        if (activity == null || activity.isFinishing() || res == null) {
            return;
        }
        final BuyMaterial material = res.getBuyMaterial();
        delWacthAdDialog();
        watchAdDialog = new WatchAdDialog(activity, R.style.dialog, res);
        watchAdDialog.setWatchAdlister(new WatchAdDialog.WatchAdinterface() {
            @Override
            public void onClickWatchAd() {
                delWacthAdDialog();
                showRewarded(false, material);
            }

            @Override
            public void onClickCancelAd() {
                delWacthAdDialog();
                for (RewardedHandlerListener l : new ArrayList<>(listeners)) {
                    l.cancelBuy(material);
                }
            }
        });
        watchAdDialog.show();
    }

    /** Shows the rewarded ad for a watermark-free export; the reward calls cancelWatermark(). */
    public void showCancelWatermarkRewardedAd() {
        showRewarded(true, null);
    }

    private void showRewarded(final boolean watermark, final BuyMaterial material) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RewardedAd ad = rewardedAd;
        if (ad == null) {
            Toast.makeText(activity, R.string.rewarded_ad_not_ready, Toast.LENGTH_SHORT).show();
            loadRewardedAD();
            if (material != null) {
                for (RewardedHandlerListener l : new ArrayList<>(listeners)) {
                    l.cancelBuy(material);
                }
            }
            return;
        }
        rewardedAd = null;
        adShowing = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                adShowing = false;
                loadRewardedAD();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                adShowing = false;
                loadRewardedAD();
                if (material != null) {
                    for (RewardedHandlerListener l : new ArrayList<>(listeners)) {
                        l.cancelBuy(material);
                    }
                }
            }
        });
        ad.show(activity, rewardItem -> {
            for (RewardedHandlerListener l : new ArrayList<>(listeners)) {
                if (watermark) {
                    l.cancelWatermark();
                } else if (material != null) {
                    l.buy(material);
                } else {
                    l.buy();
                }
            }
        });
    }

    public void onResume() {
        loadRewardedAD();
    }

    public void onPause() {
    }

    /** The editor is gone: its listeners and the activity are dropped. */
    public void onDestroy() {
        delWacthAdDialog();
        listeners.clear();
        adShowing = false;
        activity = null;
    }
}
