/*
 * Keeps one shared set of touch material groups, fetched through TouchGroupLoader, and exposes
 * them to a TouchGroupView as EffectGroupRes items through the WBManager index methods. initData
 * stores the view, then either rebuilds from the cached groups or starts a load. The load callback
 * caches the groups and calls showData. showData sorts newest first, builds one item per group
 * that the factory supports, and then tells the view to refresh or to show its error state.
 * updateData and updateMaterialGroup patch the cached groups in place and do not rebuild the
 * items.
 */
package mobi.alriro.magovideo.resources;

import callback.LoadCallback;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import app.material.TouchGroupLoader;

import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialTouch;
import com.example.solnenex.bean.MaterialTouchGroup;
import com.example.solnenex.bean.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.resources.touch.TouchGroupManagerFactory;
import mobi.alriro.magovideo.widgets.TouchGroupView;

public class TouchGroupManager implements WBManager {
    /**
     * Created on the first getInstance call with that call's context; later calls return it and
     * ignore their context.
     */
    private static TouchGroupManager effectGroupManager;
    /**
     * Rebuilt from scratch by every showData call and empty before the first one; getCount and
     * getRes(int) read only this list, never materialGroups.
     */
    private List<EffectGroupRes> groupResList;
    /**
     * Set by initData; the load callbacks read it, so results reach whichever view was passed
     * last, and it may be null.
     */
    private TouchGroupView touchGroupView;
    private Context context;
    /**
     * Null until a load succeeds, then replaced wholesale by each successful load; showData sorts
     * it in place.
     */
    private List<MaterialTouchGroup> materialGroups;

    private TouchGroupManager(Context ctx) {
        this.context = ctx;
        groupResList = new ArrayList<>();
    }

    /**
     * The first call fixes the context used for every later asset lookup and network load.
     */
    public static TouchGroupManager getInstance(Context ctx) {
        if (effectGroupManager == null) {
            effectGroupManager = new TouchGroupManager(ctx);
        }
        return effectGroupManager;
    }

