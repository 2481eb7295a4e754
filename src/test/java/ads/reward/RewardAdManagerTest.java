package ads.reward;

import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.ui.activity.SolneNexHomeActivity;

import biz.renvania.sysadslib.lib.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The unlock gate of pro groups for a non-VIP user: each request tries a rewarded ad, and the ad
 * stand-in never pays out. The gate's own rule opens only on the fourth request in a row for the
 * same group; a request for another group starts the count again.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest {

    @Test
    public void noRewardFromTheAdStandInGateOpensOnFourthRepeat() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(SolneNexHomeActivity.class).setup().get();
        // The ad SDK as the app starts it (the AdMob stand-in).
        AdManager.init(activity, null);
        int[] unlocked = new int[1];
        RewardAdManager gate = RewardAdManager.getInstance();
        gate.init(activity, () -> unlocked[0]++);

        gate.recordAction(9402L);
        gate.recordAction(9402L);
        gate.recordAction(9402L);
        assertEquals(0, unlocked[0]);
        gate.recordAction(9001L);
        gate.recordAction(9001L);
        assertEquals(0, unlocked[0]);
        gate.recordAction(9001L);
        gate.recordAction(9001L);
        assertEquals(1, unlocked[0]);
    }
}
