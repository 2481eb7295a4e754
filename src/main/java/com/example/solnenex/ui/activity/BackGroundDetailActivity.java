/*
 * Shows one background-material group: a square image pager synced with a horizontal thumbnail
 * strip, plus one action button whose look and tap behaviour follow an int status (0 not
 * downloaded, 1 downloading, 2 failed, 3 use, 4 re-download). loadGroupStatus works out the
 * starting status from the local database on an IO thread. A tap then either starts a download,
 * gated by VIP state for a permission of "02", or applies the background. The download path is
 * startDownload, then requestBackgroundGroup, then checkStickerStates, then downloadResource for
 * each missing item. updateProgress counts finished items and, at 100%, saves the group and
 * switches to status 3. The isInDownload flag and the shared status field tie these steps
 * together.
 */
package com.example.solnenex.ui.activity;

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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.gallery.BackgroundSelectAdapter;
import app.gallery.TabPagerAdapter;

import com.example.solnenex.R;
import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.BgImageList;
import com.example.solnenex.bean.MaterialBackgroundGroupEntity;
import com.example.solnenex.bean.MaterialBg;
import com.example.solnenex.bean.MaterialBgGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.SolneNexList;
import com.example.solnenex.bean.Resource;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.utils.calculate.Md5Utils;
import com.example.solnenex.views.RadiusCardView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solnenex.database.greenDao.db.MaterialInfoDao;

import config.AppFonts;

import database.materials.DaoSession;

import download.dialog.DialogManager;

import effect.EffectManager;

import event.DownloadEvent;
import event.GroupRefreshEvent;
import event.RefreshEvent;

import app.material.fragments.ImageSelectFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.material.MaterialCopier;
import app.material.MaterialGroupHelper;
import app.material.MaterialUrls;

import network.ApiUrls;
import app.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.DensityUtil;

import statistics.StatisticsHelper;

import app.storage.FileUtils;
import app.storage.StorageDirs;

import common.AppConfig;
import common.AppDataManager;
import common.ClickFilter;
import common.ExpiryCalculator;
import common.LogUtils;
import common.ToastUtils;

import vip.VipManager;

import widget.BackgroundDrawableFactory;
import android.view.animation.BounceInterpolator;

/**
 * 背景素材详情页面。
 *
 * <p>负责展示背景材料详情、支持下载、购买（试用）、使用等操作，并管理下载状态与 VIP 权限检查。</p>
 */
public class BackGroundDetailActivity extends BaseActivity {
    /**
     * Serves as the button label: it shows the Download or Free text, the "Use" text, or the "N%"
     * progress that updateProgress writes.
     */
    private TextView tv_permission_type;
    private TextView tv_item;

    private TextView tv_title;
    private ImageView iv_pro, iv_down_load, iv_ad;
    private View btn_vip, btn_free;
    private View layout_vip;

    private RecyclerView recyclerView;
    private SolneNexList data;
    /**
     * Button state read by the click handlers and updateButtons. It is copied from data in
     * loadGroupStatus, set to 1 by startDownload, to 2 on any failure, and to 3 once every item is
     * counted.
     */
    private int status;
    private LinearLayout ll_down_load;
    private LinearLayout ll_content;
    private MaterialBgGroup bgGroup;
    /**
     * Items from the server's group detail. Its size is the denominator of the progress
     * percentage, so it must be filled before any updateProgress call.
     */
    private List<MaterialBg> stickerList = new ArrayList<>();
    private BackgroundSelectAdapter thumbAdapterBg;
    /**
     * Guard for startDownload, so a second trigger during a download is ignored. It is cleared on
     * failure and 500 ms after completion.
     */
    private boolean isInDownload = false;
    private RadiusCardView rcard_view;
    private TabPagerAdapter adapter;

    /**
     * Runs DelayedRequestTask. onDestroy clears its queue and sets it to null.
     */
    private Handler handler = new Handler();
    /**
     * Value of the "startPage" extra. Only "homePage" changes what useBackground does.
     */
    private String current_page;
    /**
     * Only the latest task is kept, so onDownloadClick can cancel a pending one before queuing
     * another.
     */
    private DelayedRequestTask delayedRequestTask;
    private TextView tv_group_name, tv_group_count;
    private ViewPager vp_img_list;
    /**
     * Shared by the thumbnail adapter and the pager, which gets one fragment per entry, so a
     * thumbnail index equals a page index.
     */
    private List<BgImageList> detailList = new ArrayList<>();
    /**
     * Count of finished items, not a percentage. startDownload and checkStickerStates reset it to
     * 0.
     */
    private int currentProgress = 0;
    private List<Fragment> imageFragmentList = new ArrayList<>();
    /**
     * Set by onPause and onResume. While it is true, a firing DelayedRequestTask does nothing, and
     * it is not re-posted.
     */
    private boolean isPause = false;

