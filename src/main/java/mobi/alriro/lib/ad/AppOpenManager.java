/*
 * Tracks app-open ad state alongside the activity lifecycle. The activity callbacks record the
 * application when an activity is created and keep the current started or resumed activity. When
 * the lifecycle reports ON_START, showAdIfAvailable runs. An ad counts as available only if one is
 * held and its load time is less than four hours old. Otherwise a new load is requested. The
 * static flags adShowing and adsDisabled are shared by all instances.
 */
package mobi.alriro.lib.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import mobi.alriro.magovideo.application.RightVideoApplication;

/**
 * Registered both as a lifecycle observer, through the generated adapter, and as activity
 * lifecycle callbacks.
 */
@Deprecated
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private RightVideoApplication application;
    private Activity currentActivity;

    public static boolean adShowing = false;

    /**
     * When true, showAdIfAvailable returns at once and does not even trigger a load.
     */
    public static boolean adsDisabled = false;

    /**
     * Epoch milliseconds of the last load. isLoadedWithinHours measures the ad's age from this
     * value.
     */
    private long loadTime = 0;

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Example: an ad loaded 3 hours ago gives a difference of 10,800,000 ms, which is less than
     * 3,600,000 × 4 = 14,400,000, so the result is true. At 5 hours the difference is 18,000,000
     * and the result is false.
     */
    private boolean isLoadedWithinHours(long numHours) {
        long dateDifference = (new Date().getTime()) - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * The early return stops duplicate requests while a fresh ad is held. application must already
     * be set by onActivityCreated before this runs.
     */
    public void loadAd(){
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback(){
        };
        AdRequest request = buildAdRequest();
        AppOpenAd.load(
                application, "YOUR_APP_OPEN_AD_UNIT_ID", request,
                loadCallback);
    }


    public boolean isAdAvailable() {
        // Both conditions must hold: an ad object exists and it is under four hours old.
        return appOpenAd != null && isLoadedWithinHours(4);
    }


    public void showAdIfAvailable(){
        // Checked before everything else, so a disabled state suppresses loading as well as
        // showing.
        if(adsDisabled) return;
        if (!adShowing && isAdAvailable()) {
            Log.d("AppOpenManager","Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The dismissed ad is cleared first so that loadAd does not see it as
                            // available and skip the new request.
                            appOpenAd = null;

                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(final AdError adError) {}

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Static, so it covers every instance and blocks showing while this is
                            // true.
                            adShowing = true;
                        }

                    };
        } else {
            // This branch runs when no fresh ad exists or one is already showing. In the second
            // case loadAd returns early because an ad is still held.
            Log.d("AppOpenManager","Can not show ad.");
            loadAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager","onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The cast assumes the app's Application class is RightVideoApplication. Any other class
        // throws ClassCastException.
        application = (RightVideoApplication) activity.getApplication();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
        Log.i("AppOpenManager", "onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Updated on both start and resume, so it follows whichever activity came to the front
        // most recently.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even one that is not the current one.
        currentActivity = null;
    }
}
