/*
 * Keeps one lazily created instance whose constructor fills a list with three Easter touch
 * animations, each a TouchAnimRes tied to an animation part class and an asset icon. Items are
 * built by private helpers. The Flower item is free, while Carrot and Easter carry the buy name
 * "buy_touch" and a purchase record from BuyMaterialManager. The list order fixes positions:
 * getRes(0) is Flower, getRes(1) Carrot and getRes(2) Easter, so getCount returns 3 unless
 * something else changes the list.
 */
package mobi.alriro.magovideo.resources.touch;

import android.content.Context;
import android.graphics.Color;

import com.example.solnenex.bean.MaterialTouchGroup;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.CarrotAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.EasterEggAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.FlowerAnimPart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.resources.TouchEffectItemManager;

public class Easter02AnimManager extends TouchEffectItemManager {
    /**
     * Single shared instance, created by the first getInstance call and reused afterwards.
     */
    private static Easter02AnimManager itemManager;

    /**
     * Creates the list and stores context before the items are built, because each helper copies
     * context into the resource it makes.
     */
    private Easter02AnimManager(Context context, MaterialTouchGroup materialTouchGroup) {
        this.context = context;
        this.resList = new ArrayList<>();
        this.materialTouchGroup = materialTouchGroup;
        // Position 0: free item, so no buy name or purchase record is set.
        resList.add(initAssetItem("Flower", "touchanim/icons/easter_02_01.webp", FlowerAnimPart.class));
        // Position 1: paid under "buy_touch"; the helper stores the fixed "#FF7087" as the icon
        // color.
        resList.add(initAssetItem("Carrot","touchanim/icons/easter_02_02.webp",CarrotAnimPart.class,"buy_touch", Color.parseColor("#FF7087")));
        // Position 2: uses the same buy name as Carrot, so both get purchase records created from
        // "buy_touch".
        resList.add(initAssetItem("Easter","touchanim/icons/easter_02_04.webp",EasterEggAnimPart.class,"buy_touch",Color.parseColor("#FF7087")));
    }

    /**
     * Constructs on first call only; later calls return the same object, so the three items are
     * built once and the first context and group stay in use.
     */
    public static Easter02AnimManager getInstance(Context context, MaterialTouchGroup materialTouchGroup) {
        if(itemManager==null){
            itemManager = new Easter02AnimManager(context,materialTouchGroup);
        }
        return itemManager;
    }



    /**
     * Free item helper; icon color "#FF7087" comes from Color.parseColor as an opaque ARGB int.
     */
    private WBRes initAssetItem(String name, String iconFileName, Class aClass) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setColorIcon(Color.parseColor("#FF7087"));
        return res;
    }

    /**
     * Paid item helper: buyName is kept on the resource and also used to create its purchase
     * record.
     */
    private WBRes initAssetItem(String name, String iconFileName, Class aClass, String buyName) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBuyName(buyName);
        BuyMaterial material = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        res.setBuyMaterial(material);
        res.setColorIcon(Color.parseColor("#FF7087"));
        return res;
    }

    /**
     * Paid item helper used by the constructor; icon color is fixed at "#FF7087".
     */
    private WBRes initAssetItem(String name, String iconFileName, Class aClass, String buyName, int shadowColor) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBuyName(buyName);
        BuyMaterial material = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        res.setColorIcon(Color.parseColor("#FF7087"));
        res.setBuyMaterial(material);
        return res;
    }

    /**
     * Free item flagged new via setIsNewValue(true).
     */
    private WBRes initNewAssetItem(String name, String iconFileName, Class aClass) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconFileName);
        res.setIsNewValue(true);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setColorIcon(Color.parseColor("#FF7087"));
        return res;
    }

    /**
     * New and paid item: sets the new flag, the buy name and the purchase record created from it.
     */
    private WBRes initNewAssetItem(String name, String iconFileName, Class aClass, String buyName, int shadowColor) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIsNewValue(true);
        res.setBuyName(buyName);
        BuyMaterial material = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        res.setColorIcon(Color.parseColor("#FF7087"));
        res.setBuyMaterial(material);
        return res;
    }

    /**
     * Search by WBRes.equals through ArrayList.contains, not by name.
     */
    public boolean contains(WBRes wbRes) {
        return resList.contains(wbRes);
    }

    @Override
    public int getCount() {
        // With the three constructor items this returns 3.
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        // Positions 0 to 2 map to Flower, Carrot and Easter; other positions throw
        // IndexOutOfBoundsException.
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String name) {
        // Lookup by name is not supported here; returns null even for "Flower".
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // False for any name, including those of the three listed items.
        return false;
    }
}
