/*
 * Last fallback step. When the nativeID_2 request fails, it waits 100 ms on the loader's handler,
 * then requests nativeID_3 with no next listener, so that failure reaches the loader's own
 * listeners.
 */
package biz.renvania.sysadslib.lib;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class TertiaryAdListener extends AdListener {

  final SecondaryAdListener secondary;

  TertiaryAdListener(SecondaryAdListener secondary) {
    this.secondary = secondary;
  }

  private void loadTertiaryAd() {
    secondary.loader.loadAAd(secondary.loader.nativeID_3,null);
  }

  @Override
  public void onAdFailedToLoad(LoadAdError errorCode) {
    final TertiaryAdListener listener = this;
    secondary.loader.handler.postDelayed(listener::loadTertiaryAd, 100);
  }
}
