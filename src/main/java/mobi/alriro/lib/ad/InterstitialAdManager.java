/*
 * Shows a stored interstitial ad through one shared manager instance. showInterstitial does
 * nothing for VIP users, and it also does nothing unless both an activity and an ad are stored.
 * After showing, a content callback clears the stored ad when it is dismissed or fails to show, so
 * the same ad is not shown again on a later call.
 */
package mobi.alriro.lib.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import vip.VipManager;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class InterstitialAdManager {

    private static InterstitialAdManager instance;

    private Activity activity;
    private InterstitialAd interstitialAd;

    private InterstitialAdManager() {
    }

    /**
     * Lazily created on first use. Every later call returns the same instance.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void showInterstitial() {
        // VIP status is read through the application context, so this works without a stored
        // activity.
        if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
            return;
        }

        // The fields are copied to locals so the null check and the calls below use the same
        // objects even if the fields change.
        InterstitialAd interstitialAd = this.interstitialAd;
        Activity activity = this.activity;
        if (activity != null && interstitialAd != null) {
            interstitialAd.show(activity);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // The outer field is cleared, not the local copy, so the next showInterstitial
                    // finds no ad.
                    InterstitialAdManager.this.interstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    InterstitialAdManager.this.interstitialAd = null;
                }
            });
        }
    }
}
