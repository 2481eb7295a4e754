/*
 * Reads and writes single values in an app-private SharedPreferences file chosen by name, looking
 * the file up again on every call.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharedPrefsUtil {
    public static String getString2(Context context, String prefname, String key) {
        SharedPreferences pref = context.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        // A missing key gives null here, false from getBoolean2 and 0 from getInt2; a key stored
        // with another type makes the getter throw ClassCastException.
        return pref.getString(key, null);
    }

    public static boolean getBoolean2(Context context, String prefname, String key) {
        SharedPreferences pref = context.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    /**
     * Same as getBoolean2 except that the caller chooses the value returned for a missing key.
     */
    public static boolean getBooleanOrDefault(Context context, String prefname, String key, boolean defValue) {
        SharedPreferences pref = context.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        return pref.getBoolean(key, defValue);
    }

    public static int getInt2(Context context, String prefname, String key) {
        SharedPreferences pref = context.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    public static void remove(Context context, String prefname, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefname, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // commit writes synchronously and returns a success flag, which is ignored here. The put
        // methods instead use apply, which updates memory at once and writes to disk in the
        // background.
        editor.commit();
    }

    public static void putInt(Context context, String prefname, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(key, value);
        // Because of apply, a read right after this sees the new value even before it reaches
        // disk.
        ed.apply();
    }

    public static void putString(Context context, String prefname, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        ed.apply();
    }

    public static void putBoolean(Context context, String prefname, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(key, value);
        ed.apply();
    }
}
