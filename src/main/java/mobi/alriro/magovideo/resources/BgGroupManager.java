/*
 * Builds and holds the background groups that BgGroupView displays. MaterialBgLoader fetches
 * downloaded material into materialGroups. showData then rebuilds groupResList: first the two
 * fixed asset groups, BLUR and COLOR, then the downloaded groups, newest insert time first, each
 * backed by its own SdcardBgManager. The loader callbacks render only when a view has been stored,
 * so initData must supply the view, and refreshAllData re-renders into the last view given.
 * updateData, updateMaterialGroup and getMaterialGroupById patch or search the cached
 * materialGroups and leave groupResList as it is.
 */
package mobi.alriro.magovideo.resources;

import callback.LoadCallback;

import android.content.Context;
import android.graphics.Color;

import app.material.MaterialBgLoader;

import com.example.solnenex.bean.MaterialBg;
import com.example.solnenex.bean.MaterialBgGroup;
import com.example.solnenex.bean.MaterialGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.resources.bg.BgColorManager;
import mobi.alriro.magovideo.resources.bg.DefaultBgManager;
import mobi.alriro.magovideo.resources.bg.SdcardBgManager;
import mobi.alriro.magovideo.widgets.BgGroupView;

/**
 * 背景分组管理器
 */

public class BgGroupManager extends EffectItemMananger {

    /**
     * Single instance created on the first getInstance call; the first context passed in is kept.
     */
    private static BgGroupManager effectGroupManager;

    public static BgGroupManager getInstance(Context context) {
        if (effectGroupManager == null) {
            effectGroupManager = new BgGroupManager(context);
        }
        return effectGroupManager;
    }

    private Context context;
    /**
     * Stays null until the first showData; getCount treats null as zero, while getRes(int) needs
     * the list to be built.
     */
    private List<WBRes> groupResList;

    /**
     * Result of the last successful load. An error leaves it in place, so earlier groups can still
     * be shown.
     */
    private List<MaterialBgGroup> materialGroups;
    /**
     * View set by initData; the loader callbacks render into it only when it is non-null.
     */
    private BgGroupView bgGroupView;

    private BgGroupManager(Context context) {
        this.context = context;
    }

    /**
     * 创建默认数据
     */
    private void defaultData() {
        // A fresh list on every call, so repeated showData runs do not duplicate the fixed or
        // downloaded groups.
        groupResList = new ArrayList<>();
        // BLUR is backed by DefaultBgManager and COLOR by BgColorManager. Both icons are asset
        // paths, and both groups share one pressed mask.
        groupResList.add(initResItem(context, "BLUR", "bg/icon/bg_blur.png", "mask/img_bg_color_pressed.webp", DefaultBgManager.getInstance(context), Color.parseColor("#CD8B4F")));
        groupResList.add(initResItem(context, "COLOR", "bg_group/03.webp", "mask/img_bg_color_pressed.webp", BgColorManager.getInstance(context), Color.parseColor("#C16B1E")));
    }

    @Override
    public int getCount() {
        if (groupResList != null && groupResList.size() > 0) {
            return groupResList.size();
        }
        return 0;
    }

