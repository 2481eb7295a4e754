/*
 * Provides a single shared manager for a shake effect group. Its list starts empty and nothing
 * here adds to it, so getCount returns 0 and no position is valid. The helpers build FilterRes
 * items that apply a GPUFilterType and take their icon from assets. The buy-name versions also
 * attach a BuyMaterial from BuyMaterialManager, and the initNewAssetsItem versions also mark the
 * item as new. These helpers are protected and take the Context as a parameter, instead of reading
 * the inherited field.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import com.example.solnenex.bean.MaterialEffectGroup;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectGroupItemManager;

public class ShakeMananger extends EffectGroupItemManager {
    /**
     * Holds the single instance once it has been created, and stays null until then.
     */
    private static ShakeMananger itemManager;

    private ShakeMananger(Context context, MaterialEffectGroup materialEffectGroup){
        this.context = context;
        this.resList = new ArrayList<>();
        this.materialEffectGroup = materialEffectGroup;
    }

    /**
     * Only the first call's context and group are kept; later calls return the same instance.
     */
    public static ShakeMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup){
        if(itemManager==null){
            itemManager = new ShakeMananger(context,materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Builds an item that applies the given GPU filter type, with its icon loaded from assets by
     * file name.
     */
    protected FilterRes initAssetsItem(Context context, String name, String iconName, GPUFilterType type){
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconName);
        filterRes.setGpuFilterType(type);
        filterRes.setColorIcon(Color.parseColor("#5CBAFE"));
        return filterRes;
    }

    /**
     * Builds the same filter item and also stores the buy name and a BuyMaterial created for that
     * name by the shared BuyMaterialManager.
     */
    protected FilterRes initAssetsItem(Context context, String name,String iconFileName, GPUFilterType type, String needBuyName, int color){
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setGpuFilterType(type);
        filterRes.setBuyName(needBuyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().
                createBuyMaterial(needBuyName);
        filterRes.setColorIcon(Color.parseColor("#5CBAFE"));
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }

    /**
     * Builds the same item as initAssetsItem and also flags it as new through setIsNewValue(true).
     */
    protected FilterRes initNewAssetsItem(Context context, String name, String iconName, GPUFilterType type){
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconName);
        filterRes.setGpuFilterType(type);
        filterRes.setIsNewValue(true);
        filterRes.setColorIcon(Color.parseColor("#5CBAFE"));
        return filterRes;
    }

    protected FilterRes initNewAssetsItem(Context context, String name,String iconFileName, GPUFilterType type, String needBuyName, int color){
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setGpuFilterType(type);
        filterRes.setIsNewValue(true);
        filterRes.setBuyName(needBuyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().
                createBuyMaterial(needBuyName);
        filterRes.setColorIcon(Color.parseColor("#5CBAFE"));
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }

    /**
     * The name lookup never matches, and getRes(String) returns null whatever the name.
     */
    @Override
    public boolean isRes(String resName) {
        return false;
    }

    @Override
    public WBRes getRes(String resName) {
        return null;
    }

    /**
     * Matching goes through the element's equals method, the way List.contains works.
     */
    public boolean contains(WBRes wbRes) {
        return resList.contains(wbRes);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * With the list empty, every position, 0 included, throws IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }
}
