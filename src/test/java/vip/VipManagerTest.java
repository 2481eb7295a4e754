/*
 * Checks VipManager against StandInPlayStore. Each test first sets the store's owned products and
 * availability. connect() then gets the singleton, initialises it with a listener that counts
 * updateUI calls, and idles the main looper so the store's answers arrive. The store and the
 * singleton are reset around every test, so each connect() builds a new manager.
 */
package vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.StandInPlayStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import biz.renvania.sysadslib.lib.AdMobManager;

/** VIP is a paid purchase on record with the store; nothing else turns it on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VipManagerTest {

    private Context context;
    /**
     * Counts updateUI calls; it is an array so the anonymous listener can increment it.
     */
    private final int[] updates = new int[1];

    @Before
    public void setUpContext() {
        context = ApplicationProvider.getApplicationContext();
    }

    @Before
    @After
    public void resetStoreAndVip() throws Exception {
        StandInPlayStore.reset();
        Field f = VipManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clearing the static instance field makes the next getInstance build a new manager
        // instead of reusing this test's one.
        f.set(null, null);
    }

    private VipManager connect() {
        VipManager vip = VipManager.getInstance(context);
        vip.init(context, new BillingUpdateListener() {
            @Override
            public void updateUI() {
                updates[0]++;
            }

            @Override
            public void updatePrice() {
            }

            @Override
            public void startPayment() {
            }
        });
        // Runs what is posted to the main looper, so billing answers are in before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return vip;
    }

    @Test
    public void storeAnswersUnpaid_pricesListed_restoreLeavesUserNotVip() {
        VipManager vip = connect();

        assertTrue(vip.isBillingReady());
        assertEquals("$1.49", vip.getMonthlyPrice());
        assertEquals("$3.99", vip.getYearPrice());
        assertEquals("$17.99", vip.getPremiumPrice());
        assertFalse(vip.isVip());

        // Taken before restoring, so the later check shows that the restore itself led to an
        // updateUI call.
        int before = updates[0];
        vip.restorePurchases();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(updates[0] > before);
        assertFalse(vip.isVip());
        assertFalse(new AdMobManager(context).isLoaded()); // non-VIP: ads are not switched off
    }

    @Test
    public void paidPurchaseOnRecord_makesVip_andIsRestoredOfflineFromTheEncryptedCache() throws Exception {
        StandInPlayStore.addOwned("mago_weekly");
        VipManager vip = connect();
        assertTrue(vip.isVip());
        assertTrue(new AdMobManager(context).isLoaded()); // VIP: no ads

        // Next start without network and with no store answer: the Tink-encrypted cache restores VIP.
        StandInPlayStore.reset();
        // The old manager is released and the singleton cleared, so the next connect() starts from
        // scratch. With the store reset and no active network, only what the first run saved can
        // make the user VIP.
        vip.release();
        Field f = VipManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(connect().isVip());
    }

    @Test
    public void billingUnavailable_isNotReady_andNotVip() {
        // The store reports billing as unavailable for this test.
        StandInPlayStore.setAvailable(false);
        VipManager vip = connect();
        assertFalse(vip.isBillingReady());
        assertFalse(vip.isVip());
    }
}
