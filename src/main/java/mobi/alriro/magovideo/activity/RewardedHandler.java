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

import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.magovideo.R;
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
    private final List<RewardedHandlerListener> listeners = new ArrayList<>();
    private RewardedAd rewardedAd;
    private boolean loading;
    /** True while a rewarded ad is on screen. */
    private boolean adShowing;

    private RewardedHandler(Activity activity) {
        this.activity = activity;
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

    /** True while a rewarded ad is being shown. */
    public boolean isWatchAdDialogNULL() {
        return adShowing;
    }

    public void loadRewardedAD() {
        if (activity == null || loading || rewardedAd != null) {
            return;
        }
        if (VipManager.getInstance(activity).isVip()) {
            return;
        }
        loading = true;
        RewardedAd.load(activity, REWARDED_AD_UNIT_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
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
        showRewarded(false);
    }

    /** Shows the rewarded ad for a watermark-free export; the reward calls cancelWatermark(). */
    public void showCancelWatermarkRewardedAd() {
        showRewarded(true);
    }

    private void showRewarded(final boolean watermark) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RewardedAd ad = rewardedAd;
        if (ad == null) {
            Toast.makeText(activity, R.string.rewarded_ad_not_ready, Toast.LENGTH_SHORT).show();
            loadRewardedAD();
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
            }
        });
        ad.show(activity, rewardItem -> {
            for (RewardedHandlerListener l : new ArrayList<>(listeners)) {
                if (watermark) {
                    l.cancelWatermark();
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
        listeners.clear();
        adShowing = false;
        activity = null;
    }
}
