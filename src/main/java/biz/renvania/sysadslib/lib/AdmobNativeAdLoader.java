/*
 * Requests a single native ad through the inherited builder and, once one is held, inflates the
 * given layout, fills its title, body and call-to-action views, and puts it in the container.
 * showAd does nothing until an ad has loaded.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.renvania.sysadslib.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads one AdMob native ad for its unit id and shows it in the given layout (a NativeAdView
 * holding the native_ad_* views).
 */
public class AdmobNativeAdLoader extends BaseNativeAdLoader {

    /**
     * This layout's root must be a NativeAdView, because showAd casts the inflated view to one.
     */
    protected final int layoutId;

    public AdmobNativeAdLoader(Activity activity, String nativeID, int layoutId) {
        super(activity, nativeID);
        this.layoutId = layoutId;
    }

    @Override
    protected void onLoadAD() {
        // The inherited loading flag is set before the request is sent.
        loading = true;
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showAd(Context context, ViewGroup container) {
        if (nativeAd == null || container == null) {
            return;
        }
        // Inflating with attachToRoot false leaves the view detached, so it is added only once,
        // below.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(layoutId, container, false);
        View title = adView.findViewById(R.id.native_ad_title);
        // A view that is missing or not a TextView is skipped, so a layout may leave out any of
        // the three assets.
        if (title instanceof TextView) {
            ((TextView) title).setText(nativeAd.getHeadline());
            adView.setHeadlineView(title);
        }
        View body = adView.findViewById(R.id.native_ad_social_context);
        if (body instanceof TextView) {
            ((TextView) body).setText(nativeAd.getBody());
            adView.setBodyView(body);
        }
        View action = adView.findViewById(R.id.native_ad_call_to_action);
        if (action instanceof TextView) {
            ((TextView) action).setText(nativeAd.getCallToAction());
            adView.setCallToActionView(action);
        }
        // The ad is bound after the asset views are registered, so those views are tied to it.
        adView.setNativeAd(nativeAd);
        // Any earlier ad in the container is removed first, so it shows one ad at a time.
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }
}
