/*
 * Static helpers that create empty temporary files in the app's cache area, preferring external
 * storage when it is mounted, and read the theme's action bar height.
 */
package picker.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public abstract class StorageUtils {

  public static File createCacheFile(Context context) throws IOException {
    final File baseDir;

    if (!isExternalStorageMounted()) {
      baseDir = context.getCacheDir();
    } else {
      // getExternalFilesDir can return null. File.createTempFile then falls back to the default
      // temporary directory.
      baseDir = context.getExternalFilesDir("caches");
    }

    return createTempFileIn(context, baseDir);
  }

  public static File createTempFileIn(Context context, File dir) throws IOException {
    // The millisecond timestamp is the prefix, and File.createTempFile adds random digits, so two
    // calls in the same millisecond still get different names. A null suffix gives ".tmp".
    return File.createTempFile(String.valueOf(System.currentTimeMillis()), null, dir);
  }

  public static int getActionBarHeight(Activity activity) {
    final TypedArray tta = activity.getTheme()
        .obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
    // The dimension is resolved to pixels and truncated to an int, and it is 0 if the theme lacks
    // the attribute. The array is recycled once read.
    final int actionBarHeight = (int) tta.getDimension(0, 0);
    tta.recycle();

    return actionBarHeight;
  }

  public static boolean isExternalStorageMounted() {
    String state = Environment.getExternalStorageState();
    return state.equals(Environment.MEDIA_MOUNTED);
  }
}
