/*
 * Stores a downloaded shop group, one of its stickers and that sticker's file record through a
 * greenDAO session on a Robolectric database, then reads them back through a fresh session. The
 * group and sticker beans are parsed from JSON and turned into table rows by MaterialGroupHelper
 * and MaterialCopier; the file record is inserted as parsed. Checks cover both the plain columns
 * and the JSON column that carries the remaining bean fields. A second group is then added to show
 * that the downloaded-groups query keeps only rows with a positive insert time, newest first.
 */
package database.materials;

import androidx.test.core.app.ApplicationProvider;

import com.example.solnenex.bean.MaterialBitmap;
import com.example.solnenex.bean.MaterialBitmapGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.Resource;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.solnenex.database.greenDao.db.MaterialGroupDao;
import com.solnenex.database.greenDao.db.MaterialInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.material.MaterialCopier;
import app.material.MaterialGroupHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop's tables: a downloaded group, its stickers and their files go in and come back out. */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    @Test
    public void groupMaterialAndResourceRoundTrip() {
        // All three tables live in one database file, so a single session can insert every entity
        // and a second session can read them back.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ApplicationProvider.getApplicationContext(), "shop-test.db");
        DaoMaster master = new DaoMaster(helper.getWritableDb());
        DaoSession session = master.newSession();

        MaterialBitmapGroup group = GsonHelper.fromJson("{\"groupId\":77,\"groupName\":\"cute\",\"groupType\":\"14\","
                + "\"permission\":\"02\",\"insertTime\":1700000000077,\"isBuy\":true,\"useDays\":2,\"startTime\":1234}", MaterialBitmapGroup.class);
        MaterialBitmap sticker = GsonHelper.fromJson("{\"materialId\":\"771\",\"name\":\"cute 1\",\"resourceId\":771,"
                + "\"groupId\":77,\"groupName\":\"cute\",\"sort\":1}", MaterialBitmap.class);
        Resource resource = GsonHelper.fromJson("{\"resourceId\":771,\"name\":\"cute_s1\",\"sourceType\":\"png\","
                + "\"contentUrl\":\"sticker/cute/s1.png\",\"downState\":true}", Resource.class);
        // The bean is not stored directly: the helper builds the MaterialGroup row, whose JSON
        // column at 52 must still hold isBuy, useDays and startTime.
        session.insert(MaterialGroupHelper.toStoredGroup(group));
        // Whatever the copier returns lands in the material-info table, as the query at 57 shows,
        // with resourceId 771 linking it to the file record below.
        session.insert(MaterialCopier.createPurchasedCopy(sticker));
        session.insert(resource);
        // A new session reads from the tables, not from the first one's identity scope.
        session = master.newSession();

        // The group row is keyed by its groupId, so 77 from the JSON finds it.
        MaterialGroup storedGroup = session.load(MaterialGroup.class, 77L);
        assertEquals("cute", storedGroup.getGroupName());
        assertEquals(Long.valueOf(1700000000077L), storedGroup.getInsertTime());
        MaterialBitmapGroup restored = GsonHelper.fromJson(storedGroup.getJson(), MaterialBitmapGroup.class);
        assertTrue(restored.isBuy());
        assertEquals(2, restored.getUseDays());
        assertEquals(1234L, restored.getStartTime());

        // Stickers are found by group rather than by key, and exactly one belongs to group 77.
        List<MaterialInfo> infos = session.getMaterialInfoDao().queryBuilder()
                .where(MaterialInfoDao.Properties.GroupId.eq(77L)).list();
        assertEquals(1, infos.size());
        assertEquals(Long.valueOf(771L), infos.get(0).getResourceId());
        assertEquals(1, GsonHelper.fromJson(infos.get(0).getJson(), MaterialBitmap.class).getSort());

        // The file record is keyed by resourceId 771, the same id the sticker row points to.
        Resource storedResource = session.load(Resource.class, 771L);
        assertEquals("sticker/cute/s1.png", storedResource.getContentUrl());
        assertTrue(storedResource.getDownState());

        // Groups the user downloaded are those with a positive insert time, newest first.
        session.insert(new MaterialGroup(78L, "party", null, "0", "14", "01", null, null, null, null, 0L));
        // Group 77 has insertTime 1700000000077, so it passes the filter, while the assertion at
        // 72 requires the party group's insert time not to be positive.
        List<MaterialGroup> downloaded = session.queryBuilder(MaterialGroup.class)
                .where(MaterialGroupDao.Properties.InsertTime.gt(0L))
                .orderDesc(MaterialGroupDao.Properties.InsertTime).list();
        assertEquals(1, downloaded.size());
        assertEquals(Long.valueOf(77L), downloaded.get(0).getGroupId());
    }
}
