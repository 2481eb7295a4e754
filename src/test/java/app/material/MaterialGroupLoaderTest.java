package app.material;

import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.example.solnenex.bean.MaterialBitmapGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.utils.calculate.GsonHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import callback.LoadCallback;
import common.AppDataManager;
import mobi.alriro.magovideo.start.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's sticker groups come from the server merged with what is stored: a stored group
 * keeps its insert time and bought state, and its use period runs out after useDays days.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialGroupLoaderTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalServers.startAll();
    }

    private static void store(long groupId, String permission, long startTime, int useDays) {
        MaterialBitmapGroup group = GsonHelper.fromJson("{\"groupId\":" + groupId + ",\"groupName\":\"g" + groupId
                + "\",\"groupType\":\"14\",\"permission\":\"" + permission + "\",\"insertTime\":5,\"isBuy\":true,\"startTime\":"
                + startTime + ",\"useDays\":" + useDays + "}", MaterialBitmapGroup.class);
        AppDataManager.getInstance().insertOrReplace(MaterialGroupHelper.toStoredGroup(group));
    }

    @Test
    public void storedGroupsMergedAndTimeLimitApplied() throws Exception {
        long now = System.currentTimeMillis();
        // Groups the server no longer lists, downloaded earlier.
        store(9901L, "02", now, 1);           // unlocked today for one day
        store(9902L, "02", now - 2 * DAY, 1); // unlocked two days ago for one day

        AtomicReference<List<MaterialBitmapGroup>> loaded = new AtomicReference<>();
        MaterialGroupLoader2.getInstance().loadMaterialGroups(ApplicationProvider.getApplicationContext(), new LoadCallback() {
            @Override
            public void onSuccess(Object data) {
                List<MaterialBitmapGroup> groups = (List<MaterialBitmapGroup>) data;
                if (groups != null && groups.size() >= 4) {
                    loaded.set(groups);
                }
            }
        });
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        MaterialBitmapGroup fresh = find(loaded.get(), 9901L);
        MaterialBitmapGroup old = find(loaded.get(), 9902L);
        // A server group never downloaded here.
        assertEquals(Long.valueOf(0L), find(loaded.get(), 1402L).getInsertTime());
        assertEquals(Long.valueOf(5L), fresh.getInsertTime());
        assertTrue(fresh.isBuy());
        assertFalse(fresh.isTimeOut());
        assertTrue(old.isTimeOut());
    }

    private static MaterialBitmapGroup find(List<MaterialBitmapGroup> groups, long id) {
        for (MaterialBitmapGroup group : groups) {
            if (group.getGroupId() == id) {
                return group;
            }
        }
        throw new AssertionError("group " + id + " not loaded");
    }
}
