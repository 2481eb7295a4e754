/*
 * Builds two kinds of effect entries and serves them from one shared instance: GifFrameRes, which
 * plays a frame sequence found at a path, and TouchAnimRes, which runs an animation class. The
 * overload is chosen by the third argument's type (a String path or a Class) and by whether a buy
 * name and color follow. Builders named "New" set the new flag. Free builders use fixed hex
 * colors, while purchasable ones take the caller's color and attach a BuyMaterial. The constructor
 * leaves resList empty, so position lookups succeed only after entries are added.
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

/**
 * 圣诞
 *
 */

public class ChristmasMananger extends EffectGroupItemManager{
    /**
     * Set by the first getInstance call and then reused.
     */
    private static ChristmasMananger itemManager;
    private ChristmasMananger(Context context, MaterialEffectGroup materialEffectGroup){
        this.context = context;
        resList = new ArrayList<>();
        this.materialEffectGroup = materialEffectGroup;
    }
    /**
     * The first call's context and group are kept; later calls return the same object and ignore
     * their arguments.
     */
    public static ChristmasMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup){
        if(null == itemManager){
            itemManager = new ChristmasMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Free frame-sequence entry flagged as new. It uses the context stored in the instance, not a
     * parameter, so it must run on a constructed manager.
     */
    private GifFrameRes initNewAssetsItem(String name, String fileName, String framePath){
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconFileName(fileName);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setFramePath(framePath);
        gifFrameRes.setIsNewValue(true);
        gifFrameRes.setColorIcon(Color.parseColor("#4F7300"));
        return gifFrameRes;
    }
    /**
     * Purchasable frame entry flagged as new. The icon color is the caller's int instead of a
     * parsed string, and the BuyMaterial is created from buyName by the shared BuyMaterialManager.
     */
    private GifFrameRes initNewAssetsItem(String name, String fileName, String framePath,String buyName,int color){
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconFileName(fileName);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setFramePath(framePath);
        gifFrameRes.setIsNewValue(true);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        gifFrameRes.setColorIcon(color);
        gifFrameRes.setBuyMaterial(buyMaterial);
        return gifFrameRes;
    }
    /**
     * Passing a Class as the third argument selects this overload. The class is stored with
     * setaClass and the icon comes from the assets.
     */
    private TouchAnimRes initNewAssetsItem(String name, String fileName, Class aClass){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(fileName);
        touchAnimRes.setIsNewValue(true);
        touchAnimRes.setColorIcon(Color.parseColor("#4F7300"));
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        return touchAnimRes;
    }
    /**
     * Purchasable animation flagged as new. It also records the buy name on the entry before
     * creating the BuyMaterial from the same name.
     */
    private TouchAnimRes initNewAssetsItem(String name, String fileName, Class aClass,String buyName,int color){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(fileName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setIsNewValue(true);
        touchAnimRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        touchAnimRes.setColorIcon(color);
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }

    /**
     * Free frame entry without the new flag. Its fixed icon color "#B5B5B5" differs from the
     * "#4F7300" used by the new-flag builders.
     */
    private GifFrameRes initAssetsItem(String name, String fileName, String framePath){
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconFileName(fileName);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setFramePath(framePath);
        gifFrameRes.setColorIcon(Color.parseColor("#B5B5B5"));
        return gifFrameRes;
    }
    /**
     * Purchasable frame entry without the new flag, colored by the caller's int.
     */
    private GifFrameRes initAssetsItem(String name, String fileName, String framePath,String buyName,int color){
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconFileName(fileName);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setFramePath(framePath);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        gifFrameRes.setColorIcon(color);
        gifFrameRes.setBuyMaterial(buyMaterial);
        return gifFrameRes;
    }
    /**
     * Free animation without the new flag. It sets no icon color, so the entry keeps whatever
     * default TouchAnimRes has.
     */
    private TouchAnimRes initAssetsItem(String name, String fileName, Class aClass){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(fileName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        return touchAnimRes;
    }
    /**
     * Purchasable animation without the new flag. The buy name is both stored on the entry and
     * used to create its BuyMaterial.
     */
    private TouchAnimRes initAssetsItem(String name, String fileName, Class aClass,String buyName,int color){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(fileName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        touchAnimRes.setColorIcon(color);
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }
    @Override
    public WBRes getRes(int position) {
        // Throws IndexOutOfBoundsException for a negative position or one at or past getCount().
        return resList.get(position);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(String name) {
        // Name lookup always yields null here.
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Always false, whatever name is given.
        return false;
    }
    public boolean contains(WBRes wbRes){
        // Matching uses equals on the stored entries.
        return resList.contains(wbRes);
    }
}
