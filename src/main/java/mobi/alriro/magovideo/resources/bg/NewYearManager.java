/*
 * Builds a fixed catalogue of four tiled New Year background images that are read from app assets,
 * and serves them by position or by name. One shared instance is created on the first getInstance
 * call. Its constructor fills resList once through the initAssetItem helpers, and the list is not
 * changed afterwards. Items "1" and "2" are plain tiles, while "3" and "4" also carry a purchase
 * name and a BuyMaterial from BuyMaterialManager.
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

public class NewYearManager extends EffectItemMananger {

	private static NewYearManager bgImageManager;
	private List<WBRes> resList = new ArrayList<WBRes>();
	private Context context;

	public static NewYearManager getInstance(Context context) {
		// Only the first caller's context is stored; a context passed on any later call is
		// ignored.
		if (bgImageManager == null) {
			bgImageManager = new NewYearManager(context);
		}
		return bgImageManager;
	}

	private NewYearManager(Context context) {
		this.context = context;
		//New Year's 2020
		resList.add(initAssetItem("1", "bg/newyear/img_2020_bg1.png",
				"bg/newyear/img_2020_bg1.png", BgResType.TILE));
		resList.add(initAssetItem("2", "bg/newyear/img_2020_bg2.png",
				"bg/newyear/img_2020_bg2.png", BgResType.TILE));
		// Items "3" and "4" go through the six-argument overload, so they get the "buy_tg"
		// purchase name and its BuyMaterial.
		resList.add(initAssetItem("3", "bg/newyear/img_2020_bg3.png",
				"bg/newyear/img_2020_bg3.png", BgResType.TILE, "buy_tg",
				Color.parseColor("#E0372F")));
		resList.add(initAssetItem("4", "bg/newyear/img_2020_bg4.png",
				"bg/newyear/img_2020_bg4.png", BgResType.TILE, "buy_tg",
				Color.parseColor("#E0372F")));
	}

	@Override
	public WBRes getRes(int index) {
		// Positions follow the add order in the constructor, from 0 to 3. Any other index makes
		// ArrayList.get throw IndexOutOfBoundsException.
		return resList.get(index);
	}

	@Override
	public WBRes getRes(String name) {
		WBRes res = null;
		// A linear scan returns the first item whose name equals the argument exactly, so "3"
		// gives the third item. An unknown name gives null.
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
		// Returns false for every name.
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
		// Only BgResType.IMAGE gets a plain BgImageRes. Every other type gets a BgTileImageRes,
		// including the TILE that the constructor passes. Both the icon and the image are read
		// from assets.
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
		// Same as the four-argument initAssetItem, except that the item is flagged as new and
		// given a different fixed icon color.
		res.setIsNewValue(true);
		res.setImageFileName(imageFileName);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setColorIcon(Color.parseColor("#2F2F2F"));
		return res;
	}

	protected BgImageRes initAssetItem(String name, String iconFileName,
			String imageFileName, BgResType type, String buyName,
			int colorIcon) {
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
		// The BuyMaterial is created for the same buyName that is stored on the resource.
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		res.setColorIcon(colorIcon);
		res.setBuyMaterial(buyMaterial);
		res.setColorIcon(Color.parseColor("#E0372F"));
		return res;
	}

	protected BgImageRes initNewAssetItem(String name, String iconFileName,
			String imageFileName, BgResType type, String buyName, int colorIcon) {
		// Reuses the purchasable builder, then sets the new flag and replaces the icon color.
		BgImageRes res = initAssetItem(name, iconFileName, imageFileName, type,
				buyName, colorIcon);
		res.setIsNewValue(true);
		res.setColorIcon(Color.parseColor("#2F2F2F"));
		return res;
	}

	protected BgImageRes initAssetItem(String name, String iconFileName, int color) {
		// Builds a solid-color background. No image file is set, and the type is forced to COLOR.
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
		// Builds a blur background that has only a name and an asset icon. No image file or
		// background type is set.
		BlurBackgroundRes res = null;
		res = new BlurBackgroundRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setColorIcon(Color.parseColor("#2F2F2F"));
		return res;
	}

	public boolean contains(WBRes res) {
		// contains and indexOf both use the list's equals-based search. indexOf returns -1 for an
		// item not held here.
		return resList.contains(res);
	}

	public int indexOf(WBRes res) {
		return resList.indexOf(res);
	}

	@Override
	public int getCount() {
		return resList.size();
	}

}
