/*
 * Measures the status bar and detects whether the screen has a notch. checkNotch walks a fixed
 * chain of RomUtil checks, each paired with a probe: reflective calls into platform-specific
 * classes, a system property, a package feature, or framework resources looked up by name. The
 * probes swallow their own failures and answer false, so a missing class, method or resource
 * counts as no notch. The listener is called at most once, and only for a positive answer.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class NotchUtil {

    /**
     * Looks up the platform dimen status_bar_height by name and returns 0 when no id is found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The notch sits in the status bar area, so its height is taken as the status bar's.
     */
    public static int getNotchHeight(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * Calls the static hasNotchInScreen of HwNotchSizeUtil by reflection. Because of the return in
     * finally, any throwable, including ones the catches miss, ends with the current ret, which is
     * false unless the call succeeded.
     */
    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * A plain package-manager feature query; unlike the other probes it has no exception handling.
     */
    public static boolean hasOppoNotch(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // For a static method the receiver passed to invoke is ignored; the int argument is
            // passed on as it stands.
            ret = (boolean) get.invoke(ftFeature, 0x20);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    public static boolean hasXiaomiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class sPClazz = cl.loadClass("android.os.SystemProperties");
            Method getInt = sPClazz.getMethod("getInt", String.class, int.class);
            // Reads ro.miui.notch through SystemProperties.getInt with a default of 0, so a
            // missing property gives false; only exactly 1 counts, e.g. a value of 2 also gives
            // false.
            int _ret = (int) getInt.invoke(sPClazz, "ro.miui.notch", 0);
            ret = (_ret == 1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return ret;
        }
    }

    /**
     * Reads the platform bool config_screen_has_notch by name; an id of 0 means the resource is
     * absent, and the answer is false.
     */
    public static boolean hasNotchResource(Context context) {
        int resId = 0;
        try {
            Resources res = context.getResources();
            resId = res.getIdentifier("config_screen_has_notch", "bool", "android");
            if (resId > 0)
                return res.getBoolean(resId);
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static boolean hasMeizuNotch(Context context) {
        boolean ret = false;
        try {
            // Uses Class.forName with this class's own loader, not the context's, and reads the
            // static field with a null receiver.
            Class fc = Class.forName("flyme.config.FlymeFeature");
            Field field = fc.getDeclaredField("IS_FRINGE_DEVICE");
            ret = (boolean) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return ret;
        }
    }

    /**
     * True only when the platform string config_mainBuiltInDisplayCutout exists and is non-empty;
     * a missing id leaves cutout null, and an empty string also gives false.
     */
    public static boolean hasCutoutString(Context context) {
        String cutout = null;
        int resId = 0;
        try {
            Resources res = context.getResources();
            resId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            if (resId > 0)
                cutout = res.getString(resId);
            if (cutout != null) {
                return !TextUtils.isEmpty(cutout);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Branches are tried in order, and the first one whose RomUtil check and probe both pass calls
     * the listener. A ROM check that passes with a false probe falls through to the later
     * branches. When nothing matches, the listener is never called, so callers get no negative
     * answer; a null listener is allowed.
     */
    public static void checkNotch(Context ctx, OnNotchListener listener) {
        if (RomUtil.ROM_IS_HUAWEI() && hasHuaweiNotch(ctx)) {
            if (listener != null)
                listener.onHasNotch();
        } else if (RomUtil.ROM_IS_XIAOMI() && hasXiaomiNotch(ctx)) {
            if (listener != null)
                listener.onHasNotch();
        } else if (RomUtil.ROM_IS_VIVO() && hasVivoNotch(ctx)) {
            if (listener != null)
                listener.onHasNotch();
        } else if (RomUtil.ROM_IS_OPPO() && hasOppoNotch(ctx)) {
            if (listener != null)
                listener.onHasNotch();
        } else if (RomUtil.ROM_IS_MEIZU() && hasMeizuNotch(ctx)) {
            if (listener != null)
                listener.onHasNotch();
        } else if (RomUtil.ROM_IS_CUTOUT_ROM() && hasCutoutString(ctx)) {
            if (listener != null)
                listener.onHasNotch();
        } else if (RomUtil.ROM_IS_NOTCH_RESOURCE_ROM() && hasNotchResource(ctx)) {
            if (listener != null)
                listener.onHasNotch();
        }
    }

    public interface OnNotchListener {
        void onHasNotch();
    }
}
