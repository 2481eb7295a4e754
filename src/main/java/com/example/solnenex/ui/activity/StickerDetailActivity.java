/*
 * Shows one sticker group's preview images and runs its download. It reads a group entry from the
 * intent, builds a header plus image items for the recycler view, then reads the local database on
 * a background thread to pick a starting status. The status field (0 to 4) is the state that every
 * path shares: refreshButtons turns it into the look of the download button, and the button's
 * click handler branches on it. A download runs startDownload, then fetchGroupDetail, then
 * downloadStickers, which marks the group bought and then, for each sticker, either counts a file
 * already on disk or fetches it. updateProgress counts each finished sticker; at 100% it stores
 * the group as fully downloaded and moves to status 3. For permission "02" groups, a non-VIP user
 * gets a DownloadEvent and a delayed poller instead, and a RefreshEvent from EventBus starts the
 * download.
 */
package com.example.solnenex.ui.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.greendao.query.QueryBuilder;
import com.solnenex.database.greenDao.db.ResourceDao;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.material.MaterialCopier;
import app.material.MaterialGroupHelper;
import app.material.MaterialUrls;

import network.ApiUrls;
import app.util.NetworkUtil;

import com.example.solnenex.R;
import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.ImageMultiItem;
import com.example.solnenex.bean.MaterialBitmap;
import com.example.solnenex.bean.MaterialBitmapGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.SolneNexList;
import com.example.solnenex.bean.MaterialStickerGroupEntity;
import com.example.solnenex.bean.Resource;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.utils.calculate.Md5Utils;
import com.example.solnenex.views.RadiusCardView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solnenex.database.greenDao.db.MaterialInfoDao;

import vip.VipManager;
import app.gallery.ImageMultiAdapter;
import app.storage.FileUtils;
import app.storage.StorageDirs;
import app.util.DensityUtil;
import database.materials.DaoSession;
import download.dialog.DialogManager;
import effect.EffectManager;
import widget.BackgroundDrawableFactory;
import android.view.animation.BounceInterpolator;
import config.AppFonts;
import event.DownloadEvent;
import event.GroupRefreshEvent;
import event.RefreshEvent;
import statistics.StatisticsHelper;
import common.AppConfig;
import common.AppDataManager;
import common.ClickFilter;
import common.ExpiryCalculator;
import common.LogUtils;
import common.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 贴纸素材详情页 (贴纸类型专门使用)
 */
public class StickerDetailActivity extends BaseActivity {
    private ImageView adView;
    private TextView permissionTypeView;
    private LinearLayout downLoadLayout;
    private ImageView downLoadIcon;
    private TextView itemCountView;
    private RecyclerView imageListView;
    private TextView titleView;
    private View vipLayout;
    private ImageMultiAdapter adapter;
    private View vipButton;
    private View freeButton;
    private SolneNexList shopList;
    private RadiusCardView cardView;
    /**
     * Set in initData to 30 dp in pixels; the scroll listener shows the title once the summed
     * scroll distance reaches it and hides it below it.
     */
    private int scrollThresholdPx = 0;
    /**
     * Backing list handed to the adapter in initView, so initData fills it in place and then calls
     * notifyDataSetChanged rather than replacing it.
     */
    private List<ImageMultiItem> items = new ArrayList<>();
    // 0 未下载, 1 下载中, 2 下载失败, 3 可使用, 4 已购买但未下载完
    private int status = 0;
    private AlphaAnimation fadeAnimation;
    /**
     * Guards startDownload against a second start; cleared when any request fails and 500 ms after
     * progress reaches 100%.
     */
    private boolean downloading = false;
    /**
     * Number of stickers finished in the current run, reset when a run starts; divided by
     * bitmaps.size() to get the percentage.
     */
    private int downloadedCount = 0;

    /**
     * When this equals "homePage", useSticker opens the gallery screen instead of finishing back
     * to the caller.
     */
    private String startPage;

    /**
     * 界面启动入口
     */
    public static void start(Context context, SolneNexList list, String startPage) {
        Intent intent = new Intent(context, StickerDetailActivity.class);
        intent.putExtra("data", list);
        intent.putExtra("startPage", startPage);
        context.startActivity(intent);
    }

