/*
 * Builds and holds a fixed, ordered list of three effect resources and serves them by index
 * through the EffectItemMananger methods. The constructor, run once from getInstance, mixes two
 * kinds of item: GifFrameRes items named by a frame path string, and a TouchAnimRes item named by
 * a Class from the frame library. The private builders set the asset icon type and one shared icon
 * color on every item. They differ in whether they record a buy name, attach a BuyMaterial from
 * BuyMaterialManager, or flag the item as new. The list is not modified after construction.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.frame.HWNightFramePart;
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

public class TerrorMananger extends EffectItemMananger {

	/**
	 * Lazily created shared instance; the Context of the first getInstance call is the one kept.
	 */
	private static TerrorMananger itemManager;
	private Context context;
	/**
	 * Index 0 is Skeleton, 1 is Witch and 2 is Night; getRes(int) reads this order directly.
	 */
	private List<WBRes>resList;

	private TerrorMananger(Context context){
		this.context=context;
		resList=new ArrayList<>();
		// Three strings select the plain GifFrameRes builder, so hw_06 is stored as the frame path
		// and no buy name is set.
		resList.add(initAssetsItem("Skeleton", "frame/icon/img_frame_hw_01skeleton.webp", "hw_06"));//骷髅
		resList.add(initAssetsItem("Witch", "frame/icon/img_frame_hw_02Witch.webp", "hw_09"));//女巫
		// Strings followed by a Class select the (name, icon, buyName, Class) builder. This gives
		// a TouchAnimRes whose buy name is buy_name and whose effect class is HWNightFramePart; no
		// BuyMaterial is created on this path.
		resList.add(initAssetsItem("Night", "frame/icon/img_frame_hw_04night_vip.webp", "buy_name", HWNightFramePart.class));//烛火黑夜
	}

	/**
	 * Builds the instance on the first call and returns that same object afterwards, whatever
	 * context is passed.
	 */
	public static TerrorMananger getInstance(Context context) {
		if(itemManager==null){
			itemManager = new TerrorMananger(context);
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
		res.setColorIcon(Color.parseColor("#947DCB"));
		return res;
	}

	/**
	 * In this builder the buy name comes third and the frame path fourth, the reverse of
	 * SpiderMananger's four-string builder. Swapping the arguments at a call site swaps the two
	 * fields without any compile error.
	 */
	private GifFrameRes initAssetsItem(String name,String iconFileName,String buyName,String framePath){
		GifFrameRes res = new GifFrameRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setBuyName(buyName);
		res.setFramePath(framePath);
		res.setColorIcon(Color.parseColor("#947DCB"));
		return res;
	}

	/**
	 * Five-argument form: sets the buy name and also attaches the BuyMaterial that
	 * BuyMaterialManager creates for it. The icon color stays the shared one regardless of
	 * colorIcon.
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
		res.setColorIcon(Color.parseColor("#947DCB"));
		res.setBuyMaterial(buyMaterial);
		return res;
	}

	/**
	 * Class-based variant producing a TouchAnimRes; the Class goes to setaClass in place of a
	 * frame path.
	 */
	private TouchAnimRes initAssetsItem(String name, String iconFileName, Class framePath) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(framePath);
		res.setIconFileName(iconFileName);
		res.setIconType(LocationType.ASSERT);
		res.setColorIcon(Color.parseColor("#947DCB"));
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
		res.setColorIcon(Color.parseColor("#947DCB"));
		res.setBuyMaterial(buyMaterial);
		return res;
	}

	/**
	 * Used by the Night item: records the buy name but creates no BuyMaterial, unlike the
	 * five-argument builders.
	 */
	private TouchAnimRes initAssetsItem(String name, String iconFileName, String buyName, Class framePath) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(framePath);
		res.setIconFileName(iconFileName);
		res.setBuyName(buyName);
		res.setIconType(LocationType.ASSERT);
		res.setColorIcon(Color.parseColor("#947DCB"));
		return res;
	}

	/**
	 * Flags the item as new through setIsNewValue(true); otherwise it matches the three-string
	 * builder.
	 */
	private GifFrameRes initNewAssetsItem(String name,String iconFileName,String framePath){
		GifFrameRes res = new GifFrameRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(LocationType.ASSERT);
		res.setIconFileName(iconFileName);
		res.setFramePath(framePath);
		res.setIsNewValue(true);
		res.setColorIcon(Color.parseColor("#947DCB"));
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
		res.setColorIcon(Color.parseColor("#947DCB"));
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
		res.setColorIcon(Color.parseColor("#947DCB"));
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
		res.setColorIcon(Color.parseColor("#947DCB"));
		res.setBuyMaterial(buyMaterial);
		return res;
	}


	/**
	 * True when res equals one of the three items; ArrayList.contains compares with equals().
	 */
	public boolean contains(WBRes res) {
		return resList.contains(res);
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	/**
	 * Index 2 returns the Night TouchAnimRes; index 3 or higher makes ArrayList.get throw
	 * IndexOutOfBoundsException.
	 */
	@Override
	public WBRes getRes(int i) {
		return resList.get(i);
	}

	/**
	 * Always returns null, and isRes always returns false, so items are reachable only by index.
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
