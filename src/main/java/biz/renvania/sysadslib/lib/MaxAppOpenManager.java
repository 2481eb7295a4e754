/*
 * Shows an AppLovin MAX app-open ad when the whole process comes to the foreground. The
 * constructor registers with ProcessLifecycleOwner, becomes the ad's listener and starts the first
 * load. Each ON_START calls tryShowAd, which defers to AdManager's state and shows at most once
 * per instance because adShown is never reset. Hiding or a display failure starts another load,
 * and a click destroys the AdManager singleton's ad.
 */
package biz.renvania.sysadslib.lib;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

public class MaxAppOpenManager implements LifecycleObserver, MaxAdListener {
    private final Context context;
    private final MaxAppOpenAd appOpenAd;
    private boolean adShown;

    private boolean showOnStart = true;

    public MaxAppOpenManager(Context context, String adUnitId) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.context = context;
        this.appOpenAd = new MaxAppOpenAd(adUnitId, context);
        appOpenAd.setListener(this);
        appOpenAd.loadAd();
    }

    private void tryShowAd() {
        AdManager adManager = AdManager.getInstance();
        if (adManager == null) {
            return;
        }
        // Skips showing while AdManager holds a loaded ad or reports a positive ad type, or before
        // the AppLovin SDK has finished initializing.
        if (adManager.isLoaded()
                || adShown
                || adManager.getAdType() > 0
                || appOpenAd == null
                || !(AppLovinSdk.getInstance(context).isInitialized())
                || !showOnStart
        ) {
            return;
        }
        if (appOpenAd.isReady()) {
            appOpenAd.showAd();
            adShown = true;
        } else {
            // The ad is not shown when this load finishes, because onAdLoaded is empty. It can
            // only appear on a later ON_START.
            appOpenAd.loadAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        tryShowAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Keeps an ad loaded, though adShown stays true, so tryShowAd will not show it.
        appOpenAd.loadAd();
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
        AdManager adManager = AdManager.getInstance();
        if (adManager == null) {
            return;
        }
        adManager.destroy();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        appOpenAd.loadAd();
    }
}
