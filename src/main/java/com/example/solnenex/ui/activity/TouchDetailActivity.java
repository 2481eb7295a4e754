/*
 * Shows one sticker group's detail screen and drives downloading it. The screen has a screen-wide
 * square image pager of previews kept in step with a horizontal thumbnail list, and one action
 * button whose look and click depend on the integer status. loadStatus first works out that status
 * on an IO thread from the local database and the files on disk. A click then fetches the group
 * detail from the server, marks the group bought and handles each sticker: it counts it at once,
 * syncs the database, or downloads, unzips and records it. updateProgress counts finished stickers
 * against total and, at 100%, stores the group as fully downloaded and switches the button to
 * "use". For paid groups and non-VIP users the download waits for a RefreshEvent from EventBus,
 * while a delayed check re-posts the DownloadEvent.
 */
package com.example.solnenex.ui.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.greendao.query.QueryBuilder;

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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.gallery.MaterialListAdapter;
import app.gallery.TabPagerAdapter;
import app.material.MaterialCopier;
import app.material.MaterialGroupHelper;
import app.material.MaterialUrls;
import app.material.fragments.ImageSelectFragment;
import app.storage.FileUtils;
import app.storage.StorageDirs;
import app.util.DensityUtil;

import com.example.solnenex.R;
import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.MaterialList;
import com.example.solnenex.bean.SolneNexList;
import com.example.solnenex.bean.MaterialTouch;
import com.example.solnenex.bean.MaterialTouchGroup;
import com.example.solnenex.bean.MaterialTouchGroupEntity;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import callback.AnimationCallback;
import vip.VipManager;
import network.ApiUrls;
import app.util.NetworkUtil;
import effect.EffectManager;
import download.dialog.DialogManager;
import download.dialog.DownLoadFailedDialog;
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
import common.FileUnzipper;
import common.LogUtils;
import common.ToastUtils;

//贴纸详情
public class TouchDetailActivity extends BaseActivity {
    /**
     * Group passed in through the intent extras. loadStatus writes its status and stored group on
     * an IO thread, and the main thread reads the status back in onComplete.
     */
    private SolneNexList shopList;
    private TextView title, permissionTv, groupNameTv, groupCountTv;
    private ImageView downIv, adIv, proIv;
    private LinearLayout downloadLin;
    private RadiusCardView cardView;
    private MaterialListAdapter touchAdapter;
    private ViewPager viewPager;
    /**
     * Main-thread handler on which DelayedPermissionCheck is posted. onDestroy removes all its
     * callbacks and then nulls it.
     */
    private Handler mHandler = new Handler();
    private LinearLayout il_content;

    //0：解锁， 1：下载中， 2：下载失败， 3，使用 4，未下载
    private int status = 0;
    private boolean isDownloading = false;       //是否正在下载 用于防止重复点击下载，啥的
    private RecyclerView recyclerView;
    private TabPagerAdapter pagerAdapter;
    /**
     * Holds one ImageSelectFragment per preview, in the same order as materialList, so a pager
     * index equals a thumbnail index.
     */
    private List pageItems = new ArrayList();
    /**
     * completed and total drive the percentage in updateProgress. completed is reset by
     * startDownload and onGroupDownloadClick, and total is set from the sticker count in
     * onGroupDownloadClick.
     */
    private int completed = 0;
    private int total = 0;
    private TextView tv_item;
    private String startPage;
    /**
     * For a non-VIP user viewing a paid group in status 0, vipLayout is shown in place of
     * cardView.
     */
    private View vipBtn, freeBtn, vipLayout;
    /**
     * Group detail returned by the server in fetchTouchGroup. It is later saved as bought, saved
     * as downloaded, and gives className once the download finishes.
     */
    private MaterialTouchGroup mMaterialActivityList;
    private List materialList = new ArrayList();           //素材预览列表
    /**
     * Set in loadStatus from the stored group JSON and again in updateProgress after a download.
     * useTouchGroup passes it to EffectManager to check whether the group already exists.
     */
    private String className = "";           //用于组主题管理的名字

    /**
     * Holds the most recent delayed check. onDownloadClick removes it before deciding again, so
     * repeated clicks do not stack checks from this field.
     */
    private DelayedPermissionCheck mPendingPermissionCheck;