    /**
     * 启动背景详情页面。
     *
     * @param activity    调用方上下文。
     * @param data        背景物料组实体数据。
     * @param current_home 当前所在首页标识。
     */
    public static void launch(Context activity, SolneNexList data, String current_home) {
        Intent intent = new Intent(activity, BackGroundDetailActivity.class);
        // The extra is read back with getSerializableExtra, so SolneNexList must stay
        // Serializable.
        intent.putExtra("data", data);
        // current_page reads this back. Passing "homePage" makes "use" open the gallery video
        // screen instead of finishing back to the caller.
        intent.putExtra("startPage", current_home);
        activity.startActivity(intent);

    }

    @Override
    public void initData() {
        // Writes into views, so it relies on initView having run first, which onCreate ensures.
        data = (SolneNexList) getIntent().getSerializableExtra("data");
        current_page = getIntent().getStringExtra("startPage");
        if (data != null) {
            tv_group_name.setText(data.getName());
            tv_title.setText(data.getName());
            StringBuffer sb = new StringBuffer();
            // For a count of "12" this builds "12 " followed by the items string, shown in both
            // count labels.
            sb.append(data.getCount()).append(" ").append(getResources().getString(R.string.items));
            tv_item.setText(sb.toString());
            tv_group_count.setText(sb.toString());
            // Only a permission exactly equal to "02" shows the pro badge. Any other value,
            // including null, hides it.
            boolean proType = TextUtils.equals(data.getPermission(), "02");
            if (proType) {
                iv_pro.setVisibility(View.VISIBLE);
            } else {
                iv_pro.setVisibility(View.GONE);
            }
        }
        // Asynchronous. The button is made visible only in its onComplete or onError, after status
        // has been decided.
        loadGroupStatus();
        // Fallback tint, kept when bgColor is empty or Color.parseColor throws on a malformed
        // value, since the exception is swallowed.
        int color = Color.parseColor("#EDEDED");
        try {
            if (!TextUtils.isEmpty(data.getBgColor())) {
                color = Color.parseColor(data.getBgColor());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Clearing first means a repeated initData never doubles the entries.
        detailList.clear();
        if (data != null && data.getDetailList() != null && data.getDetailList().size() > 0) {
            detailList.addAll(data.getDetailList());
        }

        // Receives the same list instance the pager fragments are built from, keeping indexes
        // aligned.
        thumbAdapterBg = new BackgroundSelectAdapter(activity, detailList, color, data.getName());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(thumbAdapterBg);

        if (detailList != null && detailList.size() > 0) {
            for (int i = 0; i < detailList.size(); i++) {
                BgImageList bgImageList = detailList.get(i);
                //应该加载大图
                String loadUrl = bgImageList.getBigPic();
                String materialType = data.getMaterialType();
                ImageSelectFragment imageFragment = ImageSelectFragment.newInstance(loadUrl, materialType, data.getName(), "");
                imageFragmentList.add(imageFragment);
            }
            adapter = new TabPagerAdapter(this, getSupportFragmentManager(), imageFragmentList);
            vp_img_list.setAdapter(adapter);
            // Every page stays alive, so with 8 images all 8 fragments remain loaded and swiping
            // back never rebuilds one.
            vp_img_list.setOffscreenPageLimit(detailList.size());
            // When the adapter's completion callback fires while the group is still undownloaded
            // (status 0), the card shakes to draw attention to the button.
            adapter.setCompletionListener(() -> {
                if (status == 0) {
                    shakeCard();
                }
            });
        }

        // Together with the page listener in initView this gives two-way sync: a thumbnail tap
        // moves the pager, and the page change then highlights the thumbnail.
        thumbAdapterBg.setOnItemSelectedListener(position -> {
            vp_img_list.setCurrentItem(position);
        });

    }

    @Override
    public void initView() {
        tv_group_name = findViewById(R.id.tv_group_name);
        tv_group_count = findViewById(R.id.tv_group_count);
        iv_pro = findViewById(R.id.icon_pro);
        recyclerView = findViewById(R.id.rv_list);
        vp_img_list = findViewById(R.id.vp_img_list);
        rcard_view = findViewById(R.id.rcard_view);
        btn_vip = findViewById(R.id.btn_vip);
        btn_free = findViewById(R.id.btn_free);
        layout_vip = findViewById(R.id.layout_vip);
        tv_item = findViewById(R.id.tv_item);
        tv_title = findViewById(R.id.tv_title);
        tv_permission_type = findViewById(R.id.tv_permission_type);
        iv_down_load = findViewById(R.id.iv_down_load);
        iv_ad = findViewById(R.id.iv_ad);
        ll_down_load = findViewById(R.id.ll_down_load);
        recyclerView = findViewById(R.id.rv_list);
        ll_content = findViewById(R.id.ll_content);
        tv_title.setVisibility(View.GONE);
        //变成正方形

        int height = DensityUtil.getScreenWidth(activity);
        // Screen width is used for both sides. On a 1080 px wide screen the pager becomes 1080 by
        // 1080.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, height);
        vp_img_list.setLayoutParams(params);

        // Tapping the content area only shakes the card while nothing is downloaded. In every
        // other status it does nothing.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0) {
                    shakeCard();
                }
            }
        });
        vp_img_list.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Fires for swipes and for setCurrentItem calls from the thumbnail strip, so the
            // highlight follows either input.
            @Override
            public void onPageSelected(int position) {
                // 高亮选中项逻辑
                thumbAdapterBg.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        ll_down_load.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeated fast taps are dropped before status is read.
                if (ClickFilter.isFastClick(v)) {
                    return;
                }
                /**
                 * 未下载:0, 下载中-1 ,下载失败-2,使用-3,重新下载-4
                 * */
                final int status1 = status;
                // Status 1 ignores taps. Status 2 retries through showDownloadDialog, which calls
                // startDownload directly without onDownloadClick's permission checks. Statuses 0
                // and 4 share onDownloadClick, and 3 applies the background.
                switch (status1) {
                    case 0:
                    case 4:
                        onDownloadClick();
                        break;
                    case 1:

                        break;
                    case 2:
                        showDownloadDialog();
                        break;
                    case 3:
                        useBackground();
                        break;
                    default:
                        break;
                }
            }

        });

        // Calls onDownloadClick whatever the status. For a non-VIP user on a "02" group, which is
        // when layout_vip is shown, this leads to the DownloadEvent branch.
        btn_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadClick();
            }

        });

        // Opens the screen class held in AppFonts.vipActivity. onResume redraws the button on
        // return, because updateButtons re-reads VIP state.
        btn_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BackGroundDetailActivity.this, AppFonts.vipActivity);
                startActivity(intent);

            }
        });
        // Applies the shared typefaces to the VIP panel texts and the item count.
        TextView tv_all_inclusive = findViewById(R.id.tv_all_inclusive);
        tv_all_inclusive.setTypeface(AppFonts.primaryTypeface);
        TextView tv_magovideo_pro = findViewById(R.id.tv_magovideo_pro);
        tv_magovideo_pro.setTypeface(AppFonts.secondaryTypeface);

        TextView tv_free = findViewById(R.id.tv_free);
        tv_free.setTypeface(AppFonts.secondaryTypeface);
        tv_item.setTypeface(AppFonts.primaryTypeface);
    }

    /**
     * 使用背景：刷新背景组、发送事件、统计点击并返回。
     */
    private void useBackground() {
        //如果当前页面是从首页过来，就跳转视频结果预览页
        EffectManager.getInstance().refreshBackGroundGroupList(activity);
        // Both branches come after the background group list refresh. The home-page branch hands
        // the group name over under "bg" and opens the gallery video screen. The other branch
        // records the name, posts GroupRefreshEvent and finishes.
        if (!TextUtils.isEmpty(current_page) && current_page.equals("homePage")) {
            EffectManager.getInstance().sendName("bg", data.getName());
            EffectManager.getInstance().showGalleryVideoActivity(activity, BackGroundDetailActivity.class);
        } else {
            StatisticsHelper.getInstance().bgUseName(data.getName());
            //更新eventBus中使用的数据
            AppConfig.lastBgGroupName = data.getName();
            EventBus.getDefault().post(new GroupRefreshEvent());
            activity.finish();
        }
    }

    /**
     * 下载按钮点击处理。
     *
     * <p>检查网络 -> 显示进度对话框 -> 如需会员则发送事件并延迟检查 -> 触发下载。</p>
     */
    private void onDownloadClick() {
        // 1. 先判断网络
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            // With no network the status becomes 2, so the button shows Download and the next tap
            // goes through showDownloadDialog's own network check.
            ToastUtils.show(activity, R.string.no_net_work_connection);
            status = 2;
            updateButtons();
        } else {

            // The dialog opens before any branch. requestBackgroundGroup's onFinish,
            // DelayedRequestTask or onStop closes it.
            DialogManager.getInstance().show(getSupportFragmentManager(), activity);
            // Cancels an earlier delayed task, so at most one DelayedRequestTask is pending.
            if (delayedRequestTask != null) {
                handler.removeCallbacks(delayedRequestTask);
            }
            // A group already judged to need re-downloading (status 4) bypasses the permission and
            // VIP checks.
            if (data.getStatus() == 4) {
                startDownload();
            } else {
                boolean isPro = data.getPermission().equals("02");
                if (isPro) {
                    boolean isVip = VipManager.getInstance(this.getApplicationContext()).isVip();
                    if (isVip) {
                        startDownload();
                    } else {
                        // 延迟请求
                        delayedRequestTask = new DelayedRequestTask(data.getId());
                        // For a non-VIP user on a "02" group, DownloadEvent is posted at once, and
                        // after 5000 ms the task posts it again and closes the dialog if the
                        // dialog is still showing. Download starts only if a RefreshEvent later
                        // reaches onEvent.
                        handler.postDelayed(delayedRequestTask, 5000);
                        EventBus.getDefault().post(new DownloadEvent(data.getId()));
                    }
                } else {
                    startDownload();
                }
            }
        }
    }

    /**
     * 检查素材组是否已过有效使用期。
     *
     * @param groupData 素材组实体
     * @return true 表示已过有效使用期
     */
    private boolean isInUsePeriod(MaterialBgGroup groupData) {
        // Returns ExpiryCalculator.isExpired, so a true result means the use period has run out.
        // loadGroupStatus treats true as status 0.
        return ExpiryCalculator.isExpired(
                groupData.getStartTime(),
                groupData.getUseDays()
        );
    }

    /**
     * 加载素材组状态：判断是否已下载、是否在使用周期、是否已购买等。
     *
     * <p>注意：此方法执行在 IO 线程上，最后返回主线程更新 UI。</p>
     */
    private void loadGroupStatus() {
        // Emits no items, only onComplete. The result travels through data.setStatus and is copied
        // into the status field in onComplete on the main thread.
        Observable.create(new ObservableOnSubscribe<SolneNexList>() {
            @Override
            public void subscribe(ObservableEmitter<SolneNexList> emitter) {
                // With no stored group row, groupStatus stays 0.
                MaterialGroup groupData = (MaterialGroup) AppDataManager.getInstance().load(
                        MaterialGroup.class, data.getId());
                int groupStatus = 0;
                if (groupData != null) {
                    MaterialBgGroup materialBgGroup = null;

                    List<MaterialInfo> bgList;
                    // Collects every locally stored item row of this group. If the DAO has no
                    // query builder, the list stays null and status 3 cannot be reached.
                    QueryBuilder builder = AppDataManager.getInstance().getMaterialInfoDao().queryBuilder();
                    if (builder != null) {
                        bgList = builder.where(MaterialInfoDao.Properties.GroupId.eq(groupData.getGroupId())).list();
                    } else {
                        bgList = null;
                    }

                    //加载得到的数据
                    boolean isInGroup = true;
                    // isInGroup stays true only if every row has JSON and its file exists. An
                    // empty list also leaves it true, but status 3 separately demands a non-empty
                    // list.
                    if (bgList != null && bgList.size() > 0) {
                        int size = bgList.size();
                        for (int i = 0; i < size; i++) {
                            MaterialInfo info = bgList.get(i);
                            if (info != null && !TextUtils.isEmpty(info.getJson())) {
                                MaterialBg materialBg = GsonHelper.fromJson(info.getJson(), MaterialBg.class);
                                // The Resource is attached because getLocalPath reads its content
                                // URL to derive the file path.
                                Resource resource = (Resource) AppDataManager.getInstance().load(Resource.class, materialBg.getResourceId());
                                materialBg.setResource(resource);
                                String localPath = getLocalPath(materialBg);
                                if (!FileUtils.exists(localPath)) {
                                    isInGroup = false;
                                }
                            } else {
                                isInGroup = false;
                            }
                        }
                    }


                    //背景详情数据
                    if (groupData.getGroupType().equals("01")) {
                        // Only a group type of "01" is parsed into a MaterialBgGroup. Otherwise
                        // materialBgGroup stays null and the status is 0.
                        String mainStickerGroup = groupData.getJson();
                        if (!TextUtils.isEmpty(mainStickerGroup)) {
                            materialBgGroup = GsonHelper.fromJson(mainStickerGroup, MaterialBgGroup.class);
                        }
                    }
                    // A row inserted by saveGroupAsBought carries 0 here, which fails the
                    // demoGroupId > 0 test below.
                    Long demoGroupId = groupData.getInsertTime();

                    if (materialBgGroup != null) {
                        boolean isInUse = isInUsePeriod(materialBgGroup);
                        // Status 3 (ready to use) needs every condition at once: an insert time
                        // above 0, within the use period, at least one local row, bought, a count
                        // string equal to the local row count (a count of "12" matches only 12
                        // rows), and every file present on disk.
                        if (demoGroupId > 0 && !isInUse && bgList != null && bgList.size() > 0 && materialBgGroup.isBuy() && data.getCount().equals(bgList.size() + "") && isInGroup) {
                            groupStatus = 3;
                        } else if (isInUse && data.getPermission().equals("02")) {
                            groupStatus = 0;
                        } else if (isInUse || !materialBgGroup.isBuy()) {
                            groupStatus = 0;
                        } else {
                            groupStatus = 4;
                        }
                        // The stored group is attached to data only when its JSON parsed.
                        data.setMaterialGroup(groupData);
                    }
                }
                // Written even when no group row exists, so onComplete always has a status to
                // copy.
                data.setStatus(groupStatus);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SolneNexList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SolneNexList o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // On error the status field keeps its previous value. The button is still
                        // redrawn and shown.
                        LogUtils.log(e.getMessage());
                        updateButtons();
                        ll_down_load.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onComplete() {

                        // status takes its value only here, after the IO work has finished.
                        status = data.getStatus();
                        updateButtons();
                        ll_down_load.setVisibility(View.VISIBLE);

                    }
                });
    }

    /**
     * 请求背景组详情（包含贴纸信息）。
     */
    private void requestBackgroundGroup(SolneNexList preview) {
        // Fetches the group detail by id with type "01". The response's item list drives the rest
        // of the download.
        OkGo.<String>get(ApiUrls.GROUP_DETAIL)
                .params("id", preview.getId())
                .params("type", "01")
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        MaterialBackgroundGroupEntity groupData = GsonHelper.fromJson(response.body(), MaterialBackgroundGroupEntity.class);
                        // Any body that fails to parse, has a code other than "200", or has no
                        // data or stickers marks the download failed. The dialog is still reset in
                        // onFinish.
                        if (groupData == null || !"200".equals(groupData.getCode()) || groupData.getData() == null) {
                            status = 2;
                            isInDownload = false;
                            updateButtons();
                            return;
                        }
                        // On success stickerList is replaced with the server's items and
                        // checkStickerStates takes over. status stays 1 until every item is
                        // counted.
                        bgGroup = groupData.getData();
                        if (bgGroup.getStickerMaterialDtos() != null && bgGroup.getStickerMaterialDtos().size() > 0) {
                            stickerList.clear();
                            stickerList.addAll(bgGroup.getStickerMaterialDtos());
                            checkStickerStates();
                        } else {
                            status = 2;
                            isInDownload = false;
                            updateButtons();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        status = 2;
                        isInDownload = false;
                        updateButtons();
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so the dialog closes once the detail reply
                        // arrives. Per-item downloads continue, with progress shown in the button
                        // text.
                        super.onFinish();
                        DialogManager.getInstance().reset();
                    }

                });
    }

    /**
     * 检查当前下载队列中每个贴纸的下载状态。
     */
    private void checkStickerStates() {
        //将BGGore状态存入数据库
        saveGroupAsBought(bgGroup);
        // saveGroupAsBought has already run by this point, so the group is recorded as bought
        // before any file is fetched.
        if (stickerList != null && stickerList.size() > 0) {
            currentProgress = 0;
            for (int i = 0; i < stickerList.size(); i++) {
                MaterialBg materialBg = stickerList.get(i);
                // Sort order is the server's list order, starting at 0.
                materialBg.setSort(i);
                Resource resource = null;
                DaoSession session = AppDataManager.getInstance();
                if (session != null) {
                    resource = session.load(
                            Resource.class,
                            materialBg.getResourceId()
                    );
                }
                // Three cases: flagged downloaded with the file present counts at once; file
                // present but unflagged is marked, then counted; otherwise the file is downloaded
                // and counted in its onFinish. With 5 items and 2 on disk, progress reaches 40%
                // synchronously and the 3 downloads bring it to 100%.
                boolean isInUse = resource != null && resource.isDownState();
                if (isInUse && FileUtils.exists(getLocalPath(materialBg))) {
                    updateProgress(100);
                } else if (FileUtils.exists(getLocalPath(materialBg))) {
                    markDownloaded(materialBg);
                    updateProgress(100);
                } else {
                    downloadResource(materialBg);
                }
            }
        }
    }

    /**
     * 显示下载进度对话框并触发下载流程。
     */
    private void showDownloadDialog() {
        // Used for status 2. It repeats the network check, opens the dialog and goes straight to
        // startDownload.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            DialogManager.getInstance().show(getSupportFragmentManager(), activity);
            startDownload();
        } else {
            ToastUtils.show(activity, R.string.no_net_work_connection);
        }
    }

    /**
     * 从素材信息获取本地缓存路径（用于判断文件是否存在）。
     */
    private String getLocalPath(MaterialInfo info) {
        // The path is keyed by the MD5 of the background URL built from the content URL and group
        // name. downloadResource hashes the same URL, so both derive their file name from the same
        // value.
        Resource resource = info.getResource();
        String url = MaterialUrls.getBackgroundOriginalUrl(resource.getContentUrl(), info.getGroupName());
        String dirName = Md5Utils.md5(url);
        return StorageDirs.getMediaDirs().getGroupFile(activity, info.getGroupName(), dirName).toString();
    }

    /**
     * 将下载到的资源标记为已下载，并写入数据库。
     */
    private void markDownloaded(MaterialInfo info) {
        Resource resource = info.getResource();
        // The in-memory flag is set before the database is touched, so it holds even when no
        // session or DAO is available.
        resource.setDownState(true);

        DaoSession daoSession = AppDataManager.getInstance();
        if (daoSession == null) return;

        ResourceDao resourceDao = daoSession.getResourceDao();
        if (resourceDao == null) return;

        Resource exist = (Resource) resourceDao
                .load(resource.getResourceId());

        // An existing resource row is updated. Otherwise a purchased copy of the item and the
        // resource are both inserted.
        if (exist != null) {
            AppDataManager.getInstance().update(resource);
        } else {
            MaterialInfo purchasedMaterialInfo = MaterialCopier.createPurchasedCopy(info);

            AppDataManager.getInstance().insert(purchasedMaterialInfo);
            AppDataManager.getInstance().insert(resource);
        }
    }

    /**
     * 将组保存为已购买状态（不存在时写入 DB）。
     */
    private void saveGroupAsBought(MaterialBgGroup materialBgGroup) {
        if (data == null) return;
        DaoSession session = AppDataManager.getInstance();
        MaterialGroup groupEntity = session != null
                ? (MaterialGroup) session.load(MaterialGroup.class, data.getId())
                : null;

        // These fields are set on the passed group (bgGroup) in memory even when a row exists. The
        // row is written only when absent, and then with an insert time of 0.
        materialBgGroup.setBuy(true);
        materialBgGroup.setStartTime(System.currentTimeMillis());

        MaterialGroup toStore = MaterialGroupHelper.toStoredGroup(materialBgGroup);

        if (groupEntity == null && session != null) {
            toStore.setInsertTime(Long.valueOf("0"));
            session.insert(toStore);
        }
    }

    /**
     * 将整个组标记为全部已下载与已购买。
     */
    private void saveAllDownloaded(MaterialBgGroup materialBgGroup) {
        DaoSession session = AppDataManager.getInstance();
        if (session == null) return;

        MaterialGroup entity = (MaterialGroup) session.load(MaterialGroup.class, data.getId());

        // Marks the whole group downloaded and bought, restarts its start time, and sets count to
        // the item total, for example 12 for 12 items. It then updates the row saveGroupAsBought
        // usually created, or inserts one.
        materialBgGroup.setDownAll(true);
        materialBgGroup.setBuy(true);
        materialBgGroup.setStartTime(System.currentTimeMillis());
        materialBgGroup.setCount(materialBgGroup.getStickerMaterialDtos().size());


        MaterialGroup toStore = MaterialGroupHelper.toStoredGroup(materialBgGroup);

        if (entity == null) {
            AppDataManager.getInstance().insert(toStore);
        } else if (entity != null) {
            AppDataManager.getInstance().update(toStore);
        }
    }

    /**
     * 下载单个贴纸资源。
     */
    private void downloadResource(MaterialInfo info) {
        String url = MaterialUrls.getBackgroundOriginalUrl(info.getResource().getContentUrl(), info.getGroupName());
        String dirName = Md5Utils.md5(url);
        // The file is saved in the group directory as the URL's MD5 plus ".0". Only onError and
        // onFinish act.
        OkGo.<File>get(url)
                .execute(new FileCallback(StorageDirs.getMediaDirs().getGroupDir(activity, info.getGroupName()).toString(), dirName + ".0") {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        float p = progress.fraction;
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // A failed item sets status 2 and clears isInDownload, so a later tap
                        // restarts the whole download through showDownloadDialog.
                        super.onError(response);
                        status = 2;
                        isInDownload = false;
                        updateButtons();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish follows success and error alike. An item is counted only if
                        // getLocalPath's file now exists, so a failed item never pushes progress
                        // to 100%.
                        super.onFinish();
                        if (FileUtils.exists(getLocalPath(info))) {
                            markDownloaded(info);
                            updateProgress(100);
                        }
                    }
                });
    }

    /**
     * 每下载完成一个贴纸调用进度更新，全部完成后保存并延迟刷新 UI。
     */
    private void updateProgress(float progress) {
        // The argument is not used in the calculation; each call counts one finished item. With 3
        // of 8 done this gives 3 / 8 * 100 = 37.5, truncated to 37%.
        currentProgress++;
        int realProgress = (int) ((float) currentProgress / (float) stickerList.size() * 100f);
        tv_permission_type.setText(realProgress + "%");
        // Reached when every item is counted, for example 8 of 8. Only then are the group's
        // downloaded and bought flags stored.
        if (realProgress >= 100) {
            saveAllDownloaded(bgGroup);

            // The 500 ms delay keeps "100%" visible before the button turns into Use and
            // isInDownload is cleared.
            tv_permission_type.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StatisticsHelper.getInstance().logDownloadComplete(data.getName());
                    status = 3;
                    updateButtons();
                    isInDownload = false;
                    EffectManager.getInstance().refreshStickerGroupList(activity);
                }
            }, 500);
        }
    }

    /**
     * 更新按钮和界面状态（根据 status 切换样式与文案）。
     */
    private void updateButtons() {
        // Resets every element to its default first, so each case only enables what it needs, and
        // repeated calls for one status give the same result.
        tv_permission_type.setVisibility(View.GONE);
        tv_permission_type.setTextColor(Color.WHITE);
        iv_ad.setVisibility(View.GONE);
        iv_down_load.setVisibility(View.GONE);
        rcard_view.setVisibility(View.VISIBLE);
        layout_vip.setVisibility(View.GONE);
        switch (status) {
            case 0:
                // 判断订阅权限
                boolean hasPermission = VipManager.getInstance(this).isVip();

                // Any VIP user sees the Download style in status 0, whatever the group's
                // permission.
                if (hasPermission) {
                    // 有权限：显示下载按钮
                    ll_down_load.setBackgroundResource(R.drawable.shape_down_load);
                    iv_down_load.setVisibility(View.VISIBLE);
                    tv_permission_type.setVisibility(View.VISIBLE);

                    tv_permission_type.setTextColor(0xFF4A4A4A);
                    tv_permission_type.setText(R.string.download);
                } else {
                    // data.getPermission() must be non-null here, as in onDownloadClick.
                    if (data.getPermission().equals("02")) {
                        // 无权限 + 专业付费：显示广告按钮和会员中心
                        iv_ad.setVisibility(View.VISIBLE);
                        layout_vip.setVisibility(View.VISIBLE);
                        rcard_view.setVisibility(View.GONE);
                    } else {
                        // 无权限 + 免费：显示"免费"按钮
                        tv_permission_type.setText(R.string.free);
                    }
                    tv_permission_type.setVisibility(View.VISIBLE);
                    ll_down_load.setBackground(
                            BackgroundDrawableFactory.create(this)
                    );
                }
                break;
            // Case 1 leaves the text alone, so the "0%" or "N%" set elsewhere shows through.
            case 1: //下载中
                tv_permission_type.setVisibility(View.VISIBLE);
                ll_down_load.setBackgroundResource(R.drawable.shape_down_loading);
                break;
            case 2: //下载失败
                ll_down_load.setBackgroundResource(R.drawable.shape_down_load);
                iv_down_load.setVisibility(View.VISIBLE);
                tv_permission_type.setVisibility(View.VISIBLE);
                tv_permission_type.setTextColor(0xFF4A4A4A);
                tv_permission_type.setText(R.string.download);
                break;
            case 3://使用
                tv_permission_type.setText(R.string.use);
                tv_permission_type.setText(R.string.use);
                tv_permission_type.setVisibility(View.VISIBLE);
                ll_down_load.setBackgroundResource(R.drawable.shape_re_load_bg);
                break;
            case 4: //重新下载
                // Case 4 shows only the download icon. The label stays hidden by the reset above.
                ll_down_load.setBackgroundResource(R.drawable.shape_down_load);
                iv_down_load.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 触发下载流程的入口。
     */
    private void startDownload() {
        // 启动下载流程
        if (!isInDownload) {
            // status 1 and the button redraw come before the request, so the button shows the
            // downloading style at once. "0%" is set here because updateButtons does not set text
            // for status 1.
            status = 1;
            updateButtons();
            isInDownload = true;
            currentProgress = 0;
            requestBackgroundGroup(data);
            tv_permission_type.setText("0%");
            iv_ad.setVisibility(View.GONE);

            ll_down_load.setBackgroundResource(R.drawable.shape_down_loading);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Tag", " MATERIAL_UN_DOWN_LOAD sdafasfa");
        setContentView(R.layout.activity_back_ground_detail);
        setStatusBar(activity);
        // Registered before initView and initData. onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        // initView must come first: initData writes to the views it looks up.
        initView();
        initData();
    }


    @Override
    public void onBack(View v) {
        // Both back paths, this button and the hardware key in onKeyDown, log the detail-page
        // statistic for the group.
        if (data != null) {
            StatisticsHelper.getInstance().bgDetailPages(data.getName());
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        startDownload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending DelayedRequestTask so it cannot run after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && data != null) {
            StatisticsHelper.getInstance().bgDetailPages(data.getName());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 延时请求任务：对话框仍在显示时重新发送下载事件并关闭对话框。
     */
    class DelayedRequestTask implements Runnable {
        /**
         * The group id is fixed when the task is created and is sent again in the DownloadEvent.
         */
        private long groupId;

        public DelayedRequestTask(long groupId) {
            super();
            this.groupId = groupId;
        }

        @Override
        public void run() {
            // A task that fires while paused returns without re-posting, so that DownloadEvent is
            // lost.
            if (isPause) {
                return;
            }
            // Acts only if nothing closed the dialog during the 5 seconds. It then sends the event
            // again and closes the dialog.
            if (DialogManager.getInstance().isShowing()) {
                EventBus.getDefault().post(new DownloadEvent(groupId));
                DialogManager.getInstance().reset();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Redraws the button on return, for example from the VIP screen, because updateButtons
        // re-reads VIP state.
        updateButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dialog still open when the screen leaves view is closed here.
        if (DialogManager.getInstance().isShowing()) {
            DialogManager.getInstance().reset();
        }
    }

    private void shakeCard() {
        // The translationY keyframes move the card up and down with a shrinking amplitude of 50,
        // 15, 10 and 5 pixels before settling at 0, run over 2000 ms through a bounce
        // interpolator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                rcard_view,
                "translationY",
                0,
                -50, 50, -15, 15, -10, 10, -5, 5,
                0
        );
        animator.setDuration(2000);
        animator.setInterpolator(new BounceInterpolator());
        animator.start();
    }
}
