/*
 * Holds one shared list of touch-animation resources tied to a material group and serves its
 * entries by index. getInstance creates the single instance on its first call and keeps that
 * call's Context and MaterialTouchGroup; the constructor leaves resList empty. The private helpers
 * build TouchAnimRes entries with an asset icon, an animation class and a fixed tint, and some add
 * purchase data or a new flag.
 */
package mobi.alriro.magovideo.resources.touch;

import android.content.Context;
import android.graphics.Color;

import com.example.solnenex.bean.MaterialTouchGroup;

import java.util.ArrayList;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.resources.TouchEffectItemManager;

public class ValentineAnimManager extends TouchEffectItemManager {


    /**
     * The single shared instance. It is created lazily by getInstance and never reset in this
     * class.
     */
    private static ValentineAnimManager itemManager;

    /**
     * Private, so getInstance is the only way to obtain an instance. It writes the inherited
     * context, resList and materialTouchGroup fields directly.
     */
    private ValentineAnimManager(Context context, MaterialTouchGroup materialTouchGroup) {
        this.context = context;
        resList = new ArrayList<>();
        this.materialTouchGroup = materialTouchGroup;
    }

    /**
     * Arguments take effect only on the first call. Later calls return the existing object
     * unchanged, which is why the factory calls setMaterialTouchGroup afterwards.
     */
    public static ValentineAnimManager getInstance(Context context, MaterialTouchGroup materialTouchGroup) {
        if (itemManager == null) {
            itemManager = new ValentineAnimManager(context, materialTouchGroup);
        }
        return itemManager;
    }


    /**
     * Builds a free entry: icon loaded from assets by path, animation class to play, and the same
     * tint used by every helper in this class.
     */
    private WBRes initAssetItem(String resName, String path, Class aClass) {
        TouchAnimRes videoitem = new TouchAnimRes();
        videoitem.setContext(context);
        videoitem.setName(resName);
        videoitem.setaClass(aClass);
        videoitem.setIconFileName(path);
        videoitem.setIconType(WBRes.LocationType.ASSERT);
        videoitem.setColorIcon(Color.parseColor("#E23E66"));  //颜色
        return videoitem;
    }

    /**
     * Same as the three-argument helper, but also records buyname and the BuyMaterial that
     * BuyMaterialManager creates for it.
     */
    private WBRes initAssetItem(String resName, String path, Class aClass, String buyname) {
        TouchAnimRes videoitem = new TouchAnimRes();
        videoitem.setContext(context);
        videoitem.setName(resName);
        videoitem.setaClass(aClass);
        videoitem.setIconFileName(path);
        videoitem.setIconType(WBRes.LocationType.ASSERT);

        videoitem.setBuyName(buyname);
        videoitem.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyname));
        videoitem.setColorIcon(Color.parseColor("#E23E66"));  //颜色
        return videoitem;
    }


    private WBRes initAssetItem(String resName, String path, Class aClass, String buyname, int wei) {
        TouchAnimRes videoitem = new TouchAnimRes();
        videoitem.setContext(context);
        videoitem.setName(resName);
        videoitem.setaClass(aClass);
        videoitem.setIconFileName(path);
        videoitem.setIconType(WBRes.LocationType.ASSERT);

        videoitem.setBuyName(buyname);
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyname);
        videoitem.setColorIcon(Color.parseColor("#E23E66"));  //颜色
        videoitem.setBuyMaterial(buyMaterial);
        return videoitem;
    }


    /**
     * Like initAssetItem, but also calls setIsNewValue(true) so the entry is marked as new.
     */
    private WBRes initNewAssetItem(String resName, String path, Class aClass) {
        TouchAnimRes videoitem = new TouchAnimRes();
        videoitem.setContext(context);
        videoitem.setName(resName);
        videoitem.setaClass(aClass);
        videoitem.setIconFileName(path);
        videoitem.setIsNewValue(true);
        videoitem.setIconType(WBRes.LocationType.ASSERT);
        videoitem.setColorIcon(Color.parseColor("#E23E66"));  //颜色
        return videoitem;
    }

    private WBRes initNewAssetItem(String resName, String path, Class aClass, String buyname, int wei) {
        TouchAnimRes videoitem = new TouchAnimRes();
        videoitem.setContext(context);
        videoitem.setName(resName);
        videoitem.setaClass(aClass);
        videoitem.setIconFileName(path);
        videoitem.setIconType(WBRes.LocationType.ASSERT);
        videoitem.setIsNewValue(true);
        videoitem.setBuyName(buyname);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyname);
        videoitem.setColorIcon(Color.parseColor("#E23E66"));  //颜色
        videoitem.setBuyMaterial(buyMaterial);
        return videoitem;
    }


    @Override
    public WBRes getRes(String polaname) {
        return null;
    }

    @Override
    public WBRes getRes(int index) {
        // Indexes straight into resList. Valid indexes are 0 to getCount() - 1; anything else
        // makes the List throw IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public boolean isRes(String path) {
        // Always returns false, whatever path is given.
        return false;
    }

    public boolean contains(WBRes res) {
        // Uses List.contains, so a match depends on the entries' equals method.
        return resList.contains(res);
    }

}
