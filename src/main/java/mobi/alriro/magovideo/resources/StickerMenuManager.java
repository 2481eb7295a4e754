/*
 * Builds and holds the ordered list of sticker group tabs shown by a StickerSelectView, merging
 * fixed built-in groups with material groups loaded through StickerGroupLoader. initData either
 * rebuilds the list from the cached groups or starts a load whose callbacks rebuild it. Every
 * rebuild starts from defaultData, then appends the loaded groups newest first and a trailing
 * setting entry. The cached groups are shared state that the buy-state, download-state and
 * ad-reward methods edit in place.
 */
package mobi.alriro.magovideo.resources;

import callback.LoadCallback;

import android.content.Context;

import app.material.MaterialGroupHelper;
import app.material.StickerGroupLoader;

import com.example.solnenex.bean.MaterialBitmap;
import com.example.solnenex.bean.MaterialBitmapGroup;
import com.example.solnenex.bean.MaterialGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.type.StickerTypeEnum;
import mobi.alriro.magovideo.widgets.StickerSelectView;

import app.util.SharedPrefsUtil;

import common.AppConfig;
import common.AppDataManager;

import org.greenrobot.eventbus.EventBus;
import event.MaterialChangedEvent;

public class StickerMenuManager implements WBManager {

    private static StickerMenuManager stickerManager;
    private Context context;
    /**
     * Replaced by a new list on each defaultData call, so a reference taken from getGroupResList
     * before a rebuild goes stale. It is null until the first rebuild, and getCount and
     * getRes(int) depend on it.
     */
    private List<StickerGroupRes> groupResList;

    public List<StickerGroupRes> getSystemGroupResList() {
        return systemGroupResList;
    }

    /**
     * After a rebuild this always holds both built-in emoji groups, even when their preference
     * flag hides them from groupResList.
     */
    private List<StickerGroupRes> systemGroupResList = new ArrayList<>();

    /**
     * Groups from the last successful load. They are kept across rebuilds and edited in place by
     * the update methods.
     */
    private List<MaterialBitmapGroup> materialGroups;
    private StickerSelectView stickerSelectView;
    private int defaultStickerCount = 2;//默认的系统 sticker 数量

    /**
     * Later calls ignore their context argument and return the instance bound to the first one.
     */
    public static StickerMenuManager getInstance(Context context){
        if (stickerManager==null){
            stickerManager=new StickerMenuManager(context);
        }
        return stickerManager;
    }

    private StickerMenuManager(Context context){
        this.context = context;
    }

