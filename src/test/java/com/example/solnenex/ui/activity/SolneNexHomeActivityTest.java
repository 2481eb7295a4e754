package com.example.solnenex.ui.activity;

import android.app.Activity;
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


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J16: the shop opens with its six tabs, each filled from the local shop server. */
@RunWith(RobolectricTestRunner.class)
public class SolneNexHomeActivityTest {

    @Before
    public void startServer() {
        ShopTestSupport.setUpDevice();
    }

    @Test
    public void sixTabsFilledFromServer() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ShopTestSupport.screen("SolneNexHomeActivity"));
        intent.putExtra("startPage", "homePage");
        Activity activity = Robolectric.buildActivity(ShopTestSupport.screen("SolneNexHomeActivity"), intent).setup().get();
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
