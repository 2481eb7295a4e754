/*
 * Answers connectivity questions from the ConnectivityManager's active network and returns false
 * when the context, the manager or that network is null. A separate check reports whether the
 * WebView cache database can be opened.
 */
package app.util;

import android.content.Context;
import android.database.sqlite.SQLiteClosable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // isAvailable only says a connection is possible, whereas the type checks below also
        // require isConnected.
        return info != null && info.isAvailable();
    }

    public static boolean isWifiConnected(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Only the active network's type is compared, so if two networks are up, only the one the
     * system marked active reports true.
     */
    private static boolean isConnectedType(Context context, int type) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static final boolean isWebViewCacheAbsent(final Context context) {
        try {
            // The result is true only when opening throws or returns null.
            final SQLiteClosable webviewCache = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
            if (webviewCache == null) return true;
            webviewCache.close();
            return false;
        } catch (Exception ignored) {
            //doNothing
        }
        return true;
    }
}
