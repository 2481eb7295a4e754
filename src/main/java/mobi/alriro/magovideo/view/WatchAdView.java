/*
 * A frame view that inflates the ad prompt layout into itself and passes taps on its two buttons,
 * the watch button and the cancel button, to one registered WatchAdinterface. If setWatchAdlister
 * was never called, or was given null, taps on either button do nothing.
 */
package mobi.alriro.magovideo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import mobi.alriro.magovideo.R;

/**
 * 显示看广告的布局
 */

public class WatchAdView extends FrameLayout {
    private RelativeLayout watchAdView;
    private FrameLayout watchAd,cancelWahchAd;
    /**
     * Single listener slot shared by both click handlers; a later setWatchAdlister call replaces
     * the earlier listener.
     */
    private WatchAdinterface watchAdlister;
    public WatchAdView(Context context) {
        super(context);
        initLayout();
    }
    private void initLayout() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout becomes a child of this view and the findViewById
        // calls below search it.
        mInflater.inflate(R.layout.layout_watchad, this, true);
        watchAdView = (RelativeLayout) findViewById(R.id.rl_watch_ad);
        watchAd = (FrameLayout) findViewById(R.id.open_ad);
        cancelWahchAd = (FrameLayout) findViewById(R.id.cancel_ad);
        watchAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, not at setup, so a listener registered after
                // construction still receives clicks.
                if (watchAdlister!=null){
                    watchAdlister.onClickWatchAd();
                }
            }
        });
        cancelWahchAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watchAdlister!=null){
                    watchAdlister.onClickCancleAd();
                }
            }
        });
    }
    public void setWatchAdlister(WatchAdinterface watchAdlister) {
        this.watchAdlister = watchAdlister;
    }
    public interface WatchAdinterface {
        public void onClickWatchAd();
        public void onClickCancleAd();
    }
}
