/*
 * Shows one group of effect materials and lets the user download it, use it or go to a VIP screen.
 * initData reads the group passed through the intent and fills the preview pager and list.
 * loadGroupStatus then works out a state on an io thread from stored rows and files, and
 * refreshButtonState draws the button for it. A click runs onDownloadClick or startDownloadCheck,
 * then beginDownload and requestEffectGroup, which fetches the sticker list. prepareEffects
 * stores, skips or downloads each sticker, and every one ends in updateProgress. When the count is
 * complete, the group is saved as fully downloaded and the button switches to state 3.
 */
package com.example.solnenex.ui.activity;

import io.reactivex.disposables.Disposable;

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

import com.example.solnenex.R;
import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.MaterialEffect;
import com.example.solnenex.bean.MaterialEffectEntity;
import com.example.solnenex.bean.MaterialEffectGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.MaterialList;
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
import download.dialog.DialogManager;
import download.dialog.DownLoadFailedDialog;
import app.util.DensityUtil;
import effect.EffectManager;
import event.DownloadEvent;
import event.GroupRefreshEvent;
import event.RefreshEvent;
import app.material.fragments.ImageSelectFragment;
import app.material.MaterialCopier;
import app.material.MaterialGroupHelper;
import app.material.MaterialUrls;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import callback.AnimationCallback;
import network.ApiUrls;
import app.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

import statistics.StatisticsHelper;
import app.storage.FileUtils;
import app.storage.StorageDirs;
import common.AppConfig;
import common.ClickFilter;
import common.AppDataManager;
import common.ExpiryCalculator;
import common.FileUnzipper;
import common.LogUtils;
import common.ToastUtils;
import vip.VipManager;
import widget.BackgroundDrawableFactory;
import android.view.animation.BounceInterpolator;

/**
 * 素材包下载界面
 */
public class EffectDetailActivity extends BaseActivity {

    private RecyclerView effectRecyclerView;
    private RadiusCardView cardView;
    private ViewPager viewPager;
    private TextView titleText;
    private TextView permissionText;
    private ImageView proIcon;
    private ImageView downloadIcon;
    private ImageView adIcon;
    /**
     * Items of the group, read from shopList in initData; the same list feeds the horizontal
     * adapter and one pager fragment per item.
     */
    private List materialList = new ArrayList<>();
    /**
     * Drives both refreshButtonState and the download click: 0 when no stored state qualifies, 1
     * while downloading, 2 after a failure or with no network, 3 once every sticker is done, 4 as
     * loaded from shopList status.
     */
    private int buttonState = 0;
    private LinearLayout downloadLayout;
    private TextView nameText;
    private TextView countText;
    private MaterialListAdapter listAdapter;
    private LinearLayout contentLayout;
    private TabPagerAdapter pagerAdapter;
    private TextView itemText;
    private View vipLayout;
    private View vipButton;
    private View freeButton;

    /**
     * Set by beginDownload and cleared only by onDownloadFailed or by the completion step in
     * updateProgress, so repeated clicks or events cannot start a second request.
     */
    private boolean isDownloading = false;
    private Handler handler = new Handler();
    /**
     * The delayed permission check from onDownloadClick; the next click removes it before it can
     * fire, so at most one is queued.
     */
    private PermissionCheckTask pendingCheck;
    /**
     * Group passed in through the intent; loadGroupStatus writes its status and stored group on an
     * io thread before onComplete reads them on the main thread.
     */
    private SolneNexList shopList;
    private String startPage;
    /**
     * Stickers already handled in the current download; beginDownload and prepareEffects both
     * reset it to 0.
     */
    private int completedCount = 0;
    private List fragmentInfos = new ArrayList<>();
    /**
     * Set from the stored group in loadGroupStatus and again after a full download;
     * enterEffectGroup looks the group up in EffectManager by this name.
     */
    private String className = "";
    /**
     * Group data returned by requestEffectGroup; null until that request succeeds.
     */
    private MaterialEffectGroup effectGroup;
    /**
     * Cleared in onResume and set in onPause; PermissionCheckTask does nothing while it is true.
     */
    private boolean isPaused = false;
    /**
     * Stickers of effectGroup, replaced on each successful request.
     */
    private List stickerList = new ArrayList<>();
    /**
     * Number of stickers in the current download, used as the divisor in updateProgress.
     */
    private int totalCount = 0;

