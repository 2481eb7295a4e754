/*
 * Declares the contract each ad source implements: readiness checks, setup and loading, listener
 * wiring, display either full-screen, with a reward callback or inside a given ViewGroup, and
 * removal and teardown. Callers work only through these methods and AdManager's callback types.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * 广告提供器接口
 */
public interface AdProvider {
    boolean isLoaded();

    public void initialize2(Context context);

    void setAdListener(AdManager.AdSettings settings);

    void setRewardListener(AdManager.InitCallback callback);

    int getAdType();

    void preload(Activity activity);

    boolean showWithListener(AdManager.RewardListener callback);

    void destroy();

    void showInView(ViewGroup viewGroup, int offsetX2, int offsetY2, int offsetX, AdManager.AdFailedCallback failureCallback);

    boolean showFullScreen(Activity activity, AdManager.AdShowCallback lnr);

    public void loadAd2(Context context);

    public void removeFromView(ViewGroup container);

    public boolean isAvailable(Activity activity);
}
