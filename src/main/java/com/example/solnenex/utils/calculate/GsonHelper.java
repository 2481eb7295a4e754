package com.example.solnenex.utils.calculate;

import android.text.TextUtils;

import com.google.gson.Gson;

public abstract class GsonHelper {

    private static Gson gson = new Gson();

    /**
     * Returns null for null or empty input and when parsing fails. Parse errors are printed, never
     * thrown.
     */
    public static <T> T fromJson(String s, Class<T> clazz) {
        T obj = null;
        if (gson != null && !TextUtils.isEmpty(s)) {
            try {
                obj = gson.fromJson(s, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Returns null only if gson is null.
     */
    public static String toJson(Object o) {
        String s1 = null;
        if (gson != null) {
            s1 = gson.toJson(o);
        }
        return s1;
    }

}
