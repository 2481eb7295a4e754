package permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * Storage permission checks of the storage helpers, and the app's folder name on shared storage.
 */
public abstract class PermissionChecker {
    private static final String TAG = "PermissionChecker";

    /**
     * Whether the app may write shared storage; logs when it may not (the app's own folders need
     * no permission from Android 10 on).
     */
    public static boolean checkStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        boolean granted = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            Log.w(TAG, "WRITE_EXTERNAL_STORAGE not granted");
        }
        return granted;
    }

    /** The folder name of a package: its last segment, e.g. "magovideo". */
    public static String getDirName(String packageName) {
        int dot = packageName.lastIndexOf('.');
        return dot >= 0 ? packageName.substring(dot + 1) : packageName;
    }
}
