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
public class StickerGroupLoaderTest {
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
        StickerGroupLoader.getInstance().loadMaterialGroups(ApplicationProvider.getApplicationContext(), new LoadCallback() {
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

    /**
     * The editor's panel and the shop's refresh after a download may load at once: the second load,
     * started before the first one's reply is cached, still gets the groups (it must not send the
     * md5 the first one has just learnt, which makes the server answer "no update").
     */
    @Test
    public void secondLoadStartedMidwayGetsTheGroups() throws Exception {
        AtomicReference<Object> first = new AtomicReference<>();
        AtomicReference<Object> second = new AtomicReference<>();
        StickerGroupLoader loader = StickerGroupLoader.getInstance();
        loader.loadMaterialGroups(ApplicationProvider.getApplicationContext(), callbackInto(first));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle(); // the timestamp is in; the group list is asked for
        Thread.sleep(300);                        // the group list has come but is not handled yet
        loader.loadMaterialGroups(ApplicationProvider.getApplicationContext(), callbackInto(second));
        Thread.sleep(300);
        for (int i = 0; i < 100 && (first.get() == null || second.get() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(first.get() instanceof List);
        assertTrue(second.get() instanceof List);
    }

    private static LoadCallback callbackInto(AtomicReference<Object> result) {
        return new LoadCallback() {
            @Override
            public void onSuccess(Object data) {
                result.set(data);
            }

            @Override
            public void onError(String message) {
                result.set(message);
            }
        };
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