    /**
     * Both extras are read back in initData under the same keys; data must travel as a
     * Serializable SolneNexList.
     */
    public static void start(Context context, SolneNexList data, String startPage) {
        Intent intent = new Intent(context, TouchDetailActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("startPage", startPage);
        context.startActivity(intent);
    }

    /**
     * Looks up views, sizes the pager and wires every click and page listener. It must run before
     * initData, which writes into these views.
     */
    @Override
    public void initView() {
        groupNameTv = findViewById(R.id.tv_group_name);
        proIv = findViewById(R.id.icon_pro);
        groupCountTv = findViewById(R.id.tv_group_count);
        recyclerView = findViewById(R.id.rv_list);
        viewPager = findViewById(R.id.vp_img_list);
        cardView = findViewById(R.id.rcard_view);
        title = findViewById(R.id.tv_title);
        permissionTv = findViewById(R.id.tv_permission_type);
        downIv = findViewById(R.id.iv_down_load);
        adIv = findViewById(R.id.iv_ad);
        downloadLin = findViewById(R.id.ll_down_load);
        recyclerView = findViewById(R.id.rv_list);
        il_content = findViewById(R.id.ll_content);
        title.setVisibility(View.GONE);
        vipBtn = findViewById(R.id.btn_vip);
        freeBtn = findViewById(R.id.btn_free);
        vipLayout = findViewById(R.id.layout_vip);
        tv_item = findViewById(R.id.tv_item);

        // The same width is used for both sides, so the pager is square. For example, a 1080 px
        // wide screen gives a 1080 x 1080 pager.
        int screenWeight = DensityUtil.getScreenWidth(activity);
        //图片列表需要与屏幕等宽相等，直接强制测量
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(screenWeight, screenWeight));


        //顶部图片列表点击
        il_content.setOnClickListener(view -> {
            // Only the initial status reacts to taps on the content. In every other state the tap
            // is ignored.
            if(status == 0) {
                //状态为0时,点击摇晃使用按钮
                shakeView();
            }
        });

        //顶部图片滑动切换
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the thumbnail selection in step with the swiped page. The reverse
                // direction is wired in initData through onItemSelected.
                touchAdapter.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //下载点击
        downloadLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防止快速重复点击
                if (ClickFilter.isFastClick(view)) {
                    return;
                }
                // Status 1 (downloading) has no case, so taps during a download do nothing. Status
                // 2 retries through startDownloadIfOnline and skips the VIP and permission branch
                // of onDownloadClick.
                switch (status) {
                    //状态为0或4，下载状态
                    case 0:
                    case 4:
                        onDownloadClick();
                        break;
                    case 2:
                        startDownloadIfOnline();
                        break;
                    case 3:
                        useTouchGroup();
                        break;
                }
            }
        });

        // The free button takes the same path as a status 0 or 4 click on the download area.
        freeBtn.setOnClickListener(view -> onDownloadClick());

        vipBtn.setOnClickListener(view -> startActivity(new Intent(this, AppFonts.vipActivity)));
        TextView allNcl = findViewById(R.id.tv_all_inclusive);
        allNcl.setTypeface(AppFonts.primaryTypeface);

        TextView proTitle = findViewById(R.id.tv_magovideo_pro);
        proTitle.setTypeface(AppFonts.secondaryTypeface);

        TextView free = findViewById(R.id.tv_free);
        free.setTypeface(AppFonts.secondaryTypeface);

        tv_item.setTypeface(AppFonts.primaryTypeface);

    }

    //点击使用按钮，摇晃效果
    private void shakeView() {
        // Moves the card up and down over 2000 ms with shrinking swings: -50, +50, then ±15, ±10,
        // ±5, and back to 0. Any exception from the animator is only printed.
        try {
            ObjectAnimator animator = ObjectAnimator.ofFloat(cardView, "translationY",
                    0F, -50F,50F, -15F, 15F, -10F, 10F, -5F, 5F, 0).setDuration(2000);
            animator.setInterpolator(new BounceInterpolator());
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前网络情况，是否可以下载
     */
    private void startDownloadIfOnline() {
        // Retry entry for status 2. Unlike onDownloadClick it does not check VIP status or
        // permission.
        boolean online = NetworkUtil.isNetworkAvailable(activity);
        if (online) {
            // This dialog is reset in fetchTouchGroup's onFinish, whether the request succeeds or
            // fails.
            DialogManager.getInstance().show(getSupportFragmentManager(), activity);
            startDownload();
        } else {
            //判断当前网络情况，是否下载
            ToastUtils.show(activity, R.string.no_net_work_connection);
        }
    }

    /**
     * 下载某个元素
     */
    private void startDownload() {
        // Guards against a second start while a download runs. The flag is cleared again by
        // onDownloadFailed or after progress reaches 100%.
        if(!isDownloading){
            status = 1;
            refreshButtons();
            isDownloading = true;
            completed = 0;
            // The request is asynchronous, so the button reads "0%" until updateProgress counts
            // the first sticker.
            fetchTouchGroup(shopList);
            permissionTv.setText("0%");
            adIv.setVisibility(View.GONE);
            downloadLin.setBackgroundResource(R.drawable.shape_down_loading);
        }
    }

    /**
     * Decides whether a click may start the download. A group stored as bought but not fully
     * downloaded (status 4) starts at once. A paid group ("02") starts at once only for VIP users.
     * Every other group starts at once.
     */
    private void onDownloadClick() {
        boolean online = NetworkUtil.isNetworkAvailable(activity);
        if (online) {
            DialogManager.getInstance().show(getSupportFragmentManager(), activity);

            // Cancels the earlier pending check so it cannot post a second DownloadEvent for this
            // click.
            if (mPendingPermissionCheck != null) {
                mHandler.removeCallbacks(mPendingPermissionCheck);
            }

            // loadStatus sets status 4 when the stored group is bought and not expired but its
            // files are incomplete, so no permission is asked again.
            if (shopList.getStatus() == 4) {
                startDownload();
                return;
            }

            if (shopList.getPermission().equals("02")) {
                if (VipManager.getInstance(getApplicationContext()).isVip()) {
                    // 是VIP 直接下载
                    startDownload();
                } else {
                    // 不是VIP 获取权限
                    mPendingPermissionCheck = new DelayedPermissionCheck(shopList.getId());
                    mHandler.postDelayed(mPendingPermissionCheck, 5000);
                    EventBus.getDefault().post(new DownloadEvent(shopList.getId()));
                }
            } else {
                startDownload();
            }
        } else {
            //判断当前网络情况，是否下载
            ToastUtils.show(activity, R.string.no_net_work_connection);
            // Offline sets status 2, so the next click goes through the retry path.
            status = 2;
            refreshButtons();
        }
    }

    @Override
    public void onBack(View view) {
        // Logs the browse before finishing. onKeyDown logs the same thing for the hardware back
        // key.
        if (shopList != null)
            StatisticsHelper.getInstance().touchBrowse(shopList.getName());
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // Reads the same keys that start() writes.
        shopList = (SolneNexList) getIntent().getSerializableExtra("data");
        startPage = getIntent().getStringExtra("startPage");
        if (shopList != null) {
            groupNameTv.setText(shopList.getName());
            title.setText(shopList.getName());
            // Builds the count label as count, a space, then the items string. For example, count
            // "12" gives "12 " followed by that string.
            StringBuffer sb = new StringBuffer();
            sb.append(shopList.getCount());
            sb.append(" ");
            sb.append(getResources().getString(R.string.items));
            tv_item.setText(sb.toString());
            groupCountTv.setText(sb.toString());
            //pro
            if (TextUtils.equals(shopList.getPermission(), "02")) {
                proIv.setVisibility(View.VISIBLE);
            } else {
                proIv.setVisibility(View.GONE);
            }
        }
        // Runs asynchronously. The download area becomes visible only when the query completes or
        // fails.
        loadStatus();
        // Light grey is the default background. It is replaced by the group's bgColor only when
        // that string is non-empty and parses; a parse error keeps the grey.
        int showColor = Color.parseColor("#EDEDED");
        try {
            if (!TextUtils.isEmpty(shopList.getBgColor())) {
                showColor = Color.parseColor(shopList.getBgColor());
            }
        } catch (Exception e) {
            e.getMessage();
        }

        //设置素材列表
        materialList.clear();
        if (shopList != null && shopList.getMaterialList() != null && shopList.getMaterialList().size() > 0)
            materialList.addAll(shopList.getMaterialList());
        touchAdapter = new MaterialListAdapter(activity, materialList, showColor, shopList.getName(), shopList.getMaterialType());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(touchAdapter);

//        设置ViewPager列表
        if (materialList != null && materialList.size() > 0) {
            // Each preview becomes a fragment built from its big picture, the group's material
            // type, the group name and the material name.
            for (int i = 0; i < materialList.size(); i++) {
                MaterialList mInfo = (MaterialList) materialList.get(i);
                ImageSelectFragment fragment = ImageSelectFragment.newInstance(mInfo.getDetailDto().getBigPic(),
                        shopList.getMaterialType(), shopList.getName(), mInfo.getMaterialName());
                pageItems.add(fragment);
            }
            pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), pageItems);
            viewPager.setAdapter(pagerAdapter);
            // The offscreen limit equals the preview count, so every page stays alive. For
            // example, 8 previews keep all 8 pages.
            viewPager.setOffscreenPageLimit(materialList.size());
            // Fires when the adapter's animation callback finishes. The shake runs only if the
            // status is still 0 by then.
            pagerAdapter.setCompletionListener(new AnimationCallback() {
                @Override
                public void onFinished() {
                    //只在初始化状态下给按钮做摇晃动画，下载中或有其他状态的时候不做按钮摇晃动画。
                    if (status == 0) {
                        shakeView();
                    }
                }
            });
        }

        touchAdapter.setOnItemSelectedListener(new MaterialListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int mPosition) {
                // Moving the pager fires onPageSelected, which writes the same position back into
                // the adapter's selection.
                viewPager.setCurrentItem(mPosition);
            }
        });
    }

    //贴纸分组加载
    private void fetchTouchGroup(SolneNexList shopList) {
        // Requests the group detail with type "10", the same group type that loadStatus parses
        // from the database. Success needs code "200", non-null data and a non-empty sticker list.
        // Any other body, and any request error, ends in onDownloadFailed.
        OkGo.<String>get(ApiUrls.TOUCH_GROUP_DETAIL)
                .params("id", shopList.getId())
                .params("type", "10")
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        onDownloadFailed();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        DialogManager.getInstance().reset();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        MaterialTouchGroupEntity materialTouchGroupEntity = GsonHelper.fromJson(response.body(), MaterialTouchGroupEntity.class);
                        if (materialTouchGroupEntity != null && "200".equals(materialTouchGroupEntity.getCode()) && materialTouchGroupEntity.getData() != null) {
                            mMaterialActivityList = materialTouchGroupEntity.getData();
                            if (mMaterialActivityList.getStickerMaterialDtos() != null && mMaterialActivityList.getStickerMaterialDtos().size() > 0) {
                                // The list is replaced rather than appended, so a retry does not
                                // duplicate stickers.
                                stickerList.clear();
                                stickerList.addAll(mMaterialActivityList.getStickerMaterialDtos());
                                onGroupDownloadClick();
                                return;
                            }

                        }
                        onDownloadFailed();
                    }
                });
    }

    /**
     * Clears isDownloading so a later click can start again, and shows the retry state. Any single
     * request or resource failure reaches this method.
     */
    private void onDownloadFailed() {
        isDownloading = false;
        status = 2;
        refreshButtons();
    }

    //查询本地数据库组的数据和下载状态
    private void loadStatus() {

        // Emits no items. It only sets shopList's status on the IO thread and completes, and
        // onComplete then copies that status into the field on the main thread. If no stored group
        // is found, the status stays 0.
        Observable.create(new ObservableOnSubscribe<SolneNexList>() {
            @Override
            public void subscribe(ObservableEmitter<SolneNexList> emitter) {
                //查询组是否下载了
                MaterialGroup mGroupInfo = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, shopList.getId());
                int groupStatus = 0;
                boolean downAll = false;
                MaterialTouchGroup mGroupList = null;
                List<MaterialInfo> materialInfoList = null;
                //当前组找到了才判断状态
                if (mGroupInfo != null) {
                    //查询该组下贴纸
                    QueryBuilder mQueryBuilder = AppDataManager.getInstance().getMaterialInfoDao().queryBuilder();
                    if (mQueryBuilder != null) {
                        materialInfoList = (List<MaterialInfo>) mQueryBuilder.where(
                                MaterialInfoDao.Properties.GroupId.eq(mGroupInfo.getGroupId())).list();
                        if (materialInfoList != null && materialInfoList.size() > 0) {
                            // downAll starts true. It turns false if any stored sticker row lacks
                            // JSON or its file is missing from the material directory.
                            downAll = true;
                            int size = materialInfoList.size();
                            for (int i = 0; i < size; i++) {
                                MaterialInfo mInfo = materialInfoList.get(i);
                                if (mInfo == null || TextUtils.isEmpty(mInfo.getJson())) {
                                    downAll = false;
                                } else {
                                    MaterialTouch material = GsonHelper.fromJson(mInfo.getJson(), MaterialTouch.class);
                                    // Uses the same path form as onGroupDownloadClick: the
                                    // material directory, "/", then the sticker's material path.
                                    String path = new StringBuffer(StorageDirs.getMediaDirs().getMaterialDir(activity)).append("/").append(material.getMaterialPath()).toString();
                                    if (!FileUtils.exists(path)) {
                                        downAll = false;
                                    }

                                }
                            }
                        }
                    }

                    // Only type "10" groups have their JSON parsed. Other types leave mGroupList
                    // null, so the status stays 0 and className is not set.
                    if (mGroupInfo.getGroupType().equals("10")) {
                        String json = mGroupInfo.getJson();
                        if (!TextUtils.isEmpty(json))
                            mGroupList = GsonHelper.fromJson(json, MaterialTouchGroup.class);
                    }
                    // This is the row's insert time, not the group's start time. saveGroupAsBought
                    // stores 0 here.
                    Long startTime = mGroupInfo.getInsertTime();
                    if (mGroupList != null) {
                        //判断组是否过期
                        boolean isExpired = isExpired(mGroupList);
                        // Status 3 needs all of these: a positive insert time, not expired,
                        // bought, a shopList count equal to the number of stored rows, and every
                        // file present. For example, count "12" needs exactly 12 rows.
                        if (startTime > 0 && !isExpired && materialInfoList != null && materialInfoList.size() > 0 && mGroupList.isBuy()
                                && shopList.getCount().equals("" + materialInfoList.size()) && downAll) {
                            //该组贴纸都已下载
                            groupStatus = 3;
                        } else if (isExpired && (shopList.getPermission().equals("02"))) {
                            //过期的试用组保持初始状态
                        } else if (!isExpired && mGroupList.isBuy()) {
                            //表示用户购买过，该组未过期，未下载完
                            groupStatus = 4;

                        }
                        shopList.setMaterialGroup(mGroupInfo);
                        className = mGroupList.getClassName();
                    }
                }
                // shopList is changed on the IO thread. Its status is read back on the main thread
                // only after onComplete.
                shopList.setStatus(groupStatus);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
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
                        // On a query error the button is drawn with whatever status the field
                        // already holds, initially 0.
                        LogUtils.log(e.getMessage());
                        refreshButtons();
                        downloadLin.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        //设置content的状态选择不同的样子
                        status = shopList.getStatus();
                        refreshButtons();
                        downloadLin.setVisibility(View.VISIBLE);
                    }
                });
    }

    private boolean isExpired(MaterialTouchGroup mGroupList) {
        // Expiry is decided from the group's start time and its number of use days.
        return ExpiryCalculator.isExpired(mGroupList.getStartTime(), mGroupList.getUseDays());
    }

    /**
     * Stickers of the group being downloaded, filled in fetchTouchGroup and walked by
     * onGroupDownloadClick.
     */
    private List<MaterialTouch> stickerList = new ArrayList<>();

    /**
     * Marks the group bought first, then handles each sticker by its first resource only. If the
     * DB says it is downloaded and the file exists, it is counted at once. If the file exists but
     * the DB disagrees, the DB is synced and it is counted. Otherwise it is downloaded and counted
     * once it has been unzipped. A sticker without resources is counted at once.
     */
    private void onGroupDownloadClick() {
        // The group is stored as bought before any sticker is handled. Stickers that are already
        // present call updateProgress inside the loop, so with all of them present the count
        // reaches 100% before the loop ends. For example, with 3 stickers, 2 present and 1
        // downloaded, the steps are 33%, 66%, then 100% after the unzip.
        saveGroupAsBought(mMaterialActivityList);
        if (stickerList != null && stickerList.size() > 0) {
            int count = stickerList.size();
            completed = 0;
            total = count;
            for (int i = 0; i < count; i++) {
                MaterialTouch touch = stickerList.get(i);
                // The sort order is the sticker's position in the server list.
                touch.setSort(i);
                List<Resource> resourceDtos = touch.getResourceDtos();
                String path = new StringBuffer(StorageDirs.getMediaDirs().getMaterialDir(activity)).append("/").append(touch.getMaterialPath()).toString();
                if (AppDataManager.getInstance() != null && resourceDtos != null && resourceDtos.size() > 0) {
                    Resource res = resourceDtos.get(0);
                    Resource mResource = AppDataManager.getInstance().load(Resource.class, res.getResourceId());
                    //数据库下载并且文件都在的时候显示下载完成
                    if (mResource != null && mResource.isDownState() && FileUtils.exists(path)) {

                        updateProgress();
                    } else if (FileUtils.exists(path)) {
                        //数据库与本地的状态不一致的时候需要都同步
                        saveResource(touch, res);
                        updateProgress();
                    } else {
                        //否则从网路请求下载
                        downloadResource(touch, res);
                    }
                } else {
                    updateProgress();
                }
            }
        }
    }

    /**
     * Sets bought and a fresh start time on the server object, then inserts a stored group only
     * when none exists for this id. An existing row is left unchanged.
     */
    private void saveGroupAsBought(MaterialTouchGroup groupList) {
        if (AppDataManager.getInstance() == null)
            return;
        MaterialGroup mGroupInfo = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, shopList.getId());
        //保存当前
        groupList.setBuy(true);
        groupList.setStartTime(System.currentTimeMillis());
        MaterialGroup group = MaterialGroupHelper.toStoredGroup(groupList);
        if (mGroupInfo == null) {
            // An insert time of 0 keeps loadStatus from reporting status 3 for a group stored only
            // by this method.
            group.setInsertTime(Long.valueOf("0"));
            AppDataManager.getInstance().insert(group);

        }
    }

    /**
     * 下载某个元素
     *
     * @param touch
     * @param resource
     */
    private void downloadResource(MaterialTouch touch, Resource resource) {
        // The download URL is built from the resource's content URL plus the sticker's group name
        // and material name.
        final String url = MaterialUrls.getTouchResourceUrl(resource.getContentUrl(),
                                                            touch.getGroupName(), touch.getMaterialName());
        final String targetDir = StorageDirs.getMediaDirs().getMaterialDir(activity);
        // The archive name is the MD5 of the URL plus ".zip", so each resource URL maps to one
        // file in the material directory; zipPath is that file's full path for unzipping.
        StringBuffer zipName = new StringBuffer();
        zipName.append(Md5Utils.md5(url));
        zipName.append(".zip");
        StringBuffer zipPath = new StringBuffer();
        zipPath.append(targetDir);
        zipPath.append("/");
        zipPath.append(zipName);
        OkGo.<File>get(url)
                .execute(new FileCallback(targetDir, zipName.toString()) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        unzipResource(zipPath.toString(), targetDir, touch, resource);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        float curFraction = progress.fraction;
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // One failed resource marks the whole group download failed and clears
                        // isDownloading.
                        onDownloadFailed();
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Progress moves forward only after a successful download is unzipped.
                    }
                });
    }

    /**
     * 解压下载的文件
     *
     * @param originalPath
     * @param targetDir
     * @param touch
     * @param resource
     */
    private void unzipResource(final String originalPath, final String targetDir, final MaterialTouch touch, final Resource resource) {

        // Extraction, archive deletion and the database write run on an IO thread. The progress
        // count happens on the main thread in onComplete.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Extraction must succeed before the archive is deleted, and the resource is only
                // marked downloaded after both; a failed unzip marks the download failed.
                if (!FileUnzipper.unzip(originalPath, targetDir)) {
                    throw new IOException("unzip " + originalPath);
                }
                FileUtils.deleteFile(originalPath);
                saveResource(touch, resource);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {


                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", e.getMessage());
                        // A failed unzip or database write takes the same route as a failed
                        // download, so the button offers a retry.
                        onDownloadFailed();
                    }

                    @Override
                    public void onComplete() {
                        updateProgress();

                    }
                });
    }


    /**
     * 保存已经下载的资源，置下载状态为已下载
     *
     * @param touch
     * @param resource
     */
    private void saveResource(MaterialTouch touch, Resource resource) {
        // Also sets the flag on the passed object. An existing resource row is updated. Otherwise
        // a purchased MaterialInfo row is created for the sticker if missing, and then the
        // resource is inserted. This runs on the main thread from onGroupDownloadClick and on an
        // IO thread from unzipResource.
        resource.setDownState(true);
        Resource mResource = (Resource) AppDataManager.getInstance().getResourceDao().load(resource.getResourceId());
        if (mResource != null) {
            mResource.setDownState(true);
            AppDataManager.getInstance().update(mResource);
        } else {
            MaterialInfo mInfo = (MaterialInfo) AppDataManager.getInstance().getMaterialInfoDao().load(touch.getMaterialId());
            if (mInfo == null) {
                mInfo = MaterialCopier.createPurchasedCopy(touch);
                AppDataManager.getInstance().insert(mInfo);
            }
            AppDataManager.getInstance().insert(resource);
        }
    }

    /**
     * First resets every part of the button to a hidden or default state, then shows only what the
     * current status needs, so no state leaves views from an earlier one visible.
     */
    private void refreshButtons() {
        permissionTv.setVisibility(View.GONE);
        permissionTv.setTextColor(0xFFFFFFFF);
        adIv.setVisibility(View.GONE);
        downIv.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
        vipLayout.setVisibility(View.GONE);

        switch (status) {
            case 0:
                //如果状态为初始化，显示vip按钮
                if (VipManager.getInstance(this).isVip()) {
                    downloadLin.setBackgroundResource(R.drawable.shape_down_load);
                    downIv.setVisibility(View.VISIBLE);
                    permissionTv.setVisibility(View.VISIBLE);
                    permissionTv.setTextColor(0xFF4A4A4A);
                    permissionTv.setText(R.string.download);
                    Log.e("Tag", " MATERIAL_UN_DOWN_LOAD");
                } else {
                    // A non-VIP user viewing a paid group gets the ad icon and the VIP layout,
                    // which replaces the card. A free group shows the "free" label on the card.
                    if (shopList.getPermission().equals("02")) {
                        adIv.setVisibility(View.VISIBLE);
                        vipLayout.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.GONE);
                    } else
                        permissionTv.setText(R.string.free);
                    permissionTv.setVisibility(View.VISIBLE);
                    downloadLin.setBackground(BackgroundDrawableFactory.create(this));
                }
                break;
            case 1:
                //正在下载
                permissionTv.setVisibility(View.VISIBLE);
                downloadLin.setBackgroundResource(R.drawable.shape_down_loading);
                break;
            case 4:
                //未下载
                downloadLin.setBackgroundResource(R.drawable.shape_down_load);
                downIv.setVisibility(View.VISIBLE);
                break;
            case 3:
                //下载完成，显示使用
                permissionTv.setText(R.string.use);
                permissionTv.setVisibility(View.VISIBLE);
                downloadLin.setBackgroundResource(R.drawable.shape_re_load_bg);
                break;
            case 2:
                //下载失败，显示重新下载
                downloadLin.setBackgroundResource(R.drawable.shape_down_load);
                downIv.setVisibility(View.VISIBLE);
                permissionTv.setVisibility(View.VISIBLE);
                permissionTv.setTextColor(0xFF4A4A4A);
                permissionTv.setText(R.string.download);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Clearing the handler stops a pending
        // DelayedPermissionCheck from running after destroy.
        EventBus.getDefault().unregister(this);
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus is registered before the views are built. initView must run before initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_ground_detail);
        setStatusBar(activity);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }
    /**
     * Delivered on the main thread. A RefreshEvent that arrives during a download is ignored by
     * the guard in startDownload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent data) {
        startDownload();
    }

    /**
     * Each call counts one sticker, and the rate is truncated to an int. For example, with total 3
     * the steps are 33, 66, then 100. Because completed only grows, the 100% branch runs once,
     * when completed equals total.
     */
    private void updateProgress() {
        completed++;
        float progress = ((float) completed) / total;
        int rate = (int) (progress * 100);
        permissionTv.setText(rate + "%");
        if (rate >= 100) {
            // The group is saved as fully downloaded before the delayed switch to "use".
            saveGroupDownloaded(mMaterialActivityList);
            // The 500 ms delay leaves "100%" visible before the button switches to "use".
            permissionTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StatisticsHelper.getInstance().logDownloadSuccess(shopList.getName());
                    status = 3;
                    refreshButtons();
                    isDownloading = false;
                    EffectManager.getInstance().refreshTouchGroupList(activity);
                    //下载完成
                    className = mMaterialActivityList.getClassName();
                    // The dialog appears only when EffectManager does not yet have a group under
                    // this class name.
                    if(!EffectManager.getInstance().getTouchGroupIsExist(className)){
                        showDownloadSuccessDialog();
                    }
                }
            }, 500);
        }
    }
    /**
     * Marks the server object fully downloaded and bought, gives it a fresh start time and sets
     * its count to the number of stickers. It inserts the group on the first save and updates the
     * stored row otherwise.
     */
    private void saveGroupDownloaded(MaterialTouchGroup groupList) {
        MaterialGroup mGroupInfo = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, shopList.getId());
        //保存当前
        groupList.setDownAll(true);
        groupList.setBuy(true);
        groupList.setStartTime(System.currentTimeMillis());
        groupList.setCount(groupList.getStickerMaterialDtos().size());

        MaterialGroup group = MaterialGroupHelper.toStoredGroup(groupList);
        //第一次插入
        if (mGroupInfo == null)
            AppDataManager.getInstance().insert(group);
        else if (mGroupInfo != null)
            AppDataManager.getInstance().update(group);
    }

    //显示引导下载弹窗
    private void showDownloadSuccessDialog() {
        // Shows a dialog whose content is the download-success string followed by the update-app
        // title string.
        DownLoadFailedDialog customDialog = new DownLoadFailedDialog();
        customDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.ActionSheetDialogStyle);
        Bundle bundle = new Bundle();
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.download_success));
        sb.append(getResources().getString(R.string.update_app_title));
        bundle.putString("content", sb.toString());
        customDialog.setArguments(bundle);
        customDialog.show(getSupportFragmentManager(), "");
    }
    /**
     * 显示ui正在使用
     */
    private void useTouchGroup() {
        //不存在的话弹窗提示
        if(!EffectManager.getInstance().getTouchGroupIsExist(className)) {
            showDownloadSuccessDialog();
        } else {
            // Sends the group name under "th". From the home page it opens the gallery video
            // screen. From anywhere else it records the last group name, refreshes the list, posts
            // GroupRefreshEvent and finishes.
            EffectManager.getInstance().sendName("th",shopList.getName());
            // True when startPage is empty or is anything other than "homePage".
            boolean isToWHere = TextUtils.isEmpty(startPage) || !startPage.equals("homePage");
            if (isToWHere) {
                AppConfig.LAST_TOUCH_GROUP_NAME = shopList.getName();
                EffectManager.getInstance().refreshTouchGroupList(activity);
                EventBus.getDefault().post(new GroupRefreshEvent());
                activity.finish();
            } else{
                EffectManager.getInstance().showGalleryVideoActivity(activity, TouchDetailActivity.class);
            }
        }
    }

    /**
     * Set in onPause and cleared in onResume. DelayedPermissionCheck reads it so it does nothing
     * while the screen is paused.
     */
    private boolean paused;

    /**
     * Runs 5000 ms after a paid non-VIP click. If the screen is not paused and the DialogManager
     * dialog is still showing, it posts the DownloadEvent again with the same id and resets the
     * dialog.
     */
    class DelayedPermissionCheck implements Runnable {

        private long shopId;

        public DelayedPermissionCheck(long shopId) {
            this.shopId = shopId;
        }

        @Override
        public void run() {
            if (paused) {
                return;
            }

            if (DialogManager.getInstance().isShowing()) {
                EventBus.getDefault().post(new DownloadEvent(shopId));
                DialogManager.getInstance().reset();
            }
        }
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
        // Redraws the button on every return, so a VIP status gained on another screen changes the
        // status 0 layout.
        refreshButtons();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the browse the same way as onBack, then lets the superclass handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shopList != null)
                StatisticsHelper.getInstance().touchBrowse(shopList.getName());
        }
        return super.onKeyDown(keyCode, event);
    }

}