    @Override
    public WBRes getRes(int id) {
        return groupResList.get(id);
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * 创建资源
     */
    private EffectGroupRes initResItem(Context context, String name, String iconName, String maskFileName, EffectItemMananger effectItemMananger, int colorIcon) {
        EffectGroupRes effectGroupRes = new EffectGroupRes();
        effectGroupRes.setContext(context);
        effectGroupRes.setName(name);
        effectGroupRes.setIconType(WBRes.LocationType.ASSERT);
        effectGroupRes.setIconFileName(iconName);
        effectGroupRes.setEffectManager(effectItemMananger);
        effectGroupRes.setColorIcon(colorIcon);
        effectGroupRes.setMaskFileName(maskFileName);
        return effectGroupRes;
    }

    /**
     * 创建资源
     */
    private EffectGroupRes initSdcardItem(Context context, String name, String iconName, String maskFileName, EffectItemMananger effectItemMananger, int colorIcon, MaterialBgGroup materialBgGroup) {
        EffectGroupRes effectGroupRes = new EffectGroupRes();
        effectGroupRes.setContext(context);
        effectGroupRes.setName(name);
        effectGroupRes.setIconType(WBRes.LocationType.CACHE);
        effectGroupRes.setIconFileName(iconName);
        effectGroupRes.setEffectManager(effectItemMananger);
        effectGroupRes.setColorIcon(colorIcon);
        // The clone has its item list set to null, so the resource carries only group-level data
        // while the cached group keeps its items.
        MaterialBgGroup materialBgGroup1 = (MaterialBgGroup) materialBgGroup.clone();
        materialBgGroup1.setStickerMaterialDtos(null);
        effectGroupRes.setMaterialBgGroup(materialBgGroup1);
        effectGroupRes.setMaskFileName(maskFileName);
        return effectGroupRes;
    }

    /**
     * 创建资源
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, int color, int iconColor) {
        BgColorImageRes bgImageRes = new BgColorImageRes();
        bgImageRes.setContext(context);
        bgImageRes.setName(name);
        bgImageRes.setColor(color);
        bgImageRes.setIconType(WBRes.LocationType.ASSERT);
        bgImageRes.setBgType(BgResType.COLOR);
        bgImageRes.setImageType(WBRes.LocationType.ASSERT);
        bgImageRes.setIconFileName(iconFileName);
        bgImageRes.setColorIcon(iconColor);
        return bgImageRes;
    }

    /**
     * 创建资源
     */
    protected BlurBackgroundRes initAssetItem(String name, String iconFileName) {
        BlurBackgroundRes bgImageRes = new BlurBackgroundRes();
        bgImageRes.setContext(context);
        bgImageRes.setName(name);
        bgImageRes.setIconFileName(iconFileName);
        bgImageRes.setIconType(WBRes.LocationType.ASSERT);
        bgImageRes.setColorIcon(Color.parseColor("#77E0FF"));
        return bgImageRes;
    }

    public void initData(BgGroupView bgGroupView) {
        // The view is stored first, so a fetch started here can render into it when the loader
        // calls back.
        this.bgGroupView = bgGroupView;
        // Cached groups render at once; otherwise a fetch starts and rendering happens in its
        // callback.
        if (materialGroups != null && materialGroups.size() > 0) {
            showData(bgGroupView);
        } else {
            getNetworkData();
        }
    }

    /**
     * Always refetches, even when groups are cached, then renders into the last stored view, if
     * any.
     */
    public void refreshAllData() {
        getNetworkData();
    }

    /**
     * Copies the download state of materialSticker onto every cached item with the same
     * resourceId, across all groups. Matching does not stop at the first hit, so the same item in
     * several groups is updated everywhere.
     */
    public void updateData(MaterialBg materialSticker, MaterialBgGroup groupFGSticker) {
        if (materialGroups != null && materialGroups.size() > 0) {
            int count = materialGroups.size();
            for (int i = 0; i < count; i++) {
                if (materialGroups.get(i).getStickerMaterialDtos() != null && materialGroups.get(i).getStickerMaterialDtos().size() > 0) {
                    int stickerCount = materialGroups.get(i).getStickerMaterialDtos().size();
                    for (int j = 0; j < stickerCount; j++) {
                        if (materialGroups.get(i).getStickerMaterialDtos().get(j).
                                getResourceId().equals(materialSticker.getResourceId())) {
                            materialGroups.get(i).getStickerMaterialDtos().get(j).
                                    getResource().setDownState(materialSticker.getResource().getDownState());
                        }
                    }
                }
            }
        }
    }

    private void getNetworkData() {
        MaterialBgLoader.getInstance().load(context, new LoadCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // Replaces the cache with the loader's list as a whole; the cast assumes the
                // loader delivers MaterialBgGroup items.
                materialGroups = (List<MaterialBgGroup>) data;
                if (bgGroupView != null) {
                    showData(bgGroupView);
                }
            }

            @Override
            public void onError(String message) {
                // Still renders, so the view shows either the earlier cached groups or its error
                // state.
                super.onError(message);
                if (bgGroupView != null) {
                    showData(bgGroupView);
                }
            }
        });
    }

    private void showData(BgGroupView bgGroupView) {
        defaultData();
        if (materialGroups != null && materialGroups.size() > 0) {
            // Sorts the cache in place, comparing the second group's insert time with the first's,
            // which gives descending order: a group inserted later is listed before one inserted
            // earlier.
            Collections.sort(materialGroups, new Comparator<MaterialGroup>() {
                @Override
                public int compare(MaterialGroup stickerGroup, MaterialGroup t1) {
                    return t1.getInsertTime().compareTo(stickerGroup.getInsertTime());
                }
            });
            if (materialGroups != null && materialGroups.size() > 0) {
                for (int i = 0; i < materialGroups.size(); i++) {
                    MaterialBgGroup materialBgGroup = materialGroups.get(i);
                    // The group's path serves as the mask file. Its colour is parsed from the
                    // bgColor text, and Color.parseColor throws IllegalArgumentException when that
                    // text is not a valid colour.
                    groupResList.add(initSdcardItem(context, materialBgGroup.getGroupName(), materialBgGroup.getIconUrl(),materialBgGroup.getPath(), new SdcardBgManager(context, materialBgGroup), Color.parseColor(materialBgGroup.getBgColor()), materialBgGroup));
                }
            }
            if (bgGroupView != null) {
                bgGroupView.refreshData();
            }
        } else {
            // Reached when nothing is cached, even though groupResList already holds the two fixed
            // groups.
            if (bgGroupView != null) {
                bgGroupView.showErrorData();
            }
        }
    }

    /**
     * Copies the purchase flag, use days, start time and insert time onto each cached group with
     * the same id. groupResList keeps its earlier clones until the next showData.
     */
    public void updateMaterialGroup(MaterialBgGroup materialBgGroup) {
        if (materialGroups != null && materialGroups.size() > 0) {
            int count = materialGroups.size();
            for (int i = 0; i < count; i++) {
                if (materialBgGroup.getGroupId()
                        .equals(materialGroups.get(i).getGroupId())) {
                    materialGroups.get(i).setUseDays(materialBgGroup.getUseDays());
                    materialGroups.get(i).setStartTime(materialBgGroup.getStartTime());
                    materialGroups.get(i).setInsertTime(materialBgGroup.getInsertTime());
                    materialGroups.get(i).setBuy(materialBgGroup.isBuy());
                }
            }
        }
    }

    /**
     * Scans every group without stopping, so when ids repeat the last match wins. Returns null
     * when nothing matches or nothing is cached.
     */
    public MaterialBgGroup getMaterialGroupById(long id) {
        MaterialBgGroup group = null;
        if (materialGroups != null && materialGroups.size() > 0) {
            int count = materialGroups.size();
            for (int i = 0; i < count; i++) {
                if (materialGroups.get(i).getGroupId() == id) {
                    group = materialGroups.get(i);
                }

            }
        }
        return group;
    }
}
