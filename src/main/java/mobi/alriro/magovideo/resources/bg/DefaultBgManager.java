/*
 * Supplies the default background choice, a single blur entry named "Blur", through a shared
 * instance. The constructor builds that entry with the two-argument factory, which creates a
 * BlurBackgroundRes with only an icon asset. The other factories mirror the ones in the themed
 * managers and are not called by this constructor. Every factory sets the icon colour from
 * "#CD8B4F".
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

public class DefaultBgManager extends EffectItemMananger {

	/**
	 * Holds exactly one entry after construction, so getCount returns 1 and getRes(0) returns the
	 * blur item.
	 */
	private List<WBRes> resList = new ArrayList<WBRes>();
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static DefaultBgManager bgImageManager = null;
	private Context context;

	private DefaultBgManager(Context context) {
		this.context = context;
		// Only an icon path is given; no background image file is set for this entry.
		resList.add(initAssetItem("Blur", "bg/icon/bg_blur.png"));


	}

	/**
	 * Later calls ignore their context argument, and the instance keeps the first one.
	 */
	public static DefaultBgManager getInstance(Context context) {
	    if (bgImageManager == null) {
			bgImageManager = new DefaultBgManager(context);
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
	 * Matches names by String.compareTo; "Blur" returns the single entry, and any other name
	 * returns null.
	 */
	public WBRes getRes(String name) {
		for (int i = 0; i < resList.size(); i++) {
			WBRes e = resList.get(i);
			if (e.getName().compareTo(name) == 0)
				return e;
		}
		return null;
	}

	public int indexOf(WBRes effectItem) {
		return resList.indexOf(effectItem);
	}

    /**
     * Produces a BlurBackgroundRes rather than a BgImageRes, with the icon marked as an asset.
     */
    protected BlurBackgroundRes initAssetItem(String name, String fileName) {
        BlurBackgroundRes e = new BlurBackgroundRes();
        e.setContext(context);
        e.setName(name);
        e.setIconFileName(fileName);
        e.setIconType(WBRes.LocationType.ASSERT);
		e.setColorIcon(Color.parseColor("#CD8B4F"));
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
		e.setColorIcon(Color.parseColor("#CD8B4F"));
		return e;
	}

	/**
	 * IMAGE yields a BgImageRes and any other type a BgTileImageRes, with both files marked as
	 * assets.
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
		e.setColorIcon(Color.parseColor("#CD8B4F"));
		return e;
	}

	/**
	 * Attaches the buy name and a BuyMaterial that the shared BuyMaterialManager creates for it.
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
		e.setColorIcon(Color.parseColor("#CD8B4F"));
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
		e.setColorIcon(Color.parseColor("#CD8B4F"));
		return e;
	}

	/**
	 * Builds the item through the paid overload, then flags it as new.
	 */
	protected BgImageRes initNewAssetItem(String name, String fileName, String bgfilename, BgResType bgResType, String buyName, int color) {
		BgImageRes e = initAssetItem(name, fileName, bgfilename, bgResType,buyName, color);
		e.setIsNewValue(true);
		e.setColorIcon(Color.parseColor("#CD8B4F"));
		return e;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}


}
