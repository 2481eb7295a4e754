/*
 * Drives RateTracker.showRateDialog on a plain Activity and on HomeActivity, then clicks the
 * dialog's views by id to walk the rate, suggest and cancel paths. trigger() clears Robolectric's
 * dialog record before each call, so a null result means that call showed nothing. The launch and
 * show counts are set to 1 around every test, and the counting test raises them to check when the
 * dialog is held back.
 */
package rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.rate.R;
import mobi.alriro.magovideo.activity.HomeActivity;
import mobi.alriro.magovideo.activity.SysConfig;

/** The rate dialog at the screens' triggers and from Home, its suggest path, and the count rules. */
@RunWith(RobolectricTestRunner.class)
public class RateTrackerTest {

    private Activity activity;
    private final List<String> feedback = new ArrayList<>();
    /**
     * Each feedback string handed to the listener is added to feedback, which the tests read as
     * the text that would be mailed.
     */
    private final FeedbackListener mail = feedback::add;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        resetCounts();
    }

    /**
     * The counts are set through static calls, so running this after each test as well as from
     * setUp keeps one test's counts from reaching the next.
     */
    @After
    public void resetCounts() {
        RateTracker.setLaunchCount(1);
        RateTracker.setShowCount(1);
    }

    private Dialog trigger() {
        // Without this, getLatestDialog could return a dialog from an earlier trigger when this
        // call shows none.
        ShadowDialog.reset();
        RateTracker.showRateDialog(activity, mail);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void suggestPath_sendsTheTypedFeedbackToTheScreensMail() {
        Dialog dialog = trigger();
        assertTrue(dialog instanceof RateDialog && dialog.isShowing());

        dialog.findViewById(R.id.rate_bad_review_rl).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_feedback_input_linear).getVisibility());
        ((EditText) dialog.findViewById(R.id.rate_feedback_et)).setText("export is slow");
        dialog.findViewById(R.id.rate_submit_tv).performClick();

        assertEquals(1, feedback.size());
        assertEquals("export is slow", feedback.get(0));
        assertFalse(dialog.isShowing());
        assertNull(trigger()); // feedback sent: not asked again
    }

    @Test
    public void homesRateButton_inChina_sendsTheTypedFeedbackByMail() {
        // The flag is static; the finally block puts it back, so later tests see false even when
        // an assertion here fails.
        SysConfig.isChina = true;
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ShadowDialog.reset();
            home.findViewById(mobi.alriro.magovideo.R.id.btn_home_pic).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.rate_bad_review_rl).performClick();
            ((EditText) dialog.findViewById(R.id.rate_feedback_et)).setText("more stickers please");
            dialog.findViewById(R.id.rate_submit_tv).performClick();

            // The started intent wraps the mail intent under EXTRA_INTENT, the shape
            // Intent.createChooser gives, so the typed text is read from the inner intent.
            Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("more stickers please", mail.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            SysConfig.isChina = false;
        }
    }

    @Test
    public void launchCount_thenShowCount_limitWhenTheDialogShows() {
        // With a launch count of 2, the first trigger shows nothing and the second shows the
        // dialog. Closing it spends the show count of 1, and raising the show count to 3 lets the
        // next trigger show it again.
        RateTracker.setLaunchCount(2);
        assertNull(trigger());              // 1st trigger: below the launch count
        Dialog first = trigger();           // 2nd trigger: shown
        assertTrue(first instanceof RateDialog);
        first.findViewById(R.id.rate_cancel_tv).performClick(); // "not now" -> suggest box
        first.findViewById(R.id.rate_cancel_tv).performClick(); // closes
        assertNull(trigger());              // show count 1 used up

        RateTracker.setShowCount(3);        // as after saving a video
        assertTrue(trigger() instanceof RateDialog);
    }

    @Test
    public void rateChosen_opensTheStorePage_andIsNotAskedAgain() {
        Dialog dialog = trigger();
        dialog.findViewById(R.id.rate_good_review_rl).performClick();

        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        // Even with a show count of 10, no dialog comes once the user has chosen to rate.
        RateTracker.setShowCount(10);
        assertNull(trigger());
    }
}
