/*
 * Builds a fixed list of five rainbow and light effect entries for one effect group and hands them
 * out by position. A single instance is created on the first getInstance call. Its constructor
 * fills the inherited resList through overloaded initAssetsItem helpers. A String third argument
 * yields a GifFrameRes that plays frames from an asset folder, and a Class third argument yields a
 * TouchAnimRes bound to a frame-part class. Lookup by name never matches, so callers walk the list
 * with getCount and getRes(int).
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import com.example.solnenex.bean.MaterialEffectGroup;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.frame.RainbowLight02FramePart;
import mobi.alriro.ffplayerlib.frame.RainbowLightFramePart;
import mobi.alriro.ffplayerlib.frame.SunLightFramePart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectGroupItemManager;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;

public class RainbowMananger extends EffectGroupItemManager {
    /**
     * Holds the one shared instance; it is null until the first getInstance call and nothing here
     * resets it.
     */
    private static RainbowMananger itemManager;

    private RainbowMananger(Context context, MaterialEffectGroup materialEffectGroup){
        this.context = context;
        // The list is created here, and construction runs only once while the static field holds
        // the instance, so the five entries are added a single time.
        this.resList = new ArrayList<>();
        this.materialEffectGroup = materialEffectGroup;
        // Insertion order fixes the positions served by getRes(int): Rainbow1 is 0, Rainbow2 is 1,
        // and so on up to Rainbow5 at 4, so getCount returns 5. This entry and Rainbow3 pass a
        // folder path and become GifFrameRes; the other three pass a class and become
        // TouchAnimRes.
        resList.add(initAssetsItem("Rainbow1", "frame/icon/img_frame_33.webp", "frame/smallbow"));
        resList.add(initAssetsItem("Rainbow2", "frame/icon/img_frame_34.webp", RainbowLightFramePart.class));
        // The last three entries use the buy-name overloads, so each carries "buy_Frame" and a
        // BuyMaterial created for that name.
        resList.add(initAssetsItem("Rainbow3", "frame/icon/img_frame_32.webp", "frame/bigbow", "buy_Frame", Color.parseColor("#E80F0F")));
        resList.add(initAssetsItem("Rainbow4", "frame/icon/img_frame_35.webp", RainbowLight02FramePart.class, "buy_Frame", Color.parseColor("#E80F0F")));
        resList.add(initAssetsItem("Rainbow5", "frame/icon/img_frame_36.webp", SunLightFramePart.class, "buy_Frame", Color.parseColor("#E80F0F")));
    }

    /**
     * The arguments count only on the first call; every later call returns the existing instance
     * and ignores the context and group passed in.
     */
    public static RainbowMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup){
        if(itemManager==null){
            itemManager = new RainbowMananger(context,materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Chosen when the third argument is a String. The path names an asset folder of frames, and
     * the icon is read from assets (LocationType.ASSERT).
     */
    private GifFrameRes initAssetsItem(String name, String iconFileName, String framePath){
        GifFrameRes filterRes = new GifFrameRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setFramePath(framePath);
        filterRes.setColorIcon(Color.parseColor("#9F4216"));
        return filterRes;
    }

    /**
     * Builds the same item as the three-argument frame version, and also stores the buy name and a
     * BuyMaterial that the shared BuyMaterialManager creates for that name.
     */
    private GifFrameRes initAssetsItem(String name,String iconFileName, String framePath,String needBuyName,int color){
        GifFrameRes filterRes = new GifFrameRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setFramePath(framePath);
        filterRes.setBuyName(needBuyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().
                createBuyMaterial(needBuyName);
        filterRes.setColorIcon(Color.parseColor("#9F4216"));
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }

    /**
     * Chosen when the third argument is a Class. The item records the class that drives its
     * animation instead of a frame folder.
     */
    private TouchAnimRes initAssetsItem(String name, String iconFileName, Class aClass){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(iconFileName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setColorIcon(Color.parseColor("#9F4216"));
        return touchAnimRes;
    }

    /**
     * Builds the touch-animation item and attaches the buy name and a BuyMaterial for that name,
     * as the frame variant does.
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
        touchAnimRes.setColorIcon(Color.parseColor("#9F4216"));
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }


    /**
     * The initNewAssetsItem variants build the same items as their initAssetsItem counterparts and
     * also set setIsNewValue(true) to mark the item as new.
     */
    private GifFrameRes initNewAssetsItem(String name, String iconFileName, String framePath){
        GifFrameRes filterRes = new GifFrameRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setFramePath(framePath);
        filterRes.setIsNewValue(true);
        filterRes.setColorIcon(Color.parseColor("#9F4216"));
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
        filterRes.setColorIcon(Color.parseColor("#9F4216"));
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }

    private TouchAnimRes initNewAssetsItem(String name, String iconFileName, Class aClass){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(iconFileName);
        touchAnimRes.setIsNewValue(true);
        touchAnimRes.setColorIcon(Color.parseColor("#9F4216"));
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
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
        touchAnimRes.setColorIcon(Color.parseColor("#9F4216"));
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }

    /**
     * Name lookup never matches, and getRes(String) returns null for every name, so items are
     * reachable only by position.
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
     * Goes through List.contains, so a match depends on the element's equals method rather than on
     * its name.
     */
    public boolean contains(WBRes wbRes) {
        return resList.contains(wbRes);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * The position must lie between 0 and getCount()-1, that is 0 to 4 here; anything else makes
     * ArrayList throw IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }
}
