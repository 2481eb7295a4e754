/*
 * Turns a package name into the label its installed app shows, using the application-wide context
 * held on RightVideoApplication.
 */
package rating;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import mobi.alriro.magovideo.application.RightVideoApplication;

public class PackageNameUtil {

    /** The label of the installed app with this package name, or the package name itself. */
    public static String getAppName(String packageName) {
        // Before that static context is set no lookup can be made, so the raw name comes back.
        if (RightVideoApplication.context == null) {
            return packageName;
        }
        try {
            PackageManager pm = RightVideoApplication.context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? packageName : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A package that isn't installed falls back to its own name.
            return packageName;
        }
    }
}
