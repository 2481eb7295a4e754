/*
 * Shows one font item's preview images and drives a single button through obtaining, downloading
 * and using that font. On start it reads the item from the intent, fills the image list and checks
 * the local database on a background thread to choose the button state. The state lives in
 * showState (0 to 3), which the button's click handler and updateButtonState both read. A download
 * goes through a detail request, then prepareFont, then a file download or an existing file, then
 * updateProgress, then onDownloadComplete. Restricted items first post a DownloadEvent and resume
 * when a RefreshEvent comes back, with a 5-second timeout task that re-posts the request.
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

import config.AppFonts;
import effect.EffectManager;
import event.DownloadEvent;
import app.events.FontDownloadedEvent;
import event.GroupRefreshEvent;
import event.RefreshEvent;
import app.material.FontLoader;
import app.material.MaterialCopier;
import app.material.MaterialUrls;
import app.gallery.ImageMultiAdapter;
import network.ApiUrls;
import app.util.NetworkUtil;
import statistics.StatisticsHelper;
import app.storage.FileUtils;
import app.storage.StorageDirs;
import widget.BackgroundDrawableFactory;
import android.view.animation.BounceInterpolator;
import app.util.DensityUtil;
import vip.VipManager;
import download.dialog.DialogManager;

import com.example.solnenex.R;
import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.ImageMultiItem;
import com.example.solnenex.bean.MaterialFont;
import com.example.solnenex.bean.MaterialFontEntity;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.SolneNexList;
import com.example.solnenex.bean.Resource;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.views.RadiusCardView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;


import common.AppDataManager;
import common.ClickFilter;
import common.ExpiryCalculator;
import common.LogUtils;
import common.ToastUtils;

public class FontDetailActivity extends BaseActivity {

    /**
     * The item this screen shows, read from the intent. Its status and attached material record
     * are rewritten as the font moves through the download flow.
     */
    private SolneNexList shopList;
    private String startPage;
    private TextView tvTitleFont;
    /**
     * Scroll distance in pixels after which the title fades in; set from 30dp in initData.
     */
    private int scrollH = 0;
    private TextView tvPermissionType;
    private LinearLayout llDownLoad;
    private RecyclerView rvImgList;
    /**
     * The same list instance is given to the adapter in initView, so initData fills it in place
     * and then calls notifyDataSetChanged.
     */
    private List imageMultiItems = new ArrayList();
    private List<ImageMultiItem> contentMultiItems = new ArrayList();
    private ImageMultiAdapter imageMultiAdapter;
    private AlphaAnimation alphaAnimation;
    /**
     * Button state: 0 means not yet obtained (click starts onDownloadClick), 1 means downloading
     * (clicks ignored), 2 means click runs checkNetworkAndFetch, and 3 means click runs
     * onUseClick.
     */
    private int showState = 0;
    /**
     * Set from the detail response in fetchFontDetail. prepareFont, downloadFont and
     * onDownloadComplete all read it afterwards.
     */
    private MaterialFont materialFont;
    /**
     * Set while a detail fetch or download is in flight so a repeated trigger cannot start a
     * second one. It is cleared on completion or when the fetch or download fails.
     */
    private boolean isDown;
    private ImageView iv_ad;
    private ImageView ivDownLoad;
    private TextView tvItem;
    private RadiusCardView rTft;
    private View clickLayoutVip;
    private View btnFree;
    private boolean isShowTitle = false;
    /**
     * Pending timeout for the ad path. It is kept so a later click can remove it from handler
     * before scheduling a new one.
     */
    WatchAdTimeoutTask watchAdTimeoutTask;
    /**
     * Set to null in onDestroy after its callbacks are removed.
     */
    private Handler handler = new Handler();
    private View layoutVip;
    private boolean curActivityShow = true;

    /**
     * "data" must carry a Serializable SolneNexList. startPage "homePage" changes what the Use
     * button does in onUseClick.
     */
    public static void start(Context context, SolneNexList shopList,String startpage) {
        Intent starter = new Intent(context, FontDetailActivity.class);
        starter.putExtra("data", shopList);
        starter.putExtra("startPage",startpage);
        context.startActivity(starter);
    }

    @Override
    public void initData() {
        // 30dp converted to pixels for the current screen density; RRS compares the accumulated
        // scroll against it.
        scrollH = DensityUtil.dpToPx(activity, 30.0f);
        shopList = (SolneNexList) getIntent().getSerializableExtra("data");
        startPage = getIntent().getStringExtra("startPage");

        if (shopList != null) {
            tvTitleFont.setText(shopList.getName());
        }
        // Builds one row per preview image, then inserts the header row at index 0. For example, 3
        // images give 4 rows with the header first.
        imageMultiItems.clear();
        for (int i = 0; i < shopList.getImageList().size(); i++) {
            ImageMultiItem imageMultiItem = new ImageMultiItem(shopList.getImageList().get(i), ImageMultiItem.ALL);
            imageMultiItems.add(imageMultiItem);
        }
        ImageMultiItem item = new ImageMultiItem("", ImageMultiItem.FONT_HEADER);
        item.setGroupName(shopList.getName());
        item.setLicense(shopList.getLicense());
        item.setPermission(shopList.getPermission());
        imageMultiItems.add(0, item);
        if (imageMultiItems != null && imageMultiItems.size() > 0) {
            imageMultiAdapter.notifyDataSetChanged();
        }
        // Runs after the list is filled; the button layout stays hidden until this check
        // completes.
        loadMaterialInfo();
    }

    private void loadMaterialInfo() {
        // The subscriber only ever calls onComplete and emits no items, so onNext and accept never
        // run. The result is passed back through shopList.setStatus instead.
        Observable observable = Observable.create(new ObservableOnSubscribe() {

            @Override
            public void subscribe(ObservableEmitter emitter) {
                int i = 0;
                // Looks up the locally stored record keyed by this item's id. No record, or empty
                // json, leaves the status at 0.
                MaterialInfo materialInfo = (MaterialInfo) AppDataManager.getInstance().load(MaterialInfo.class, shopList.getId());
                if (materialInfo != null) {
                    MaterialFont materialFont = FontDetailActivity.this.parseMaterialFont(materialInfo);
                    if (materialFont != null) {
                        // When isLicenseValid is false, the status becomes 3 if the font file is
                        // on disk and 2 if it is not. When it is true, the status stays 0.
                        if (!FontDetailActivity.this.isLicenseValid(materialFont)) {
                            i = FileUtils.exists(materialFont.getFontPath()) ? 3 : 2;
                        }
                        shopList.setMaterialInfo(materialFont);
                    }
                }

                shopList.setStatus(i);
                emitter.onComplete();
            }
        });
        // The database read runs on the io scheduler and the callbacks run on the main thread, so
        // they can touch views.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object value) {
                accept((SolneNexList) value);
            }

            @Override
            public void onError(Throwable e) {
                // On failure showState keeps its current value, and the button is still shown.
                LogUtils.log(e.getMessage());
                updateButtonState();
                llDownLoad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                // Copies the status chosen on the background thread into showState before drawing
                // the button.
                showState = shopList.getStatus();
                updateButtonState();
                llDownLoad.setVisibility(View.VISIBLE);
            }

            public void accept(SolneNexList shopList) {
            }
        });
    }

    /**
     * True only when the purchase has not expired, measured from its start time and day count, and
     * the font is marked bought.
     */
    private boolean isLicenseValid(MaterialFont materialFont) {
        return !ExpiryCalculator.isExpired(materialFont.getStartTime(), materialFont.getUseDays()) && materialFont.isBuy();
    }

    /**
     * Returns null when the record has no json, which callers treat as having no local font.
     */
    private MaterialFont parseMaterialFont(MaterialInfo materialInfo) {
        MaterialFont materialFont = null;
        String json = materialInfo.getJson();
        if (!TextUtils.isEmpty(json)) {
            materialFont = GsonHelper.fromJson(json, MaterialFont.class);
        }
        return materialFont;
    }

    @Override
    public void initView() {
        tvTitleFont = findViewById(R.id.tv_title);
        tvTitleFont.setVisibility(View.GONE);
        rTft = findViewById(R.id.rcard_view);
        tvPermissionType = findViewById(R.id.tv_permission_type);
        llDownLoad = findViewById(R.id.ll_down_load);
        ivDownLoad = findViewById(R.id.iv_down_load);
        rvImgList = findViewById(R.id.rv_img_list);
        iv_ad = findViewById(R.id.iv_ad);
        tvItem = findViewById(R.id.tv_item);
        clickLayoutVip = findViewById(R.id.btn_vip);
        btnFree = findViewById(R.id.btn_free);
        layoutVip = findViewById(R.id.layout_vip);
        rvImgList.addOnScrollListener(new RRS());
        // The adapter receives imageMultiItems, so later changes to that list show after a notify
        // call.
        imageMultiAdapter = new ImageMultiAdapter(imageMultiItems, FontDetailActivity.this.activity);
        rvImgList.setLayoutManager(new LinearLayoutManager(activity));
        rvImgList.setAdapter(imageMultiAdapter);
        imageMultiAdapter.setOnItemClickListener(new ImageMultiAdapter.OnItemClickListener2() {
            public void onItemClick(int position) {
                // Tapping a list row only shakes the button card while the font is not yet
                // obtained.
                if (showState == 0) {
                    shakeView();
                }
            }
        });
        llDownLoad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Fast repeat clicks are filtered out. State 1 has no case, so clicks during a
                // download do nothing.
                if (!ClickFilter.isFastClick(v)) {
                    switch (showState) {
                        case 0:
                            onDownloadClick();
                            break;
                        case 2:
                            checkNetworkAndFetch(shopList.getId());
                            break;
                        case 3:
                            onUseClick();
                            break;
                    }
                }
            }
        });

        // The free button goes straight to onDownloadClick without checking showState.
        btnFree.setOnClickListener(v -> onDownloadClick());
        clickLayoutVip.setOnClickListener(v -> startActivity(new Intent(FontDetailActivity.this, AppFonts.vipActivity)));


        ((TextView) findViewById(R.id.tv_all_inclusive)).setTypeface(AppFonts.primaryTypeface);
        ((TextView) findViewById(R.id.tv_magovideo_pro)).setTypeface(AppFonts.secondaryTypeface);
        ((TextView) findViewById(R.id.tv_free)).setTypeface(AppFonts.secondaryTypeface);
        tvItem.setTypeface(AppFonts.primaryTypeface);

    }

    /**
     * Accumulates vertical scroll to fade the title in past scrollH and out again at the top.
     */
    class RRS extends RecyclerView.OnScrollListener {
        private int scrollY = 0;

        RRS() {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            this.scrollY += dy;
            super.onScrolled(recyclerView, dx, dy);
            // For example, with scrollH at 90px, three scrolls of 40px reach 120 and show the
            // title. showTitle ignores repeated calls once it is shown.
            if (this.scrollY >= scrollH) {
                tvTitleFont.setVisibility(View.VISIBLE);
                showTitle();
            } else if (this.scrollY == 0) {
                hideTitle();
            }
        }
    }

    private void hideTitle() {
        isShowTitle = false;
        // setFillAfter keeps the final alpha after the animation ends, so the title stays
        // invisible or visible.
        alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500L);
        alphaAnimation.setFillAfter(true);
        tvTitleFont.startAnimation(alphaAnimation);
    }

    private void showTitle() {
        if (isShowTitle) {
            return;
        }
        isShowTitle = true;
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500L);
        alphaAnimation.setFillAfter(true);
        tvTitleFont.startAnimation(alphaAnimation);
    }

    private void shakeView() {
        try {
            // Moves the button card up and down through shrinking offsets, from 50px down to 5px,
            // over 2000 ms, then back to its rest position.
            ObjectAnimator bounceAnim = ObjectAnimator
                    .ofFloat(rTft, "translationY",
                            0, -50, 50, -15, 15, -10, 10, -5, 5, 0)
                    .setDuration(2000);

            bounceAnim.setInterpolator(new BounceInterpolator());
            bounceAnim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a network the button switches to state 2. Otherwise the progress dialog is shown and
     * the path depends on the item's permission.
     */
    private void onDownloadClick() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, R.string.no_net_work_connection);
            showState = 2;
            updateButtonState();
            return;
        }
        // This dialog is reset in fetchFontDetail's onFinish or by WatchAdTimeoutTask.
        DialogManager.getInstance().show(getSupportFragmentManager(), activity);
        // Removes any earlier timeout so only the latest request can re-post its DownloadEvent.
        if (watchAdTimeoutTask != null) {
            handler.removeCallbacks(watchAdTimeoutTask);
        }
        // Permission "02" items download at once for VIP users. Everyone else goes through the
        // DownloadEvent path, and the download starts only when onEvent(RefreshEvent) arrives.
        if (shopList.getPermission().equals("02")) {
            if (VipManager.getInstance(getApplicationContext()).isVip()) {
                startDownloadTask();
                return;
            }
            this.watchAdTimeoutTask = new WatchAdTimeoutTask(shopList.getId());
            // If the dialog is still showing after 5000 ms, the task re-posts the event and resets
            // the dialog.
            handler.postDelayed(watchAdTimeoutTask, 5000);
            EventBus.getDefault().post(new DownloadEvent(shopList.getId()));
            return;
        }
        startDownloadTask();
    }

    private void startDownloadTask() {
        // isDown stops a second fetch while one is running. It is cleared in resetDownloadState
        // and onDownloadComplete.
        if (!isDown) {
            // The order matters: updateButtonState runs first and hides iv_ad, then the text is
            // set to "0%" and the loading background is applied.
            showState = 1;
            updateButtonState();
            isDown = true;
            fetchFontDetail(shopList);
            tvPermissionType.setText("0%");
            iv_ad.setVisibility(View.GONE);
            llDownLoad.setBackgroundResource(R.drawable.shape_down_loading);
        }
    }

    /**
     * Returns the button to state 0 after a failed fetch or download, so the user can try again.
     */
    private void resetDownloadState() {
        isDown = false;
        showState = 0;
        updateButtonState();
    }


    private void fetchFontDetail(SolneNexList shopList) {

        // Asks for the item's full detail, with type "03" for fonts, including its resource URL.
        GetRequest<String> getRequest = OkGo.get(ApiUrls.materialDetailUrl);
        getRequest.params("id", shopList.getId());
        getRequest.params("type", "03");
        getRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {

                String body = response.body();
                MaterialFontEntity addShopListEntity = GsonHelper.fromJson(body, MaterialFontEntity.class);

                if (addShopListEntity != null) {

                    // Only a "200" code with data continues to prepareFont. Any other body,
                    // including an unparsable one, falls through to resetDownloadState.
                    if ("200".equals(addShopListEntity.getCode()) && addShopListEntity.getData() != null) {
                        materialFont = addShopListEntity.getData();
                        if (materialFont != null) {
                            prepareFont();
                        }
                        return;
                    }
                }
                resetDownloadState();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                resetDownloadState();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after either success or error, so the progress dialog is reset whatever the
                // outcome.
                DialogManager.getInstance().reset();
            }
        });
    }

    /**
     * Stores a purchased record first, then skips the download when the file is already present. A
     * present and registered file, or a present but unregistered file (registered here first),
     * both jump straight to 100%. A missing file is downloaded.
     */
    private void prepareFont() {
        saveFontInfo();

        Resource resource = AppDataManager.getInstance().load(Resource.class, materialFont.getResourceId());
        if (resource != null && resource.isDownState() && FileUtils.exists(getFontFilePath(materialFont))) {
            updateProgress(100f);
        } else if (FileUtils.exists(getFontFilePath(materialFont))) {
            saveResource(materialFont);
            updateProgress(100f);
        } else {
            downloadFont(materialFont);
        }
    }


    /**
     * Runs 5 seconds after the ad path starts. It repeats the DownloadEvent for the same id while
     * the dialog is still up.
     */
    class WatchAdTimeoutTask implements Runnable {
        private long shopId;

        public WatchAdTimeoutTask(long id) {
            this.shopId = id;
        }

        @Override
        public void run() {
            // Does nothing while the activity is paused; onPause and onResume set this flag.
            if (paused) return;

            if (DialogManager.getInstance().isShowing()) {
                EventBus.getDefault().post(new DownloadEvent(shopId));
                DialogManager.getInstance().reset();
            }
        }

    }

    private void downloadFont(MaterialFont materialFont) {
        // Saves into the download directory under the resource's content URL as its file name, so
        // the file ends up where getFontFilePath looks.
        OkGo.<File>get(MaterialUrls.resolveHostUrl(materialFont.getResource().getContentUrl())).execute(new FileCallback(StorageDirs.getMediaDirs().getDownloadDir(activity).toString(), materialFont.getResource().getContentUrl()) {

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
                // fraction runs from 0 to 1. For example, 0.37 becomes 37 and shows "37%";
                // reaching 1 triggers onDownloadComplete through updateProgress.
                updateProgress(progress.fraction * 100);

            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                resetDownloadState();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or error. The resource is recorded only if the file
                // really exists on disk.
                if (FileUtils.exists(getFontFilePath(materialFont))) {
                    saveResource(materialFont);
                }
            }
        });
    }

    private String getFontFilePath(MaterialInfo materialInfo) {
        // Joins the download directory and the content URL with plain string concatenation; it
        // must match the location downloadFont writes to.
        return StorageDirs.getMediaDirs().getDownloadDir(activity) + materialInfo.getResource().getContentUrl();
    }

    /**
     * Inserts a record only when none exists for this id. It is marked bought and not yet
     * downloaded, with the start time set to now, which starts the expiry window.
     */
    private void saveFontInfo() {
        MaterialInfo materialInfo = (MaterialInfo) AppDataManager.getInstance().getMaterialInfoDao().load("" + shopList.getId());
        if (materialInfo == null) {
            if (materialFont != null) {
                materialFont.setBuy(true);
                materialFont.setUnDownLoad(true);
                materialFont.setStartTime(System.currentTimeMillis());
                MaterialInfo materialInfo1 = MaterialCopier.createPurchasedCopy(materialFont);
                shopList.setMaterialInfo(materialInfo1);
                AppDataManager.getInstance().insert(materialInfo1);
            }
        }

    }

    /**
     * Handles clicks in state 2: it re-checks the network and refetches the item's permission
     * behind a dialog.
     */
    private void checkNetworkAndFetch(long shopId) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, R.string.no_net_work_connection);
            return;
        }
        showDialog();
        fetchPermission(shopId);
    }

    private void fetchPermission(long shopId) {
        GetRequest<String> getRequest = OkGo.get(ApiUrls.materialDetailUrl);
        getRequest.params("id", shopId);
        getRequest.params("type", "03");
        getRequest.execute(new StringCallback() {

            public void onSuccess(Response<String> response) {
                MaterialFontEntity fontEntity = (MaterialFontEntity) GsonHelper.fromJson(response.body(), MaterialFontEntity.class);
                // Only a successful "200" response changes state. On failure the button stays in
                // state 2, and onFinish still closes the dialog.
                if (fontEntity != null && "200".equals(fontEntity.getCode()) && fontEntity.getData() != null) {
                    applyPermission(shopId, fontEntity.getData().getPermission());
                }
            }

            public void onError(Response<String> response) {
                super.onError(response);
            }

            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }
        });
    }

    /**
     * Returns to state 0. A local record with non-empty json, when present, is attached to
     * shopList.
     */
    private void applyPermission(long shopId, String permission) {
        // Keyed by the id passed in, not by shopList, although applyPermission attaches any record
        // it finds to shopList.
        MaterialInfo materialInfo = (MaterialInfo) AppDataManager.getInstance().getMaterialInfoDao().load("" + shopId);
        if (materialInfo != null && !TextUtils.isEmpty(materialInfo.getJson())) {
            shopList.setMaterialInfo(materialInfo);
        }
        showState = 0;
        updateButtonState();
    }

    /**
     * Marks the resource as downloaded and updates the existing row, or inserts a new one. The
     * font path is set only on insert.
     */
    private void saveResource(MaterialFont materialFont) {
        Resource resource = materialFont.getResource();
        resource.setDownState(true);
        Resource existingResource = AppDataManager.getInstance().getResourceDao().load(resource.getResourceId());
        if (existingResource != null) {
            AppDataManager.getInstance().update(resource);
        } else {
            materialFont.setFontPath(getFontFilePath(materialFont));
            AppDataManager.getInstance().insert(resource);
        }
    }

    /**
     * First hides or resets every part of the button, then shows only what the current showState
     * needs.
     */
    private void updateButtonState() {
        Log.e("Tag", " MATERIAL_UN_DOWN_LOAD showState=" + showState);
        tvPermissionType.setVisibility(View.GONE);
        tvPermissionType.setTextColor(0xFFFFFFFF);
        iv_ad.setVisibility(View.GONE);
        ivDownLoad.setVisibility(View.GONE);
        rTft.setVisibility(View.VISIBLE);
        layoutVip.setVisibility(View.GONE);
        switch (showState) {
            case 0:
                // VIP users see the plain download button in state 0 whatever the permission.
                if (VipManager.getInstance(this).isVip()) {
                    llDownLoad.setBackgroundResource(R.drawable.shape_down_load);
                    ivDownLoad.setVisibility(View.VISIBLE);
                    tvPermissionType.setVisibility(View.VISIBLE);
                    tvPermissionType.setTextColor(0xFF4A4A4A);
                    tvPermissionType.setText(R.string.download);
                    Log.e("Tag", " MATERIAL_UN_DOWN_LOAD");
                } else {
                    // Non-VIP "02" items show the watch-ad text and the VIP layout, and hide the
                    // button card; other items show the free label.
                    if (shopList.getPermission().equals("02")) {
                        iv_ad.setVisibility(View.VISIBLE);
                        tvPermissionType.setText(R.string.watch_to_ad_get);
                        iv_ad.setVisibility(View.VISIBLE);
                        layoutVip.setVisibility(View.VISIBLE);
                        rTft.setVisibility(View.GONE);
                    } else {
                        tvPermissionType.setText(R.string.free);
                    }
                    tvPermissionType.setVisibility(View.VISIBLE);
                    llDownLoad.setBackground(BackgroundDrawableFactory.create(this));
                }
                break;
            case 1:
                tvPermissionType.setVisibility(View.VISIBLE);
                llDownLoad.setBackgroundResource(R.drawable.shape_down_loading);
                break;
            case 2:
                llDownLoad.setBackgroundResource(R.drawable.shape_down_load);
                ivDownLoad.setVisibility(View.VISIBLE);
                tvPermissionType.setVisibility(View.VISIBLE);
                tvPermissionType.setTextColor(0xFF4A4A4A);
                tvPermissionType.setText(R.string.download);
                Log.e("Tag", " MATERIAL_UN_DOWN_LOAD 0XFF4A4A4A");
                break;
            case 3:
                tvPermissionType.setText(R.string.use);
                tvPermissionType.setVisibility(View.VISIBLE);
                llDownLoad.setBackgroundResource(R.drawable.shape_re_load_bg);
                break;
            default:
                break;
        }
    }

    /**
     * Truncates to an integer, so 45.6 shows "45%". At 100 or more, completion runs after 500 ms
     * so "100%" is visible first.
     */
    private void updateProgress(float progress) {
        tvPermissionType.setText(((int) progress) + "%");
        if (progress >= 100) {
            tvPermissionType.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDownloadComplete();
                }
            }, 500);
        }
    }

    /**
     * From the home page it hands the font name to the effect screen. Otherwise it posts
     * GroupRefreshEvent, which closes SolneNexHomeActivity, and then finishes this screen.
     */
    private void onUseClick() {

        if (!TextUtils.isEmpty(startPage) && startPage.equals("homePage")) {
            EffectManager.getInstance().sendName("ft", shopList.getName());
            EffectManager.getInstance().showGalleryVideoActivity(activity, FontDetailActivity.class);

        } else {
            StatisticsHelper.getInstance().fontUseName(shopList.getName());
            EventBus.getDefault().post(new GroupRefreshEvent());
            activity.finish();
        }
    }

    /**
     * Records the font as bought and downloaded, with its path and a new start time. It then moves
     * the button to state 3, clears isDown, notifies listeners and reloads fonts.
     */
    private void onDownloadComplete() {
        MaterialInfo materialInfo = (MaterialInfo) AppDataManager.getInstance().getMaterialInfoDao().load("" + shopList.getId());
        materialFont.setFontPath(getFontFilePath(materialFont));
        materialFont.setBuy(true);
        materialFont.setUnDownLoad(false);
        materialFont.setStartTime(System.currentTimeMillis());
        MaterialInfo materialInfo1 = MaterialCopier.createPurchasedCopy(materialFont);
        shopList.setMaterialInfo(materialInfo1);
        // Updates the stored record when one exists, such as the one from saveFontInfo, and
        // inserts otherwise.
        if (materialInfo == null && materialFont != null) {
            AppDataManager.getInstance().insert(materialInfo1);
        } else if (materialInfo != null) {
            AppDataManager.getInstance().update(materialInfo1);
        }
        StatisticsHelper.getInstance().logDownload(shopList.getName());
        showState = 3;
        updateButtonState();
        // Cleared here and on failure, so the next download can start.
        isDown = false;
        EventBus.getDefault().post(new FontDownloadedEvent(shopList));
        FontLoader.loadFonts(activity);

    }

    @Override
    public void onBack(View view) {
        if (shopList != null) {
            StatisticsHelper.getInstance().fontLook(shopList.getName());
        }
        finish();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_detail);
        setStatusBar(activity);
        // initView must run first, because initData writes into the views and the adapter it
        // creates.
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the pending timeout task so it cannot run after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Arrives from SolneNexHomeActivity once the reward is granted for a DownloadEvent, and starts
     * the download. The isDown guard ignores it while one is running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent refreshEvent) {
        startDownloadTask();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A hardware back press is logged the same way as onBack.
        if (keyCode == KeyEvent.KEYCODE_BACK && shopList != null) {
            StatisticsHelper.getInstance().fontLook(shopList.getName());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }


    private boolean paused = false;

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // Redraws the button when returning, for example after the VIP screen, since VIP status
        // changes what state 0 shows.
        updateButtonState();

    }
}
