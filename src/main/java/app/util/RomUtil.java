package app.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Which vendor's ROM the device runs, read from the build's manufacturer and brand, so that
 * NotchUtil asks each vendor's notch API only on that vendor's devices.
 */
public abstract class RomUtil {

    private static boolean isVendor(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean ROM_IS_HUAWEI() {
        return isVendor("huawei", "honor");
    }

    public static boolean ROM_IS_XIAOMI() {
        return isVendor("xiaomi", "redmi");
    }

    public static boolean ROM_IS_VIVO() {
        return isVendor("vivo");
    }

    public static boolean ROM_IS_OPPO() {
        return isVendor("oppo", "realme", "oneplus");
    }

    public static boolean ROM_IS_MEIZU() {
        return isVendor("meizu");
    }

    /** Any other vendor may describe its cutout in the framework's display-cutout string. */
    public static boolean ROM_IS_CUTOUT_ROM() {
        return !TextUtils.isEmpty(Build.MANUFACTURER);
    }

    /** Any other vendor may flag its notch with the framework's config_screen_has_notch. */
    public static boolean ROM_IS_NOTCH_RESOURCE_ROM() {
        return !TextUtils.isEmpty(Build.MANUFACTURER);
    }
}