    private void prepareEffects() {
        // Only inserts a group row when none exists, with insert time 0, so an existing row is
        // left as stored.
        saveGroupAsBought(effectGroup);

        if (stickerList != null && stickerList.size() > 0) {
            completedCount = 0;
            // Set before the loop, so every updateProgress call inside the loop divides by the
            // final count.
            totalCount = stickerList.size();
            for (int index = 0; index < totalCount; index++) {
                MaterialEffect effect = (MaterialEffect) stickerList.get(index);
                // Sort follows the order of the server list, starting at 0.
                effect.setSort(index);

                // For a group flagged "1" in isGl, each sticker only gets a material row and
                // counts as done at once; no file is fetched.
                if ("1".equals(effectGroup.getIsGl())) {
                    saveMaterialInfo(effect);
                    updateProgress();
                    continue;
                }

                // A sticker of type "2" with has-material "1" is handled the same way, without a
                // download.
                if ("2".equals(effect.getEffectType())) {
                    if ("1".equals(effect.getEffectHasMaterial())) {
                        saveMaterialInfo(effect);
                        updateProgress();
                        continue;
                    }
                }

                List<Resource> resources = effect.getResourceDtos();
                // Folder the sticker unpacks into: the media directory plus the sticker's own
                // material path.
                String effectFolder = new StringBuffer(StorageDirs.getMediaDirs().getPath(activity)).append("/").append(effect.getMaterialPath()).toString();
                if (resources != null && resources.size() > 0) {
                    // Only the first resource of a sticker is checked or downloaded.
                    Resource resource = resources.get(0);
                    Resource dbResource = AppDataManager.getInstance().load(Resource.class, resource.getResourceId());
                    if (dbResource != null) {
                        // Already marked downloaded and the folder is present: nothing to store,
                        // just count it.
                        if (dbResource.isDownState() && FileUtils.exists(effectFolder)) {
                            updateProgress();
                        } else if (FileUtils.exists(effectFolder)) {
                            // The folder is present but the row is missing or not marked, so the
                            // row is written and the sticker counts as done without a download.
                            saveResource(effect, resource);
                            updateProgress();
                        } else {
                            // No folder on disk: download it; this sticker is counted later, from
                            // unzipAndApply.
                            downloadEffect(effect, resource);
                        }
                    } else if (FileUtils.exists(effectFolder)) {
                        saveResource(effect, resource);
                        updateProgress();
                    } else {
                        downloadEffect(effect, resource);
                    }
                } else {
                    // A sticker without resources counts as done straight away.
                    updateProgress();
                }
            }
        }
    }

