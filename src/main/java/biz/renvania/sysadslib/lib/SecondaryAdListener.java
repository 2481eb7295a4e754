/*
 * Second step of the native fallback chain. When the nativeID_1 request fails, it waits 100 ms on
 * the loader's handler, then requests nativeID_2 with a TertiaryAdListener attached.
 */
package biz.renvania.sysadslib.lib;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class SecondaryAdListener extends AdListener {

  final BaseNativeAdLoader loader;

  SecondaryAdListener(BaseNativeAdLoader loader) {
    this.loader = loader;
  }

  private void loadSecondaryAd() {
    loader.loadAAd(loader.nativeID_2, new TertiaryAdListener(this));
  }

  @Override
  public void onAdFailedToLoad(LoadAdError errorCode) {
    final SecondaryAdListener listener = this;
    loader.handler.postDelayed(listener::loadSecondaryAd, 100);
  }
}
