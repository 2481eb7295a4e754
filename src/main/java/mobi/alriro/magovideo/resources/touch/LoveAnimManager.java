/*
 * Provides one lazily created manager that stores a Context, a MaterialTouchGroup and a resource
 * list in fields from TouchEffectItemManager. The constructor adds nothing, so the list begins
 * empty. The private builders make TouchAnimRes entries that share one icon color and read their
 * icons from assets, and the paid or new variants also carry a purchase name with its BuyMaterial,
 * or the new flag. getCount, getRes(int) and contains read that list.
 */
package mobi.alriro.magovideo.resources.touch;

import android.content.Context;
import android.graphics.Color;

import com.example.solnenex.bean.MaterialTouchGroup;

import java.util.ArrayList;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.resources.TouchEffectItemManager;

public class LoveAnimManager extends TouchEffectItemManager {
	/**
	 * Null until the first call to getInstance.
	 */
	private static LoveAnimManager itemManager=null;
	/**
	 * The first call fixes the context and group; later calls return the same object whatever they
	 * pass.
	 */
	public static LoveAnimManager getInstance(Context context,MaterialTouchGroup group){
		if(null == itemManager){
			itemManager=new LoveAnimManager(context,group);
		}
		return itemManager;
	}
	
	/**
	 * context, resList and materialTouchGroup are inherited fields, so they are assigned here.
	 */
	private LoveAnimManager(Context context,MaterialTouchGroup group){
		this.context=context;
		// Nothing is inserted here, so getCount starts at 0.
		resList=new ArrayList<WBRes>();
		this.materialTouchGroup=group;
	}
	/**
	 * Builds an entry with no purchase data.
	 */
	private WBRes initAssetItem(String name, String icon, Class aClass) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(icon);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setColorIcon(Color.parseColor("#8B083E"));
		return res;
	}

	/**
	 * Adds the purchase name and a BuyMaterial created from that name by BuyMaterialManager.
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
		res.setColorIcon(Color.parseColor("#8B083E"));
		return res;
	}

	/**
	 * Sets the same fields as the four-argument builder; the color and BuyMaterial setters run in
	 * swapped order.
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
		res.setColorIcon(Color.parseColor("#8B083E"));
		res.setBuyMaterial(buyMaterial);
		return res;
	}

	/**
	 * Flags the entry as new and sets no purchase data.
	 */
	private WBRes initNewAssetItem(String name, String icon, Class aClass) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(icon);
		res.setIsNewValue(true);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setColorIcon(Color.parseColor("#8B083E"));
		return res;
	}

	/**
	 * Sets both the new flag and the purchase data.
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
		res.setColorIcon(Color.parseColor("#8B083E"));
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
	 * There is no path lookup: every path returns null, and isRes returns false for every path.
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
	 * Compares by equals against the list's entries.
	 */
	public boolean contains(WBRes res) {
		return resList.contains(res);
	}
}
