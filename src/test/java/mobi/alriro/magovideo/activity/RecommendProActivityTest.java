/*
 * Drives RecommendProActivity against StandInPlayStore and checks what reaches VipManager.
 * resetStoreAndVip empties the store and sets VipManager's static instance to null by reflection,
 * so each test gets a fresh singleton with no VIP state left from another. The tests cover the
 * Home entry point, offer labels built from store prices, buy and restore paths that leave isVip
 * false, the dialog shown when billing is unavailable, and an owned purchase that grants VIP and
 * closes the screen.
 */
package mobi.alriro.magovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.StandInPlayStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.dialog.NoGooglePlayDialog;
import vip.VipManager;

/** The Pro screen lists the three offers with the store's prices; buying and restoring leave the user not VIP. */
@RunWith(RobolectricTestRunner.class)
public class RecommendProActivityTest {

    /**
     * Runs both before and after, so state left by earlier test classes is cleared and none is
     * left for later ones.
     */
    @Before
    @After
    public void resetStoreAndVip() throws Exception {
        StandInPlayStore.reset();
        // The field is looked up by the name "instance", which must match VipManager's. A static
        // field ignores the target object, so null is passed there.
        Field f = VipManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Runs everything queued on the main looper, which Robolectric does not drain by itself;
     * billing callbacks land there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a TextView's text by id, for comparing labels.
     */
    private static String text(RecommendProActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fromHome_proButtonOpensTheProScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();

        // The Pro button only starts RecommendProActivity; the activity is not built here.
        home.findViewById(R.id.home_vip).performClick();

        assertEquals(RecommendProActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offersShowStorePrices_buyingAndRestoringLeaveUserNotVip() {
        RecommendProActivity activity = Robolectric.buildActivity(RecommendProActivity.class).setup().get();
        idle();

        // Each label is the store's price, a space, then the offer's string resource, so a change
        // in either part breaks the match.
        assertEquals("$1.49 " + activity.getString(R.string.week1), text(activity, R.id.tv_1_week));
        assertEquals("$3.99 " + activity.getString(R.string.week4), text(activity, R.id.tv_12_week));
        assertEquals("$17.99 " + activity.getString(R.string.one_time_purchase), text(activity, R.id.tv_one_time));

        // For each offer the test selects it, presses continue and drains the looper. With nothing
        // owned afterwards, the user stays not VIP and the screen stays open.
        int[] offers = {R.id.but_1_week, R.id.but_12_week, R.id.btn_one_time};
        for (int offer : offers) {
            activity.findViewById(offer).performClick();
            activity.findViewById(R.id.btn_continue).performClick();
            idle();
            assertFalse(VipManager.getInstance(activity).isVip());
            assertFalse(activity.isFinishing());
        }

        activity.findViewById(R.id.btn_restore).performClick();
        idle();
        // With nothing to restore, restore ends in the vip_restore toast and leaves VIP off.
        assertEquals(activity.getString(R.string.vip_restore), ShadowToast.getTextOfLatestToast());
        assertFalse(VipManager.getInstance(activity).isVip());
    }

    @Test
    public void billingNotReady_continueShowsNoGooglePlayDialog() {
        // Set before the activity is built, since billing is connected while the activity starts.
        StandInPlayStore.setAvailable(false);
        RecommendProActivity activity = Robolectric.buildActivity(RecommendProActivity.class).setup().get();
        idle();

        // Continue checks billing first and shows NoGooglePlayDialog in place of a purchase.
        activity.findViewById(R.id.btn_continue).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof NoGooglePlayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidPurchaseOnRecord_proScreenClosesItself() {
        // This product id on record is enough, on start, to grant VIP and finish the screen.
        StandInPlayStore.addOwned("onetime_purchase");
        RecommendProActivity activity = Robolectric.buildActivity(RecommendProActivity.class).setup().get();
        idle();

        assertTrue(VipManager.getInstance(activity).isVip());
        assertTrue(activity.isFinishing());
    }
}
