/*
 * Provides a second fixed set of four touch animations from a lazily built singleton, filled once
 * in the constructor and then read by index. Each entry links a display name and an asset icon
 * path to the animation class that plays it, and the last two also carry a purchasable material
 * from a shared buy key. Only the three- and four-argument builders are used, so the entries share
 * the first tint; the other builders switch to a second tint and may set the new flag. Queries by
 * uri always miss.
 */
package mobi.alriro.magovideo.resources.touch;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.HazelnutAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.LeafAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TksDayPumpkinAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TksDayTurkeyAnimPart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;
import mobi.alriro.magovideo.resources.TouchAnimRes;

public class TksAnimManager2 extends EffectItemMananger {
    /**
     * Shared instance, constructed once on the first getInstance call.
     */
    private static TksAnimManager2 itemManager;
    /**
     * Read by every builder, so it is set before any entry is created.
     */
    private Context context;
    /**
     * Index order matches the Chinese note above: 0 Leaf, 1 Toast, 2 Pumpkin, 3 Hazelnut.
     */
    private List<WBRes> resList;

//    图1：LEAF
//    图2：TOAST
//    图3：PUMPKIN
//    图4：HAZELNUT

    private TksAnimManager2(Context context) {
        this.context = context;
        // Created before the adds below; filling it first would throw a NullPointerException.
        resList = new ArrayList<>();


        resList.add(initAssetItem("Leaf", "touchanim/02_thanks/img_touch_01_leaf.png",
                LeafAnimPart.class));
        resList.add(initAssetItem("Toast", "touchanim/02_thanks/img_touch_02_toast.png",
                TksDayTurkeyAnimPart.class));
        // Pumpkin and Hazelnut use the four-argument form, which attaches the buy key and its
        // material; Leaf and Toast stay free.
        resList.add(initAssetItem("Pumpkin", "touchanim/02_thanks/img_touch_03_pumpkin.png",
                TksDayPumpkinAnimPart.class, "buy_touch_tg_2020"));
        resList.add(initAssetItem("Hazelnut", "touchanim/02_thanks/img_touch_04_hazelnut.png",
                HazelnutAnimPart.class, "buy_touch_tg_2020"));


    }

    public static TksAnimManager2 getInstance(Context context) {
        // Later calls return the first instance and keep its original context.
        if (itemManager == null) {
            itemManager = new TksAnimManager2(context);
        }
        return itemManager;
    }

    /**
     * Free entry tinted with the first hex color, with no buy name or material.
     */
    private WBRes initAssetItem(String name, String iconName, Class clz) {
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(clz);
        touchAnimRes.setIconFileName(iconName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setColorIcon(Color.parseColor("#F58D25"));
        return touchAnimRes;
    }

    /**
     * Adds the buy key and a material created for it by BuyMaterialManager, and keeps the first
     * tint, so paid and free items in this set look alike.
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
        touchAnimRes.setColorIcon(Color.parseColor("#F58D25"));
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
     * New-flagged free entry using the second tint.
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
     * New-flagged entry that also carries the buy key, its material and the second tint.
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
     * The match is decided by WBRes equality through the list's contains.
     */
    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

    @Override
    public int getCount() {
        // Returns 4 after construction, one for each add in the constructor.
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // getRes(0) gives Leaf and getRes(3) gives Hazelnut; any index outside 0 to 3 throws
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public boolean isRes(String uri) {
        // False for every uri.
        return false;
    }

    @Override
    public WBRes getRes(String uri) {
        // Null for every uri, so entries can only be reached by index.
        return null;
    }
}
