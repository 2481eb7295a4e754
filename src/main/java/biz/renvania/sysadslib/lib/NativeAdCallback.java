/*
 * Receives a loaded AdMob native ad and hands it, with the captured AdMobManager and container, to
 * AdMobManager.showNativeAd, passing null as its second argument.
 */
package biz.renvania.sysadslib.lib;

import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdCallback implements NativeAd.OnNativeAdLoadedListener {
  public final AdMobManager adHost;
  public final ViewGroup adContainer;

  public NativeAdCallback(AdMobManager adHost, AdManager.AdEligibility eligibility, ViewGroup adContainer) {
    this.adHost = adHost;
    this.adContainer = adContainer;
  }

  @Override
  public final void onNativeAdLoaded(NativeAd nativeAd) {
    AdMobManager.showNativeAd(adHost, null, adContainer, nativeAd);
  }
}
