/*
 * Supplies a fixed set of four touch animations through a lazily created singleton, built once in
 * the constructor and then read by position. Each entry pairs a display name, an asset icon path
 * and the animation class that plays it; the last two are tied to a purchasable material named by
 * a buy key. The private builders differ in tint, purchase data and new flag, but the constructor
 * uses only the three- and four-argument asset forms, so all four entries share one tint. Lookups
 * by uri are not answered.
 */
package mobi.alriro.magovideo.resources.touch;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.FeatherAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.LeafageAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TksDayLeaf01AnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TksDayLeafAnimPart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;
import mobi.alriro.magovideo.resources.TouchAnimRes;

public class TksAnimManager extends EffectItemMananger {
    /**
     * Created on the first getInstance call and reused afterwards, so the list is built only once.
     */
    private static TksAnimManager itemManager;
    /**
     * Used by every builder; it is assigned before the list is filled because the builders read
     * it.
     */
    private Context context;
    /**
     * Order fixes the index callers pass to getRes(int): 0 FALL, 1 Wild, 2 Feather, 3 Autumn.
     */
    private List<WBRes> resList;

    private TksAnimManager(Context context) {
        this.context = context;
        // Must exist before the add calls below, or the first add would throw a
        // NullPointerException.
        resList = new ArrayList<>();

        resList.add(initAssetItem("FALL", "touchanim/01_thanks/img_effect_11_falling.png",
                LeafageAnimPart.class));
        resList.add(initAssetItem("Wild", "touchanim/01_thanks/img_effect_12_wild.png",
                TksDayLeaf01AnimPart.class));
        // The four-argument form attaches the buy key, so this and the next entry carry a material
        // while the first two stay free.
        resList.add(initAssetItem("Feather", "touchanim/01_thanks/img_effect_13_feather.png",
                FeatherAnimPart.class, "buy_touch_tg_2020"));
        resList.add(initAssetItem("Autumn", "touchanim/01_thanks/img_effect_14_autumn.png",
                TksDayLeafAnimPart.class, "buy_touch_tg_2020"));


    }

    public static TksAnimManager getInstance(Context context) {
        // Only the first caller's context is kept; later contexts are ignored.
        if (itemManager == null) {
            itemManager = new TksAnimManager(context);
        }
        return itemManager;
    }

    /**
     * Free entry used by the first two list items: no buy name or material is set.
     */
    private WBRes initAssetItem(String name, String iconName, Class clz) {
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(clz);
        touchAnimRes.setIconFileName(iconName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setColorIcon(Color.parseColor("#417505"));
        return touchAnimRes;
    }

    /**
     * Used for the last two list items: stores the buy key and asks BuyMaterialManager for a
     * material built from it, keeping the same tint as the free form.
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
        touchAnimRes.setColorIcon(Color.parseColor("#417505"));
        return touchAnimRes;
    }

    /**
     * Same purchase data as the four-argument form but with the second tint.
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
        touchAnimRes.setColorIcon(Color.parseColor("#8B083E"));
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }

    /**
     * New-flagged free entry with the second tint.
     */
    private WBRes initNewAssetItem(String name, String iconName, Class clz) {
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(clz);
        touchAnimRes.setIconFileName(iconName);
        touchAnimRes.setIsNewValue(true);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setColorIcon(Color.parseColor("#8B083E"));
        return touchAnimRes;
    }

    /**
     * New-flagged entry with both the purchase link and the second tint.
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
        touchAnimRes.setColorIcon(Color.parseColor("#8B083E"));
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }

    /**
     * Relies on WBRes equality through the list's contains.
     */
    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

    @Override
    public int getCount() {
        // After construction this is 4, since the constructor adds exactly four entries and
        // nothing else in this class changes the list.
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // Valid indices are 0 to 3; for example getRes(2) returns the Feather entry, and getRes(4)
        // throws IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public boolean isRes(String uri) {
        // Always false, whatever uri is given.
        return false;
    }

    @Override
    public WBRes getRes(String uri) {
        // Always null; use getRes(int) to reach entries.
        return null;
    }
}
