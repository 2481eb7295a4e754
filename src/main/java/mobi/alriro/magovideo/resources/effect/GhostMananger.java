/*
 * Keeps one shared group manager whose list starts empty and is read through getCount, getRes(int)
 * and contains. The constructor sets the inherited context, resList and materialEffectGroup
 * fields. The protected factories build FilterRes entries that pair a GPUFilterType with an asset
 * icon, optionally adding a purchase record and a new flag. Name-based lookups answer false or
 * null.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import com.example.solnenex.bean.MaterialEffectGroup;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectGroupItemManager;

public class GhostMananger extends EffectGroupItemManager {

    /**
     * Null until the first getInstance call, then reused.
     */
    private static GhostMananger itemManager;

    /**
     * The first call fixes both the Context and the MaterialEffectGroup; arguments passed to later
     * calls have no effect.
     */
    public static GhostMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup){
        if(itemManager == null){
            itemManager = new GhostMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Sets the inherited fields. resList begins empty, so getCount is 0 until entries are added.
     */
    private GhostMananger(Context context, MaterialEffectGroup materialEffectGroup) {
        this.context = context;
        resList = new ArrayList<WBRes>();
        this.materialEffectGroup = materialEffectGroup;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

	/**
	 * ArrayList.get throws IndexOutOfBoundsException for i outside 0 to getCount()-1, which on an
	 * empty list means every i.
	 */
	@Override
	public WBRes getRes(int i) {
		return resList.get(i);
	}

	@Override
	public boolean isRes(String fileName) {
		return false;
	}

	@Override
	public WBRes getRes(String fileName) {
		return null;
	}

    /**
     * The Context comes from the parameter, not the inherited field. The icon colour is the fixed
     * #F84D67, which parses to 0xFFF84D67 with full alpha.
     */
    protected FilterRes initAssetsItem(Context context, String name, String iconName, GPUFilterType type){
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconName);
        filterRes.setGpuFilterType(type);
        filterRes.setColorIcon(Color.parseColor("#F84D67"));

        return filterRes;
    }

    /**
     * Paid FilterRes. It stores buyName and a BuyMaterial from BuyMaterialManager, and sets the
     * same fixed #F84D67 icon colour as the other factories here.
     */
    protected FilterRes initAssetsItem(Context context, String name, String iconName, GPUFilterType type, String buyName, int colorIcon){
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconName);
        filterRes.setGpuFilterType(type);
        filterRes.setBuyName(buyName);
        BuyMaterial bm = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        filterRes.setColorIcon(Color.parseColor("#F84D67"));
        filterRes.setBuyMaterial(bm);

        return filterRes;
    }

    /**
     * Same as the four-argument factory, with the new flag set.
     */
    protected FilterRes initNewAssetsItem(Context context, String name, String iconName, GPUFilterType type){
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconName);
        filterRes.setGpuFilterType(type);
        filterRes.setIsNewValue(true);
        filterRes.setColorIcon(Color.parseColor("#F84D67"));

        return filterRes;
    }

    /**
     * New-flagged paid FilterRes, combining the new flag with the buy name and BuyMaterial of the
     * paid factory.
     */
    protected FilterRes initNewAssetsItem(Context context, String name, String iconName, GPUFilterType type, String buyName, int colorIcon){
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconName);
        filterRes.setGpuFilterType(type);
        filterRes.setIsNewValue(true);
        filterRes.setBuyName(buyName);
        BuyMaterial bm = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        filterRes.setColorIcon(Color.parseColor("#F84D67"));
        filterRes.setBuyMaterial(bm);

        return filterRes;
    }
}
