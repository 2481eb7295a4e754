/*
 * Tests the shop screen against the local shop server. The first test taps the home screen's shop
 * button, builds the started shop activity and waits until each of the six tabs' lists holds more
 * than one row. The second puts a shop server with 36 news groups in list.json in place of the
 * normal one and checks paging: scrolling to the end fetches page 2, and tapping the footer's
 * "Load more" fetches page 3. bound creates and binds a fresh holder for a position, so row text
 * can be read without the row being laid out.
 */
package com.example.solnenex.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.example.solnenex.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.alriro.magovideo.activity.HomeActivity;
import mobi.alriro.magovideo.start.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's shop button opens the shop with its six tabs, each filled from the local shop server. */
@RunWith(RobolectricTestRunner.class)
public class SolneNexHomeActivityTest {

    @Before
    public void startServer() {
        ShopTestSupport.setUpDevice();
    }

    @Test
    public void homeShopButtonOpensSixTabsFilledFromServer() throws Exception {
        // The image, video and audio read permissions are granted before the home activity is
        // built, so it starts with them already held.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopTestSupport.tap(home.findViewById(mobi.alriro.magovideo.R.id.ll_shop_home));
        // Robolectric does not launch the shop, so the started intent is read from the shadow and
        // used to build it by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SolneNexHomeActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(SolneNexHomeActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(6, tabs.getTabCount());
        for (int page = 0; page < 6; page++) {
            // Each page is selected before instantiateItem fetches that page's fragment and its
            // view.
            pager.setCurrentItem(page);
            final View pageView = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
            final RecyclerView list = pageView.findViewById(R.id.rv_list);
            // Groups plus the footer row once the server's first page is in.
            assertTrue("tab " + tabs.getTabAt(page).getText() + " stays empty",
                    ShopTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1));
        }
    }

    /** With four pages of news, "Load more" tapped after page 2 is in adds page 3, once. */
    @Test
    public void idleFooterTapLoadsTheNextPage() throws Exception {
        java.io.File data = java.nio.file.Files.createTempDirectory("shop").toFile();
        StringBuilder groups = new StringBuilder("[");
        // Builds groups n0 to n35 with listIds 5000 to 5035; the asserts below imply nine per
        // page, so page 2 ends at n17 and page 3 at n26.
        for (int i = 0; i < 36; i++) {
            groups.append(i == 0 ? "" : ",").append("{\"listId\":").append(5000 + i).append(",\"name\":\"n")
                    .append(i).append("\",\"materialType\":\"14\",\"banner\":\"cute.png\"}");
        }
        java.nio.file.Files.write(new java.io.File(data, "list.json").toPath(), groups.append("]").toString().getBytes());
        // The default shop is stopped so this server can bind DEFAULT_PORT; finally restores the
        // normal servers.
        LocalServers.stopShop();
        shopserver.ShopServer server = new shopserver.ShopServer(data);
        server.start(shopserver.ShopServer.DEFAULT_PORT);
        try {
            Activity activity = Robolectric.buildActivity(SolneNexHomeActivity.class).setup().visible().get();
            ViewPager pager = activity.findViewById(R.id.viewPager);
            RecyclerView list = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.rv_list);
            assertTrue(ShopTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1));
            // Scrolled to the end, the list fetches page 2 by itself.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // The last row is the footer, so itemCount - 2 is the last group; it reads n17 once
            // page 2 has been appended.
            assertTrue(ShopTestSupport.waitFor(() -> "n17".contentEquals(bound(list, list.getAdapter().getItemCount() - 2, R.id.tv_title_name).getText())));
            TextView footer = bound(list, list.getAdapter().getItemCount() - 1, R.id.tv_foot_prompt);
            assertEquals("Load more", footer.getText().toString());
            ShopTestSupport.tap(footer);
            // After the footer tap, the wait is for n26, the last group of page 3.
            assertTrue(ShopTestSupport.waitFor(() -> "n26".contentEquals(bound(list, list.getAdapter().getItemCount() - 2, R.id.tv_title_name).getText())));
        } finally {
            server.stop();
            LocalServers.startAll();
        }
    }

    /** The view of a row as the list binds it at position. */
    private static TextView bound(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is created and bound instead of looking up an attached one, which is null
        // for a position that is not laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView.findViewById(id);
    }
}
