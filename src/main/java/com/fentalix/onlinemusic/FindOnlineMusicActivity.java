/*
 * Hosts the online music screen: a paged banner strip fed by a network request, plus a tabbed
 * pager of featured, downloaded and local music fragments. onCreate hides the status bar, stores
 * static references to itself, then wires views, data, widgets and listeners in that order, and
 * finally shows an ad unless the user is VIP. The group request's callbacks append banner pages to
 * musicIcon and post a refresh of the banner adapter and dots to the main-thread handler.
 * Switching tabs stops playback in the download and local fragments and refreshes the download
 * list.
 */
package com.fentalix.onlinemusic;

import vip.VipManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.NotchUtil;

import biz.renvania.sysadslib.lib.AdManager;

import com.google.android.material.tabs.TabLayout;
import com.fentalix.onlinemusic.bean.OnlineMusicGroupData;
import com.fentalix.onlinemusic.bean.OnlineMusicManagerBean;
import com.fentalix.onlinemusic.resources.MusicIconManager;
import com.fentalix.onlinemusic.service.UrlService;
import com.fentalix.onlinemusic.utils.MusicSysConfig;
import com.fentalix.onlinemusic.utils.NetWorkRequestUtil;
import com.fentalix.onlinemusic.view.BannerDotsView;
import com.fentalix.onlinemusic.widgets.adapter.OnlineMusicBannerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

public class FindOnlineMusicActivity extends FragmentActivityTemplate {

    public static final String AUDIO_RES = "AUDIO_RES";

    /**
     * Tab indices shared statically: CurrentItem tracks the selected tab, CurrentItem_Featured
     * defaults to 0, download is 1 and my music is 2, matching the order getItem returns
     * fragments.
     */
    public static int CurrentItem, CurrentItem_Featured,CurrentItem_Download = 1,CurrentItem_Mymusic = 2;

    private MusicIconManager musicIconManager;

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    private ViewPager music_icon_vp;

    private BannerDotsView banner_dots_view;

    private Handler handler = new Handler();

    private OnlineMusicBannerAdapter onlineMusicBannerAdapter;

    private List<String> titleList = new ArrayList<>();

    private TabLayout music_item_tb;

    private ViewPager music_vp;

    private OnlineMusicFragment onlineMusicFragment;

    private DownloadMusicFragment downloadMusicFragment;

    private MusicListFragment musicListFragment;

    private FrameLayout music_back;

    private List<List<MusicIconManager.MusicBanner>> musicIcon = new ArrayList<>();

    public static MusicRes musicRes;

    private FrameLayout adView;

    private ImageView add_music;

    @SuppressLint("StaticFieldLeak")
    public static FindOnlineMusicActivity findOnlineMusicActivity;

