package com.example.solnenex.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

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
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopTestSupport.tap(home.findViewById(mobi.alriro.magovideo.R.id.ll_shop_home));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SolneNexHomeActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(SolneNexHomeActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(6, tabs.getTabCount());
        for (int page = 0; page < 6; page++) {
            pager.setCurrentItem(page);
            final View pageView = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
            final RecyclerView list = pageView.findViewById(R.id.rv_list);
            // Groups plus the footer row once the server's first page is in.
            assertTrue("tab " + tabs.getTabAt(page).getText() + " stays empty",
                    ShopTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1));
        }
    }
}
