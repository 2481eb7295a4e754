package com.example.solnenex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.example.solnenex.R;
import com.example.solnenex.bean.MaterialBitmapGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.solnenex.database.greenDao.db.MaterialInfoDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.material.StickerGroupLoader;
import callback.LoadCallback;
import common.AppDataManager;
import mobi.alriro.magovideo.start.LocalServers;
import mobi.alriro.magovideo.activity.RecommendProActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A sticker group opened from the shop's Sticker tab downloads into the database and stays usable until its
 * days run out; a pro one stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerDetailActivityTest {

    @Before
    public void startServer() {
        ShopTestSupport.setUpDevice();
    }

    /** Opens the shop on the Sticker tab and taps the group card at the given row. */
    private Activity openFromShop(int row) throws Exception {
        Intent home = new Intent(ApplicationProvider.getApplicationContext(), SolneNexHomeActivity.class);
        home.putExtra("startPage", "otherPage");
        home.putExtra("currentItem", 1);
        Activity shop = Robolectric.buildActivity(SolneNexHomeActivity.class, home).setup().visible().get();
        ViewPager pager = shop.findViewById(R.id.viewPager);
        RecyclerView list = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.rv_list);
        assertTrue(ShopTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null));
        ShopTestSupport.tap(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.card_view));
        Intent opened = shadowOf(shop).getNextStartedActivity();
        assertEquals(StickerDetailActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(StickerDetailActivity.class, opened).setup().visible().get();
    }

    @Test
    public void freeGroupDownloadsIntoDatabaseAndReachesThePanelLoader() throws Exception {
        Activity detail = openFromShop(0);
        TextView state = detail.findViewById(R.id.tv_permission_type);
        assertTrue(ShopTestSupport.waitFor(() -> "Free".contentEquals(state.getText())));
        ShopTestSupport.tap(detail.findViewById(R.id.ll_down_load));
        assertTrue(ShopTestSupport.waitFor(() -> "Use".contentEquals(state.getText())));

        MaterialGroup stored = AppDataManager.getInstance().load(MaterialGroup.class, 1401L);
        assertTrue(stored.getInsertTime() > 0);
        List<MaterialInfo> stickers = AppDataManager.getInstance().getMaterialInfoDao().queryBuilder()
                .where(MaterialInfoDao.Properties.GroupId.eq(1401L)).list();
        assertEquals(3, stickers.size());

        // Opened again, the group just downloaded is still usable, in the shop and in the editor's panel.
        TextView again = openFromShop(0).findViewById(R.id.tv_permission_type);
        assertTrue(ShopTestSupport.waitFor(() -> "Use".contentEquals(again.getText())));
        assertFalse(panelGroup(detail).isTimeOut());

        // Once its days have run out it has expired: the shop offers it again, the panel marks it timed out.
        MaterialBitmapGroup group = GsonHelper.fromJson(stored.getJson(), MaterialBitmapGroup.class);
        group.setStartTime(System.currentTimeMillis() - (group.getUseDays() + 1) * 24L * 60 * 60 * 1000);
        stored.setJson(GsonHelper.toJson(group));
        AppDataManager.getInstance().update(stored);
        TextView expired = openFromShop(0).findViewById(R.id.tv_permission_type);
        assertTrue(panelGroup(detail).isTimeOut());
        assertTrue("Free".contentEquals(expired.getText()));
    }

    /** The downloaded group as the editor's sticker panel loads it (through this loader). */
    private static MaterialBitmapGroup panelGroup(Activity context) throws InterruptedException {
        AtomicReference<MaterialBitmapGroup> found = new AtomicReference<>();
        StickerGroupLoader.getInstance().loadMaterialGroups(context, new LoadCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    ((List<MaterialBitmapGroup>) data).stream()
                            .filter(g -> g.getGroupId() == 1401L && g.getInsertTime() > 0 && g.isBuy()).forEach(found::set);
                }
            }
        });
        assertTrue(ShopTestSupport.waitFor(() -> found.get() != null));
        return found.get();
    }

    /** With the shop server down the group's download fails and the button offers the download again. */
    @Test
    public void failedDownloadOffersTheDownloadAgain() throws Exception {
        Activity detail = openFromShop(0);
        TextView state = detail.findViewById(R.id.tv_permission_type);
        assertTrue(ShopTestSupport.waitFor(() -> "Free".contentEquals(state.getText())));
        LocalServers.stopShop();
        try {
            ShopTestSupport.tap(detail.findViewById(R.id.ll_down_load));
            assertTrue(ShopTestSupport.waitFor(() -> "Download".contentEquals(state.getText())));
        } finally {
            LocalServers.startAll();
        }
    }

    @Test
    public void proGroupAsksForVipOrAdAndStaysLocked() throws Exception {
        Activity detail = openFromShop(1);
        View vipLayout = detail.findViewById(R.id.layout_vip);
        assertTrue(ShopTestSupport.waitFor(() -> vipLayout.getVisibility() == View.VISIBLE));

        // The rewarded-ad button: the ad stand-in never pays out, so nothing unlocks.
        ShopTestSupport.tap(detail.findViewById(R.id.btn_free));
        ShopTestSupport.waitFor(() -> false);
        assertNull(AppDataManager.getInstance().load(MaterialGroup.class, 1402L));
        assertEquals(View.VISIBLE, vipLayout.getVisibility());
        // The VIP button opens the Pro screen (whose purchase stand-in answers unpaid).
        ShopTestSupport.tap(detail.findViewById(R.id.btn_vip));
        assertEquals(RecommendProActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
