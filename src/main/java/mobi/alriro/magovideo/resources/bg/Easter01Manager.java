/*
 * Holds a fixed list of four tiled backgrounds from the easter_1 asset set in a shared instance
 * and serves it by position or name. The constructor makes entries "1" and "2" free and "3" and
 * "4" paid under the "buy_bg" key. Each factory picks BgImageRes for IMAGE and BgTileImageRes
 * otherwise, marks icon and image as assets, and sets the icon colour from "#76D1FF".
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

public class Easter01Manager extends EffectItemMananger {

	/**
	 * Indexes follow constructor order, so "1" is at 0 and "4" at 3; getRes(int) and indexOf rely
	 * on it.
	 */
	private List<WBRes> resList = new ArrayList<WBRes>();
	/**
	 * Set on the first getInstance call and reused by every later call.
	 */
	private static Easter01Manager bgImageManager = null;
	/**
	 * Shared by every resource built in the constructor.
	 */
	private Context context;

	private Easter01Manager(Context context) {
		this.context = context;
		// Icon and background point to the same webp file for every entry here.
		resList.add(initAssetItem("1", "bg/easter_1_01.webp", "bg/easter_1_01.webp",BgResType.TILE));
		resList.add(initAssetItem("2", "bg/easter_1_02.webp", "bg/easter_1_02.webp",BgResType.TILE));
		// The six-argument overload adds a purchase record for "buy_bg" to this entry and to entry
		// "4".
		resList.add(initAssetItem("3", "bg/easter_1_03.webp", "bg/easter_1_03.webp",BgResType.TILE,"buy_bg", Color.parseColor("#ff83db")));
		resList.add(initAssetItem("4", "bg/easter_1_04.webp", "bg/easter_1_04.webp",BgResType.TILE,"buy_bg", Color.parseColor("#ff83db")));


	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static Easter01Manager getInstance(Context context) {
	    if (bgImageManager == null) {
			bgImageManager = new Easter01Manager(context);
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
	 * An index outside 0 to 3 throws IndexOutOfBoundsException from the list.
	 */
	public WBRes getRes(int index) {
		return resList.get(index);
	}

	/**
	 * Linear scan that returns the first entry whose name compares equal, or null; "4" returns the
	 * entry at index 3.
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
	 * Returns -1 when the item is not in this list.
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
		e.setColorIcon(Color.parseColor("#76D1FF"));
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
		e.setColorIcon(Color.parseColor("#76D1FF"));
		return e;
	}

	/**
	 * TILE, the only type the constructor uses, produces a BgTileImageRes.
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
		e.setColorIcon(Color.parseColor("#76D1FF"));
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
		e.setColorIcon(Color.parseColor("#76D1FF"));
		e.setBuyMaterial(buyMaterial);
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
		e.setColorIcon(Color.parseColor("#76D1FF"));
		return e;
	}

	/**
	 * Builds the item through the paid overload, then flags it as new.
	 */
	protected BgImageRes initNewAssetItem(String name, String fileName, String bgfilename, BgResType bgResType, String buyName, int color) {
		BgImageRes e = initAssetItem(name, fileName, bgfilename, bgResType,buyName, color);
		e.setIsNewValue(true);
		e.setColorIcon(Color.parseColor("#76D1FF"));
		return e;
	}


}
