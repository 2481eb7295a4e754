/*
 * Provides one lazily created manager for an effect group's animated items, held as GifFrameRes or
 * TouchAnimRes entries in resList. The constructor stores the context and MaterialEffectGroup and
 * starts the list empty. The count, position lookup and membership check all read that list. The
 * private builders copy the stored context onto each item, so it must be set before any of them
 * runs. They differ by kind of resource (frame folder or Class), by an attached purchase record
 * and by the new flag, and all use one icon tint.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import com.example.solnenex.bean.MaterialEffectGroup;

import java.util.ArrayList;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectGroupItemManager;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;

public class HearItemMananger extends EffectGroupItemManager {
    /**
     * Static single instance; whatever is created first is returned to every later caller.
     */
    private static HearItemMananger itemManager;

    private HearItemMananger(Context context, MaterialEffectGroup materialEffectGroup) {
        resList=new ArrayList<>();
        this.context=context;
        this.materialEffectGroup =  materialEffectGroup;
    }

    public static HearItemMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup){
        // Only the first call builds the manager, so the context and group passed then are the
        // ones kept.
        if (itemManager==null) {
            itemManager=new HearItemMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    @Override
    public int getCount() {
        // Zero until entries are added, because the constructor leaves resList empty.
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        // Direct list index; a position outside 0 to getCount()-1 makes ArrayList throw
        // IndexOutOfBoundsException.
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String material_id) {
        return null;
    }

    public boolean contains(WBRes res) {
        // Delegates to ArrayList.contains, which tests each entry with WBRes.equals.
        return resList.contains(res);
    }

    @Override
    public boolean isRes(String material_id) {
        return false;
    }


    /**
     * Picked when the third argument is a String folder path; builds a GIF frame entry with no
     * purchase data.
     */
    private GifFrameRes initAssetsItem(String name, String assetsPath, String folder) {
        GifFrameRes item=new GifFrameRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setFramePath(folder);
        // parseColor turns "#FF9D47" into the opaque ARGB int 0xFFFF9D47; every builder here uses
        // this tint.
        item.setColorIcon(Color.parseColor("#FF9D47"));
        return item;
    }
    private GifFrameRes initAssetsItem(String name, String assetsPath, String folder, String buyId,int model) {
        GifFrameRes item=new GifFrameRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setFramePath(folder);
        // Asks the shared BuyMaterialManager for a record for this id and attaches it to the item.
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FF9D47"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }

    /**
     * Picked when the third argument is a Class; the class is stored on a TouchAnimRes in place of
     * a frame folder.
     */
    private TouchAnimRes initAssetsItem(String name, String assetsPath, Class clsClass) {
        TouchAnimRes item=new TouchAnimRes();
        item.setContext(context);
        item.setName(name);
        item.setaClass(clsClass);
        item.setIconFileName(assetsPath);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setColorIcon(Color.parseColor("#FF9D47"));
        return item;
    }
    private TouchAnimRes initAssetsItem(String name, String assetsPath, Class clsClass,String buyId,int model) {
        TouchAnimRes item=new TouchAnimRes();
        item.setContext(context);
        item.setName(name);
        item.setaClass(clsClass);
        item.setIconFileName(assetsPath);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setBuyName(buyId);
        // The buy id is recorded as the buy name and is also used to create the attached
        // BuyMaterial.
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FF9D47"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }

    private GifFrameRes initNewAssetsItem(String name, String assetsPath, String folder) {
        GifFrameRes item=new GifFrameRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setFramePath(folder);
        // Identical to the plain GIF builder except for the new flag.
        item.setIsNewValue(true);
        item.setColorIcon(Color.parseColor("#FF9D47"));
        return item;
    }
    private GifFrameRes initNewAssetsItem(String name, String assetsPath, String folder, String buyId,int model) {
        GifFrameRes item=new GifFrameRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setFramePath(folder);
        item.setIsNewValue(true);
        // Creates the purchase record for this id and attaches it to the entry flagged as new.
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FF9D47"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }

    private TouchAnimRes initNewAssetsItem(String name, String assetsPath, Class clsClass) {
        TouchAnimRes item=new TouchAnimRes();
        item.setContext(context);
        item.setName(name);
        item.setaClass(clsClass);
        item.setIconFileName(assetsPath);
        // Sets the new flag; everything else matches the plain touch-animation builder.
        item.setIsNewValue(true);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setColorIcon(Color.parseColor("#FF9D47"));
        return item;
    }
    private TouchAnimRes initNewAssetsItem(String name, String assetsPath, Class clsClass,String buyId,int model) {
        TouchAnimRes item=new TouchAnimRes();
        item.setContext(context);
        item.setName(name);
        item.setaClass(clsClass);
        item.setIconFileName(assetsPath);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIsNewValue(true);
        item.setBuyName(buyId);
        // Name and purchase record both come from the one buy id passed in.
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FF9D47"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }
}