    private boolean firstLaunch = true;
    /**
     * Pending DownloadPoller, kept so that a later download click can remove it from the handler
     * before posting a new one.
     */
    private DownloadPoller pollTask;
    /**
     * Created on the thread that constructs the activity; onDestroy clears its callbacks and sets
     * it to null.
     */
    private Handler handler = new Handler();
    /**
     * Both flags start false, so the first showTitle or hideTitle call always runs its animation;
     * after that each one blocks repeats of its own direction.
     */
    private boolean titleShown = false;
    private boolean titleHidden = false;
    /**
     * Set in onPause and cleared in onResume; DownloadPoller does nothing while it is true.
     */
    private boolean paused = false;


    /**
     * Group detail from the server, set in fetchGroupDetail and then read by downloadStickers,
     * markPurchased and saveGroupDownloaded.
     */
    private MaterialBitmapGroup bitmapGroup;
    /**
     * Stickers of the current group; its size is the denominator of the progress percentage, so it
     * is refilled before each run starts counting.
     */
    private List<MaterialBitmap> bitmaps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_detail);
        setStatusBar(activity);
        initView();
        // initData runs before EventBus registration, so shopList and the views are ready before
        // any RefreshEvent can reach onEvent.
        initData();
        EventBus.getDefault().register(this);
    }


    /**
     * 请求素材组的详情
     */
    private void fetchGroupDetail(SolneNexList group) {
        String url = ApiUrls.MATERIAL_GROUP_DETAIL;
        OkGo.<String>get(url)
                .params("id", group.getId())
                .params("type", "14")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MaterialStickerGroupEntity res =
                                GsonHelper.fromJson(response.body(), MaterialStickerGroupEntity.class);
                        if (res != null && "200".equals(res.getCode()) && null != res.getData()) {
                            bitmapGroup = res.getData();
                            if (null != bitmapGroup) {
                                bitmaps.clear();
                                // bitmaps is cleared and refilled in place because updateProgress
                                // divides by its size during the run that follows.
                                bitmaps.addAll(bitmapGroup.getStickerMaterialDtos());
                                downloadStickers();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed detail request sets status 2, so the next button click goes to
                        // retryDownload.
                        super.onError(response);
                        downloading = false;
                        status = 2;
                        refreshButtons();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and error, closing the dialog that
                        // onDownloadClick or retryDownload opened.
                        DialogManager.getInstance().reset();
                    }
                });
    }

    /**
     * markPurchased runs first, so a group row with the buy flag and a start time exists before
     * any file arrives. Each sticker then takes one of three paths: its resource row is marked
     * downloaded and the file exists, so it only counts; the file exists but the row is not
     * marked, so the row is saved and it counts; otherwise it is fetched. For example, with 5
     * stickers of which 2 are on disk, progress reaches 40% at once and the other 3 complete
     * asynchronously. With an empty list nothing is counted and status stays 1.
     */
    private void downloadStickers() {
        markPurchased(bitmapGroup);
        if (null != bitmaps && bitmaps.size() > 0) {
            downloadedCount = 0;
            DaoSession session = AppDataManager.getInstance();
            for (int i = 0; i < bitmaps.size(); i++) {
                MaterialBitmap bitmap = bitmaps.get(i);
                // The sticker's position in the server list becomes its sort value, so the stored
                // order follows the response order.
                bitmap.setSort(i);
                Resource resource = null;
                if (session != null) {
                    resource = session.load(Resource.class, bitmap.getResourceId());
                }
                if (resource != null &&
                        resource.isDownState() && FileUtils.exists(getLocalPath(bitmap))) {
                    updateProgress();
                } else if (FileUtils.exists(getLocalPath(bitmap))) {
                    saveResourceState(bitmap);
                    updateProgress();
                } else {
                    downloadResource(bitmap);
                }
            }
        }
    }

    /**
     * Saves the file into the group's media directory under md5 of the resolved URL plus ".0". The
     * work happens in onFinish, which also runs after errors, so progress counts only when the
     * file exists at getLocalPath.
     */
    private void downloadResource(final MaterialInfo info) {
        String url = MaterialUrls.resolveBaseUrlOther(info.getResource().getContentUrl());
        OkGo.<File>get(url)
                .execute(new FileCallback(StorageDirs.
                        getMediaDirs().getGroupDir(activity, info.getGroupName()).toString(), Md5Utils.md5(url) + ".0") {

                    @Override
                    public void onSuccess(Response<File> response) {

                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // One failed file sets the whole group to status 2; nothing here cancels
                        // the other sticker requests, which keep running.
                        downloading = false;
                        status = 2;
                        refreshButtons();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (FileUtils.exists(getLocalPath(info))) {
                            saveResourceState(info);
                            updateProgress();
                        }
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }
                });
    }

    /**
     * Derives the path from the md5 of the same resolved URL that downloadResource uses, plus the
     * group name and source type, so both sides agree on the key.
     */
    private String getLocalPath(MaterialInfo info) {
        return StorageDirs.getMediaDirs().getFilePath(activity,
                Md5Utils.md5(MaterialUrls.resolveBaseUrlOther(info.getResource().getContentUrl())),
                info.getGroupName(),
                info.getResource().getSourceType());
    }

    /**
     * The percentage uses float division and is then truncated: 2 of 3 gives 66.66 and shows 66%,
     * and 3 of 3 gives 100%.
     */
    private void updateProgress() {
        downloadedCount++;
        int pct = (int) ((downloadedCount / (float) bitmaps.size()) * 100);
        permissionTypeView.setText(pct + "%");
        if (pct >= 100) {
            // The group is saved as fully downloaded right away; the switch to status 3 waits 500
            // ms, so "100%" stays on screen until then.
            saveGroupDownloaded(bitmapGroup);
            permissionTypeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    status = 3;
                    StatisticsHelper.getInstance().reportDownloaded(shopList.getName());
                    refreshButtons();
                    // downloading is cleared only inside the delayed runnable, so a RefreshEvent
                    // or click during those 500 ms cannot start another run.
                    downloading = false;
                    EffectManager.getInstance().refreshStickerGroupList(activity);
                }
            }, 500L);
        }
    }

    /**
     * 从数据库读取素材组的下载状态
     */
    private void checkNetworkAndDownload() {
        // Nothing is ever emitted; the result is written into shopList.setStatus on the io thread
        // and read back in onComplete on the main thread.
        Observable.create(new ObservableOnSubscribe<SolneNexList>() {
            @Override
            public void subscribe(ObservableEmitter<SolneNexList> emitter) throws Exception {
                int newState = 0;
                MaterialBitmapGroup bitmapGroup = null;

                MaterialGroup materialGroup = AppDataManager.getInstance().load(MaterialGroup.class, shopList.getId());
                // Becomes true only when info rows exist, and is cleared by any row that lacks
                // JSON or whose file is missing, so true means every row's file is on disk.
                boolean isInserted = false;
                List<MaterialInfo> materialInfos;
                if (materialGroup != null) {
                    QueryBuilder<MaterialInfo> builder = AppDataManager
                            .getInstance().getMaterialInfoDao().queryBuilder();
                    if (builder != null) {
                        materialInfos = builder
                                .where(MaterialInfoDao.Properties.GroupId.eq(materialGroup.getGroupId())).list();
                    } else {
                        materialInfos = null;
                    }

                    if (materialInfos != null && materialInfos.size() > 0) {
                        int count = materialInfos.size();
                        isInserted = true;
                        for (int i = 0; i < count; i++) {
                            MaterialInfo info = materialInfos.get(i);
                            if (info != null && !TextUtils.isEmpty(info.getJson())) {
                                MaterialBitmap bitmap = GsonHelper.fromJson(info.getJson(), MaterialBitmap.class);
                                // The loaded Resource is attached because getLocalPath reads the
                                // content URL and source type from it.
                                Resource resource = AppDataManager.getInstance().load(Resource.class, bitmap.getResourceId());
                                bitmap.setResource(resource);
                                if (!FileUtils.exists(getLocalPath(bitmap))) {
                                    isInserted = false;
                                }
                            } else {
                                isInserted = false;
                            }
                        }
                    }

                    if (materialGroup.getGroupType().equals("14")) {
                        String json = materialGroup.getJson();
                        if (!TextUtils.isEmpty(json)) {
                            bitmapGroup = GsonHelper.fromJson(json, MaterialBitmapGroup.class);
                        }
                    }

                    if (bitmapGroup != null) {
                        // Status 3 needs all of these: insert time above 0, not expired, bought,
                        // at least one info row, shopList's count string equal to the row count,
                        // and every file present. For example, count "12" with 12 rows all on disk
                        // gives 3, while 11 rows fall through to the next test.
                        boolean invalid = isExpired(bitmapGroup);
                        if (materialGroup.getInsertTime() > 0L && !invalid && materialInfos != null && bitmapGroup.isBuy()
                                && materialInfos.size() > 0
                                && shopList.getCount().equals(String.valueOf(materialInfos.size()))
                                && isInserted) {
                            // 已经成功下载
                            newState = 3;
                        } else if ((!invalid || !shopList.getPermission().equals("02")) && !invalid && bitmapGroup.isBuy()) {
                            newState = 4;
                        }

                        shopList.setMaterialGroup(materialGroup);
                    }
                }
                // Runs even when no group row exists, which leaves the status at 0.
                shopList.setStatus(newState);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SolneNexList>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SolneNexList solneNexList) {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.log(e.getMessage());
                refreshButtons();
                downLoadLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                status = shopList.getStatus();
                refreshButtons();
                // The download layout becomes visible only here or in onError, after the database
                // check has finished.
                downLoadLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    private boolean isExpired(MaterialBitmapGroup bitmapGroup) {
        // markPurchased and saveGroupDownloaded both set the start time to the current time, so
        // the expiry window counts from the latest purchase or completed download.
        return ExpiryCalculator.isExpired(bitmapGroup.getStartTime(), bitmapGroup.getUseDays());
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.tv_title);
        // The title starts GONE; onScrolled makes it visible before fading it in.
        titleView.setVisibility(View.GONE);
        permissionTypeView = findViewById(R.id.tv_permission_type);
        downLoadLayout = findViewById(R.id.ll_down_load);
        downLoadIcon = findViewById(R.id.iv_down_load);
        vipLayout = findViewById(R.id.layout_vip);
        itemCountView = findViewById(R.id.tv_item);
        imageListView = findViewById(R.id.rv_img_list);
        adView = findViewById(R.id.iv_ad);
        cardView = findViewById(R.id.rcard_view);

        vipButton = findViewById(R.id.btn_vip);
        freeButton = findViewById(R.id.btn_free);
        imageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // A running sum of dy, so it tracks the offset from the top. For example, if 30 dp
            // converts to 90 px, a 60 px offset hides the title and 95 px shows it.
            int scrolledDistance = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops at the very top, the title hides even if the summed
                    // distance is off.
                    if (!imageListView.canScrollVertically(-1)) {
                        hideTitle();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolledDistance += dy;
                super.onScrolled(recyclerView, dx, dy);
                if (scrolledDistance >= scrollThresholdPx) {
                    titleView.setVisibility(View.VISIBLE);
                    showTitle();
                } else {
                    if (scrolledDistance > 0) {
                        hideTitle();
                    }
                }

                if (dy != 0) {
                    StatisticsHelper.getInstance().reportScroll();
                }
            }
        });
        adapter = new ImageMultiAdapter(items, activity);
        imageListView.setLayoutManager(new LinearLayoutManager(activity));
        imageListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ImageMultiAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int pos) {
                // The only reaction to an item tap is a shake of the card, and only in status 0.
                if (status == 0) {
                    shakeView();
                    return;
                }

            }
        });

        downLoadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quick repeated taps are dropped before the status switch.
                if (ClickFilter.isFastClick(view)) {
                    return;
                }

                // Status 1 has no case, so taps during a download do nothing.
                switch (status) {
                    case 2:
                        retryDownload();
                        // 下载失败
                        break;
                    case 0:
                    case 4:
                        onDownloadClick();
                        break;
                    case 3:
                        useSticker();
                        break;
                }
            }
        });
        freeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The free button goes through the same permission and network checks as the
                // download layout.
                onDownloadClick();
            }
        });
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StickerDetailActivity.this, AppFonts.vipActivity);
                startActivity(intent);
            }
        });

        TextView allView = findViewById(R.id.tv_all_inclusive);
        allView.setTypeface(AppFonts.primaryTypeface);

        TextView proView = findViewById(R.id.tv_magovideo_pro);
        proView.setTypeface(AppFonts.secondaryTypeface);

        TextView freeView = findViewById(R.id.tv_free);
        freeView.setTypeface(AppFonts.secondaryTypeface);

        itemCountView.setTypeface(AppFonts.primaryTypeface);
    }

    @Override
    public void initData() {
        // Converts 30 dp to pixels for the current screen density.
        scrollThresholdPx = DensityUtil.dpToPx(activity, 30.0F);
        shopList = (SolneNexList) getIntent().getSerializableExtra("data");
        startPage = getIntent().getStringExtra("startPage");
        if (null != shopList) {
            titleView.setText(shopList.getName());
        }
        items.clear();
        // For example, 3 images give TOP, CONTENT and BOTTOM, and with the header at index 0 the
        // list holds 4 items.
        List<String> imageList = shopList.getImageList();
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                ImageMultiItem item;
                // With a single image the first check wins, so it gets TOP, not BOTTOM.
                if (i == 0) {
                    item = new ImageMultiItem(imageList.get(i), ImageMultiItem.TOP);
                } else if (i == imageList.size() - 1) {
                    item = new ImageMultiItem(imageList.get(i), ImageMultiItem.BOTTOM);
                } else {
                    item = new ImageMultiItem(imageList.get(i), ImageMultiItem.CONTENT);
                }
                items.add(item);
            }
            // A STICKER_HEADER item goes to index 0, holding the name, the permission and
            // "<count> <items text>". With no images the list stays empty and the count view is
            // not set.
            ImageMultiItem lastItem = new ImageMultiItem("", ImageMultiItem.STICKER_HEADER);
            lastItem.setGroupName(shopList.getName());
            lastItem.setPermission(shopList.getPermission());
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(shopList.getCount());
            stringBuffer.append(" ");
            stringBuffer.append(getResources().getString(R.string.items));
            lastItem.setStickerCount(stringBuffer.toString());
            itemCountView.setText(stringBuffer.toString());
            items.add(0, lastItem);
            if (items != null && items.size() > 0) {
                adapter.notifyDataSetChanged();
            }
        }

        // The database status check runs whether or not there were any images.
        checkNetworkAndDownload();
    }

    private void useSticker() {
        // From "homePage" the sticker name is sent and the gallery screen opens. Otherwise the
        // group id becomes the current sticker group, the list is told to refresh, and this screen
        // closes.
        if (!TextUtils.isEmpty(startPage) && startPage.equals("homePage")) {
            EffectManager.getInstance().sendName("st", shopList.getName());
            EffectManager.getInstance().showGalleryVideoActivity(activity, StickerDetailActivity.class);
        } else {
            // 设置当前的贴纸ID
            AppConfig.stickerGroupId = shopList.getId();
            EffectManager.getInstance().updateStickerCurrentItem();
            // 刷新贴纸列表
            EventBus.getDefault().post(new GroupRefreshEvent());
            activity.finish();
        }
    }

    private void onDownloadClick() {
        // Without network the status becomes 2, so the next tap goes to retryDownload rather than
        // back here.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, R.string.no_net_work_connection);
            status = 2;
            refreshButtons();
        } else {
            DialogManager.getInstance().show(getSupportFragmentManager(), activity);
            // Removes any earlier poller, so only one is pending.
            if (pollTask != null) {
                handler.removeCallbacks(pollTask);
            }
            // 已经购买过但是下载失败的
            if (shopList.getStatus() == 4) {
                startDownload();
            } else {
                if (shopList.getPermission().equals("02")) {
                    boolean isPro = VipManager.getInstance(getApplicationContext()).isVip();
                    if (isPro) {
                        startDownload();
                    } else {
                        // A non-VIP user of a permission "02" group gets a DownloadEvent now and a
                        // poller 5 s later; if the dialog is still up then, the poller posts the
                        // event again and closes the dialog.
                        pollTask = new DownloadPoller(shopList.getId());
                        handler.postDelayed(pollTask, 5000);
                        EventBus.getDefault().post(new DownloadEvent(shopList.getId()));
                    }
                } else {
                    startDownload();
                }
            }
        }
    }

    /**
     * Unlike onDownloadClick, this skips the permission check and leaves the status unchanged when
     * there is no network.
     */
    private void retryDownload() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            DialogManager.getInstance().show(getSupportFragmentManager(), activity);
            startDownload();
        } else {
            ToastUtils.show(activity, R.string.no_net_work_connection);
        }
    }

    private void startDownload() {
        // Setting status 1 and refreshing first shows the progress text before the request starts;
        // "0%" then replaces any earlier text.
        if (!downloading) {
            status = 1;
            refreshButtons();
            downloading = true;
            downloadedCount = 0;
            fetchGroupDetail(shopList);
            permissionTypeView.setText("0%");
            adView.setVisibility(View.GONE);
            downLoadLayout.setBackgroundResource(R.drawable.shape_down_loading);
        }
    }


    /**
     * translationY keyframes are in pixels over 2 s with a bounce interpolator; any exception is
     * only printed.
     */
    private void shakeView() {
        try {
            ObjectAnimator animator = ObjectAnimator.ofFloat(cardView,
                            "translationY",
                            0,
                            -50,
                            50,
                            -15,
                            15,
                            -10,
                            10,
                            -5,
                            5,
                            0)
                    .setDuration(2000);
            animator.setInterpolator(new BounceInterpolator());
            animator.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every view is first reset (text hidden and white, since -1 is 0xFFFFFFFF; ad, icon and VIP
     * layout hidden; card shown), so each case only turns on its own parts.
     */
    private void refreshButtons() {
        permissionTypeView.setVisibility(View.GONE);
        permissionTypeView.setTextColor(-1);
        adView.setVisibility(View.GONE);
        downLoadIcon.setVisibility(View.GONE);
        Log.e("Tag", " MATERIAL_UN_DOWN_LOAD showState=" + status);
        cardView.setVisibility(View.VISIBLE);
        vipLayout.setVisibility(View.GONE);
        switch (status) {
            case 1:
                // The text itself is the percentage that updateProgress writes.
                permissionTypeView.setVisibility(View.VISIBLE);
                downLoadLayout.setBackgroundResource(R.drawable.shape_down_loading);
                break;
            case 3:
                permissionTypeView.setText(R.string.use);
                permissionTypeView.setVisibility(View.VISIBLE);
                downLoadLayout.setBackgroundResource(R.drawable.shape_re_load_bg);
                break;
            case 4:
                downLoadIcon.setVisibility(View.VISIBLE);
                downLoadLayout.setBackgroundResource(R.drawable.shape_down_load);
                break;
            case 2:
                permissionTypeView.setVisibility(View.VISIBLE);
                permissionTypeView.setTextColor(0xFF4A4A4A);
                permissionTypeView.setText(R.string.download);
                downLoadIcon.setVisibility(View.VISIBLE);
                downLoadLayout.setBackgroundResource(R.drawable.shape_down_load);
                break;
            case 0:

                // 是否是VIP
                if (VipManager.getInstance(this).isVip()) {
                    permissionTypeView.setVisibility(View.VISIBLE);
                    permissionTypeView.setTextColor(0xFF4A4A4A);
                    permissionTypeView.setText(R.string.download);
                    downLoadIcon.setVisibility(View.VISIBLE);
                    downLoadLayout.setBackgroundResource(R.drawable.shape_down_load);
                    Log.e("Tag", " MATERIAL_UN_DOWN_LOAD");
                    return;
                }

                // VIP模式
                if (shopList.getPermission().equals("02")) {
                    adView.setVisibility(View.VISIBLE);
                    vipLayout.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.GONE);
                } else {
                    permissionTypeView.setText(R.string.free);
                }

                permissionTypeView.setVisibility(View.VISIBLE);
                downLoadLayout.setBackground(BackgroundDrawableFactory.create(this));
                break;
            default:
                break;
        }
    }

    private void showTitle() {
        // 已显示时不重复执行动画
        if (titleShown) {
            return;
        }
        titleShown = true;
        titleHidden = false;
        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(300);
        fadeAnimation.setFillAfter(true);
        titleView.startAnimation(fadeAnimation);
    }

    /**
     * The counterpart of showTitle: a fade to 0 held by fillAfter, and repeat calls from
     * onScrolled return early.
     */
    private void hideTitle() {
        if (titleHidden) {
            return;
        }
        titleShown = false;
        titleHidden = true;
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(300);
        fadeAnimation.setFillAfter(true);
        titleView.startAnimation(fadeAnimation);
    }

    class DownloadPoller implements Runnable {
        /**
         * The id captured when the poller is posted, so its event names the group from that click.
         */
        private long stickerId;

        public DownloadPoller(long stickerId) {
            this.stickerId = stickerId;
        }

        @Override
        public void run() {
            // A poller that fires while the activity is paused is dropped; it is not posted again.
            if (paused) return;

            if (DialogManager.getInstance().isShowing()) {
                EventBus.getDefault().post(new DownloadEvent(stickerId));
                DialogManager.getInstance().reset();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Clearing all callbacks keeps a pending DownloadPoller from running after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        startDownload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && shopList != null) {
            // The exit is reported only for the back key; the key is still passed on to the
            // default handling.
            StatisticsHelper.getInstance().reportExit(shopList.getName());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Button state is rebuilt on every resume, so a VIP change made on another screen shows up
        // here.
        refreshButtons();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBack(View view) {
        if (shopList != null) {
            StatisticsHelper.getInstance().reportExit(shopList.getName());
        }
        finish();
    }

    /**
     * Marks the in-memory group bought from now and inserts a stored copy only when no row exists.
     * The insert time of 0 keeps checkNetworkAndDownload from treating that row as downloaded. An
     * existing row is left as it is.
     */
    private void markPurchased(MaterialBitmapGroup bitmapGroup) {
        if (shopList == null || AppDataManager.getInstance() == null) {
            return;
        }

        MaterialGroup materialGroup = AppDataManager.getInstance()
                .load(MaterialGroup.class, shopList.getId());
        bitmapGroup.setBuy(true);
        bitmapGroup.setStartTime(System.currentTimeMillis());
        MaterialGroup newGroup = MaterialGroupHelper.toStoredGroup(bitmapGroup);
        if (materialGroup == null) {
            newGroup.setInsertTime(Long.valueOf("0"));
            AppDataManager.getInstance().insert(newGroup);
        }
    }

    /**
     * Records the group as fully downloaded, with the count set to the number of stickers and the
     * start time reset, inserting or updating the row by whether one exists.
     */
    private void saveGroupDownloaded(MaterialBitmapGroup bitmapGroup) {
        if (shopList == null) {
            return;
        }
        if (AppDataManager.getInstance() == null) {
            return;
        }
        MaterialGroup materialGroup = AppDataManager.getInstance().load(MaterialGroup.class, shopList.getId());

        bitmapGroup.setDownAll(true);
        bitmapGroup.setBuy(true);
        bitmapGroup.setCount(bitmapGroup.getStickerMaterialDtos().size());
        bitmapGroup.setStartTime(System.currentTimeMillis());
        MaterialGroup newGroup = MaterialGroupHelper.toStoredGroup(bitmapGroup);
        if (materialGroup == null) {
            AppDataManager.getInstance().insert(newGroup);
        } else if (materialGroup != null) {
            AppDataManager.getInstance().update(newGroup);
        }
    }

    /**
     * The in-memory resource is marked downloaded before the session check, so it changes even
     * when nothing is stored. An existing row is updated. Otherwise a purchased copy of the info
     * and the resource are both inserted.
     */
    private void saveResourceState(MaterialInfo bitmap) {
        Resource resource = bitmap.getResource();
        resource.setDownState(true);
        DaoSession session = AppDataManager.getInstance();
        if (session == null) return;
        ResourceDao resourceDao = session.getResourceDao();
        if (resourceDao == null) return;
        Resource record = (Resource) resourceDao.load(resource.getResourceId());
        if (null != record) {
            AppDataManager.getInstance().update(resource);
        } else {
            MaterialInfo info = MaterialCopier.createPurchasedCopy(bitmap);
            AppDataManager.getInstance().insert(info);
            AppDataManager.getInstance().insert(resource);
        }
    }
}
