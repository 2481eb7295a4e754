/*
 * Runs the app's ad entry points in a Robolectric activity. None of them may show a full-screen or
 * rewarded ad, pay a reward or grant VIP. StandInPlayStore is reset, and four singletons are
 * cleared by reflection before and after every test. The main looper is idled after calls that
 * post work. The rewards counter separates the banner's callback, which adds 100, from any reward
 * path, which adds 1.
 */
package mobi.alriro.lib.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.android.billingclient.api.StandInPlayStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.RewardedHandler;

/** The ad calls run on the stand-ins, show nothing and never pay a reward. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdManagerTest {

    /**
     * Both annotations sit on one method, so the reset runs before and after each test and no
     * singleton carries over into the next test class.
     */
    @Before
    @After
    public void resetStoreAndAdManagers() throws Exception {
        StandInPlayStore.reset();
        // Each class must declare a static field named "instance". Setting it to null makes the
        // next getInstance build a fresh object. A missing field throws NoSuchFieldException and
        // fails the test.
        for (Class<?> c : new Class<?>[]{vip.VipManager.class, AdManager.class, RewardedHandler.class,
                biz.renvania.sysadslib.lib.AdManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void adsLoadAndShowNothing_rewardIsNeverPaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the lambdas and anonymous listeners change a counter from inside
        // the test.
        final int[] rewards = new int[1];

        // The app's ad start: SDKs initialised, banner, native and rewarded ads requested.
        AdManager.getInstance(activity);
        final boolean[] initialised = new boolean[1];
        biz.renvania.sysadslib.lib.AdManager ads = biz.renvania.sysadslib.lib.AdManager.init(activity, () -> initialised[0] = true);
        // The init callback is posted to the main looper, so it only runs once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(initialised[0]);
        ads.loadAd(activity);
        ads.initialize2(activity);
        ads.preload(activity);
        FrameLayout banner = new FrameLayout(activity);
        // This callback adds 100 so that a total of 100 can only come from here and not from any
        // reward path.
        ads.showInView(banner, -1, -1, 0, () -> rewards[0] += 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.getChildCount()); // the banner slot holds an AdView that got no ad

        // Full-screen and rewarded ads: nothing to show, no reward.
        assertFalse(ads.showFullScreen(activity, null));
        assertFalse(ads.isAvailable(activity));
        assertFalse(ads.showWithListener(new biz.renvania.sysadslib.lib.AdManager.RewardListener() {
            @Override
            public void adHidden() {
            }

            @Override
            public void rewardedGet() {
                rewards[0]++;
            }
        }));
        RewardedHandler handler = RewardedHandler.getInstance(activity, new RewardedHandler.RewardedHandlerListener() {
            @Override
            public void buy() {
                rewards[0]++;
            }

            @Override
            public void cancelWatermark() {
                rewards[0]++;
            }
        });
        // Both handler calls post work, and the looper is idled after each so that their toast and
        // dialog appear.
        handler.showCancelWatermarkRewardedAd();
        shadowOf(Looper.getMainLooper()).idle();
        handler.showUesRewardedDialog();
        shadowOf(Looper.getMainLooper()).idle();

        // With no rewarded ad loaded, the handler shows the not-ready toast.
        assertEquals(activity.getString(R.string.rewarded_ad_not_ready), ShadowToast.getTextOfLatestToast());
        // A false result means the watch-ad dialog was created.
        assertFalse(handler.isWatchAdDialogNULL());
        assertEquals(100, rewards[0]); // only the banner's "no ad" callback, never a reward
        // No path may have granted VIP.
        assertFalse(vip.VipManager.getInstance(activity).isVip());
    }
}
