/*
 * Provides a single shared manager whose list holds one entry, a frame animation named "Lantern"
 * played from an asset folder. The first getInstance call creates it, and the constructor fills
 * the inherited resList with initAssetsItem. A String third argument selects a GifFrameRes frame
 * item, and a Class third argument selects a TouchAnimRes item bound to an animation class. The
 * buy-name overloads attach a BuyMaterial from BuyMaterialManager, and the initNewAssetsItem
 * versions also mark items as new. Name lookup never matches, so callers use getCount and
 * getRes(int).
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
 * project：MagoVideo
 * desc：雪花的
 */
public class SnowMananger extends EffectGroupItemManager {
    /**
     * Stays null until the first getInstance call and then keeps that one instance.
     */
    private static SnowMananger itemManager;

    private SnowMananger(Context context, MaterialEffectGroup materialEffectGroup){
        this.resList = new ArrayList<>();
        this.context = context;
        this.materialEffectGroup = materialEffectGroup;
        // This is the only entry, so getCount returns 1 and only getRes(0) is valid; it returns
        // this "Lantern" item.
        resList.add(initAssetsItem("Lantern", "frame/icon/img_frame_7.webp", "frame/light"));
    }

    /**
     * The context and group passed here are used only when the instance is first created; later
     * calls ignore them.
     */
    public static SnowMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup){
        if(itemManager==null){
            itemManager = new SnowMananger(context,materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Selected by the String third argument, which names an asset folder of frames. The icon is
     * read from assets, and every item gets the same icon color.
     */
    private GifFrameRes initAssetsItem(String name, String iconFileName, String framePath){
        GifFrameRes filterRes = new GifFrameRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setFramePath(framePath);
        filterRes.setColorIcon(Color.parseColor("#674415"));
        return filterRes;
    }

    /**
     * Adds a BuyMaterial obtained from the shared BuyMaterialManager for the given name. Unlike
     * the touch-animation version, it does not call setBuyName.
     */
    private GifFrameRes initAssetsItem(String name,String iconFileName, String framePath,String needBuyName,int color){
        GifFrameRes filterRes = new GifFrameRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setFramePath(framePath);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().
                createBuyMaterial(needBuyName);
        filterRes.setColorIcon(Color.parseColor("#674415"));
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }

    /**
     * Selected when a Class is passed instead of a folder path. The item records the animation
     * class in place of frame assets.
     */
    private TouchAnimRes initAssetsItem(String name, String iconFileName, Class aClass){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(iconFileName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setColorIcon(Color.parseColor("#674415"));
        return touchAnimRes;
    }

    /**
     * Stores both the buy name and the BuyMaterial created for it on the touch-animation item.
     */
    private TouchAnimRes initAssetsItem(String name, String iconFileName, Class aClass,String needBuyName,int color){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(iconFileName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setBuyName(needBuyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().
                createBuyMaterial(needBuyName);
        touchAnimRes.setColorIcon(Color.parseColor("#674415"));
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }


    /**
     * Builds the same item as the three-argument initAssetsItem and also sets setIsNewValue(true).
     */
    private GifFrameRes initNewAssetsItem(String name, String iconFileName, String framePath){
        GifFrameRes filterRes = new GifFrameRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setFramePath(framePath);
        filterRes.setIsNewValue(true);
        filterRes.setColorIcon(Color.parseColor("#674415"));
        return filterRes;
    }

    private GifFrameRes initNewAssetsItem(String name, String iconFileName, String framePath,String needBuyName,int color){
        GifFrameRes filterRes = new GifFrameRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setFramePath(framePath);
        filterRes.setIsNewValue(true);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().
                createBuyMaterial(needBuyName);
        filterRes.setColorIcon(Color.parseColor("#674415"));
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }

    /**
     * Builds the touch-animation counterpart flagged as new. Apart from that flag it matches
     * initAssetsItem with a class argument.
     */
    private TouchAnimRes initNewAssetsItem(String name, String iconFileName, Class aClass){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(iconFileName);
        touchAnimRes.setIsNewValue(true);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setColorIcon(Color.parseColor("#674415"));
        return touchAnimRes;
    }

    private TouchAnimRes initNewAssetsItem(String name, String iconFileName, Class aClass,String needBuyName,int color){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(iconFileName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setIsNewValue(true);
        touchAnimRes.setBuyName(needBuyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().
                createBuyMaterial(needBuyName);
        touchAnimRes.setColorIcon(Color.parseColor("#674415"));
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }

    /**
     * Reports no match for any name, and getRes(String) returns null, so lookup must go by
     * position.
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
     * Matching follows the element's equals method through List.contains.
     */
    public boolean contains(WBRes wbRes) {
        return resList.contains(wbRes);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Only position 0 exists; any other index makes ArrayList throw IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }
}