    /**
     * 加载默认数据
     *
     * @param context
     */
    private void defaultData(Context context) {
        // After this method the order is giphy, DIY, then Emoji Mood and Popular Emoji unless
        // hidden, which gives 2 to 4 entries ahead of the loaded groups.
        groupResList  = new ArrayList<>();
        systemGroupResList.clear();

        groupResList.add(initResItem(context, "group1", "stickers/icon_group/img_sticker_giphy.png", StickerTypeEnum.GIPHY));
        groupResList.add(initResItem(context, "group2", "stickers/icon_group/img_diy_sticker.png", StickerTypeEnum.DIY));

        StickerGroupRes emoji=initResItem(context, "Emoji Mood", "stickers/gif_emoji/icon/img_01.webp", StickerTypeEnum.GIFEMOJI);
        StickerGroupRes qmoji=initResItem(context, "Popular Emoji", "stickers/icon_group/img_qmoji_icon.webp", StickerTypeEnum.QMOJI);
        systemGroupResList.add(emoji);
        systemGroupResList.add(qmoji);

        // A true flag under the systemStickerGroupState key for the group's name leaves that group
        // out of the tab list, while it stays in systemGroupResList.
        if(!SharedPrefsUtil.getBoolean2(context,"systemStickerGroupState",emoji.getName())){
            groupResList.add(emoji);
        }

        if(!SharedPrefsUtil.getBoolean2(context,"systemStickerGroupState",qmoji.getName())){
            groupResList.add(qmoji);
        }
    }
    private void getNetWorkData() {
        try{
            StickerGroupLoader.getInstance().loadMaterialGroups(context, new LoadCallback() {
                @Override
                public void onError(String reason) {
                    // On failure the list is still rebuilt from whatever was cached before. If
                    // nothing was cached, the rebuild produces the nameless placeholder entry.
                    super.onError(reason);
                    showData(context, stickerSelectView);
                }

                @Override
                public void onSuccess(Object data) {
                    // The payload is cast without a check. If no view is attached yet, the groups
                    // are only cached and are shown at the next initData.
                    materialGroups = (List<MaterialBitmapGroup>) data;

                    if (stickerSelectView != null) {
                        showData(context, stickerSelectView);
                    }
                }
            });
        } catch (Exception ex) {
            // An exception thrown while starting the load is printed and dropped, so no rebuild
            // happens for that attempt.
            ex.printStackTrace();
        }
    }
    /**
     * Builds an asset-icon group with its own VideoStickerManager for the given type. isSystem
     * keeps its default of true.
     */
    private StickerGroupRes initResItem(Context context, String name, String iconFileName, StickerTypeEnum typeEnum) {
        StickerGroupRes res = new StickerGroupRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFileName);
        res.setStickerManager(new VideoStickerManager(context, typeEnum));
        return res;
    }

    private StickerGroupRes initResItem(Context context, String name, String iconFileName, StickerTypeEnum typeEnum,boolean isSystem) {
        StickerGroupRes res = new StickerGroupRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFileName);
        res.setSystem(isSystem);
        res.setStickerManager(new VideoStickerManager(context, typeEnum));
        return res;
    }

    /**
     * Builds a downloaded, non-visual-asset group whose icon lives in the cache. It carries the
     * MaterialGroup instead of a VideoStickerManager.
     */
    private StickerGroupRes initResItemCache(Context context, String name, String iconFileName, StickerTypeEnum typeEnum, MaterialGroup materialGroup,boolean isSystem) {
        StickerGroupRes res = new StickerGroupRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.CACHE);
        res.setIconFileName(iconFileName);
        res.setMaterialGroup(materialGroup);
        res.setSystem(isSystem);
        return res;
    }

    @Override
    public boolean isRes(String filePath) {
        return false;
    }

    @Override
    public WBRes getRes(String resName) {
        return null;
    }

    @Override
    public int getCount() {
        return groupResList.size();
    }

    @Override
    public WBRes getRes(int index) {
        return groupResList.get(index);
    }

    public List<StickerGroupRes> getGroupResList() {


        return groupResList;
    }

    /**
     * The view is stored first so that a later load callback can refresh it. With a non-empty
     * cache the list is rebuilt at once, without loading.
     */
    public void initData(Context context, StickerSelectView stickerSelectView) {
        this.stickerSelectView = stickerSelectView;
        if (materialGroups != null && materialGroups.size() > 0) {
            showData(context, stickerSelectView);
        } else {
            getNetWorkData();
        }
    }

    /**
     * Rebuilds groupResList from scratch, then asks the view, if there is one, to rebind its
     * adapter.
     */
    private void showData(Context context, StickerSelectView stickerSelectView) {
        defaultData(context);

        if (materialGroups != null && materialGroups.size() > 0) {
            // Sorts the shared cache by insert time, newest first. For times 5 and 9, comparing
            // o1=5 with o2=9 gives 9.compareTo(5) > 0, so 1 is returned and 5 goes after 9.
            Collections.sort(materialGroups, new Comparator<MaterialGroup>() {
                @Override
                public int compare(MaterialGroup o1, MaterialGroup o2) {
                    if (o2.getInsertTime().compareTo(o1.getInsertTime())>0){
                        return 1;
                    }else if (o2.getInsertTime().compareTo(o1.getInsertTime())<0){
                        return -1;
                    }
                    return 0;
                }
            });
            for (int i = 0; i < materialGroups.size(); i++) {
                // Each loaded group becomes a non-system cache entry named after the group. Its
                // path becomes the icon file and the group itself is attached.
                StickerGroupRes item = initResItemCache(context, materialGroups.get(i).getGroupName(),
                        materialGroups.get(i).getPath(), StickerTypeEnum.SDCARD, materialGroups.get(i),false);
                groupResList.add(item);
            }

            groupResList.add(initResItem(context, "setting", "", StickerTypeEnum.SETTING));

        } else {
            // When nothing was loaded, a single nameless cache entry with no MaterialGroup takes
            // the place of the downloaded groups, followed by the setting entry.
            groupResList.add(initResItemCache(context, "", "",StickerTypeEnum.SDCARD, null,false));
            groupResList.add(initResItem(context, "setting", "", StickerTypeEnum.SETTING));
        }

        if (stickerSelectView != null) {
            stickerSelectView.setStickerAdapter();
        }

    }



    /**
     * Marks the cached group with this id as bought for 14 days starting now, saves it, and posts
     * a MaterialChangedEvent carrying the cached group. An id of zero or below, an empty cache, or
     * no match changes nothing. If several cached groups share the id, the last one is used.
     */
    public void refreshWatchAdSticker(long groupId) {
        if (groupId > 0) {
            boolean isFind = false;
            MaterialBitmapGroup materialGroup = null;
            int index = -1;

            if (materialGroups != null && materialGroups.size() > 0) {
                for (int i = 0; i < materialGroups.size(); i++) {
                    if (groupId == materialGroups.get(i).getGroupId()) {
                        isFind = true;
                        materialGroup = materialGroups.get(i);
                        index = i;
                    }
                }
            }

            if (isFind) {
                materialGroup.setBuy(true);
                materialGroup.setTimeOut(false);
                materialGroup.setUseDays(14);
                materialGroup.setStartTime(System.currentTimeMillis());
                materialGroups.set(index, materialGroup);

                // The converted group is inserted when the store has no MaterialGroup under this
                // id, and updated otherwise.
                MaterialGroup materialGroup1 = MaterialGroupHelper.toStoredGroup(materialGroup);

                MaterialGroup materialGroup2 = AppDataManager.getInstance().load(MaterialGroup.class, groupId);
                if (materialGroup2 == null) {
                    AppDataManager.getInstance().insert(materialGroup1);
                } else {
                    AppDataManager.getInstance().update(materialGroup1);
                }

                EventBus.getDefault().post(new MaterialChangedEvent(materialGroup));
            }
        }
    }

    /**
     * 更新素材组的购买状态
     */
    public void updateMaterialGroupBuyState(MaterialBitmapGroup materialGroup) {
        // Copies insert time, start time, use days and buy flag onto every cached group with the
        // same id. Objects.equals compares the ids by value. The argument must be non-null
        // whenever the cache is non-empty.
        if (materialGroups != null && materialGroups.size() > 0) {
            for (int i = 0; i < materialGroups.size(); i++) {
                if (Objects.equals(materialGroup.getGroupId(), materialGroups.get(i).getGroupId())) {
                    materialGroups.get(i).setInsertTime(materialGroup.getInsertTime());
                    materialGroups.get(i).setStartTime(materialGroup.getStartTime());
                    materialGroups.get(i).setUseDays(materialGroup.getUseDays());
                    materialGroups.get(i).setBuy(materialGroup.isBuy());
                }
            }
        }
    }

    /**
     * 更新下载状态
     */
    public void updateData(MaterialBitmap materialBitmap) {
        // Copies the given sticker's download state onto every cached sticker with an equal
        // resource id, across all groups. Groups with a null or empty sticker list are skipped.
        if (materialGroups != null && materialGroups.size() > 0) {
            int maxGroup = materialGroups.size();

            for (int i = 0; i < maxGroup; i++) {
                List<MaterialBitmap> stickerMaterialDtos = materialGroups.get(i).getStickerMaterialDtos();
                if (stickerMaterialDtos != null && stickerMaterialDtos.size() > 0) {
                    int maxItem = stickerMaterialDtos.size();

                    for (int j = 0; j < maxItem; j++) {
                        if (stickerMaterialDtos.get(j).getResourceId().equals(materialBitmap.getResourceId())) {
                            materialGroups.get(i).getStickerMaterialDtos().get(j).getResource().setDownState(materialBitmap.getResource().getDownState());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the last cached group whose id matches. Returns null when the cache is null, empty
     * or has no match.
     */
    public MaterialBitmapGroup getMaterialGroupById(long id) {
        MaterialBitmapGroup group = null;
        if (materialGroups != null && materialGroups.size() > 0) {
            for (int i = 0; i < materialGroups.size(); i++) {
                if (id == materialGroups.get(i).getGroupId()) {
                    group = materialGroups.get(i);
                }
            }
        }

        return group;
    }

    public void refreshSystemData(){
        // Recomputes the visible built-in count, then reloads the groups. The list is rebuilt only
        // through the load callbacks.
        AppConfig.defaultStickerCount= getTotalDefaultCount();
        getNetWorkData();
    }

    public void deleteData(){
        AppConfig.defaultStickerCount= getTotalDefaultCount();
        getNetWorkData();
    }

    /**
     * Counts the entries that defaultData puts ahead of the loaded groups: 2 fixed ones plus 1 for
     * each emoji group whose flag is not set. For example, both visible gives 4 and one hidden
     * gives 3.
     */
    public int getTotalDefaultCount(){
        int count=2;
        // These items are built only to read their names for the preference lookup, and each build
        // also creates a VideoStickerManager.
        WBRes emoji=initResItem(context, "Emoji Mood", "stickers/gif_emoji/icon/img_01.webp", StickerTypeEnum.GIFEMOJI);
        WBRes qmoji=initResItem(context, "Popular Emoji", "stickers/icon_group/img_qmoji_icon.webp", StickerTypeEnum.QMOJI);

        if(!SharedPrefsUtil.getBoolean2(context,"systemStickerGroupState",emoji.getName())){
            count+=1;
        }

        if(!SharedPrefsUtil.getBoolean2(context,"systemStickerGroupState",qmoji.getName())){
            count+=1;
        }

        return count;
    }

    public void moveData() {
        AppConfig.defaultStickerCount= getTotalDefaultCount();
        getNetWorkData();
    }
}
