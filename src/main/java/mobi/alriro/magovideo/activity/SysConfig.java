/*
 * Holds app-wide constants (a file-provider authority, ad unit and placement ids, Vivo feature
 * flags) and static helpers that choose an image quality from the screen width and detect display
 * notches. Notch detection tries several checks one after another: a MIUI system property read by
 * reflection, Huawei and Vivo utility classes loaded by reflection, an OPPO package-manager
 * feature, and finally the platform DisplayCutout on Android P and later. The reflective probes
 * catch their lookup and invocation failures and answer false or 0 instead. The width-based
 * helpers read the screen width from the application context through DensityUtil.
 */
package mobi.alriro.magovideo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.util.DensityUtil;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class SysConfig {

    public static final String FILE_PROVIDER = "mobi.alriro.magovideo.fileprovider";



    /**
     * Flag passed to FtFeature.isFeatureSupport in hasNotchAtVivo.
     */
    public static final int VIVO_NOTCH = 0x00000020;//是否有凹槽
    public static final int VIVO_FILLET = 0x00000008;//是否有圆角

    public static boolean isArabic = false;

    public static boolean isChina = false;




    /**
     * Unlike the other ad ids below, this one is not final, so it can be reassigned at runtime.
     */
    public static String admob_gallery_insert = "YOUR_ADMOB_GALLERY_INSERT_UNIT_ID";
    public static final String ADMOIB_GALLERY = "YOUR_ADMOB_GALLERY_UNIT_ID";
    public static final String ADMOIB_VIDEO_GALLERY = "YOUR_ADMOB_VIDEO_GALLERY_UNIT_ID";
    public static final String ADMOIB_PHOTO_GALLERY = "YOUR_ADMOB_PHOTO_GALLERY_UNIT_ID";

    public static final String ADMOIB_VIDEO_GALLERY_NATIVE = "YOUR_ADMOB_VIDEO_GALLERY_NATIVE_UNIT_ID";

    public static final String ADMOIB_SHARE = "YOUR_ADMOB_SHARE_UNIT_ID";
    public static final String ADMOIB_VIDEO_MAIN = "YOUR_ADMOB_VIDEO_MAIN_UNIT_ID";
    public static final String ADMOIB_PHOTO_MAIN = "YOUR_ADMOB_PHOTO_MAIN_UNIT_ID";
    public static final String ADMOIB_WATERMARK = "YOUR_ADMOB_WATERMARK_UNIT_ID";
    public static final String ADMOIB_RE = "YOUR_ADMOB_RE_UNIT_ID";
    public static final String ADMOIB_STUDIO = "YOUR_ADMOB_STUDIO_UNIT_ID";
    public static final String ADMOIB_MATERIAL = "YOUR_ADMOB_MATERIAL_UNIT_ID";

    public static final String FACEBOOK_GALLERY = "YOUR_FACEBOOK_GALLERY_PLACEMENT_ID";
    public static final String FACEBOOK_VIDEO_GALLERY = "YOUR_FACEBOOK_VIDEO_GALLERY_PLACEMENT_ID";
    public static final String FACEBOOK_PHOTO_GALLERY = "YOUR_FACEBOOK_PHOTO_GALLERY_PLACEMENT_ID";


    public static final String FACEBOOK_SHARE = "YOUR_FACEBOOK_SHARE_PLACEMENT_ID";
    public static final String FACEBOOK_VIDEO_MAIN = "YOUR_FACEBOOK_VIDEO_MAIN_PLACEMENT_ID";
    public static final String FACEBOOK_PHOTO_MAIN = "YOUR_FACEBOOK_PHOTO_MAIN_PLACEMENT_ID";

    public static final String FACEBOOK_STUDIO = "YOUR_FACEBOOK_STUDIO_PLACEMENT_ID";

    // Applovin

    public static final String APPLOVIN_REWARDED = "YOUR_APPLOVIN_REWARDED_UNIT_ID";//奖励广告
    public static final String APPLOVIN_INTER = "YOUR_APPLOVIN_INTER_UNIT_ID";//全屏广告
    public static final String APPLOVIN_BANNER = "YOUR_APPLOVIN_BANNER_UNIT_ID";//Banner
    public static final String APPLOVIN_OPEN = "YOUR_APPLOVIN_OPEN_UNIT_ID";//开屏广告
    public static final String APPLOVIN_INTER_GALLERY = "YOUR_APPLOVIN_INTER_GALLERY_UNIT_ID";//Gallery全屏广告

    public static final String APPLOVIN_EDIT_NATIVE = "YOUR_APPLOVIN_EDIT_NATIVE_UNIT_ID";//编辑原生广告
    public static final String APPLOVIN_SAVE_NATIVE = "YOUR_APPLOVIN_SAVE_NATIVE_UNIT_ID";//导出原生广告
    /**
     * Reads the width from the application context. Widths up to 960 return 720 at the first test,
     * and anything wider skips the smaller thresholds and returns 800. For example, a 1080-wide
     * screen gives 800 and a 720-wide screen gives 720.
     */
    public static int getImageQuality() {
        int quality = 720;
        if (DensityUtil.getScreenWidth(RightVideoApplication.context) <= 960) {
            return quality;
        }
        if (DensityUtil.getScreenWidth(RightVideoApplication.context) <= 720) {
            quality = 640;
            return quality;
        }
        if (DensityUtil.getScreenWidth(RightVideoApplication.context) <= 640) {
            quality = 540;
            return quality;
        }
        if (DensityUtil.getScreenWidth(RightVideoApplication.context) <= 540) {
            quality = 480;
            return quality;
        }
        if (DensityUtil.getScreenWidth(RightVideoApplication.context) <= 540) {
            quality = 320;
            return quality;
        }
        quality = 800;
        return quality;
    }

    public static boolean isXiaomi() {
        // Compares the exact manufacturer string, case included, so only a device reporting
        // "Xiaomi" passes.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * 通过反射拿到系统属性
     */
    public static int getInt(String key, Activity activity) {
        // Stays 0 on non-Xiaomi devices and when any of the caught reflective steps fails.
        int ret = 0;
        if (isXiaomi()) {
            try {
                // SystemProperties is hidden from the public SDK, so it is loaded by name and its
                // getInt(String, int) overload is looked up by parameter types.
                Class systemProperties = activity.getClassLoader().loadClass("android.os.SystemProperties");
                Class[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = Integer.TYPE;
                Method method = systemProperties.getMethod("getInt", paramTypes);
                Object[] args = new Object[2];
                args[0] = (new String(key));
                // Default that SystemProperties.getInt returns when the key is unset.
                args[1] = (new Integer(0));
                // getInt is static, so the receiver passed to invoke is ignored.
                ret = (Integer) method.invoke(systemProperties, args);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
        return ret;
    }

    /*
     * 是否有刘海屏
     */
    public static boolean isNotchScreen = true;

    public static boolean hasNotchScreen(Activity activity) {
        // The checks short-circuit in order. A MIUI notch value of 1 skips every vendor probe, and
        // the DisplayCutout lookup runs only when all earlier checks answer false.
        return getInt("ro.miui.notch", activity) == 1 ||
                hasNotchAtHuawei(activity) ||
                hasNotchAtOPPO(activity) ||
                hasNotchAtVivo(activity) ||
                isAndroidP(activity) != null;
    }
    /*
     * 判断华为是否有刘海
     */
    public static boolean hasNotchAtHuawei(Context context) {
        // Catching Throwable turns a missing class on non-Huawei devices, or any invocation
        // failure, into false.
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            return false;
        }
    }
    /**
     * 判断Vivo是否有凹槽
     */
    public static boolean hasNotchAtVivo(Context context) {
        // Loads the Vivo feature class by name and asks whether VIVO_NOTCH is supported. Any
        // failure, such as the class being absent, yields false.
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            return (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasNotchAtOPPO(Context context) {
        // Uses a system feature flag instead of reflection, so on other vendors it simply answers
        // false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 如果是Android p做单独判断
     */
    public static DisplayCutout isAndroidP(Activity activity) {
        // Returns the cutout rather than a boolean. Null means no cutout is known: below Android
        // P, with no decor view, or before the view has root insets (for example before it is
        // attached to a window).
        DisplayCutout cutout = null;
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                cutout = windowInsets.getDisplayCutout();
            }
        }
        return cutout;

    }
    /** 判断是否是超小屏手机*/
    public static boolean isMinScreen(){
        // Widths of 480 or less count as very small. For example, 480 gives true and 540 gives
        // false.
        int width = DensityUtil.getScreenWidth(RightVideoApplication.context);
        if(width<=480){
            return true;
        }else {
            return false;
        }
    }
}
