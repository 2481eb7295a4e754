/*
 * Drives the shop's detail screens for free font, background, effect and touch groups in
 * Robolectric, against the local shop server that setUp starts. Most tests go through
 * openFirstGroup, which taps a tab's first card and builds the detail activity from the intent the
 * shop started; downloadFirstGroup then taps the download button. Results are checked in the
 * database through AppDataManager (groupStored) and through the editor panels' loaders (inPanel),
 * while ShopTestSupport.waitFor runs the main looper so network callbacks get delivered. Some
 * tests stop the shop server or put one serving a cut-off archive in its place, then restart the
 * normal servers.
 */
package com.example.solnenex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.example.solnenex.R;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import app.material.MaterialBgLoader;
import app.material.MaterialGroupLoader;
import app.material.TouchGroupLoader;
import callback.LoadCallback;
import common.AppDataManager;
import mobi.alriro.magovideo.start.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A free font, background, effect and touch group open from their tabs and download into the
 * database; the background, effect and touch groups then reach their editor panel's loader.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialDetailScreensTest {

    @Before
    public void setUp() {
        // Runs before every test, so external storage reads as mounted and the local servers
        // answer; tests that stop the shop restart it themselves.
        ShopTestSupport.setUpDevice();
    }

    /** Opens the shop on a tab and taps its first group. */
    private Activity openFirstGroup(int tab, Class<? extends Activity> detailScreen) throws Exception {
        // The "startPage" and "currentItem" extras make the shop open on the requested tab instead
        // of its default page.
        Intent home = new Intent(ApplicationProvider.getApplicationContext(), SolneNexHomeActivity.class);
        home.putExtra("startPage", "otherPage");
        home.putExtra("currentItem", tab);
        Activity shop = Robolectric.buildActivity(SolneNexHomeActivity.class, home).setup().visible().get();
        ViewPager pager = shop.findViewById(R.id.viewPager);
        // instantiateItem hands back the fragment the pager holds for that position, so its view
        // contains the tab's list.
        RecyclerView list = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.rv_list);
        // Row 0 only has a holder once the server's groups are bound, so this also waits for the
        // network load; a timeout fails the test here.
        assertTrue(ShopTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null));
        ShopTestSupport.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view));
        // Robolectric does not launch the detail screen itself, so the intent is taken from the
        // shadow's started-activity queue, checked for the expected class, and used to build the
        // activity by hand.
        Intent opened = shadowOf(shop).getNextStartedActivity();
        assertEquals(detailScreen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(detailScreen, opened).setup().visible().get();
    }

    /** Opens the first group of a tab and taps the detail screen's download button. */
    private Activity downloadFirstGroup(int tab, Class<? extends Activity> detailScreen) throws Exception {
        Activity detail = openFirstGroup(tab, detailScreen);
        // A condition that is never true makes waitFor run all 200 rounds, giving the detail
        // screen time to load its group before the tap; the false result is ignored.
        ShopTestSupport.waitFor(() -> false);
        ShopTestSupport.tap(detail.findViewById(R.id.ll_down_load));
        return detail;
    }

    /**
     * A group counts as downloaded only when its row exists and has a positive insert time; a null
     * or 0 time fails the check.
     */
    private static boolean groupStored(long id) {
        MaterialGroup group = AppDataManager.getInstance().load(MaterialGroup.class, id);
        return group != null && group.getInsertTime() != null && group.getInsertTime() > 0;
    }

    /** The editor panel's loader lists the downloaded group with its insert time. */
    private static boolean inPanel(Consumer<LoadCallback> loader, long id) throws InterruptedException {
        // The loader may answer on another thread, so the list is handed over through an
        // AtomicReference and polled with waitFor.
        AtomicReference<List<MaterialGroup>> groups = new AtomicReference<>();
        loader.accept(new LoadCallback() {
            @Override
            public void onSuccess(Object data) {
                // Unchecked cast: the panel loaders pass their groups as a List in the Object
                // argument.
                groups.set((List<MaterialGroup>) data);
            }
        });
        // True once the loader has answered with a list holding the group with this id and a
        // positive insert time; false after waitFor's 200 rounds.
        return ShopTestSupport.waitFor(() -> groups.get() != null
                && groups.get().stream().anyMatch(g -> g.getGroupId() == id && g.getInsertTime() > 0));
    }

    @Test
    public void fontDownloads() throws Exception {
        // The font download is checked by its MaterialInfo row, keyed by the string "301", not by
        // a MaterialGroup.
        downloadFirstGroup(2, FontDetailActivity.class);
        assertTrue(ShopTestSupport.waitFor(() -> AppDataManager.getInstance().load(MaterialInfo.class, "301") != null));
    }

    /** With the shop server down the font's download fails; with it up again a second tap downloads it. */
    @Test
    public void fontDownloadFailsThenRetries() throws Exception {
        Activity detail = openFirstGroup(2, FontDetailActivity.class);
        TextView state = detail.findViewById(R.id.tv_permission_type);
        // The screen must show "Free" before the server is stopped, so the tap below hits a fully
        // loaded screen.
        assertTrue(ShopTestSupport.waitFor(() -> "Free".contentEquals(state.getText())));
        LocalServers.stopShop();
        try {
            ShopTestSupport.tap(detail.findViewById(R.id.ll_down_load));
            // The result is ignored: this only gives the failed download time to settle; finally
            // restarts the servers even if the tap throws.
            ShopTestSupport.waitFor(() -> "Free".contentEquals(state.getText()));
        } finally {
            LocalServers.startAll();
        }
        // tap clears the click filter first, so this repeat tap on the same button is not dropped;
        // "Use" shows the download completed against the restarted server.
        ShopTestSupport.tap(detail.findViewById(R.id.ll_down_load));
        assertTrue(ShopTestSupport.waitFor(() -> "Use".contentEquals(state.getText())));
    }

    @Test
    public void backgroundGroupDownloads() throws Exception {
        Activity detail = downloadFirstGroup(3, BackGroundDetailActivity.class);
        assertTrue(ShopTestSupport.waitFor(() -> groupStored(101L)));
        // The background panel's loader, given the detail activity as context, must list group 101
        // with its insert time.
        assertTrue(inPanel(callback -> MaterialBgLoader.getInstance().load(detail, callback), 101L));
        // Opened again, the group just downloaded is still usable.
        TextView again = openFirstGroup(3, BackGroundDetailActivity.class).findViewById(R.id.tv_permission_type);
        assertTrue(ShopTestSupport.waitFor(() -> "Use".contentEquals(again.getText())));
    }

    @Test
    public void effectGroupDownloads() throws Exception {
        Activity detail = downloadFirstGroup(4, EffectDetailActivity.class);
        assertTrue(ShopTestSupport.waitFor(() -> groupStored(1201L)));
        assertTrue(inPanel(callback -> MaterialGroupLoader.getInstance().loadGroups(detail, callback), 1201L));
    }

    @Test
    public void effectDownloadThatFailsCanBeTriedAgain() throws Exception {
        Activity detail = openFirstGroup(4, EffectDetailActivity.class);
        TextView state = detail.findViewById(R.id.tv_permission_type);
        // A full wait with no condition lets the screen load the group before the server is
        // stopped.
        ShopTestSupport.waitFor(() -> false);
        // The shop's server is unreachable: the download fails and is offered again.
        LocalServers.stopShop();
        ShopTestSupport.tap(detail.findViewById(R.id.ll_down_load));
        // With the server unreachable, the button falls back to "Download" so the user can try
        // again.
        assertTrue(ShopTestSupport.waitFor(() -> "Download".contentEquals(state.getText())));
        LocalServers.startAll();
        // The retry must both store group 1201 and turn the button to "Use".
        ShopTestSupport.tap(detail.findViewById(R.id.ll_down_load));
        assertTrue(ShopTestSupport.waitFor(() -> groupStored(1201L)));
        assertTrue(ShopTestSupport.waitFor(() -> "Use".contentEquals(state.getText())));
    }

    /** The shop serves a broken zip for the effect: the download fails and nothing is recorded. */
    @Test
    public void effectWithBrokenZipFailsToDownload() throws Exception {
        Activity detail = openFirstGroup(4, EffectDetailActivity.class);
        TextView state = detail.findViewById(R.id.tv_permission_type);
        ShopTestSupport.waitFor(() -> false);
        // A shop whose effect archive is cut off after 100 bytes.
        File data = java.nio.file.Files.createTempDirectory("shop").toFile();
        // The broken data directory copies the served layout: the same groups_12.json and the
        // archive at the same relative path, so only the zip differs.
        File zip = new File(data, "files/effect/hearts/hearts0/content.zip");
        zip.getParentFile().mkdirs();
        File served = shopserver.ShopServer.defaultDataDir();
        java.nio.file.Files.copy(new File(served, "groups_12.json").toPath(), new File(data, "groups_12.json").toPath());
        // Arrays.copyOf with length 100 keeps only the first 100 bytes of the real archive.
        java.nio.file.Files.write(zip.toPath(), java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(new File(served, "files/effect/hearts/hearts0/content.zip").toPath()), 100));
        // The normal shop is stopped first so the broken server can bind DEFAULT_PORT; finally
        // stops it and restarts all servers.
        LocalServers.stopShop();
        shopserver.ShopServer broken = new shopserver.ShopServer(data);
        broken.start(shopserver.ShopServer.DEFAULT_PORT);
        try {
            ShopTestSupport.tap(detail.findViewById(R.id.ll_down_load));
            assertTrue(ShopTestSupport.waitFor(() -> "Download".contentEquals(state.getText())));
        } finally {
            broken.stop();
            LocalServers.startAll();
        }
        // Resource 12010 may be absent, but if present it must not be marked downloaded, and group
        // 1201 must not be stored.
        Resource resource = AppDataManager.getInstance().load(Resource.class, 12010L);
        assertTrue(resource == null || !resource.isDownState());
        assertFalse(groupStored(1201L));
    }

    @Test
    public void touchGroupDownloads() throws Exception {
        Activity detail = downloadFirstGroup(5, TouchDetailActivity.class);
        assertTrue(ShopTestSupport.waitFor(() -> groupStored(1001L)));
        assertTrue(inPanel(callback -> TouchGroupLoader.getInstance().loadGroups(detail, callback), 1001L));
    }

    /** A group icon the shop doesn't have: the download is reported as failed, and only so. */
    @Test
    public void groupIconThatFailsIsReportedAsFailedOnly() throws Exception {
        // The save path lies in a fresh temp directory, so no file exists there beforehand.
        File path = new File(java.nio.file.Files.createTempDirectory("group").toFile(), "4242.0");
        // The icon URL under FILE_BASE_URL names a file the shop lacks, which makes the download
        // fail.
        MaterialGroup group = new MaterialGroup(4242L, "missing", null, "0", "14", "01", null,
                network.ApiUrls.FILE_BASE_URL + "missing.png", null, path.getPath(), 0L);
        List<String> reports = new java.util.ArrayList<>();
        group.downLoadFile(ApplicationProvider.getApplicationContext(), new download.DownloadCallback() {
            @Override
            public void onSuccess(String saved) {
                reports.add("success");
            }

            @Override
            public void onError() {
                reports.add("error");
            }
        });
        // Waits until the first report arrives, from whichever thread the download answers on.
        assertTrue(ShopTestSupport.waitFor(() -> !reports.isEmpty()));
        // When the first report is seen, the list must be exactly ["error"]; a success report,
        // alone or with the error, fails the check.
        assertEquals(java.util.Collections.singletonList("error"), reports);
    }
}
