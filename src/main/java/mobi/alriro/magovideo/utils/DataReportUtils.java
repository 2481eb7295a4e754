/*
 * Sends named events to Firebase Analytics through one lazily created shared instance. The
 * Firebase client is obtained on first use from the application-wide context.
 */
package mobi.alriro.magovideo.utils;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import mobi.alriro.magovideo.application.RightVideoApplication;

public class DataReportUtils {

    private static volatile DataReportUtils instance;

    /**
     * Set in the constructor, so RightVideoApplication.context must already be set before the
     * first getInstance call.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    private DataReportUtils() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(RightVideoApplication.context);
    }

    public static DataReportUtils getInstance() {
        if (instance == null) {
            instance = new DataReportUtils();
        }
        return instance;
    }

    public void report(String text) {
        report(text,null);
    }

    public void report(String text, Bundle bundle) {
        // A missing bundle becomes an empty one, so an event is always logged with a parameter
        // bundle.
        if (bundle==null) {
            bundle = new Bundle();
        }

        Log.e("DataReportUtils", "report: " );

        mFirebaseAnalytics.logEvent(text, bundle);
    }
}