    /**
     * Returns the instance stored in onCreate, so it is null until an instance has been created.
     */
    public static FindOnlineMusicActivity getInstance() {
        return findOnlineMusicActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window's insets controller exists once the content view is set.
        setContentView(R.layout.activity_find_onlline_music);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        }else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        context = this;
        findOnlineMusicActivity = this;
        initView();
        initData();
        initWidget();
        initListener();
        adView = findViewById(R.id.rl_ad);
        // VIP users get the ad container removed; otherwise the ad fills it with -1, -1 sizing on
        // the main background color, and a failure hides the container through the handler,
        // skipping that step if the activity is already destroyed.
        if (VipManager.getInstance(activity).isVip()) {
            findViewById(R.id.rl_ad).setVisibility(View.GONE);
        } else {
            AdManager.getInstance().showInView(adView, -1, -1, getResources().getColor(R.color.bg_main_color), new AdManager.AdFailedCallback() {
                @Override
                public void onAdFailed() {
                    handler.post(() -> {
                        if (!activity.isDestroyed())
                            findViewById(R.id.rl_ad).setVisibility(View.GONE);
                    });
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private boolean isKITKAT() {
        return false;
    }

    /**
     * The three titles are added in tab order so getPageTitle can index them by position.
     */
    private void initData() {
        titleList.add(getResources().getString(R.string.featured));
        titleList.add(getResources().getString(R.string.downloaded));
        titleList.add(getResources().getString(R.string.my_music));
        musicIconManager = MusicIconManager.getMusicIconManagerInstance();
        NetWorkRequestUtil netWorkRequestUtil = new NetWorkRequestUtil(this);

        netWorkRequestUtil.connectNetWork(UrlService.musicHomeUrl, "GROUPS");
        // Results arrive through the callbacks below; each path appends to musicIcon rather than
        // replacing it, and then calls refreshUI, which posts the UI update to the main thread.
        netWorkRequestUtil.setNetWorkRequestUtil(new NetWorkRequestUtil.MyNetWorkInterface() {
            @Override
            public void dataCallback(OnlineMusicManagerBean onlineMusicManagerBean) {
                OnlineMusicGroupData onlineMusicGroupData = onlineMusicManagerBean.getOnlineMusicGroupData();
                // A response without group data leaves the banner empty and skips the refresh.
                if (onlineMusicGroupData != null) {
                    musicIconManager.setData(onlineMusicGroupData);
                    musicIcon.addAll(musicIconManager.getList());
                    refreshUI();
                }
            }

            @Override
            public void onDataCallFailure() {
                // On failure one placeholder page of six banners with ids 0 to 5 is built, so the
                // banner shows a single page and the dots count becomes 1.
                List<List<MusicIconManager.MusicBanner>> musicList = new ArrayList<>();
                List<MusicIconManager.MusicBanner> banner = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    MusicIconManager.MusicBanner music = new MusicIconManager.MusicBanner();
                    music.setId(i);
                    banner.add(music);
                }
                musicList.add(banner);
                musicIcon.addAll(musicList);
                refreshUI();
            }
        });
    }

    /**
     * Must run after initWidget, since the adapter it attaches to is created there.
     */
    private void initListener() {
        onlineMusicBannerAdapter.setListener(new OnlineMusicBannerAdapter.OnlineMusicBannerListener() {
            @Override
            public void onItemClick(String idList, int id) {
                BannerDetailsActivity.getBannerDetailsInstance(context, idList, id);
            }
        });
    }

    private void initView() {
        add_music = findViewById(R.id.add_music);
        music_back = findViewById(R.id.music_back);
        music_icon_vp = findViewById(R.id.music_icon_vp);
        music_item_tb = findViewById(R.id.music_item_tb);
        banner_dots_view = findViewById(R.id.banner_dots_view);
        music_vp = findViewById(R.id.music_vp);
    }

    private void initWidget() {
        onlineMusicBannerAdapter = new OnlineMusicBannerAdapter(this);
        music_icon_vp.setAdapter(onlineMusicBannerAdapter);
        // Keeps the dots indicator in step with the banner page the user swipes to.
        music_icon_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                banner_dots_view.setDotsCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        onlineMusicFragment = new OnlineMusicFragment();
        downloadMusicFragment = new DownloadMusicFragment();
        musicListFragment = new MusicListFragment();
        musicListFragment.setMusicType(MusicListFragment.MusicType.NATIVE);

        // A limit of 2 keeps every page alive at once when there are three, so the fragments are
        // not rebuilt when switching tabs.
        music_vp.setOffscreenPageLimit(2);
        music_vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // isKITKAT returns false, so this yields 2 pages when either config flag is set,
                // else 3; with 2, only the first two titles are shown.
                return isKITKAT() ? 1 : (MusicSysConfig.isVlogu || MusicSysConfig.isMymovie) ? 2 : 3;
            }

            @Override
            public Fragment getItem(int i) {
                if (isKITKAT()) {
                    return musicListFragment;
                }
                if (i == 0) {
                    return onlineMusicFragment;
                } else if (i == 1) {
                    return downloadMusicFragment;
                } else if (i == 2) {
                    return musicListFragment;
                }
                return null;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }
        });

        music_vp.setCurrentItem(0);
        music_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the selected tab in the static field before the delayed stop and
                // selectTap use the new position.
                CurrentItem = position;

                // After 200 ms both playing fragments are stopped, so audio from a page the user
                // left does not keep playing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (musicListFragment != null) {
                            musicListFragment.stop();
                        }
                        if (downloadMusicFragment != null) {
                            downloadMusicFragment.stop();
                        }

                    }
                }, 200);
                selectTap(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Links the tab strip to the pager so tab labels come from getPageTitle and tapping a tab
        // changes the page.
        music_item_tb.setupWithViewPager(music_vp);
        if ("de".equals(Locale.getDefault().getLanguage())) {
        }
        // For Arabic the arrow image is mirrored to suit the right-to-left direction.
        if (MusicSysConfig.isArabic) {
            setScaleBack();
        }


        music_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Playback in both fragments is stopped before finishing so nothing keeps playing
                // after the screen closes.
                if (musicListFragment != null) {
                    musicListFragment.stop();
                }
                if (downloadMusicFragment != null) {
                    downloadMusicFragment.stop();
                }
                finish();
            }
        });
    }

    /**
     * Callbacks may arrive off the main thread, so the adapter and dots update is posted to the
     * handler; the null checks cover a callback that arrives before initWidget or initView has
     * run.
     */
    private void refreshUI() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onlineMusicBannerAdapter != null) {
                    onlineMusicBannerAdapter.setData(musicIcon);
                }
                if (banner_dots_view != null) {
                    // One dot per banner page, so the dots count equals the number of pages in
                    // musicIcon.
                    banner_dots_view.setDotsCount(musicIcon.size());
                }
            }
        });
    }

    /**
     * Only the download tab reacts: selecting index 1 asks its fragment to reload its list; index
     * 0 does nothing.
     */
    private void selectTap(int position) {
        if (position == CurrentItem_Featured) {

        } else if (position == CurrentItem_Download) {
            if (downloadMusicFragment != null) {
                downloadMusicFragment.upData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The icon manager is obtained through a shared getter, so its list is cleared here along
        // with this activity's pages when the screen is destroyed.
        musicIconManager.listClear();
        musicIcon.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The system status bar is hidden in onCreate, so a status_bar frame is shown and padded by
     * the status bar height to keep content out of that strip.
     */
    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout videoSatus = findViewById(R.id.status_bar);
        videoSatus.setVisibility(View.VISIBLE);
        videoSatus.setPadding(0, NotchUtil.getStatusBarHeight(this), 0, 0);
    }


    // Mirrors the back arrow horizontally for right-to-left layouts.
    private void setScaleBack() {
        ImageView imageView = findViewById(R.id.add_music);
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.img_arrow_back);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, bmp.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        // Scaling x by -1 flips the image around x = 0, placing it in negative coordinates; the
        // translate by the width moves it back, so for a width of 48 a pixel at x = 10 lands at 48
        // - 10 = 38.
        matrix.setScale(-1, 1);
        matrix.postTranslate(bmp.getWidth(), 0);
        canvas.drawBitmap(bmp, matrix, paint);
        // The mirrored copy is set on the add_music view, replacing whatever image the layout gave
        // it.
        imageView.setImageBitmap(bitmap);
    }


}
