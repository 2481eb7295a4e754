/*
 * Builds and holds four touch-effect resources, each a TouchAnimRes naming a frame-library Class,
 * and serves them by index through the EffectItemMananger methods. getInstance creates the single
 * instance, and its constructor calls initNewAssetsItem, so every item is flagged as new. The
 * overload is chosen by argument types. The two free items get the three-argument builder's fixed
 * color. The two purchasable items share one buy name, and each gets its own BuyMaterial from
 * BuyMaterialManager along with the color passed in.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.frame.BarrageFramePart;
import mobi.alriro.ffplayerlib.frame.PetalFramePart;
import mobi.alriro.ffplayerlib.frame.TksLeaves01FramePart;
import mobi.alriro.ffplayerlib.frame.TksShatterFramePart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.WBRes.LocationType;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;

/**
 * 感恩节
 */

public class TksMananger2 extends EffectItemMananger {

	/**
	 * Shared instance, created lazily; it holds the Context from the first getInstance call.
	 */
	private static TksMananger2 itemManager;
	private Context context;
	/**
	 * Index 0 is Chilly, 1 is Maple, 2 is Barrage and 3 is Fall; getRes(int) returns items in this
	 * order.
	 */
	private List<WBRes> resList;

	private TksMananger2(Context context) {
		this.context = context;
		resList = new ArrayList<>();
		// A Class with no buy name selects the three-argument TouchAnimRes builder, which sets the
		// new flag and a fixed color.
		resList.add(initNewAssetsItem("Chilly", "frame/02_thanks/img_touch_01_chilly.png", TksLeaves01FramePart.class));
		resList.add(initNewAssetsItem("Maple", "frame/02_thanks/img_touch_02_maple.png", TksShatterFramePart.class));//枫叶飘落
		// Barrage and Fall share the buy name buy_effect_tg_2020. createBuyMaterial is called once
		// for each, so each item holds the BuyMaterial its own call returned.
		resList.add(initNewAssetsItem("Barrage", "frame/02_thanks/img_touch_03_barrage.png", BarrageFramePart.class, "buy_effect_tg_2020",Color.parseColor("#E0372F")));//弹幕
		resList.add(initNewAssetsItem("Fall", "frame/02_thanks/img_touch_04_fall.png", PetalFramePart.class, "buy_effect_tg_2020",Color.parseColor("#E0372F")));//飘低
	}

	/**
	 * Returns the one instance, constructing it on the first call only; later context arguments
	 * are not used.
	 */
	public static TksMananger2 getInstance(Context context) {
		if (itemManager == null) {
			itemManager = new TksMananger2(context);
		}
		return itemManager;
	}


	private GifFrameRes initAssetsItem(String name, String iconFileName, String framePath) {
		GifFrameRes res = new GifFrameRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setFramePath(framePath);
		res.setColorIcon(Color.parseColor("#B5B5B5"));
		return res;
	}

	/**
	 * Applies the caller's colorIcon and a BuyMaterial for buyName; the new flag is left unset.
	 */
	private GifFrameRes initAssetsItem(String name, String iconFileName, String framePath, String buyName,int colorIcon) {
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
	 * Sets no icon color, so the item keeps the value TouchAnimRes starts with.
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

	private GifFrameRes initNewAssetsItem(String name, String iconFileName, String framePath) {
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

	private GifFrameRes initNewAssetsItem(String name, String iconFileName, String framePath, String buyName,int colorIcon) {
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

	/**
	 * This fixed color differs from the one in the GifFrameRes new-item builder, so a Class-based
	 * new item and a path-based new item get different colors.
	 */
	private TouchAnimRes initNewAssetsItem(String name, String iconFileName, Class framePath) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(framePath);
		res.setIconFileName(iconFileName);
		res.setIsNewValue(true);
		res.setColorIcon(Color.parseColor("#E0372F"));
		res.setIconType(LocationType.ASSERT);
		return res;
	}

	/**
	 * Used for both purchasable items: sets the new flag and buy name, attaches the created
	 * BuyMaterial, and applies the colorIcon argument.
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
	 * True when res equals one of the four items; ArrayList.contains compares with equals().
	 */
	public boolean contains(WBRes res) {
		return resList.contains(res);
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	/**
	 * Valid indexes are 0 to 3, so index 3 returns Fall and index 4 makes ArrayList.get throw
	 * IndexOutOfBoundsException.
	 */
	@Override
	public WBRes getRes(int i) {
		return resList.get(i);
	}

	/**
	 * Always returns null, and isRes always returns false, so callers reach these items only
	 * through getCount and getRes(int).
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
