/*
 * Wraps one shared Gson instance in static helpers: fromJson returns null instead of throwing when
 * the text is null, empty or cannot be parsed into the class, and toJson serializes any object.
 */
package com.example.solnenex.utils.calculate;

import android.text.TextUtils;

import com.google.gson.Gson;

public abstract class GsonHelper {

    private static Gson gson = new Gson();

    public static <T> T fromJson(String s, Class<T> clazz) {
        T result = null;
        if (gson != null && !TextUtils.isEmpty(s)) {
            try {
                result = gson.fromJson(s, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String toJson(Object o) {
        String json = null;
        if (gson != null) {
            json = gson.toJson(o);
        }
        return json;
    }

}
