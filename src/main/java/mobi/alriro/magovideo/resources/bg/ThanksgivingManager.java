/*
 * Builds a fixed list of eight tiled Thanksgiving background images from app assets, and hands
 * them out by position or by name. One shared instance is created on the first getInstance call.
 * Its constructor adds items "1" to "8" in order through the initAssetItem overloads, and the list
 * stays as built. The first four are free tiles. Items "5" to "8" also carry the "buy_tg" purchase
 * name with a BuyMaterial from BuyMaterialManager.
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

public class ThanksgivingManager extends EffectItemMananger {

	/**
	 * Created on first use and then returned by every later getInstance call.
	 */
	private static ThanksgivingManager bgImageManager;
	private List<WBRes> resList = new ArrayList<WBRes>();
	private Context context;

	public static ThanksgivingManager getInstance(Context context) {
		// The context from the first call is stored. Contexts passed to later calls are not used.
		if (bgImageManager == null) {
			bgImageManager = new ThanksgivingManager(context);
		}
		return bgImageManager;
	}

	private ThanksgivingManager(Context context) {
		this.context = context;
		resList.add(initAssetItem("1", "bg/thanksgiving/thanksgiving_bg_01.png",
				"bg/thanksgiving/thanksgiving_bg_01.png", BgResType.TILE));
		resList.add(initAssetItem("2", "bg/thanksgiving/thanksgiving_bg_02.png",
				"bg/thanksgiving/thanksgiving_bg_02.png", BgResType.TILE));
		resList.add(initAssetItem("3", "bg/thanksgiving/thanksgiving_bg_03.png",
				"bg/thanksgiving/thanksgiving_bg_03.png", BgResType.TILE));
		resList.add(initAssetItem("4", "bg/thanksgiving/thanksgiving_bg_04.png",
				"bg/thanksgiving/thanksgiving_bg_04.png", BgResType.TILE));
		// From this item on, the six-argument overload attaches purchase data to each item.
		resList.add(initAssetItem("5", "bg/thanksgiving/thanksgiving_bg_05.png",
				"bg/thanksgiving/thanksgiving_bg_05.png", BgResType.TILE, "buy_tg",
				Color.parseColor("#E0372F")));
		resList.add(initAssetItem("6", "bg/thanksgiving/thanksgiving_bg_06.png",
				"bg/thanksgiving/thanksgiving_bg_06.png", BgResType.TILE, "buy_tg",
				Color.parseColor("#E0372F")));
		resList.add(initAssetItem("7", "bg/thanksgiving/thanksgiving_bg_07.png",
				"bg/thanksgiving/thanksgiving_bg_07.png", BgResType.TILE, "buy_tg",
				Color.parseColor("#E0372F")));
		resList.add(initAssetItem("8", "bg/thanksgiving/thanksgiving_bg_08.png",
				"bg/thanksgiving/thanksgiving_bg_08.png", BgResType.TILE, "buy_tg",
				Color.parseColor("#E0372F")));
	}

	@Override
	public WBRes getRes(int index) {
		// Index 0 gives item "1" and index 7 gives item "8". An index outside 0 to 7 makes
		// ArrayList.get throw IndexOutOfBoundsException.
		return resList.get(index);
	}

	@Override
	public WBRes getRes(String name) {
		WBRes res = null;
		// Returns the first item whose name matches exactly, so "5" returns the fifth item. A name
		// not in the list returns null, and a null name makes compareTo throw
		// NullPointerException.
		for (int i = 0; i < resList.size(); ++i) {
			res = resList.get(i);
			if (res.getName().compareTo(name) == 0) {
				return res;
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		// No name is ever reported as a resource here. The method returns false unconditionally.
		return false;
	}

	/**
	 * 初始图片对象。
	 * 
	 * @param iconFileName
	 *            存放路径。
	 * @param imageFileName
	 *            存放路径。
	 */
	protected BgImageRes initAssetItem(String name, String iconFileName,
			String imageFileName, BgResType type) {
		// The type picks the class: IMAGE gives a BgImageRes, and any other value gives a
		// BgTileImageRes. Both read their icon and image from assets.
		BgImageRes res = null;
		if (type == BgResType.IMAGE) {
			res = new BgImageRes();
		} else {
			res = new BgTileImageRes();
		}
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setBgType(type);
		res.setImageFileName(imageFileName);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setColorIcon(Color.parseColor("#E0372F"));
		return res;
	}

	/**
	 * 初始图片对象。
	 * @param iconFileName
	 * 			存放路径。
	 * @param imageFileName
	 * 			存放路径。
	 */
	protected BgImageRes initNewAssetItem(String name, String iconFileName,
			String imageFileName, BgResType type) {
		BgImageRes res = null;
		if (type == BgResType.IMAGE) {
			res = new BgImageRes();
		} else {
			res = new BgTileImageRes();
		}
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setBgType(type);
		// Differs from the four-argument initAssetItem only in the new flag and a different fixed
		// icon color.
		res.setIsNewValue(true);
		res.setImageFileName(imageFileName);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setColorIcon(Color.parseColor("#2F2F2F"));
		return res;
	}

	protected BgImageRes initAssetItem(String name, String iconFileName,
			String imageFileName, BgResType type,String buyName,int colorIcon) {
		BgImageRes res = null;
		if (type == BgResType.IMAGE) {
			res = new BgImageRes();
		} else {
			res = new BgTileImageRes();
		}
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setBgType(type);
		res.setImageFileName(imageFileName);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setBuyName(buyName);
		// The purchase record comes from BuyMaterialManager for the same buyName that is stored on
		// the resource.
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance()
				.createBuyMaterial(buyName);
		res.setColorIcon(colorIcon);
		res.setBuyMaterial(buyMaterial);
		res.setColorIcon(Color.parseColor("#E0372F"));
		return res;
	}

	/**
	 * 初始图片对象。
	 * @param iconFileName
	 * 			存放路径。
	 * @param imageFileName
	 * 			存放路径。
	 */
	protected BgImageRes initNewAssetItem(String name, String iconFileName,
								   String imageFileName, BgResType type,String buyName,int colorIcon) {
		// Builds through the purchasable initAssetItem, then sets the new flag and replaces the
		// icon color.
		BgImageRes res = initAssetItem(name,iconFileName,imageFileName,type,buyName,colorIcon);
		res.setIsNewValue(true);
		res.setColorIcon(Color.parseColor("#2F2F2F"));
		return res;
	}

	protected BgImageRes initAssetItem(String name, String iconFileName, int color) {
		// Produces a COLOR-type resource that holds the given color value and an asset icon,
		// without an image file.
		BgColorImageRes res = null;
		res = new BgColorImageRes();
		res.setContext(context);
		res.setName(name);
		res.setColor(color);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setBgType(BgResType.COLOR);
		res.setColorIcon(Color.parseColor("#2F2F2F"));
		return res;
	}

	/**
	 * 特殊的图片对象。
	 * 
	 * @param iconFileName
	 *            存放路径。
	 */
	protected BlurBackgroundRes initAssetItem(String name, String iconFileName) {
		BlurBackgroundRes res = null;
		// Produces a BlurBackgroundRes that has only a name and an asset icon.
		res = new BlurBackgroundRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setColorIcon(Color.parseColor("#2F2F2F"));
		return res;
	}

	public boolean contains(WBRes res) {
		// contains and indexOf rely on the list's equals-based search. indexOf gives -1 when the
		// resource is absent.
		return resList.contains(res);
	}

	public int indexOf(WBRes res) {
		return resList.indexOf(res);
	}

	@Override
	public int getCount() {
		// Always 8, because the list is filled only in the constructor and never changed.
		return resList.size();
	}

}
