/*
 * Keeps one shared manager for a group of mirror-style GPU filter effects and builds FilterRes
 * entries from bundled asset icons. getInstance creates it once with the first context and
 * MaterialEffectGroup, and the list starts empty; the count, position lookup and membership check
 * read that list. The protected builders take a context argument. Argument order picks the
 * overload, and the overloads differ in whether a buy name, a purchase record or the new flag is
 * set.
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

public class MirrorMananger extends EffectGroupItemManager {
    /**
     * Static single instance; arguments to getInstance matter only on the first call.
     */
    private static MirrorMananger itemManager;

    private MirrorMananger(Context context, MaterialEffectGroup materialEffectGroup) {
        resList=new ArrayList<>();
        this.context=context;
        this.materialEffectGroup = materialEffectGroup;

    }

    public static MirrorMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup) {
        // Creates the manager only when none exists yet, so a later group argument has no effect.
        if(itemManager==null){
            itemManager=new MirrorMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    @Override
    public WBRes getRes(int position) {
        // Direct list access; a position outside 0 to getCount()-1 throws
        // IndexOutOfBoundsException.
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String filterId) {
        return null;
    }

    public boolean contains(WBRes res) {
        // Uses ArrayList.contains, comparing entries through WBRes.equals.
        return resList.contains(res);
    }

    @Override
    public boolean isRes(String filterId) {
        return false;
    }

    @Override
    public int getCount() {
        // Zero until something adds to resList, since construction leaves it empty.
        return resList.size();
    }


    /**
     * Chosen when a String comes before the GPUFilterType. It sets only the buy name and attaches
     * no BuyMaterial.
     */
    protected FilterRes initAssetsItem(Context context, String name, String assetsPath, String buyName, GPUFilterType type) {
        FilterRes item = new FilterRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setBuyName(buyName);
        item.setGpuFilterType(type);
        // "#FE856B" parses to the opaque ARGB int 0xFFFE856B; all builders here use this tint.
        item.setColorIcon(Color.parseColor("#FE856B"));
        return item;
    }

    protected FilterRes initAssetsItem(Context context, String name, String assetsPath, GPUFilterType type) {
        FilterRes item = new FilterRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setGpuFilterType(type);
        item.setColorIcon(Color.parseColor("#FE856B"));
        return item;
    }

    /**
     * Chosen when the filter type comes before the buy id. It stores the id as buy name and also
     * attaches the BuyMaterial created from it.
     */
    protected FilterRes initAssetsItem(Context context, String name, String assetsPath, GPUFilterType type, String buyId, int model) {
        FilterRes item=new FilterRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setGpuFilterType(type);
        item.setBuyName(buyId);
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FE856B"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }

    protected FilterRes initNewAssetsItem(Context context, String name, String assetsPath, GPUFilterType type) {
        FilterRes item=new FilterRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setGpuFilterType(type);
        // Adds only the new flag to what the plain builder sets.
        item.setIsNewValue(true);
        item.setColorIcon(Color.parseColor("#FE856B"));
        return item;
    }

    protected FilterRes initNewAssetsItem(Context context, String name, String assetsPath, GPUFilterType type, String buyId, int model) {
        FilterRes item=new FilterRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setGpuFilterType(type);
        item.setIsNewValue(true);
        item.setBuyName(buyId);
        // The purchase record is created from the same id stored as buy name, then attached to the
        // entry flagged as new.
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FE856B"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }
}
