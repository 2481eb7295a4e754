/*
 * Keeps one shared manager for a group of GPU filter effects and builds FilterRes entries from
 * bundled asset icons. The first getInstance call fixes the context and MaterialEffectGroup. The
 * constructor leaves resList empty, and the count, position lookup and membership check all read
 * that same list. The protected helpers take a context argument rather than the stored one, and
 * differ only in whether they attach a purchase record and set the new flag.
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

public class GlitchMananger extends EffectGroupItemManager {
    /**
     * Static single instance. Once set it is reused, so later getInstance calls get it back
     * whatever context or group they pass.
     */
    private static GlitchMananger itemManager;


    private GlitchMananger(Context context, MaterialEffectGroup materialEffectGroup) {
        this.context=context;
        resList=new ArrayList<>();
        this.materialEffectGroup = materialEffectGroup;
    }

    public static GlitchMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup) {
        // Lazy creation: only the first call builds the manager, so a later call with another
        // group still returns the manager built for the first group.
        if(itemManager==null){
            itemManager=new GlitchMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    @Override
    public WBRes getRes(int position) {
        // Indexes straight into resList; ArrayList throws IndexOutOfBoundsException for a position
        // below 0 or at or beyond getCount().
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String filterId) {
        return null;
    }

    public boolean contains(WBRes res) {
        // Uses ArrayList.contains, which compares the argument with each entry through
        // WBRes.equals.
        return resList.contains(res);
    }

    @Override
    public boolean isRes(String filterId) {
        return false;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    protected FilterRes initAssetsItem(Context context, String name, String assetsPath, GPUFilterType type) {
        FilterRes item=new FilterRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setGpuFilterType(type);
        // parseColor reads a six-digit hex string as opaque RGB, so "#FFCD00" becomes the ARGB int
        // 0xFFFFCD00; every helper here uses this same tint.
        item.setColorIcon(Color.parseColor("#FFCD00"));
        return item;
    }
    protected FilterRes initAssetsItem(Context context, String name, String assetsPath, GPUFilterType type,String buyId,int model) {
        FilterRes item=new FilterRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setGpuFilterType(type);
        item.setBuyName(buyId);
        // The buy id is stored as the buy name and is also handed to the shared
        // BuyMaterialManager; the BuyMaterial it returns is kept on the item so the purchase state
        // travels with it.
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FFCD00"));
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
        // Same as the plain builder except that the entry is flagged as new.
        item.setIsNewValue(true);
        item.setColorIcon(Color.parseColor("#FFCD00"));
        return item;
    }
    protected FilterRes initNewAssetsItem(Context context, String name, String assetsPath, GPUFilterType type,String buyId,int model) {
        FilterRes item=new FilterRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setGpuFilterType(type);
        item.setIsNewValue(true);
        item.setBuyName(buyId);
        // Builds the purchase record from the same id that was just stored as buy name, so the
        // name and the record always agree.
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);

item.setColorIcon(Color.parseColor("#FFCD00"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }
}
