/*
 * Provides a shared group manager for animated effects, with a list that starts empty and is read
 * through getCount, getRes(int) and contains. Private factories build two kinds of entry: a
 * GifFrameRes when given a String frame path, and a TouchAnimRes when given a Class. Overloads add
 * a purchase record, a new flag, or both. Every factory here sets the same icon colour, #F6E072.
 * The single instance keeps the Context and MaterialEffectGroup from the first getInstance call.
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

public class GifMananger extends EffectGroupItemManager {

    /**
     * Null until the first getInstance call, then reused.
     */
    private static GifMananger itemManager;

    /**
     * Later calls return the first instance unchanged, whatever context and group they pass.
     */
    public static GifMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup){
        if(itemManager == null){
            itemManager = new GifMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Fills the inherited fields. The list begins empty, so getCount is 0 until entries are added.
     */
    private GifMananger(Context context, MaterialEffectGroup materialEffectGroup) {
        this.context = context;
        resList = new ArrayList<WBRes>();
        this.materialEffectGroup = materialEffectGroup;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

	/**
	 * Index must be within 0 to getCount()-1, or ArrayList.get throws IndexOutOfBoundsException;
	 * on the empty list any index throws.
	 */
	@Override
	public WBRes getRes(int i) {
		return resList.get(i);
	}

	/**
	 * Name-based lookup is not supported and always answers false.
	 */
	@Override
	public boolean isRes(String fileName) {
		return false;
	}

	/**
	 * Always null, matching isRes.
	 */
	@Override
	public WBRes getRes(String fileName) {
		return null;
	}


    /**
     * Unpaid, not-new GifFrameRes with an asset icon. Color.parseColor("#F6E072") yields
     * 0xFFF6E072, since six-digit hex gets full alpha.
     */
    private GifFrameRes initAssetsItem(String name, String iconName, String framePath){
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setIconFileName(iconName);
        gifFrameRes.setFramePath(framePath);
        gifFrameRes.setColorIcon(Color.parseColor("#F6E072"));

        return gifFrameRes;
    }

    /**
     * Paid GifFrameRes. It stores buyName as a string and a BuyMaterial created from it, with the
     * fixed #F6E072 icon colour.
     */
    private GifFrameRes initAssetsItem(String name, String iconName, String framePath, String buyName,int colorIcon){
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setIconFileName(iconName);
        gifFrameRes.setFramePath(framePath);
        gifFrameRes.setBuyName(buyName);
        // A separate BuyMaterial is created per entry, even for a shared buy name.
        BuyMaterial bm = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        gifFrameRes.setColorIcon(Color.parseColor("#F6E072"));
        gifFrameRes.setBuyMaterial(bm);

        return gifFrameRes;
    }

    /**
     * TouchAnimRes that stores the given class, without instantiating it, and the fixed icon
     * colour.
     */
    private TouchAnimRes initAssetsItem(String name, String iconName, Class aClass){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(iconName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setColorIcon(Color.parseColor("#F6E072"));

        return touchAnimRes;
    }

    /**
     * Paid TouchAnimRes: the buy name string, a BuyMaterial from it, and the fixed icon colour.
     */
    private TouchAnimRes initAssetsItem(String name, String iconName, Class aClass, String buyName, int colorIcon){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(iconName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setBuyName(buyName);
        BuyMaterial bm = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        touchAnimRes.setColorIcon(Color.parseColor("#F6E072"));
        touchAnimRes.setBuyMaterial(bm);

        return touchAnimRes;
    }

    /**
     * Same as the three-argument GifFrameRes factory, plus the new flag.
     */
    private GifFrameRes initNewAssetsItem(String name, String iconName, String framePath){
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setIconFileName(iconName);
        gifFrameRes.setFramePath(framePath);
        gifFrameRes.setIsNewValue(true);
        gifFrameRes.setColorIcon(Color.parseColor("#F6E072"));

        return gifFrameRes;
    }

    /**
     * New-flagged paid GifFrameRes. Unlike the non-new paid version, it stores the BuyMaterial but
     * not the buy name string.
     */
    private GifFrameRes initNewAssetsItem(String name, String iconName, String framePath, String buyName,int colorIcon){
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setIconFileName(iconName);
        gifFrameRes.setFramePath(framePath);
        gifFrameRes.setIsNewValue(true);
        BuyMaterial bm = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        gifFrameRes.setColorIcon(Color.parseColor("#F6E072"));
        gifFrameRes.setBuyMaterial(bm);

        return gifFrameRes;
    }

    /**
     * New-flagged TouchAnimRes with no purchase data.
     */
    private TouchAnimRes initNewAssetsItem(String name, String iconName, Class aClass){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(iconName);
        touchAnimRes.setIsNewValue(true);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setColorIcon(Color.parseColor("#F6E072"));

        return touchAnimRes;
    }

    /**
     * New-flagged paid TouchAnimRes, setting the buy name, a BuyMaterial and the fixed icon
     * colour.
     */
    private TouchAnimRes initNewAssetsItem(String name, String iconName, Class aClass, String buyName, int colorIcon){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(iconName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setIsNewValue(true);
        touchAnimRes.setBuyName(buyName);
        BuyMaterial bm = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        touchAnimRes.setColorIcon(Color.parseColor("#F6E072"));
        touchAnimRes.setBuyMaterial(bm);

        return touchAnimRes;
    }
}
