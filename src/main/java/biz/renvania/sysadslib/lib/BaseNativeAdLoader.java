/*
 * Loads AdMob native ads for one activity and shows them in a remembered container, with an
 * optional chain of fallback unit IDs and an optional timer-driven reload. loadAD starts the first
 * request, and loadAAd builds the AdLoader.Builder that stores the loaded NativeAd and passes load
 * events to adListener and loopAdListener. Subclasses then send the request in onLoadAD. onResume
 * and onPause follow the activity lifecycle: resume either shows now or waits for the next load,
 * or starts a repeating reload, while pause swaps in a fresh load and stops the timer.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseNativeAdLoader {
    protected Activity mActivity;
    protected String nativeID, nativeID_1, nativeID_2, nativeID_3;
    protected boolean loading = false;  // 广告是否在加载中
    protected boolean adInitialized = false; //广告是否初始化过
    protected AdListener adListener, loopAdListener;
    /**
     * reLoadAdFlag gates the timer task. reLoadAdTime -1 (the default) or any negative value means
     * no looping, and a positive value is the reload period in ms. A value of 0 makes onResume
     * take the loop path but schedules no timer.
     */
    protected boolean reLoadAdFlag = false;
    protected long reLoadAdTime = -1;
    protected NativeAd nativeAd;
    protected Activity showAdActivity;
    protected ViewGroup adLayout;
    protected AdLoader.Builder builder;

    /**
     * Created without a Looper, so it binds to the thread that constructs this loader. Timer ticks
     * and fallback retries are posted through it and run on that thread.
     */
    protected Handler handler = new Handler();
    protected Timer timer;

    public BaseNativeAdLoader(Activity activity, String nativeID) {
        this.mActivity = activity;
        this.nativeID = nativeID;
    }

    /**
     * Must send the request using builder. reLoadAdD calls this without rebuilding, so it reuses
     * the last builder and its unit ID.
     */
    protected abstract void onLoadAD();

    /**
     * A non-null nextAdListener marks a step in the fallback chain. A failure then goes only to
     * that listener, and the loader's own listeners hear of it only at the last step, where the
     * listener is null.
     */
    void loadAAd(String id, final AdListener nextAdListener) {
        builder = new AdLoader.Builder(mActivity, id);
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAfd) {
                        // Keeping the ad makes isDestroy false, which isLoaded requires.
                        nativeAd = nativeAfd;
                        loading = false;
                    }
                });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                if (nextAdListener != null) {
                    nextAdListener.onAdFailedToLoad(errorCode);
                } else {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(errorCode);
                    }
                    if (loopAdListener != null) {
                        loopAdListener.onAdFailedToLoad(errorCode);
                    }
                    loading = false;
                }
                Log.i("MyData", " onAdFailedToLoad ");
            }

            @Override
            public void onAdLoaded() {
                // adListener is told first. The loop listener may then show the new ad into
                // adLayout.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                if (loopAdListener != null) {
                    loopAdListener.onAdLoaded();
                }
                Log.i("MyData", " onAdLoaded ");
            }

            @Override
            public void onAdClicked() {
                if (loopAdListener != null) {
                    loopAdListener.onAdClicked();
                }
            }
        });

        // Called last so that builder already carries both listeners when the request goes out.
        onLoadAD();
    }

    /**
     * 显示广告
     *
     * @param container 需要载入广告的某个view
     */
    public abstract void showAd(Context context, ViewGroup container);

    public void destroyNative() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        loading = false;
        // Clearing the reference makes isDestroy true and isLoaded false until the next ad
        // arrives.
        nativeAd = null;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 每隔指定时间重新加载广告  ms
     */
    public void setLoopLoadAdTime(long millisecond) {
        this.reLoadAdTime = millisecond;
    }

    /**
     * 是否已经初始化过广告
     */
    public boolean isAdInitialized() {
        return adInitialized;
    }

    /**
     * 广告是否被销毁
     */
    public boolean isDestroy() {
        return nativeAd == null;
    }

    /**
     * 广告是否载入完成（在isAdInitialized=true的前提之下）
     */
    public boolean isLoaded() {
        return (adInitialized && !loading && !isDestroy());
    }

    /**
     * 第一次load广告
     */
    public void loadAD() {
        // Only the first call does anything. adInitialized is set even if nativeID and nativeID_1
        // are both null, in which case nothing loads but isAdInitialized reports true.
        if (adInitialized == false) {
            if (nativeID != null) {
                loadAAd(nativeID, null);
            } else {
                if (nativeID_1 != null) {
                    loadAAd(nativeID_1, new SecondaryAdListener(this));
                }
            }

            adInitialized = true;
        }
    }

    /**
     * 销毁当前广告，并且load新的广告
     */
    public void reLoadAdD() {
        // Does nothing before loadAD has run once.
        if (isAdInitialized()) {
            destroyNative();
            onLoadAD();
        }
    }

    /**
     * 显示广告在一个viewGroup上边
     */
    public void showAdOnView(final Activity activity, final ViewGroup layout) {
        // Remembering the target lets onResume or a later load show into it when no ad is ready
        // now.
        showAdActivity = activity;
        adLayout = layout;
        if (isLoaded()) {
            showAd(showAdActivity, adLayout);
        }
    }

    /**
     * 对应activity的onResume方法
     */
    public void onResume() {
        // 当重新返回页面时
        if (reLoadAdTime < 0) {
            // No loop period: show at once, or show once on the next load.
            showOrLoadAd();
        } else {
            startLoopReload();
        }
    }

    /**
     * 对应activity的onPause方法
     */
    public void onPause() {
        // Destroys the shown ad and starts a new load so the next resume can find one. The loop
        // listener is cleared right after, so that load only reaches adListener.
        reLoadAdD();

        setLoopAdListener(null);
        reLoadAdFlag = false;

        // cancel stops future ticks. reLoadAdFlag, set false above, makes an already-posted reload
        // return early.
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        timer = null;
    }

    private void showOrLoadAd() {
        if (isLoaded()) {
            if (showAdActivity != null && adLayout != null) {
                showAd(showAdActivity, adLayout);
            }
        } else {
            // One-shot listener that clears itself after the first load it sees.
            setLoopAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (showAdActivity != null && adLayout != null && !showAdActivity.isDestroyed()) {
                        showAd(showAdActivity, adLayout);
                    }
                    // 加载完自动显示
                    setLoopAdListener(null);
                }
            });
            // 没有初始化或者已经销毁
            if (isDestroy()) {
                // Reloads only when no ad is held. If an ad is present but not yet counted as
                // loaded, it just waits for the listener.
                reLoadAdD();
            }
        }
    }

    private void startLoopReload() {
        reLoadAdFlag = true;
        // 如果广告已经加载完成，那么不用等待，否则自动显示
        if (isLoaded()) {
            if (showAdActivity != null && adLayout != null) {
                showAd(showAdActivity, adLayout);
            }
        }

        // Persistent listener kept until onPause. It shows each ad a reload brings in.
        setLoopAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if ((showAdActivity != null && adLayout != null) && !showAdActivity.isDestroyed() && isLoaded()) {
                    showAd(showAdActivity, adLayout);
                }
            }
        });

        if (reLoadAdTime > 0) {
            timer = new Timer();
            TimerTask loopReloadTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread. The flag is checked again on the handler
                    // thread because onPause may run in between. With reLoadAdTime 30000, the
                    // first reload comes 30 s after resume and then one every 30 s.
                    if (reLoadAdTime > 0 && reLoadAdFlag) {
                        handler.post(new Runnable() {
                            public void run() {
                                if (reLoadAdFlag == false) {
                                    return;
                                }
                                reLoadAdD();
                            }
                        });
                    }
                }
            };
            try {
                timer.schedule(loopReloadTask, reLoadAdTime, reLoadAdTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void setLoopAdListener(AdListener adListener) {
        this.loopAdListener = adListener;
    }
}
