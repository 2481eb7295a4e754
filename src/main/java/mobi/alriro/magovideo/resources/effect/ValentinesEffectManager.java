/*
 * Keeps one shared list of resources for an effect group and builds two kinds of entries for it:
 * GifFrameRes items that point at a frame path, and TouchAnimRes items that carry a Class. Every
 * builder reads the context stored on the instance rather than taking one as a parameter, loads
 * its icon from the assets and sets the same fixed icon color. getInstance creates the single
 * instance on its first call and keeps the context and group passed then. Overloads marked New set
 * the is-new flag, and overloads with a key attach a BuyMaterial that BuyMaterialManager creates
 * for that key. getCount and getRes(int) read the list by position; both name lookups always come
 * back empty.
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

public class ValentinesEffectManager extends EffectGroupItemManager {

    /**
     * Static holder for the one instance, shared by every caller of getInstance.
     */
    private static ValentinesEffectManager itemManager;

    /**
     * Only the first call builds the manager; any later call returns that object and ignores its
     * arguments.
     */
    public static ValentinesEffectManager getInstance(Context context, MaterialEffectGroup materialEffectGroup) {
        if (itemManager == null) {
            itemManager = new ValentinesEffectManager(context,materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * The context set here is the one every builder below puts on its resources, so it must be set
     * before any builder runs.
     */
    private ValentinesEffectManager(Context context, MaterialEffectGroup materialEffectGroup) {
        this.context = context;
        this.resList = new ArrayList<>();
        this.materialEffectGroup = materialEffectGroup;
    }

    public boolean contains(WBRes filterRes) {
        return this.resList.contains(filterRes);
    }

    /**
     * Builds a frame-based resource whose frames are read from frameSrc.
     */
    private GifFrameRes initAssetsItem(String name, String iconfile, String frameSrc) {
        GifFrameRes res = new GifFrameRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconfile);
        res.setFramePath(frameSrc);
        res.setColorIcon(Color.parseColor("#764DA2"));
        return res;
    }

    /**
     * Attaches a BuyMaterial created from the key, but unlike the touch-animation builders it sets
     * no buy name on the resource.
     */
    private GifFrameRes initAssetsItem(String name, String iconfile, String frameSrc,String key) {
        GifFrameRes res = new GifFrameRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconfile);
        res.setFramePath(frameSrc);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(key);
        res.setColorIcon(Color.parseColor("#764DA2"));
        res.setBuyMaterial(buyMaterial);
        return res;
    }

    /**
     * Builds a touch-animation resource that stores the given Class on the resource.
     */
    private TouchAnimRes initAssetsItem(String name, String iconfile, Class aClass) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconfile);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setColorIcon(Color.parseColor("#764DA2"));
        return res;
    }

    /**
     * Besides the BuyMaterial, the key is also stored as the buy name.
     */
    private TouchAnimRes initAssetsItem(String name, String iconfile, Class aClass,String key,int index) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconfile);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBuyName(key);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(key);
        res.setColorIcon(Color.parseColor("#764DA2"));
        res.setBuyMaterial(buyMaterial);
        return res;
    }

    /**
     * Same as the three-argument frame builder, with the is-new flag set.
     */
    private GifFrameRes initNewAssetsItem(String name, String iconfile, String frameSrc) {
        GifFrameRes res = new GifFrameRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconfile);
        res.setFramePath(frameSrc);
        res.setIsNewValue(true);
        res.setColorIcon(Color.parseColor("#764DA2"));
        return res;
    }

    /**
     * Frame builder with the new flag and a BuyMaterial from the key; no buy name is set here
     * either.
     */
    private GifFrameRes initNewAssetsItem(String name, String iconfile, String frameSrc, String key) {
        GifFrameRes res = new GifFrameRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconfile);
        res.setFramePath(frameSrc);
        res.setIsNewValue(true);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(key);
        res.setColorIcon(Color.parseColor("#764DA2"));
        res.setBuyMaterial(buyMaterial);
        return res;
    }

    /**
     * Touch-animation builder with the is-new flag set.
     */
    private TouchAnimRes initNewAssetsItem(String name, String iconfile, Class aClass) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconfile);
        res.setIsNewValue(true);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setColorIcon(Color.parseColor("#764DA2"));
        return res;
    }

    /**
     * Sets the new flag, stores the key as the buy name and attaches the BuyMaterial created for
     * it.
     */
    private TouchAnimRes initNewAssetsItem(String name, String iconfile, Class aClass,String key) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconfile);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIsNewValue(true);
        res.setBuyName(key);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(key);
        res.setColorIcon(Color.parseColor("#764DA2"));
        res.setBuyMaterial(buyMaterial);
        return res;
    }

    @Override
    public int getCount() {
        return this.resList.size();
    }

    @Override
    public WBRes getRes(int i) {
        // Reads by position, so an index outside 0 to getCount() minus one throws
        // IndexOutOfBoundsException.
        return this.resList.get(i);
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
