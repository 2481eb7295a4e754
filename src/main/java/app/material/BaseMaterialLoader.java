package app.material;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.solnenex.utils.calculate.GsonHelper;

import callback.LoadCallback;

/**
 * Common part of the shop group loaders: the last good group-list reply of a type is cached on
 * the device with its md5, and sent back so the server answers "no update" when nothing changed.
 */
public abstract class BaseMaterialLoader<T> {

    private static final String CACHE_PREFS = "material_group_cache";

    /** md5 of the cached reply, sent with the next group-list request. */
    protected String md5;
    private String type = "";
    private String requestUrl = "";

    protected void setTypeUrl(String type) {
        this.type = type;
    }

    protected void setRequestUrl(String type, String url) {
        this.type = type;
        this.requestUrl = url;
    }

    private String cacheKey() {
        return "group_list_" + type + "_" + requestUrl;
    }

    protected String getCache(Context context) {
        return context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).getString(cacheKey(), "");
    }

    protected String readCache(Context context) {
        return getCache(context);
    }

    protected void saveCache(Context context, String json) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(cacheKey(), json);
        editor.apply();
    }

    /**
     * A fresh reply replaces the cache and is then handed to processData.
     */
    protected void cacheAndProcess(Context context, Object entity, LoadCallback<T> callback) {
        saveCache(context, GsonHelper.toJson(entity));
        processData(context, entity, callback);
    }

    /**
     * The server had nothing new: the cached groups, already delivered, stay. With no cache at all
     * the caller hears of the failure.
     */
    protected void notifyNoData(Context context, LoadCallback<T> callback) {
        String cache = getCache(context);
        if (cache == null || cache.isEmpty()) {
            callback.onError("");
        }
    }

    abstract void processData(Context context, Object object, LoadCallback<T> callback);
}
