/*
 * Hosts six material tabs in a pager, and gates restricted downloads behind the reward ad manager.
 * A DownloadEvent from a detail screen stores the item id and asks the manager to record the
 * action. When the manager reports its limit reached, RewardListener posts one event back:
 * RefreshEvent after a DownloadEvent, or RewardGrantedEvent otherwise. A GroupRefreshEvent closes
 * this screen.
 */
package com.example.solnenex.ui.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.example.solnenex.R;
import com.example.solnenex.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;


import app.gallery.PagerFragmentAdapter;
import app.material.fragments.MaterialListFragment;
import app.material.fragments.MaterialListFragment2;
import app.util.NetworkUtil;

import ads.reward.RewardAdManager;

import app.events.HomeEvent;
import app.events.RewardGrantedEvent;
import event.DownloadEvent;
import event.GroupRefreshEvent;
import event.RefreshEvent;

import common.ToastUtils;

public class SolneNexHomeActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab titles, filled from resources in initData. Index 2 is the font tab.
     */
    private String[] tabTitles = new String[6];


    private List fragments = new ArrayList();
    private PagerFragmentAdapter pagerAdapter;


    public String startPage = "";
    /**
     * Id of the item from the last DownloadEvent; it is sent back in the reward event.
     */
    private long id = 0;
    /**
     * Starts true, so a reward posts RewardGrantedEvent. A DownloadEvent sets it to false, so
     * rewards then post RefreshEvent, which FontDetailActivity handles.
     */
    private boolean isFreshEvent = true;
    /**
     * Ensures a reward is reported only once per DownloadEvent; reset to false when each
     * DownloadEvent arrives.
     */
    private boolean isWatchAd = false;
    private int currentItem = 0;
    private RewardAdManager rewardAdManager;
    private SolneNexHomeActivity solneNexHomeActivity;


    public static void startHome(Context context) {
        Intent starter = new Intent(context, SolneNexHomeActivity.class);
        starter.putExtra("startPage", "homePage");
        context.startActivity(starter);
    }
    /**
     * Opens on a given tab index. Values of 0 or below stay on the first tab.
     */
    public static void startAtPage(Context context, int page){
        Intent starter = new Intent(context, SolneNexHomeActivity.class);
        starter.putExtra("startPage", "otherPage");
        starter.putExtra("currentItem",page);
        context.startActivity(starter);
    }
    @Override
    public void initData() {
        tabTitles[0] = getResources().getString(R.string.news);
        tabTitles[1] = getResources().getString(R.string.sticker);
        tabTitles[2] = getResources().getString(R.string.font);
        tabTitles[3] = getResources().getString(R.string.background);
        tabTitles[4] = getResources().getString(R.string.effect);
        tabTitles[5] = getResources().getString(R.string.touch);

        startPage = getIntent().getStringExtra("startPage");
        currentItem =getIntent().getIntExtra("currentItem",0);
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
            // Only the font tab uses MaterialListFragment; the other five use
            // MaterialListFragment2.
            if(i==2){
                fragments.add(MaterialListFragment.newInstance(tabTitles[i]));
            }else{
                fragments.add(MaterialListFragment2.newInstance(tabTitles[i]));
            }

        }
        tabLayout.setupWithViewPager(viewPager,false);
        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps all six pages alive while switching tabs.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        if (currentItem>0){
            viewPager.setCurrentItem(currentItem);
        }

        // Titles are applied last, after the tab layout is linked to the pager and its adapter.
        for (int j = 0; j < tabTitles.length; j++) {
            tabLayout.getTabAt(j).setText(tabTitles[j]);
        }


    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_shop_home);
        setStatusBar(activity);
        initView();
        initData();
        solneNexHomeActivity=this;
        EventBus.getDefault().register(this);

        rewardAdManager = RewardAdManager.getInstance();
        // The listener is registered after initData, so the pager and fragments already exist.
        rewardAdManager.init(solneNexHomeActivity, new RewardListener());

    }

    class RewardListener implements RewardAdManager.AdGateListener {
        @Override
        public void onLimitReached() {
            // Ignores repeated limit callbacks until the next DownloadEvent clears the flag.
            if (isWatchAd) {
                return;
            }
            isWatchAd = true;
            ToastUtils.show(activity, R.string.watch_ad_success_title);
            if (isFreshEvent) {
                EventBus.getDefault().post(new RewardGrantedEvent(id));

            } else {
                EventBus.getDefault().post(new RefreshEvent(id));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEvent event) {

    }

    /**
     * Posted when a font is used from a non-home detail screen. Closing this screen then returns
     * past the store.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupRefreshEvent event) {
        activity.finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadEvent event) {

        id = event.id;
        isFreshEvent = false;
        isWatchAd = false;
        requestShopList();
    }


    public void requestShopList() {
        //ads

        boolean wifiConnected =NetworkUtil.isWifiConnected(this);
        boolean mobileConnected=NetworkUtil.isMobileConnected(this);
        // Without Wi-Fi or mobile data it only shows a toast. Otherwise the reward manager records
        // an action for id.
        if (!wifiConnected && !mobileConnected) {
            //no network
            ToastUtils.show(this, R.string.open_net_work);
        } else if (wifiConnected || mobileConnected) {
            rewardAdManager.recordAction(id);

        } else {
            ToastUtils.show(this, R.string.open_net_work);
        }

    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
