/*
 * Keeps a second group's touch-effect resources in a lazily created singleton and serves them by
 * position through getCount and getRes(int). The constructor fills the inherited context and group
 * fields and creates an empty list. The private builders produce asset-backed TouchAnimRes
 * entries, optionally with a purchasable material and a new flag, and all of them share one tint.
 * Queries by uri never find anything here.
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

public class StarAnimManager extends TouchEffectItemManager {
    /**
     * Single shared manager, set on the first getInstance call.
     */
    private static StarAnimManager itemManager;

    private StarAnimManager(Context context, MaterialTouchGroup materialTouchGroup) {
        this.context = context;
        // The list begins with no entries; the index-based accessors below see only what is added
        // to it.
        resList = new ArrayList<>();
        this.materialTouchGroup = materialTouchGroup;
    }

    public static StarAnimManager getInstance(Context context, MaterialTouchGroup materialTouchGroup) {
        // Later calls skip construction and keep the context and group from the first call, even
        // if different ones are passed.
        if (itemManager == null) {
            itemManager = new StarAnimManager(context, materialTouchGroup);
        }
        return itemManager;
    }

    /**
     * Free entry: name, animation class and asset icon, with no purchase data.
     */
    private WBRes initAssetItem(String name, String iconName, Class clz) {
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(clz);
        touchAnimRes.setIconFileName(iconName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setColorIcon(Color.parseColor("#6F8F85"));
        return touchAnimRes;
    }

    /**
     * Stores the buy name and asks BuyMaterialManager for a material built from it, so this entry
     * is tied to a purchase.
     */
    private WBRes initAssetItem(String name, String iconName, Class clz, String buyName) {
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(clz);
        touchAnimRes.setIconFileName(iconName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setBuyName(buyName);
        touchAnimRes.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyName));
        touchAnimRes.setColorIcon(Color.parseColor("#6F8F85"));
        return touchAnimRes;
    }

    /**
     * Gives the same result as the four-argument form, since every builder in this class parses
     * the same hex tint.
     */
    private WBRes initAssetItem(String name, String iconName, Class clz, String buyName, int boolReturn) {
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(clz);
        touchAnimRes.setIconFileName(iconName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setBuyName(buyName);

        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        touchAnimRes.setColorIcon(Color.parseColor("#6F8F85"));
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }

    /**
     * Marks the entry as new; the icon type is set after the color here, which has no effect on
     * the result.
     */
    private WBRes initNewAssetItem(String name, String iconName, Class clz) {
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(clz);
        touchAnimRes.setIconFileName(iconName);
        touchAnimRes.setIsNewValue(true);
        touchAnimRes.setColorIcon(Color.parseColor("#6F8F85"));
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        return touchAnimRes;
    }

    /**
     * New-flagged entry that also carries the buy name and its created material.
     */
    private WBRes initNewAssetItem(String name, String iconName, Class clz, String buyName, int boolReturn) {
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(clz);
        touchAnimRes.setIconFileName(iconName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setIsNewValue(true);
        touchAnimRes.setBuyName(buyName);

        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        touchAnimRes.setColorIcon(Color.parseColor("#6F8F85"));
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }

    /**
     * Matches through the list's equals check, so a lookup depends on WBRes's definition of
     * equality.
     */
    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // Throws IndexOutOfBoundsException outside 0..getCount()-1, which covers every index while
        // the list is empty.
        return resList.get(index);
    }

    @Override
    public boolean isRes(String uri) {
        // Returns false for every uri.
        return false;
    }

    @Override
    public WBRes getRes(String uri) {
        // Returns null for every uri; entries are reached only by index.
        return null;
    }
}