    private void downloadEffect(final MaterialEffect effect, Resource resource) {
        // The URL is built from the resource content URL together with the sticker's group and
        // material names.
        String resourceUrl = MaterialUrls.getEffectFileUrl(resource.getContentUrl(), effect.getGroupName(), effect.getMaterialName());
        String downloadDir = StorageDirs.getMediaDirs().getPath(activity);
        StringBuffer fileName = new StringBuffer();
        // The zip is named by the MD5 of its URL, so the same URL always maps to the same file
        // name in the media directory.
        fileName.append(Md5Utils.md5(resourceUrl));
        fileName.append(".zip");
        final StringBuffer zipPath = new StringBuffer().append(downloadDir).append("/").append(fileName);

        OkGo.<File>get(resourceUrl).execute(new FileCallback(downloadDir, fileName.toString()) {
            @Override
            public void onSuccess(Response response) {
                // Unpacks into the same media directory the zip was saved to.
                unzipAndApply(zipPath.toString(), downloadDir, effect, resource);
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                float progressValue = progress.fraction;
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                // Sets state 2; other stickers of the same run may still go on counting.
                onDownloadFailed();
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            // A download advances the progress only once its file is unpacked and stored; a failed
            // one marks the download failed.
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void loadGroupStatus() {
        Observable.create(new ObservableOnSubscribe<SolneNexList>() {
            @Override
            public void subscribe(ObservableEmitter<SolneNexList> emitter) {
                // Runs on an io thread; with no stored group the status stays 0.
                MaterialGroup dbGroup = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, shopList.getId());
                int status = 0;

                if (dbGroup != null) {
                    // Stored material rows of this group; every one needs JSON and an existing
                    // folder for allExist to stay true.
                    QueryBuilder queryBuilder = AppDataManager.getInstance().getMaterialInfoDao().queryBuilder();
                    List<MaterialInfo> copies = null;
                    if (queryBuilder != null) {
                        copies = queryBuilder.where(MaterialInfoDao.Properties.GroupId.eq(dbGroup.getGroupId())).list();
                    }

                    boolean allExist = false;
                    // With no rows allExist stays false, so state 3 is out of reach.
                    if (copies != null && copies.size() > 0) {
                        allExist = true;
                        int copyCount = copies.size();
                        for (int index = 0; index < copyCount; index++) {
                            MaterialInfo copy = (MaterialInfo) copies.get(index);
                            if (copy == null || TextUtils.isEmpty(copy.getJson())) {
                                allExist = false;
                                continue;
                            }

                            MaterialEffect effect = (MaterialEffect) GsonHelper.fromJson(copy.getJson(), MaterialEffect.class);
                            String filePath = new StringBuffer(StorageDirs.getMediaDirs().getPath(activity)).append("/").append(effect.getMaterialPath()).toString();
                            if (!FileUtils.exists(filePath)) {
                                allExist = false;
                            }
                        }
                    }

                    MaterialEffectGroup activeGroup = null;
                    // Only a stored group of type "12" is parsed back into effect group data; for
                    // any other type the status stays 0.
                    if (dbGroup.getGroupType().equals("12")) {
                        String json = dbGroup.getJson();
                        if (!TextUtils.isEmpty(json)) {
                            activeGroup = (MaterialEffectGroup) GsonHelper.fromJson(json, MaterialEffectGroup.class);
                        }
                    }

                    // A null insert time throws when it is unboxed below; the error goes to
                    // onError, which leaves the button state unchanged.
                    Long insertTime = dbGroup.getInsertTime();
                    if (activeGroup != null) {
                        boolean expired = checkExpired(activeGroup);
                        // State 3 needs a nonzero insert time, an unexpired and bought group, a
                        // row count equal to the count text of the group, and every folder
                        // present. For example, a count of "5" with 5 rows, all with folders,
                        // passes; with 4 rows it does not.
                        if (insertTime > 0 && !expired && copies != null && copies.size() > 0 && activeGroup.isBuy() && shopList.getCount().equals("" + copies.size()) && allExist) {
                            status = 3;
                        } else if ((!expired || !shopList.getPermission().equals("02")) && !expired && activeGroup.isBuy()) {
                            status = 4;
                        }

                        shopList.setMaterialGroup(dbGroup);
                        className = activeGroup.getClassName();
                    }
                }

                shopList.setStatus(status);
                // No item is emitted, so onNext never runs; the result travels through shopList
                // and is read in onComplete.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SolneNexList>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(SolneNexList item) {
                handleList(item);
            }

            public void handleList(SolneNexList item) {
            }

            @Override
            public void onError(Throwable error) {
                // On error buttonState keeps its previous value, 0 on first load, and the button
                // is still shown.
                LogUtils.log(error.getMessage());
                refreshButtonState();
                downloadLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                // Copies the status computed on the io thread into the button state on the main
                // thread, then shows the button.
                buttonState = shopList.getStatus();
                refreshButtonState();
                downloadLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean checkExpired(MaterialEffectGroup data) {
        // Expiry is measured from the stored start time and number of use days.
        return ExpiryCalculator.isExpired(data.getStartTime(), data.getUseDays());
    }

    private void requestEffectGroup(final SolneNexList shopData) {
        // Requests the group details by id with type "12".
        OkGo.<String>get(ApiUrls.effectDetail).params("id", shopData.getId(), new boolean[0]).params("type", "12", new boolean[0]).execute(new StringCallback() {
            @Override
            public void onSuccess(Response response) {
                MaterialEffectEntity entity = GsonHelper.fromJson((String) response.body(), MaterialEffectEntity.class);
                // Continues only for code "200", non-null data and at least one sticker; anything
                // else, including JSON that does not parse, marks the download failed.
                if (entity != null && "200".equals(entity.getCode()) && entity.getData() != null) {
                    effectGroup = entity.getData();
                    if (effectGroup.getStickerMaterialDtos() != null && effectGroup.getStickerMaterialDtos().size() > 0) {
                        stickerList.clear();
                        stickerList.addAll(effectGroup.getStickerMaterialDtos());
                        prepareEffects();
                        return;
                    }
                }
                onDownloadFailed();
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                onDownloadFailed();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs on success and on error alike, resetting the dialog manager shown by
                // onDownloadClick or startDownloadCheck.
                DialogManager.getInstance().reset();
            }
        });
    }

    /**
     * Starts this screen; initData reads "data" back as a serializable extra and "startPage" as a
     * string.
     */
    public static void start(Context context, SolneNexList shopData, String startPageName) {
        Intent intent = new Intent(context, EffectDetailActivity.class);
        intent.putExtra("data", shopData);
        intent.putExtra("startPage", startPageName);
        context.startActivity(intent);
    }

    private void saveGroupAsBought(MaterialEffectGroup data) {
        if (AppDataManager.getInstance() == null) {
            return;
        }
        MaterialGroup dbGroup = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, shopList.getId());
        // Marks the passed group object as bought with the current start time, even when no row is
        // inserted.
        data.setBuy(true);
        data.setStartTime(System.currentTimeMillis());
        MaterialGroup group = MaterialGroupHelper.toStoredGroup(data);
        if (dbGroup == null) {
            // A new row carries insert time 0, which loadGroupStatus does not count as a full
            // download.
            group.setInsertTime(Long.valueOf("0"));
            AppDataManager.getInstance().insert(group);
        }
    }

    private void saveMaterialInfo(MaterialEffect effect) {
        // Looked up by material id; when a row already exists nothing is written, so repeated
        // calls add no duplicates.
        MaterialInfo dbInfo = (MaterialInfo) AppDataManager.getInstance().getMaterialInfoDao().load(effect.getMaterialId());
        if (dbInfo == null) {
            MaterialInfo copy = MaterialCopier.createPurchasedCopy(effect);
            AppDataManager.getInstance().insert(copy);
        }
    }

    private void saveResource(MaterialEffect effect, Resource resource) {
        // Sets the flag on the passed object itself, so both update and insert store it as
        // downloaded.
        resource.setDownState(true);
        Resource dbResource = AppDataManager.getInstance().getResourceDao().load(resource.getResourceId());
        // An existing row is overwritten and no material row is added on this path.
        if (dbResource != null) {
            AppDataManager.getInstance().update(resource);
            return;
        }
        // A new resource also gets a material row for its sticker, unless one exists.
        saveMaterialInfo(effect);
        AppDataManager.getInstance().insert(resource);
    }

    private void unzipAndApply(final String zipFile, final String folderPath, final MaterialEffect effect, final Resource resource) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The zip is deleted only after it is unpacked. The resource row is written last,
                // so a failure before that (a zip that can't be unpacked too) leaves no downloaded
                // mark. An error marks the download failed.
                if (!FileUnzipper.unzip(zipFile, folderPath)) {
                    throw new IOException("unzip " + zipFile);
                }
                FileUtils.deleteFile(zipFile);
                saveResource(effect, resource);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(String item) {
                handleString(item);
            }

            public void handleString(String item) {
            }

            @Override
            public void onError(Throwable error) {
                Log.e("onError", error.getMessage());
                onDownloadFailed();
            }

            @Override
            public void onComplete() {
                // Runs on the main thread after the io work, which updateProgress needs because it
                // changes views.
                updateProgress();
            }
        });
    }

    private void refreshButtonState() {
        // Each call first resets the views to a common base and then shows what the state needs,
        // so states never leave views set by an earlier state.
        permissionText.setVisibility(View.GONE);
        permissionText.setTextColor(Color.WHITE);
        adIcon.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
        vipLayout.setVisibility(View.GONE);

        switch (buttonState) {
            case 0:
                // State 0 depends on the VIP status, so the onResume redraw picks up a change made
                // on another screen.
                if (VipManager.getInstance(this).isVip()) {
                    downloadLayout.setBackgroundResource(R.drawable.shape_down_load);
                    downloadIcon.setVisibility(View.VISIBLE);
                    permissionText.setVisibility(View.VISIBLE);
                    permissionText.setTextColor(Color.parseColor("#4A4A4A"));
                    permissionText.setText(R.string.download);
                    Log.e("Tag", " MATERIAL_UN_DOWN_LOAD");
                } else {
                    // A non-VIP user on a group with permission "02" sees the VIP layout instead
                    // of the card.
                    if (shopList.getPermission().equals("02")) {
                        adIcon.setVisibility(View.VISIBLE);
                        vipLayout.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.GONE);
                    } else {
                        permissionText.setText(R.string.free);
                    }
                    permissionText.setVisibility(View.VISIBLE);
                    downloadLayout.setBackground(BackgroundDrawableFactory.create(this));
                }
                break;

            case 1:
                // Text stays as last set; beginDownload sets "0%" and updateProgress changes the
                // percentage.
                permissionText.setVisibility(View.VISIBLE);
                downloadLayout.setBackgroundResource(R.drawable.shape_down_loading);
                break;

            case 2:
                downloadLayout.setBackgroundResource(R.drawable.shape_down_load);
                downloadIcon.setVisibility(View.VISIBLE);
                permissionText.setVisibility(View.VISIBLE);
                permissionText.setTextColor(Color.parseColor("#4A4A4A"));
                permissionText.setText(R.string.download);
                break;

            case 3:
                // State 3 shows the use label; a click then goes to enterEffectGroup.
                permissionText.setText(R.string.use);
                permissionText.setVisibility(View.VISIBLE);
                downloadLayout.setBackgroundResource(R.drawable.shape_re_load_bg);
                break;

            case 4:
                // State 4 shows only the download icon; the permission text stays hidden.
                downloadLayout.setBackgroundResource(R.drawable.shape_down_load);
                downloadIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Every sticker in prepareEffects must reach this method exactly once, either right away or
     * once its download is unpacked. Only then does completedCount reach totalCount. The value is
     * truncated, so 1 of 3 shows 33% and 2 of 3 shows 66%. Only the step that reaches 100 saves
     * the group as fully downloaded.
     */
    private void updateProgress() {
        completedCount++;
        // For example, 4 stickers give 25, 50, 75 and 100.
        int progress = (int) (((float) completedCount / (float) totalCount) * 100.0F);
        permissionText.setText(progress + "%");

        if (progress >= 100) {
            // Stored before the delay, so the group row is written even if the screen is left
            // within that time.
            saveGroupDownloaded(effectGroup);
            // Keeps "100%" visible for 500 ms before the state 3 label replaces it.
            permissionText.postDelayed(new Runnable() {
                public void run() {
                    StatisticsHelper.getInstance().recordDownload(shopList.getName());
                    buttonState = 3;
                    refreshButtonState();

                    isDownloading = false;
                    // The group list is refreshed before the lookup below, so a group that has
                    // just been written can be found.
                    EffectManager.getInstance().refreshEffectGroupList(activity);
                    className = effectGroup.getClassName();

                    // Shows the dialog only when EffectManager does not report the group by name.
                    if (!EffectManager.getInstance().getEffectGroupIsExist(className)) {
                        showDownloadSuccessDialog();
                    }
                }
            }, 500);
        }
    }

    private void onDownloadFailed() {
        isDownloading = false;
        // State 2 routes the next click to startDownloadCheck, which retries without the
        // permission steps.
        buttonState = 2;
        refreshButtonState();
    }

    private void showDownloadSuccessDialog() {
        DownLoadFailedDialog dialog = new DownLoadFailedDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.ActionSheetDialogStyle);

        Bundle args = new Bundle();
        // The dialog text joins the download-success string and the update-app-title string.
        args.putString("content", new StringBuffer(getResources().getString(R.string.download_success)).append(getResources().getString(R.string.update_app_title)).toString());
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "");
    }

    private void shakeView() {
        try {
            // Moves the card up and down with shrinking offsets over two seconds and ends at 0, so
            // the card comes back to its place.
            ObjectAnimator animator = ObjectAnimator.ofFloat(cardView, "translationY", new float[]{0F, -50F, 50F, -15F, 15F, -10F, 10F, -5F, 5F, 0.0F}).setDuration(2000L);
            animator.setInterpolator(new BounceInterpolator());
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void beginDownload() {
        // A second call while a download runs does nothing, such as one from a RefreshEvent during
        // a click-started download.
        if (!isDownloading) {
            buttonState = 1;
            refreshButtonState();
            isDownloading = true;
            // Cleared before the request, so a retry counts from zero.
            completedCount = 0;
            requestEffectGroup(shopList);
            permissionText.setText("0%");
            adIcon.setVisibility(View.GONE);
            downloadLayout.setBackgroundResource(R.drawable.shape_down_loading);
        }
    }

    private void enterEffectGroup() {
        // When EffectManager does not report the group by name, the dialog is shown instead of
        // opening the group.
        if (!EffectManager.getInstance().getEffectGroupIsExist(className)) {
            showDownloadSuccessDialog();
        } else {
            EffectManager.getInstance().sendName("ef", shopList.getName());
            // Opened from "homePage", the gallery video screen is shown; otherwise the group name
            // is stored, the list refreshed, a GroupRefreshEvent posted and this screen closed.
            if (!TextUtils.isEmpty(startPage) && startPage.equals("homePage")) {
                EffectManager.getInstance().showGalleryVideoActivity(activity, EffectDetailActivity.class);
            } else {
                AppConfig.lastEffectGroupName = shopList.getName();
                EffectManager.getInstance().refreshEffectGroupList(activity);
                EventBus.getDefault().post(new GroupRefreshEvent());
                activity.finish();
            }
        }
    }

    private void onDownloadClick() {
        // Without a network the button goes to state 2, so the next click goes to
        // startDownloadCheck.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, R.string.no_net_work_connection);
            buttonState = 2;
            refreshButtonState();
        } else {
            DialogManager.getInstance().show(getSupportFragmentManager(), activity);
            // Removes an earlier queued check, so only the latest click can fire one.
            if (pendingCheck != null) {
                handler.removeCallbacks(pendingCheck);
            }

            // Status 4 from loadGroupStatus downloads without checking the permission again.
            if (shopList.getStatus() == 4) {
                beginDownload();
            } else if (shopList.getPermission().equals("02")) {
                if (VipManager.getInstance(getApplicationContext()).isVip()) {
                    beginDownload();
                } else {
                    // A non-VIP user on a group with permission "02" does not download here; a
                    // DownloadEvent with the group id is posted now and the check runs after five
                    // seconds.
                    pendingCheck = new PermissionCheckTask(shopList.getId());
                    handler.postDelayed(pendingCheck, 5000L);
                    EventBus.getDefault().post(new DownloadEvent(shopList.getId()));
                }
            } else {
                beginDownload();
            }
        }
    }

    private void saveGroupDownloaded(MaterialEffectGroup data) {
        MaterialGroup dbGroup = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, shopList.getId());
        // Marks the group fully downloaded and bought, restarts its start time and sets its count
        // to the number of stickers.
        data.setDownAll(true);
        data.setBuy(true);
        data.setStartTime(System.currentTimeMillis());
        data.setCount(data.getStickerMaterialDtos().size());

        MaterialGroup group = MaterialGroupHelper.toStoredGroup(data);
        // Inserts when no row exists for the group id; otherwise the stored row is updated.
        if (dbGroup == null) {
            AppDataManager.getInstance().insert(group);
        } else {
            AppDataManager.getInstance().update(group);
        }
    }

    /**
     * Fires five seconds after a permission-gated click for the group id taken at that time.
     */
    class PermissionCheckTask implements Runnable {
        private long groupId;

        public PermissionCheckTask(long groupId) {
            this.groupId = groupId;
        }

        @Override
        public void run() {
            // Skips the whole check while the screen is paused; it is not queued again.
            if (isPaused) return;
            // If the dialog is still showing, the DownloadEvent is posted once more and the dialog
            // reset.
            if (DialogManager.getInstance().isShowing()) {
                EventBus.getDefault().post(new DownloadEvent(groupId));
                DialogManager.getInstance().reset();
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        shopList = (SolneNexList) getIntent().getSerializableExtra("data");
        startPage = getIntent().getStringExtra("startPage");

        if (shopList != null) {
            nameText.setText(shopList.getName());
            titleText.setText(shopList.getName());
            StringBuffer strBuf = new StringBuffer();
            // Count text followed by the items string, shared by the two count labels.
            strBuf.append(shopList.getCount());
            strBuf.append(" ");
            strBuf.append(getResources().getString(R.string.items));
            itemText.setText(strBuf.toString());
            countText.setText(strBuf.toString());

            // The pro icon is shown only for permission "02".
            if (TextUtils.equals(shopList.getPermission(), "02")) {
                proIcon.setVisibility(View.VISIBLE);
            } else {
                proIcon.setVisibility(View.GONE);
            }
        }

        // Runs asynchronously; the button stays hidden until the result arrives in onComplete or
        // onError.
        loadGroupStatus();

        // Default background for the list; a valid color from the group replaces it.
        int bgColor = Color.parseColor("#EDEDED");
        try {
            if (!TextUtils.isEmpty(shopList.getBgColor())) {
                bgColor = Color.parseColor(shopList.getBgColor());
            }
        } catch (Exception e) {
            e.getMessage();
        }

        materialList.clear();
        if (shopList != null && shopList.getMaterialList() != null && shopList.getMaterialList().size() > 0) {
            materialList.addAll(shopList.getMaterialList());
        }

        listAdapter = new MaterialListAdapter(activity, materialList, bgColor, shopList.getName(), shopList.getMaterialType());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecyclerView.setLayoutManager(layoutManager);
        effectRecyclerView.setAdapter(listAdapter);

        if (materialList != null && materialList.size() > 0) {
            for (int index = 0; index < materialList.size(); index++) {
                MaterialList material = (MaterialList) materialList.get(index);
                // One page per item, loaded from its big picture.
                ImageSelectFragment fragment = ImageSelectFragment.newInstance(material.getDetailDto().getBigPic(), shopList.getMaterialType(), shopList.getName(), material.getMaterialName());
                fragmentInfos.add(fragment);
            }
            pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), fragmentInfos);
            viewPager.setAdapter(pagerAdapter);
            // Keeps every page alive, so no fragment is rebuilt while paging.
            viewPager.setOffscreenPageLimit(materialList.size());
            pagerAdapter.setCompletionListener(new AnimationCallback() {
                @Override
                public void onFinished() {
                    // The card shakes only while the button is still in state 0.
                    if (buttonState == 0) {
                        shakeView();
                    }
                }
            });
        }

        listAdapter.setOnItemSelectedListener(new MaterialListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Selecting a list item moves the pager; the pager listener in initView sends page
                // changes back to the list.
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onBack(View view) {
        if (shopList != null) {
            // The exit is only recorded when a group was passed in.
            StatisticsHelper.getInstance().recordExit(shopList.getName());
        }
        finish();
    }

    @Override
    public void initView() {
        proIcon = (ImageView) findViewById(R.id.icon_pro);
        nameText = (TextView) findViewById(R.id.tv_group_name);
        countText = (TextView) findViewById(R.id.tv_group_count);
        effectRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        viewPager = (ViewPager) findViewById(R.id.vp_img_list);
        cardView = (RadiusCardView) findViewById(R.id.rcard_view);
        titleText = (TextView) findViewById(R.id.tv_title);
        permissionText = (TextView) findViewById(R.id.tv_permission_type);
        downloadIcon = (ImageView) findViewById(R.id.iv_down_load);
        adIcon = (ImageView) findViewById(R.id.iv_ad);
        downloadLayout = (LinearLayout) findViewById(R.id.ll_down_load);
        effectRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        titleText.setVisibility(View.GONE);
        itemText = (TextView) findViewById(R.id.tv_item);
        vipButton = findViewById(R.id.btn_vip);
        freeButton = findViewById(R.id.btn_free);
        vipLayout = findViewById(R.id.layout_vip);

        int screenWidth = DensityUtil.getScreenWidth(activity);
        // Makes the pager square, as wide and as tall as the screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        viewPager.setLayoutParams(params);

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the content shakes the card only while the button is in state 0.
                if (buttonState == 0) {
                    shakeView();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int pixelOffset) {
            }

            public void onPageSelected(int position) {
                listAdapter.setSelectedPosition(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fast repeated clicks are dropped before any state is read.
                if (ClickFilter.isFastClick(view)) {
                    return;
                }

                switch (buttonState) {
                    case 0:
                    case 4:
                        // States 0 and 4 go through the network and permission checks of
                        // onDownloadClick.
                        onDownloadClick();
                        break;

                    case 1:
                    default:
                        break;

                    case 2:
                        // State 2 retries with only the network check.
                        startDownloadCheck();
                        break;

                    case 3:
                        enterEffectGroup();
                        break;
                }
            }
        });

        // The free button starts the same checks as the main button.
        freeButton.setOnClickListener(view -> onDownloadClick());
        vipButton.setOnClickListener(view -> startActivity(new Intent(EffectDetailActivity.this, AppFonts.vipActivity)));

        ((TextView) findViewById(R.id.tv_all_inclusive)).setTypeface(AppFonts.primaryTypeface);
        ((TextView) findViewById(R.id.tv_magovideo_pro)).setTypeface(AppFonts.secondaryTypeface);
        ((TextView) findViewById(R.id.tv_free)).setTypeface(AppFonts.secondaryTypeface);
        itemText.setTypeface(AppFonts.primaryTypeface);
    }

    /**
     * Used for retries: shows the dialog and downloads at once; with no network only a toast shows
     * and the state stays 2.
     */
    private void startDownloadCheck() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            DialogManager.getInstance().show(getSupportFragmentManager(), activity);
            beginDownload();
        } else {
            ToastUtils.show(activity, R.string.no_net_work_connection);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The layout is set before initView looks up views, and initView runs before initData,
        // which writes to them.
        setContentView(R.layout.activity_back_ground_detail);
        setStatusBar(activity);
        // Registered before any click can post events, so a RefreshEvent is received while the
        // screen exists.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Drops a queued permission check, so none runs after the screen is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Starts a download on the main thread; beginDownload ignores it while one is already
        // running.
        beginDownload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || shopList == null) {
            return super.onKeyDown(keyCode, event);
        }
        // Back key presses record the exit, then the default handling runs; other keys pass
        // straight through.
        StatisticsHelper.getInstance().recordExit(shopList.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by PermissionCheckTask, which skips its check while this is true.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Redraws with the current state, so VIP changes made on another screen show on return.
        refreshButtonState();
    }
}
