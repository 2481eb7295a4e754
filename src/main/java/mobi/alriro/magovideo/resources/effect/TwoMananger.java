/*
 * Keeps one shared list of filter resources for an effect group, and builds FilterRes entries
 * whose icons load from the app assets with a fixed icon color. getInstance creates the single
 * instance on its first call, so the context and group passed then are the ones kept for good. The
 * four builders differ on two points: the New variants set the is-new flag, and the key variants
 * also record a purchase name and attach a BuyMaterial that BuyMaterialManager creates for that
 * key. getCount and getRes(int) read the list by position, while both name lookups always come
 * back empty.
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

public class TwoMananger extends EffectGroupItemManager {
    /**
     * Static holder for the one instance, shared by every caller of getInstance.
     */
    private static TwoMananger itemManager;


    /**
     * Only the first call builds the manager; any later call returns that same object and ignores
     * its own context and group arguments.
     */
    public static TwoMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup) {
        if (itemManager == null) {
            itemManager = new TwoMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Private, so getInstance is the only way to get a manager; the list starts empty.
     */
    private TwoMananger(Context context, MaterialEffectGroup materialEffectGroup) {
        this.resList = new ArrayList<>();
        this.context = context;
        this.materialEffectGroup = materialEffectGroup;
    }

    public boolean contains(WBRes filterRes) {
        // Membership is decided by the equals method of the resources in the list.
        return resList.contains(filterRes);
    }

    protected FilterRes initAssetsItem(Context context, String name, String iconfile, GPUFilterType mType) {
        FilterRes res = new FilterRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconfile);
        res.setGpuFilterType(mType);
        res.setColorIcon(Color.parseColor("#AD5900"));
        return res;
    }

    /**
     * Same as the four-argument builder, but the key also becomes the buy name and is used to
     * fetch a BuyMaterial.
     */
    protected FilterRes initAssetsItem(Context context, String name, String iconfile, GPUFilterType mType, String key, int index) {
        FilterRes res = new FilterRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconfile);
        res.setGpuFilterType(mType);
        res.setBuyName(key);
        // The BuyMaterial comes from the shared BuyMaterialManager for this key and is attached
        // after the icon color is set.
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(key);
        res.setColorIcon(Color.parseColor("#AD5900"));
        res.setBuyMaterial(buyMaterial);
        return res;
    }

    /**
     * Same as initAssetsItem, but the resource is flagged as new.
     */
    protected FilterRes initNewAssetsItem(Context context, String name, String iconfile, GPUFilterType mType) {
        FilterRes res = new FilterRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconfile);
        res.setGpuFilterType(mType);
        res.setIsNewValue(true);
        res.setColorIcon(Color.parseColor("#AD5900"));
        return res;
    }

    /**
     * Combines the new flag with the purchase data built from the key.
     */
    protected FilterRes initNewAssetsItem(Context context, String name, String iconfile, GPUFilterType mType, String key, int index) {
        FilterRes res = new FilterRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconfile);
        res.setGpuFilterType(mType);
        res.setIsNewValue(true);
        res.setBuyName(key);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(key);
        res.setColorIcon(Color.parseColor("#AD5900"));
        res.setBuyMaterial(buyMaterial);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // Reads by position, so an index outside 0 to getCount() minus one throws
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        // Always returns null, so a lookup by name never finds a resource here.
        return null;
    }

    @Override
    public boolean isRes(String i) {
        // Always returns false for any name.
        return false;
    }
}
