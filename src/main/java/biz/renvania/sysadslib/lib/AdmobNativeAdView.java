package biz.renvania.sysadslib.lib;

import android.app.Activity;

/**
 * The banner-sized native ad: the same loading and showing as AdmobNativeAdLoader, in a banner
 * layout.
 */
public class AdmobNativeAdView extends AdmobNativeAdLoader {

    public AdmobNativeAdView(Activity activity, String nativeID, int layoutId) {
        super(activity, nativeID, layoutId);
    }
}
