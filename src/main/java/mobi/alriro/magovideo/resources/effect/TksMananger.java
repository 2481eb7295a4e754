/*
 * Builds and holds three effect resources, all flagged as new, and serves them by index through
 * the EffectItemMananger methods. getInstance creates the single instance, and its constructor
 * builds the items with initNewAssetsItem overloads chosen by argument types. A Class yields a
 * TouchAnimRes, a String path yields a GifFrameRes, and the five-argument form adds a buy name and
 * a BuyMaterial from BuyMaterialManager. The five-argument builders here apply the colorIcon
 * passed in, while the three-argument new-item builders use a fixed color.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.frame.TksLeavesFramePart;
import mobi.alriro.ffplayerlib.frame.TksTurkeyFramePart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.WBRes.LocationType;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;

/**
 * 感恩节
 *
 */

public class TksMananger extends EffectItemMananger {

	/**
	 * Shared instance, created on the first getInstance call with that call's Context.
	 */
	private static TksMananger itemManager;
	private Context context;
	/**
	 * Index 0 is Thanks, 1 is Turkey and 2 is Fall, in the order the constructor adds them.
	 */
	private List<WBRes>resList;

	private TksMananger(Context context){
		this.context=context;
		resList=new ArrayList<>();
		// A Class argument selects the TouchAnimRes builder, so Thanks runs TksTurkeyFramePart
		// with that builder's fixed color.
		resList.add(initNewAssetsItem("Thanks", "frame/01_thanks/img_effect_01_thanks.png", TksTurkeyFramePart.class));
		// A String third argument selects the GifFrameRes builder, so diagonafflower is stored as
		// the frame path.
		resList.add(initNewAssetsItem("Turkey", "frame/01_thanks/img_effect_02_turkey.png", "diagonafflower"));
		// Five arguments select the purchasable builder. It sets the buy name, attaches the
		// BuyMaterial created for buy_effect_tg_2020, and uses the color passed here.
		resList.add(initNewAssetsItem("Fall", "frame/01_thanks/img_effect_03_fall.png", TksLeavesFramePart.class, "buy_effect_tg_2020",Color.parseColor("#4F7300")));
	}

	/**
	 * Builds the instance once and returns it on every later call; later context arguments are not
	 * used.
	 */
	public static TksMananger getInstance(Context context) {
		if(itemManager==null){
			itemManager = new TksMananger(context);
		}
		return itemManager;
	}

	private GifFrameRes initAssetsItem(String name,String iconFileName,String framePath){
		GifFrameRes res = new GifFrameRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setFramePath(framePath);
		res.setColorIcon(Color.parseColor("#B5B5B5"));
		return res;
	}

	private GifFrameRes initAssetsItem(String name,String iconFileName,String framePath,String buyName,int colorIcon){
		GifFrameRes res = new GifFrameRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setFramePath(framePath);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		res.setColorIcon(colorIcon);
		res.setBuyMaterial(buyMaterial);
		return res;
	}

	/**
	 * Sets no icon color, so the resource keeps whatever value TouchAnimRes starts with.
	 */
	private TouchAnimRes initAssetsItem(String name, String iconFileName, Class framePath) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(framePath);
		res.setIconFileName(iconFileName);
		res.setIconType(LocationType.ASSERT);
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
		res.setColorIcon(colorIcon);
		res.setBuyMaterial(buyMaterial);
		return res;
	}

	/**
	 * Like the plain three-string builder, but it sets the new flag and uses a different fixed
	 * color.
	 */
	private GifFrameRes initNewAssetsItem(String name,String iconFileName,String framePath){
		GifFrameRes res = new GifFrameRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setFramePath(framePath);
		res.setColorIcon(Color.parseColor("#4F7300"));
		res.setIsNewValue(true);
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
		res.setColorIcon(colorIcon);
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
		res.setColorIcon(Color.parseColor("#4F7300"));
		res.setIconType(LocationType.ASSERT);
		return res;
	}

	/**
	 * The colorIcon argument is applied directly, so each purchasable item can carry its own
	 * color; createBuyMaterial runs once per call.
	 */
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
		res.setColorIcon(colorIcon);
		res.setBuyMaterial(buyMaterial);
		return res;
	}



	/**
	 * True when res equals one of this manager's items, as tested by ArrayList.contains.
	 */
	public boolean contains(WBRes res) {
		return resList.contains(res);
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	/**
	 * Valid indexes are 0 to 2; ArrayList.get throws IndexOutOfBoundsException for any other
	 * index.
	 */
	@Override
	public WBRes getRes(int i) {
		return resList.get(i);
	}

	/**
	 * Always returns null, and isRes always returns false; lookups go by index only.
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
