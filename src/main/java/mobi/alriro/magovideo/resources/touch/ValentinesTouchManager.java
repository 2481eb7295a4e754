/*
 * Provides a fixed list of four Valentine touch animations as WBRes entries, built once inside a
 * singleton. The constructor fills resList in order, so getRes(0) through getRes(3) return Dear01
 * through Dear04 and getCount returns 4. Each entry is a TouchAnimRes made by a private helper,
 * which sets the asset icon path, the animation class to play and a shared tint. The two paid
 * entries also carry a buy name and a BuyMaterial.
 */
package mobi.alriro.magovideo.resources.touch;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.Valentines2020_01AnimPart;
import mobi.alriro.ffplayerlib.touchsticker.Valentines2020_02AnimPart;
import mobi.alriro.ffplayerlib.touchsticker.Valentines2020_03AnimPart;
import mobi.alriro.ffplayerlib.touchsticker.Valentines2020_04AnimPart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;
import mobi.alriro.magovideo.resources.TouchAnimRes;

public class ValentinesTouchManager extends EffectItemMananger {

    /**
     * The Context comes from the first getInstance call and is handed to every TouchAnimRes built
     * here.
     */
    private Context context;
    /**
     * Private and filled only in the constructor, so its size and order never change after
     * construction.
     */
    private List<WBRes> resList;

    /**
     * Lazily created by getInstance and never cleared, so the list is built only once.
     */
    private static ValentinesTouchManager itemManager;

    private ValentinesTouchManager(Context context) {
        this.context = context;
        resList = new ArrayList<>();
        // Insertion order fixes the indexes: Dear01 is 0, Dear02 is 1, Dear03 is 2, Dear04 is 3.
        // The icon file numbers do not follow the entry numbers, e.g. Dear04 uses
        // valentine_touch01.webp.
        resList.add(initNewAssetItem("Dear01", "touchanim/icons/valentine_touch02.webp", Valentines2020_01AnimPart.class));
        resList.add(initNewAssetItem("Dear02", "touchanim/icons/valentine_touch03.webp", Valentines2020_02AnimPart.class));
        // Dear03 and Dear04 go through the four-argument overload, which attaches purchase data
        // for "buy_Frame". Unlike the three-argument overload, it does not call
        // setIsNewValue(true).
        resList.add(initNewAssetItem("Dear03", "touchanim/icons/valentine_touch04.webp", Valentines2020_03AnimPart.class, "buy_Frame"));
        resList.add(initNewAssetItem("Dear04", "touchanim/icons/valentine_touch01.webp", Valentines2020_04AnimPart.class, "buy_Frame"));
    }

    /**
     * The Context passed on later calls is ignored, because the instance and its list already
     * exist.
     */
    public static ValentinesTouchManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new ValentinesTouchManager(context);
        }
        return itemManager;
    }


    /**
     * Builds a free entry with an asset icon, animation class and the fixed tint, without setting
     * the new flag.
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
     * Used for Dear01 and Dear02. These are the only entries this constructor marks as new.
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

    /**
     * Records buyname and asks BuyMaterialManager for the matching BuyMaterial. It does not set
     * the new flag.
     */
    private WBRes initNewAssetItem(String resName, String path, Class aClass, String buyname) {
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
        // Valid indexes are 0 to 3. Anything else makes the List throw IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public int getCount() {
        // Always 4, because only the constructor adds to resList.
        return resList.size();
    }

    @Override
    public boolean isRes(String path) {
        return false;
    }

    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

}
