/*
 * Holds a fixed list of five tiled backgrounds from bg/christmas in a shared instance and serves
 * it by position or by name. The constructor builds three free entries and two paid ones through
 * the initAssetItem factories. Unlike the other managers shown, every factory here also sets an
 * icon colour of its own. Each factory picks BgImageRes for IMAGE and BgTileImageRes otherwise,
 * and marks files as assets.
 */
package mobi.alriro.magovideo.resources.bg;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.BgColorImageRes;
import mobi.alriro.magovideo.resources.BgImageRes;
import mobi.alriro.magovideo.resources.BgResType;
import mobi.alriro.magovideo.resources.BgTileImageRes;
import mobi.alriro.magovideo.resources.EffectItemMananger;

public class ChristmasManager extends EffectItemMananger {

	/**
	 * Index order follows the constructor: "1" at 0 through "5" at 4.
	 */
	private List<WBRes> resList = new ArrayList<WBRes>();
	private static ChristmasManager bgImageManager = null;
	private Context context;

	/**
	 * The list is filled only here, and nothing in this class changes it afterwards.
	 */
	private ChristmasManager(Context context) {
		this.context = context;
		resList.add(initAssetItem("1", "bg/christmas/img_christmas_bg1.png", "bg/christmas/img_christmas_bg1.png",BgResType.TILE));
		resList.add(initAssetItem("2", "bg/christmas/img_christmas_bg2.png", "bg/christmas/img_christmas_bg2.png",BgResType.TILE));
		resList.add(initAssetItem("3", "bg/christmas/img_christmas_bg3.png", "bg/christmas/img_christmas_bg3.png",BgResType.TILE));
		// Entries 4 and 5 use the six-argument overload, which attaches a purchase record created
		// for the "buy_tg" key.
		resList.add(initAssetItem("4", "bg/christmas/img_christmas_bg4.png", "bg/christmas/img_christmas_bg4.png",BgResType.TILE,"buy_tg", Color.parseColor("#E0372F")));
		resList.add(initAssetItem("5", "bg/christmas/img_christmas_bg5.png", "bg/christmas/img_christmas_bg5.png",BgResType.TILE,"buy_tg", Color.parseColor("#E0372F")));


	}

	/**
	 * Only the first caller's Context is stored; later calls return the same instance.
	 */
	public static ChristmasManager getInstance(Context context) {
	    if (bgImageManager == null) {
			bgImageManager = new ChristmasManager(context);
	    }
		return bgImageManager;
    }

	public boolean contains(WBRes effectItem) {
		return resList.contains(effectItem);
	}

	public int getCount() {
		return resList.size();
	}

	/**
	 * Reads ArrayList by position, so an index outside 0 to 4 throws IndexOutOfBoundsException.
	 */
	public WBRes getRes(int index) {
		return resList.get(index);
	}

	/**
	 * Returns the first entry whose name compares equal, or null if none does; "3" returns the
	 * entry at index 2.
	 */
	public WBRes getRes(String name) {
		for (int i = 0; i < resList.size(); i++) {
			WBRes e = resList.get(i);
			if (e.getName().compareTo(name) == 0)
				return e;
		}
		return null;
	}

    public boolean isRes(String name) {
        return false;
    }

	/**
	 * Follows List.indexOf and the resources' equals, returning -1 for an item not held here.
	 */
	public int indexOf(WBRes effectItem) {
		return resList.indexOf(effectItem);
	}

    protected BlurBackgroundRes initAssetItem(String name, String fileName) {
        BlurBackgroundRes e = new BlurBackgroundRes();
        e.setContext(context);
        e.setName(name);
        e.setIconFileName(fileName);
        e.setIconType(WBRes.LocationType.ASSERT);
		e.setColorIcon(Color.parseColor("#2F2F2F"));
        return e;
    }

	protected BgImageRes initAssetItem(String name, String fileName,int color) {
		BgColorImageRes e = new BgColorImageRes();
		e.setContext(context);
		e.setName(name);
		e.setColor(color);
		e.setIconType(WBRes.LocationType.ASSERT);
		e.setImageType(WBRes.LocationType.ASSERT);
		e.setIconFileName(fileName);
		e.setBgType(BgResType.COLOR);
		e.setColorIcon(Color.parseColor("#2F2F2F"));
		return e;
	}

	/**
	 * All five entries pass TILE, so each becomes a BgTileImageRes; this overload sets the icon
	 * colour from "#E0372F".
	 */
	protected BgImageRes initAssetItem(String name, String fileName,String bgfilename, BgResType bgResType) {
		BgImageRes e;
		if (bgResType == BgResType.IMAGE) {
			e = new BgImageRes();
		}else{
			e = new BgTileImageRes();
		}
		e.setContext(context);
		e.setName(name);
		e.setIconFileName(fileName);
		e.setIconType(WBRes.LocationType.ASSERT);
		e.setBgType(bgResType);
		e.setImageFileName(bgfilename);
		e.setImageType(WBRes.LocationType.ASSERT);
		e.setColorIcon(Color.parseColor("#E0372F"));
		return e;
	}

	/**
	 * Also records the buy name and a BuyMaterial that the shared BuyMaterialManager creates for
	 * that name.
	 */
	protected BgImageRes initAssetItem(String name, String fileName, String bgfilename, BgResType bgResType, String buyName, int color) {
		BgImageRes e;
		if (bgResType == BgResType.IMAGE) {
			e = new BgImageRes();
		}else{
			e = new BgTileImageRes();
		}
		e.setContext(context);
		e.setName(name);
		e.setIconFileName(fileName);
		e.setIconType(WBRes.LocationType.ASSERT);
		e.setBgType(bgResType);
		e.setImageFileName(bgfilename);
		e.setImageType(WBRes.LocationType.ASSERT);
		e.setBuyName(buyName);
		BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		e.setColorIcon(color);
		e.setBuyMaterial(buyMaterial);
		e.setColorIcon(Color.parseColor("#E0372F"));
		return e;
	}

	protected BgImageRes initNewAssetItem(String name, String fileName,String bgfilename, BgResType bgResType) {
		BgImageRes e;
		if (bgResType == BgResType.IMAGE) {
			e = new BgImageRes();
		}else{
			e = new BgTileImageRes();
		}
		e.setContext(context);
		e.setName(name);
		e.setIconFileName(fileName);
		e.setIconType(WBRes.LocationType.ASSERT);
		e.setBgType(bgResType);
		e.setIsNewValue(true);
		e.setImageFileName(bgfilename);
		e.setImageType(WBRes.LocationType.ASSERT);
		e.setColorIcon(Color.parseColor("#2F2F2F"));
		return e;
	}

	/**
	 * Builds the item through the paid overload, then flags it as new and sets the icon colour
	 * from "#2F2F2F".
	 */
	protected BgImageRes initNewAssetItem(String name, String fileName, String bgfilename, BgResType bgResType, String buyName, int color) {
		BgImageRes e = initAssetItem(name, fileName, bgfilename, bgResType,buyName, color);
		e.setIsNewValue(true);
		e.setColorIcon(Color.parseColor("#2F2F2F"));
		return e;
	}


}
