/*
 * Holds three touch-animation entries built at construction, Egg, GoldEgg and Flower, and serves
 * them by position from one shared instance. Only Flower is purchasable, tied to "buy_touch".
 * Every builder, whether it makes a GifFrameRes or a TouchAnimRes, sets the icon color "#FE6C75".
 * The instance keeps its own context and list and needs only a context.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.frame.EasterEggFramePart;
import mobi.alriro.ffplayerlib.frame.EasterFlowerFramePart;
import mobi.alriro.ffplayerlib.frame.EggFramePart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;

/**
 * des  easter效果
 */

public class EasterEffect02Mananger extends EffectItemMananger{
    private static EasterEffect02Mananger itemManager;
    private Context context;
    /**
     * Filled once in the constructor; its order fixes the positions returned by getRes(int).
     */
    private List<WBRes> resList;

    private EasterEffect02Mananger(Context context){
        this.context = context;
        resList = new ArrayList<WBRes>();
        // The Class third argument picks the three-argument TouchAnimRes overload, not the
        // GifFrameRes one that takes a String path. Egg lands at position 0 and GoldEgg at 1.
        resList.add(initAssetsItem("Egg", "frame/icon/img_frame_egg_04.webp", EggFramePart.class));
        resList.add(initAssetsItem("GoldEgg", "frame/icon/img_frame_egg_01.webp", EasterEggFramePart.class));
        // Flower, at position 2, is built with initAssetItem (singular name), the only builder
        // here that attaches purchase data to a touch animation.
        resList.add(initAssetItem("Flower", "frame/icon/img_frame_egg_02.webp", EasterFlowerFramePart.class,"buy_touch", Color.parseColor("#E80F0F")));
    }

    /**
     * Later calls ignore their context and return the instance built by the first call.
     */
    public static EasterEffect02Mananger getInstance(Context context){
        if(null == itemManager){
            itemManager = new EasterEffect02Mananger(context);
        }
        return itemManager;
    }

    /**
     * Declared to return WBRes, so callers see only the base type. The buy name is stored and used
     * to create the BuyMaterial through the shared BuyMaterialManager.
     */
    private WBRes initAssetItem(String name, String fileName, Class aClass, String buyName, int color){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(fileName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        touchAnimRes.setColorIcon(Color.parseColor("#FE6C75"));
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }

    /**
     * Frame-sequence entry read from framePath, with no purchase data.
     */
    private GifFrameRes initAssetsItem(String name, String fileName, String framePath){
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconFileName(fileName);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setFramePath(framePath);
        gifFrameRes.setColorIcon(Color.parseColor("#FE6C75"));
        return gifFrameRes;
    }
    /**
     * Purchasable frame entry: it stores buyName and attaches the BuyMaterial created from it.
     */
    private GifFrameRes initAssetsItem(String name, String fileName, String framePath,String buyName, int color){
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconFileName(fileName);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setFramePath(framePath);
        gifFrameRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        gifFrameRes.setColorIcon(Color.parseColor("#FE6C75"));
        gifFrameRes.setBuyMaterial(buyMaterial);
        return gifFrameRes;
    }
    /**
     * Free animation entry; the class is stored with setaClass.
     */
    private TouchAnimRes initAssetsItem(String name, String fileName, Class aClass){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(fileName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setColorIcon(Color.parseColor("#FE6C75"));
        return touchAnimRes;
    }
    /**
     * Compares by equals against the three stored entries.
     */
    public boolean contains(WBRes wbRes){
        return resList.contains(wbRes);
    }
    @Override
    public WBRes getRes(int position) {
        // Valid positions are 0 to 2; others throw IndexOutOfBoundsException.
        return resList.get(position);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(String name) {
        // Always null.
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Always false.
        return false;
    }
}
