/*
 * Provides a single shared manager for a spider effect group whose list starts empty, so getCount
 * returns 0 until entries are added. Overloaded initAssetsItem helpers build GifFrameRes items
 * when given an asset folder path and TouchAnimRes items when given a class. Each item reads its
 * icon from assets and gets one shared icon color. Buy information comes in two forms: a
 * four-argument frame overload stores only the buy name, while the overloads with a color
 * parameter also attach a BuyMaterial from BuyMaterialManager. Name lookup never matches.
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

public class Spider2Mananger extends EffectGroupItemManager {
    /**
     * Null until getInstance first runs, and after that the single shared manager.
     */
    private static Spider2Mananger itemManager;

    private Spider2Mananger(Context context, MaterialEffectGroup materialEffectGroup){
        this.context = context;
        this.resList = new ArrayList<>();
        this.materialEffectGroup = materialEffectGroup;
    }

    /**
     * Creates the instance on the first call; later calls return it unchanged and ignore their
     * arguments.
     */
    public static Spider2Mananger getInstance(Context context, MaterialEffectGroup materialEffectGroup){
        if(itemManager==null){
            itemManager = new Spider2Mananger(context,materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Builds a frame item from an asset folder path with no purchase data attached.
     */
    private GifFrameRes initAssetsItem(String name, String iconFileName, String framePath){
        GifFrameRes filterRes = new GifFrameRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setFramePath(framePath);
        filterRes.setColorIcon(Color.parseColor("#ADADAD"));
        return filterRes;
    }

    /**
     * Records the buy name only. No BuyMaterial is requested from BuyMaterialManager, which is
     * what sets this apart from the five-argument overload below.
     */
    private GifFrameRes initAssetsItem(String name,String iconFileName, String framePath, String needBuyName){
        GifFrameRes filterRes = new GifFrameRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setBuyName(needBuyName);
        filterRes.setFramePath(framePath);
        filterRes.setColorIcon(Color.parseColor("#ADADAD"));
        return filterRes;
    }

    /**
     * Stores the buy name and also attaches a BuyMaterial created by the shared BuyMaterialManager
     * for that name.
     */
    private GifFrameRes initAssetsItem(String name,String iconFileName, String framePath, String needBuyName,int color){
        GifFrameRes filterRes = new GifFrameRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setFramePath(framePath);
        filterRes.setBuyName(needBuyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().
                createBuyMaterial(needBuyName);
        filterRes.setColorIcon(Color.parseColor("#ADADAD"));
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }


    /**
     * Selected by a Class third argument. The item carries the class that drives its animation
     * instead of a frame folder.
     */
    private TouchAnimRes initAssetsItem(String name, String iconFileName, Class aClass){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(iconFileName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setColorIcon(Color.parseColor("#ADADAD"));
        return touchAnimRes;
    }

    /**
     * Adds both the buy name and a BuyMaterial created for it to the touch-animation item.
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
        touchAnimRes.setColorIcon(Color.parseColor("#ADADAD"));
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }


    /**
     * Builds the same frame item as initAssetsItem, flagged as new through setIsNewValue(true).
     */
    private GifFrameRes initNewAssetsItem(String name, String iconFileName, String framePath){
        GifFrameRes filterRes = new GifFrameRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setFramePath(framePath);
        filterRes.setIsNewValue(true);
        filterRes.setColorIcon(Color.parseColor("#ADADAD"));
        return filterRes;
    }

    /**
     * Marks the item as new and attaches a BuyMaterial, but does not call setBuyName.
     */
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
        filterRes.setColorIcon(Color.parseColor("#ADADAD"));
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }

    /**
     * Builds the touch-animation item flagged as new, with no purchase data.
     */
    private TouchAnimRes initNewAssetsItem(String name, String iconFileName, Class aClass){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(iconFileName);
        touchAnimRes.setIsNewValue(true);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setColorIcon(Color.parseColor("#ADADAD"));
        return touchAnimRes;
    }

    /**
     * Builds the new-flagged touch-animation item with both the buy name and a BuyMaterial set.
     */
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
        touchAnimRes.setColorIcon(Color.parseColor("#ADADAD"));
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }

    /**
     * No name ever matches, and getRes(String) returns null for every input.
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
     * A match depends on the element's equals method, as List.contains uses it.
     */
    public boolean contains(WBRes wbRes) {
        return resList.contains(wbRes);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * With nothing added the list is empty, so any position throws IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }
}
