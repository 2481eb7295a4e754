/*
 * Builds FilterRes entries that combine an asset icon with a GPU filter type, all with the icon
 * color "#FF85DC", and serves them from one shared instance. The constructor stores the context
 * and effect group in inherited fields and starts with an empty resList, so getCount is 0 until
 * entries are added. The builders vary on two points: whether the entry is flagged as new, and
 * whether a buy name and its BuyMaterial are attached.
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

public class ColorfulMananger extends EffectGroupItemManager {
    /**
     * Created by the first getInstance call and returned from then on.
     */
    private static ColorfulMananger itemManager;
    private ColorfulMananger(Context context, MaterialEffectGroup materialEffectGroup){
        this.context = context;
        resList = new ArrayList<>();
        this.materialEffectGroup = materialEffectGroup;
    }
    /**
     * Later calls ignore their context and group and return the first instance.
     */
    public static ColorfulMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup){
        if(null == itemManager){
            itemManager = new ColorfulMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Flags the entry as new. Color.parseColor turns the "#RRGGBB" string into an opaque ARGB int
     * and throws IllegalArgumentException if the string is malformed.
     */
    protected FilterRes initNewAssetsItem(Context context, String name, String fileName, GPUFilterType type) {
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(fileName);
        filterRes.setGpuFilterType(type);
        filterRes.setIsNewValue(true);
        filterRes.setColorIcon(Color.parseColor("#FF85DC"));
        return filterRes;
    }
    /**
     * Purchasable new entry: the buy name is stored and handed to the shared BuyMaterialManager,
     * and the BuyMaterial it returns is attached.
     */
    protected FilterRes initNewAssetsItem(Context context, String name, String fileName,
                                          GPUFilterType type, String buyName,int colorIcon) {
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(fileName);
        filterRes.setGpuFilterType(type);
        filterRes.setIsNewValue(true);
        filterRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        filterRes.setColorIcon(Color.parseColor("#FF85DC"));
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }

    /**
     * Same as the new-entry builder except that the new flag is never set.
     */
    protected FilterRes initAssetsItem(Context context, String name, String fileName, GPUFilterType type) {
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(fileName);
        filterRes.setGpuFilterType(type);
        filterRes.setColorIcon(Color.parseColor("#FF85DC"));
        return filterRes;
    }
    /**
     * Purchasable entry without the new flag. The BuyMaterial comes from the same buy name that is
     * stored on the entry.
     */
    protected FilterRes initAssetsItem(Context context, String name, String fileName,
                                       GPUFilterType type, String buyName,int colorIcon) {
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(fileName);
        filterRes.setGpuFilterType(type);
        filterRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        filterRes.setColorIcon(Color.parseColor("#FF85DC"));
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }

    @Override
    public WBRes getRes(int position) {
        // Zero-based; any position outside 0 to getCount()-1 throws IndexOutOfBoundsException, and
        // on the empty list that means every position.
        return resList.get(position);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(String name) {
        // Always null, so only positional access returns entries.
        return null;
    }

    public boolean contains(WBRes wbRes){
        // Compares entries with equals.
        return resList.contains(wbRes);
    }
    @Override
    public boolean isRes(String tag) {
        // Returns false for every tag.
        return false;
    }
}
