/*
 * Loads a standard-size AdMob banner into a container given by the caller. Each loadBanner call
 * creates a new AdView, sets its unit id and size, and adds it to the container before requesting
 * an ad. The stored field is then replaced, so getAdView returns the most recent view, or null
 * before the first call. The listener only logs events. Any exception or error is printed and not
 * thrown.
 */
package mobi.alriro.lib.ad;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdLoader extends BaseAdLoader {

    AdView adView;

    public AdView getAdView() {
        return adView;
    }
    public void loadBanner(Context context, ViewGroup adViewLayout, String adId) {
        try{
            // A new view is created on every call. Repeated calls on the same container add more
            // banners rather than replacing the old one.
            adView = new AdView(context);
            adView.setAdUnitId(adId);
            // The unit id and size are set before the view is attached and before loadAd, since
            // the request uses both.
            adView.setAdSize(AdSize.BANNER);
            adViewLayout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.v("AdmobAdLoder", "onAdClosed");
                }

                @Override
                public void onAdLoaded() {
                    Log.v("AdmobAdLoder", "onAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    Log.v("AdmobAdLoder", "onAdOpened");
                }
            });

            adView.loadAd(adRequest);
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }

    }
}
