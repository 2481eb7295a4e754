package rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import mobi.alriro.magovideo.activity.SettingActivity;
import rating.RateConfig;

/**
 * When to ask for a rating, and what the user answered. The screens call showRateDialog at their
 * triggers (opening the trimmer, a video saved); each call counts as one trigger. The dialog shows
 * once the triggers reach the launch count, at most the show count times, and never again once
 * the user went to rate the app or sent feedback.
 */
public class RateTracker {

    private static final String PREFS = "rate_tracker";
    private static final String KEY_TRIGGERS = "triggers";
    private static final String KEY_SHOWN = "shown";
    private static final String KEY_DONE = "done";
    private static final String KEY_LIKED = "liked";
    private static final String KEY_RATE_CANCELLED = "rate_cancelled";
    private static final String KEY_SUGGEST = "suggest_requested";

    /** Triggers needed before the dialog first shows. */
    private static int launchCount = 1;
    /** Most times the dialog is shown. */
    private static int showCount = 1;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setLaunchCount(int count) {
        launchCount = count;
    }

    public static void setShowCount(int count) {
        showCount = count;
    }

    /** One trigger: shows the rate dialog when the counts allow it. */
    public static void showRateDialog(Activity activity, FeedbackListener listener) {
        SharedPreferences sp = prefs(activity);
        int triggers = sp.getInt(KEY_TRIGGERS, 0) + 1;
        int shown = sp.getInt(KEY_SHOWN, 0);
        sp.edit().putInt(KEY_TRIGGERS, triggers).apply();
        if (sp.getBoolean(KEY_DONE, false) || triggers < launchCount || shown >= showCount) {
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        sp.edit().putInt(KEY_SHOWN, shown + 1).apply();
        new RateDialog(activity, RateDialog.RateState.Like, listener).show();
    }

    /** Shows the dialog in the given state now, whatever the counts (e.g. Suggest from Settings). */
    public static void showRateDialog(Activity activity, RateDialog.RateState state, FeedbackListener listener) {
        new RateDialog(activity, state, listener).show();
    }

    /** Shows the rate dialog now; typed feedback goes out as the Settings' feedback mail. */
    public static void showRate(Activity activity) {
        showRateDialog(activity, RateDialog.RateState.Like, feedback -> SettingActivity.toMailFeedback(activity, feedback));
    }

    /** Opens the app's store page. */
    public static void rateApp(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static void recordLikeResponse(Context context) {
        prefs(context).edit().putBoolean(KEY_LIKED, true).apply();
    }

    /** The user chose to rate: the store opens and the dialog is not asked again. */
    public static void recordRateRequested(Context context) {
        prefs(context).edit().putBoolean(KEY_DONE, true).apply();
        rateApp(context);
    }

    public static void recordRateCancelled(Context context) {
        prefs(context).edit().putBoolean(KEY_RATE_CANCELLED, true).apply();
    }

    public static void recordSuggestRequested(Context context) {
        prefs(context).edit().putBoolean(KEY_SUGGEST, true).apply();
    }

    /** The dialog was left without an answer that needs saving. */
    public static void recordExit() {
    }

    /** The user sent feedback from the dialog: it goes to the config's listener (a mail). */
    public static void submitFeedback(Context context, RateConfig config, String content) {
        prefs(context).edit().putBoolean(KEY_DONE, true).apply();
        if (config != null) {
            config.startFeedback(content);
        }
    }
}