    /**
     * Starts a load whose result arrives through the callback; an exception thrown while starting
     * it is printed and swallowed, leaving the cached groups and the items unchanged.
     */
    private void getNetWorkData(){
        try {
            TouchGroupLoader.getInstance().loadGroups(context, new LoadCallback(){

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);

                    // On failure the previously cached groups are shown again; with none cached,
                    // showData puts the view into its error state, and a null view is skipped.
                    showData(context, touchGroupView);

                }

                @Override
                public void onSuccess(Object object) {
                    // Unchecked cast: a success payload that is not a List throws
                    // ClassCastException here.
                    materialGroups =  (List<MaterialTouchGroup>) object;

                    // Without a view the groups are only cached, so the next initData takes its
                    // cached branch and shows them.
                    if (touchGroupView!=null){
                        showData(context,touchGroupView);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as initSDCardResItem except that the icon is looked up as an asset instead of in the
     * cache location.
     */
    private EffectGroupRes initResItem(Context ctx, String name, String icon, String groupImage, EffectItemMananger mananger, int color) {
        EffectGroupRes res = new EffectGroupRes();
        res.setContext(ctx);
        res.setName(name);//特效名称
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(icon);
        res.setColorIcon(color);//特效分组背景色
        res.setMaskFileName(groupImage);
        res.setEffectManager(mananger);
        return res;
    }

    /**
     * showData passes the group's icon URL as both the icon and the mask file name.
     */
    private EffectGroupRes initSDCardResItem(Context ctx, String name, String icon, String groupImage, EffectItemMananger mananger, int color){
        EffectGroupRes res=new EffectGroupRes();
        res.setContext(ctx);
        res.setName(name);//分组名称
        res.setIconType(WBRes.LocationType.CACHE);
        res.setIconFileName(icon);
        res.setColorIcon(color);
        res.setMaskFileName(groupImage);
        res.setEffectManager(mananger);
        return res;
    }

    private void showData(Context context ,TouchGroupView view) {
        // Clearing first keeps repeated calls from duplicating items. Skipped groups make this
        // list shorter than materialGroups, so an index here need not match an index there.
        groupResList.clear();
        if (materialGroups!=null&&materialGroups.size()>0) {
            // Descending insert time: groups inserted at 5, 9 and 7 end up ordered 9, 7, 5. A null
            // insert time on o2 throws NullPointerException.
            Collections.sort(materialGroups, new Comparator<MaterialGroup>() {
                @Override
                public int compare(MaterialGroup o1, MaterialGroup o2) {
                    return o2.getInsertTime().compareTo(o1.getInsertTime());
                }
            });
            int size = materialGroups.size();
            for (int i = 0; i < size; i++) {
                MaterialTouchGroup materialGroup = materialGroups.get(i);
                // A null manager means the factory does not handle this class name, and the group
                // gets no item.
                EffectItemMananger effectItemMananger= TouchGroupManagerFactory.getEffectItemManager(materialGroup.getClassName(),context,materialGroup);
                if (effectItemMananger==null){
                    continue;
                }
                // Light gray is used when bgColor is null or empty; a non-empty but malformed
                // colour string makes Color.parseColor throw IllegalArgumentException and aborts
                // the rebuild.
                int color=Color.parseColor("#EDEDED");
               if ( TextUtils.isEmpty(materialGroup.getBgColor())){

               }else {
                   String colorStr=materialGroup.getBgColor();
                   color= Color.parseColor(colorStr);
               }
                EffectGroupRes effectGroupRes= initSDCardResItem(context,materialGroup.getGroupName(),materialGroup.getIconUrl(),materialGroup.getIconUrl(),effectItemMananger,color);
                groupResList.add(effectGroupRes);
            }
            // The view is refreshed once, after every item has been added.
            if (view != null) {
                view.refreshData();
            }
        } else {
            // A null or empty group list leaves getCount at 0 because the item list was already
            // cleared.
            if (view != null) {
                view.showErrorData();
            }
        }
    }


    @Override
    public int getCount() {
        return groupResList.size();
    }

    /**
     * Scans the whole list and returns the last group whose id matches, or null when nothing
     * matches or nothing has loaded. The == unboxes the stored id, so a null id throws.
     */
    public MaterialTouchGroup getMaterialGroupById(long  id){
        MaterialTouchGroup materialGroup=null;

        if (materialGroups!=null&&materialGroups.size()>0){
            for (int i=0;i<materialGroups.size();i++){
                if (materialGroups.get(i).getGroupId()==id){
                    materialGroup=materialGroups.get(i);
                }
            }
        }
        return materialGroup;
    }

    @Override
    public WBRes getRes(String key) {
        // Key lookup is not supported; the result is null for every key.
        return null;
    }

    @Override
    public WBRes getRes(int index) {
        // Indexes the filtered, sorted item list and throws IndexOutOfBoundsException outside 0 to
        // getCount()-1.
        return groupResList.get(index);
    }

    @Override
    public boolean isRes(String key) {
        return false;
    }

    public void initData(Context context, TouchGroupView view) {
        // Stored before branching so that a load started below can deliver to this view.
        this.touchGroupView = view;
        if (materialGroups!=null&&materialGroups.size()>0){
            showData(context, view);
        }else {//初次进入请求数据
            // First entry, or a previous load returned nothing: request the groups.
            getNetWorkData();
        }
    }
    /**
     * Reloads even when groups are cached; results go to the view stored by the last initData.
     */
    public void  refreshAllData(){
        getNetWorkData();
    }

    /**
     * Does nothing when nothing is cached. A null id on the argument throws NullPointerException
     * at the equals call. Changes do not reach the items or the view until showData runs again,
     * and only then does a new insert time change the order.
     */
    public void updateData(MaterialTouchGroup materialGroup, MaterialTouch res){
        if (materialGroups==null||materialGroups.size()<=0)return;
        int size=materialGroups.size();
        for (int i=0;i<size;i++){
            if (materialGroup.getGroupId().equals(materialGroups.get(i).getGroupId())){
                materialGroups.get(i).setInsertTime(materialGroup.getInsertTime());
                materialGroups.get(i).setUseDays(materialGroup.getUseDays());
                materialGroups.get(i).setStartTime(materialGroup.getStartTime());
                materialGroups.get(i).setBuy(materialGroup.isBuy());
                List<MaterialTouch> stickerMaterialDtos=materialGroups.get(i).getStickerMaterialDtos();
                if (stickerMaterialDtos!=null&&stickerMaterialDtos.size()>0){
                    int smSize=stickerMaterialDtos.size();
                    for (int j=0;j<smSize;j++){
                        MaterialTouch materialTouch=stickerMaterialDtos.get(j);
                        // Matching materials have only their first resource marked as downloaded;
                        // an empty resource list throws IndexOutOfBoundsException.
                        if (materialTouch.getMaterialId().equals(res.getMaterialId())){
                            Resource resourceDtoBean=materialTouch.getResourceDtos().get(0);
                            resourceDtoBean.setDownState(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the same four fields as updateData but leaves each material's download state
     * untouched.
     */
    public void updateMaterialGroup(MaterialTouchGroup materialGroup){
        if (materialGroups==null||materialGroups.size()<=0)return;
        int size=materialGroups.size();
        for (int i=0;i<size;i++){
            if (materialGroup.getGroupId().equals(materialGroups.get(i).getGroupId())){
                materialGroups.get(i).setUseDays(materialGroup.getUseDays());
                materialGroups.get(i).setStartTime(materialGroup.getStartTime());
                materialGroups.get(i).setInsertTime(materialGroup.getInsertTime());
                materialGroups.get(i).setBuy(materialGroup.isBuy());
            }
        }

    }
}
