/*
 * Builds and holds a fixed, ordered list of four effect resources, each pairing an asset icon with
 * a frame path string, and serves them by index through the EffectItemMananger methods.
 * getInstance creates the single instance on first call, and the constructor fills resList through
 * the private initAssetsItem and initNewAssetsItem builders. The builders differ only in which
 * fields they set, whether they flag the item as new, and whether they attach a BuyMaterial from
 * BuyMaterialManager. Every builder here gives the item the same icon color. The list is not
 * changed after construction, so getCount and getRes(int) see the order the constructor added.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.WBRes.LocationType;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;

/**
 * 万圣节
 *
 */

public class SpiderMananger extends EffectItemMananger {

	/**
	 * Shared instance, created lazily; it keeps the Context from whichever getInstance call came
	 * first.
	 */
	private static SpiderMananger itemManager;
	private Context context;
	/**
	 * Items in display order. An item's position is the index getRes(int) takes, so reordering the
	 * add calls below changes what each index returns.
	 */
	private List<WBRes>resList;

	private SpiderMananger(Context context){
		this.context=context;
		resList=new ArrayList<>();
		// Three string arguments select the plain GifFrameRes builder, so Spirit and Soul carry no
		// buy name.
		resList.add(initAssetsItem("Spirit", "frame/icon/img_frame_hw_01spirit.webp", "hw_01"));//魂灵飘过
		resList.add(initAssetsItem("Soul", "frame/icon/img_frame_hw_02soul.webp", "hw_03"));//荧光灵魂
		// Four strings resolve to the (name, icon, framePath, buyName) overload, so hw_07 becomes
		// the frame path and buy_name the buy name. No BuyMaterial is attached on this path; only
		// the five-argument builders call createBuyMaterial.
		resList.add(initAssetsItem("Ant", "frame/icon/img_frame_hw_03ant_vip.webp", "hw_07","buy_name"));//爬线的蚂蚁
		resList.add(initAssetsItem("Bat", "frame/icon/img_frame_hw_04bat_.webp", "hw_05","buy_name"));//蝙蝠人
	}

	/**
	 * Returns the one instance, building it on the first call; the context passed on later calls
	 * is not used.
	 */
	public static SpiderMananger getInstance(Context context) {
		if(itemManager==null){
			itemManager = new SpiderMananger(context);
		}
		return itemManager;
	}


	/**
	 * Base builder: marks the icon as an asset, stores the frame path and applies the shared icon
	 * color. Color.parseColor reads a six-digit #RRGGBB string as fully opaque.
	 */
	private GifFrameRes initAssetsItem(String name,String iconFileName,String framePath){
		GifFrameRes res = new GifFrameRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setFramePath(framePath);
		res.setColorIcon(Color.parseColor("#FF6900"));
		return res;
	}

	private GifFrameRes initAssetsItem(String name,String iconFileName,String framePath,String buyName){
		GifFrameRes res = new GifFrameRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setBuyName(buyName);
		res.setFramePath(framePath);
		res.setColorIcon(Color.parseColor("#FF6900"));
		return res;
	}

	/**
	 * Besides recording the buy name, asks BuyMaterialManager to create a BuyMaterial for it and
	 * attaches that. The item still gets the shared color whatever colorIcon holds.
	 */
	private GifFrameRes initAssetsItem(String name,String iconFileName,String framePath,String buyName,int colorIcon){
		GifFrameRes res = new GifFrameRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setFramePath(framePath);
		res.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		res.setColorIcon(Color.parseColor("#FF6900"));
		res.setBuyMaterial(buyMaterial);
		return res;
	}

	/**
	 * TouchAnimRes variant: the effect is named by a Class stored through setaClass rather than by
	 * a frame path string.
	 */
	private TouchAnimRes initAssetsItem(String name, String iconFileName, Class framePath) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(framePath);
		res.setIconFileName(iconFileName);
		res.setIconType(LocationType.ASSERT);
		res.setColorIcon(Color.parseColor("#FF6900"));
		return res;
	}

	private TouchAnimRes initAssetsItem(String name, String iconFileName, Class framePath, String buyName,int colorIcon) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(framePath);
		res.setIconFileName(iconFileName);
		res.setIconType(LocationType.ASSERT);
		res.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		res.setColorIcon(Color.parseColor("#FF6900"));
		res.setBuyMaterial(buyMaterial);
		return res;
	}

	/**
	 * Same as the three-string builder, but also flags the item as new through
	 * setIsNewValue(true).
	 */
	private GifFrameRes initNewAssetsItem(String name,String iconFileName,String framePath){
		GifFrameRes res = new GifFrameRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setFramePath(framePath);
		res.setIsNewValue(true);
		res.setColorIcon(Color.parseColor("#FF6900"));
		return res;
	}

	private GifFrameRes initNewAssetsItem(String name,String iconFileName,String framePath,String buyName,int colorIcon){
		GifFrameRes res = new GifFrameRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setFramePath(framePath);
		res.setIsNewValue(true);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		res.setColorIcon(Color.parseColor("#FF6900"));
		res.setBuyMaterial(buyMaterial);
		return res;
	}

	private TouchAnimRes initNewAssetsItem(String name, String iconFileName, Class framePath) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(framePath);
		res.setIconFileName(iconFileName);
		res.setIsNewValue(true);
		res.setIconType(LocationType.ASSERT);
		res.setColorIcon(Color.parseColor("#FF6900"));
		return res;
	}

	private TouchAnimRes initNewAssetsItem(String name, String iconFileName, Class framePath, String buyName,int colorIcon) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(framePath);
		res.setIconFileName(iconFileName);
		res.setIconType(LocationType.ASSERT);
		res.setIsNewValue(true);
		res.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		res.setColorIcon(Color.parseColor("#FF6900"));
		res.setBuyMaterial(buyMaterial);
		return res;
	}


	/**
	 * True when res equals one of this manager's items; ArrayList.contains tests with equals().
	 */
	public boolean contains(WBRes res) {
		return resList.contains(res);
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	/**
	 * The index must be in 0..getCount()-1, because ArrayList.get throws IndexOutOfBoundsException
	 * otherwise. For example, index 3 returns Bat and index 4 throws.
	 */
	@Override
	public WBRes getRes(int i) {
		return resList.get(i);
	}

	/**
	 * This manager does no lookup by path: this method always returns null and isRes always
	 * returns false, so callers reach items only by index.
	 */
	@Override
	public WBRes getRes(String filePath) {
		return null;
	}

	@Override
	public boolean isRes(String filePath) {
		return false;
	}
}
