/*
 * Builds a fixed, in-memory list of background resources from app assets and serves it through one
 * shared instance. The private constructor fills resList once through the initAssetItem factories.
 * Those factories pick a tile or full-image resource class by BgResType, point icon and image at
 * asset paths, and give paid entries a purchase record from BuyMaterialManager. Callers then read
 * the list by position or by name through getCount, getRes and indexOf, and nothing here changes
 * it after construction.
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

public class BgImageManager extends EffectItemMananger {

	/**
	 * Insertion order in the constructor is the index order used by getRes(int) and indexOf, so
	 * entry "1" sits at 0 and entry "16" at 15.
	 */
	private List<WBRes> resList = new ArrayList<WBRes>();
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static BgImageManager bgImageManager = null;
	/**
	 * Passed to every resource the factories build, so all entries share the Context from the
	 * first getInstance call.
	 */
	private Context context;

	private BgImageManager(Context context) {
		this.context = context;
		// Arguments are name, icon asset path and background asset path; entries 1 to 5 use one
		// file for both, while 6 to 12 take their icon from bg/icon.
		resList.add(initAssetItem("1", "bg/img_easter_bg_01.jpg", "bg/img_easter_bg_01.jpg",BgResType.TILE));
		resList.add(initAssetItem("2", "bg/img_easter_bg_02.jpg", "bg/img_easter_bg_02.jpg",BgResType.TILE));
		resList.add(initAssetItem("3", "bg/img_easter_bg_03.jpg", "bg/img_easter_bg_03.jpg",BgResType.TILE));
		resList.add(initAssetItem("4", "bg/spring_01.jpg", "bg/spring_01.jpg",BgResType.TILE));
		resList.add(initAssetItem("5", "bg/spring_02.jpg", "bg/spring_02.jpg",BgResType.TILE));
		resList.add(initAssetItem("6", "bg/icon/03.jpg", "bg/img_bg_03.jpg",BgResType.TILE));
		resList.add(initAssetItem("7", "bg/icon/04.jpg", "bg/img_bg_04.jpg",BgResType.TILE));
		resList.add(initAssetItem("8", "bg/icon/05.jpg", "bg/img_bg_05.jpg",BgResType.TILE));
		resList.add(initAssetItem("9", "bg/icon/06.jpg", "bg/img_bg_06.jpg",BgResType.TILE));
		resList.add(initAssetItem("10", "bg/icon/07.jpg", "bg/img_bg_07.jpg",BgResType.TILE));
		// IMAGE makes the factory build a plain BgImageRes instead of a BgTileImageRes; only
		// entries 11 and 12 take this branch.
		resList.add(initAssetItem("11", "bg/icon/08.jpg", "bg/img_bg_01.webp",BgResType.IMAGE));
		resList.add(initAssetItem("12", "bg/icon/09.jpg", "bg/img_bg_02.jpg",BgResType.IMAGE));

		// The six-argument overload also attaches a purchase record for the "buy_bg" key and an
		// icon colour parsed from the hex string; entries 13 to 16 are built this way.
		resList.add(initAssetItem("13", "bg/valentine06.webp", "bg/valentine06.webp",BgResType.TILE,"buy_bg", Color.parseColor("#ff83db")));
		resList.add(initAssetItem("14", "bg/valentine07.webp", "bg/valentine07.webp",BgResType.TILE,"buy_bg", Color.parseColor("#ff83db")));
		resList.add(initAssetItem("15", "bg/expense08.jpg", "bg/expense08.jpg",BgResType.TILE,"buy_bg", Color.parseColor("#FF85DC")));
		resList.add(initAssetItem("16", "bg/expense09.webp", "bg/expense09.webp",BgResType.TILE,"buy_bg", Color.parseColor("#FF85DC")));
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static BgImageManager getInstance(Context context) {
	    if (bgImageManager == null) {
	    	bgImageManager = new BgImageManager(context);
	    }
		return bgImageManager;
    }

	public boolean contains(WBRes effectItem) {
		return resList.contains(effectItem);
	}

	public int getCount() {
		return resList.size();
	}

	public WBRes getRes(int index) {
		return resList.get(index);
	}

	/**
	 * Scans in list order and returns the first entry whose name matches by String.compareTo, or
	 * null if none does; for example "12" returns the entry at index 11.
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

	public int indexOf(WBRes effectItem) {
		return resList.indexOf(effectItem);
	}

    protected BlurBackgroundRes initAssetItem(String name, String fileName) {
        BlurBackgroundRes e = new BlurBackgroundRes();
        e.setContext(context);
        e.setName(name);
        e.setIconFileName(fileName);
        e.setIconType(WBRes.LocationType.ASSERT);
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
		return e;
	}

	/**
	 * Every type other than IMAGE, TILE included, yields a BgTileImageRes; icon and image are both
	 * marked as asset-located.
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
		return e;
	}

	/**
	 * Same as the four-argument overload, plus the buy name, a BuyMaterial that the shared
	 * BuyMaterialManager creates for that name, and the given icon colour.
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
		return e;
	}

	/**
	 * Builds the item through the paid overload, then flags it as new.
	 */
	protected BgImageRes initNewAssetItem(String name, String fileName, String bgfilename, BgResType bgResType, String buyName, int color) {
		BgImageRes e = initAssetItem(name, fileName, bgfilename, bgResType,buyName, color);
		e.setIsNewValue(true);
		return e;
	}


}
