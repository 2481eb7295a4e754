/*
 * Keeps one lazily created manager for a touch group, storing the Context, a MaterialTouchGroup
 * and a resource list in fields inherited from TouchEffectItemManager. The constructor adds no
 * entries, so the list starts empty. The private builders create TouchAnimRes entries with asset
 * icons and a fixed icon color, and the paid variants also attach a purchase name and a
 * BuyMaterial. getCount, getRes(int) and contains all read that same list.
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

public class HWAnimManager extends TouchEffectItemManager {
	/**
	 * Null until the first getInstance call creates the manager.
	 */
	private static HWAnimManager itemManager=null;
	/**
	 * Only the first call's context and group are used; later calls return the stored instance and
	 * ignore their arguments.
	 */
	public static HWAnimManager getInstance(Context context,MaterialTouchGroup group){
		if(null == itemManager){
			itemManager=new HWAnimManager(context,group);
		}
		return itemManager;
	}
	
	/**
	 * Fields are assigned here rather than declared, because context, resList and
	 * materialTouchGroup belong to the superclass.
	 */
	private HWAnimManager(Context context,MaterialTouchGroup group){
		this.context=context;
		// A fresh empty list: this constructor inserts nothing into it.
		resList=new ArrayList<WBRes>();
		this.materialTouchGroup=group;
	}
	/**
	 * Builds an entry without purchase data, using this class's standard icon color.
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
	 * Adds the purchase name and a BuyMaterial built from it, and sets a different icon color from
	 * the other builders in this class.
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
		res.setColorIcon(Color.parseColor("#ffb927"));
		return res;
	}

	/**
	 * Purchase-linked entry with the standard icon color; the BuyMaterial is created before the
	 * color is set.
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
	 * Flags the entry as new through setIsNewValue(true) and sets no purchase data.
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
	 * New-flagged entry that also carries the purchase name and BuyMaterial.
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
	 * Reads straight from the list, so an index at or beyond getCount() throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public WBRes getRes(int index) {
		return resList.get(index);
	}

	/**
	 * Path lookup is not implemented: every path returns null, and isRes returns false for every
	 * path.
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
	 * Matches by equals against the entries held in the list.
	 */
	public boolean contains(WBRes res) {
		return resList.contains(res);
	}
}
