/*
 * Builds a fixed catalogue of three touch-animation resources and serves them by index through the
 * EffectItemMananger interface. Each entry is a TouchAnimRes holding a display name, an icon file
 * read from the app assets, the animation part class it stands for, and an icon color. The entries
 * tied to a purchase also carry a purchase name and a BuyMaterial from BuyMaterialManager.
 * getInstance builds the single instance on its first call, so the list is filled once and the
 * Context given then is kept for every later caller.
 */
package mobi.alriro.magovideo.resources.touch;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.GlassAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.SkullAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.SoulAnimPart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;
import mobi.alriro.magovideo.resources.TouchAnimRes;

public class GlassAnimManager extends EffectItemMananger {
	/**
	 * Holds the only instance; it stays null until the first getInstance call.
	 */
	private static GlassAnimManager itemManager=null;


	/**
	 * Once the instance exists, later calls return it unchanged and ignore the context they pass.
	 */
	public static GlassAnimManager getInstance(Context context){
		if(null == itemManager){
			itemManager=new GlassAnimManager(context);
		}
		return itemManager;
	}
	
	private Context context;
	/**
	 * The order of insertion fixes the indices that getRes(int) uses.
	 */
	private List<WBRes> resList;
	
	private GlassAnimManager(Context context){
		this.context=context;
		resList=new ArrayList<WBRes>();
		// Resulting order: index 0 is Skull with no purchase data, and 1 Glass and 2 Soul are both
		// tied to purchase name "buy_touch", so getCount returns 3.
		resList.add(initAssetItem("Skull","touchanim/icons/img_touch_17.webp", SkullAnimPart.class));
		resList.add(initAssetItem("Glass","touchanim/icons/img_touch_16.webp", GlassAnimPart.class,"buy_touch",Color.parseColor("#E80F0F")));
		resList.add(initAssetItem("Soul","touchanim/icons/img_touch_18.webp", SoulAnimPart.class,"buy_touch",Color.parseColor("#E80F0F")));
	}

	/**
	 * Builds an entry with no purchase data: neither a buy name nor a BuyMaterial is set.
	 */
	private WBRes initAssetItem(String name, String icon, Class aClass) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(icon);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setColorIcon(Color.parseColor("#0F202B"));
		return res;
	}

	/**
	 * Same as the three-argument builder, but it also records the purchase name and asks
	 * BuyMaterialManager for a BuyMaterial made from that name.
	 */
	private WBRes initAssetItem(String name, String icon, Class aClass, String buy) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(icon);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setBuyName(buy);
		BuyMaterial buyMaterial =BuyMaterialManager.getInstance().createBuyMaterial(buy);
		res.setBuyMaterial(buyMaterial);
		res.setColorIcon(Color.parseColor("#0F202B"));
		return res;
	}

	/**
	 * Sets the same fields as the four-argument builder; the color and BuyMaterial setters only
	 * run in the other order.
	 */
	private WBRes initAssetItem(String name, String icon, Class aClass, String buy,int num) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(icon);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setBuyName(buy);
		BuyMaterial buyMaterial =BuyMaterialManager.getInstance().createBuyMaterial(buy);
		res.setColorIcon(Color.parseColor("#0F202B"));
		res.setBuyMaterial(buyMaterial);
		return res;
	}

	/**
	 * Same as the three-argument builder, plus setIsNewValue(true) to flag the entry as new.
	 */
	private WBRes initNewAssetItem(String name, String icon, Class aClass) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(icon);
		res.setIsNewValue(true);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setColorIcon(Color.parseColor("#0F202B"));
		return res;
	}

	/**
	 * Combines the new flag with the purchase name and BuyMaterial.
	 */
	private WBRes initNewAssetItem(String name, String icon, Class aClass, String buy,int num) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(icon);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIsNewValue(true);
		res.setBuyName(buy);
		BuyMaterial buyMaterial =BuyMaterialManager.getInstance().createBuyMaterial(buy);
		res.setColorIcon(Color.parseColor("#0F202B"));
		res.setBuyMaterial(buyMaterial);
		return res;
	}
	
	
	@Override
	public int getCount() {
		return resList.size();
	}

	/**
	 * An index outside 0 to getCount()-1 makes ArrayList throw IndexOutOfBoundsException.
	 */
	@Override
	public WBRes getRes(int index) {
		
		return resList.get(index);
	}

	/**
	 * This class does no lookup by path: every path gives null, and isRes gives false for every
	 * path as well.
	 */
	@Override
	public WBRes getRes(String path) {
		return null;
	}

	@Override
	public boolean isRes(String path) {
		return false;
	}

	/**
	 * Uses the list's equals-based search, so a separate object that equals an entry also counts
	 * as contained.
	 */
	public boolean contains(WBRes res) {
		return resList.contains(res);
	}

}
