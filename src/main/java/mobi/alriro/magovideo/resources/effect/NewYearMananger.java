/*
 * Keeps one shared list of effect resources for an effect group and hands it out by index. The
 * private builders make GifFrameRes items from an asset frame path or TouchAnimRes items from a
 * frame class. Some builders also attach a purchase record or set the item's new flag. The
 * builders that take iconColor use that argument as the icon tint; most of the others use a fixed
 * hex color. getInstance creates the single manager on first use, and path-based lookups answer
 * false or null.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import com.example.solnenex.bean.MaterialEffectGroup;

import java.util.ArrayList;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectGroupItemManager;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;

public class NewYearMananger extends EffectGroupItemManager {
    /**
     * Set by the first getInstance call and reused from then on.
     */
    private static NewYearMananger itemManager;
    private NewYearMananger(Context context, MaterialEffectGroup materialEffectGroup) {
        this.context = context;
        this.resList = new ArrayList<>();
        this.materialEffectGroup = materialEffectGroup;
    }

    /**
     * The context and group from the first call win; later arguments are ignored once the instance
     * exists.
     */
    public static NewYearMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup) {
        if (itemManager == null) {
            itemManager = new NewYearMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Plain frame-path item: no purchase record, no new flag, and an icon color parsed from a
     * fixed hex string.
     */
    private GifFrameRes initAssetsItem(String name, String iconResPath, String framePath) {
        GifFrameRes frameItem = new GifFrameRes();
        frameItem.setContext(context);
        frameItem.setName(name);
        frameItem.setIconType(WBRes.LocationType.ASSERT);
        frameItem.setIconFileName(iconResPath);
        frameItem.setFramePath(framePath);
        frameItem.setColorIcon(Color.parseColor("#B5B5B5"));
        return frameItem;
    }

    /**
     * Icon color comes from the iconColor argument. Unlike the TouchAnimRes buy builder below,
     * this one stores only the BuyMaterial and does not call setBuyName.
     */
    private GifFrameRes initAssetsItem(String name, String iconResPath, String framePath,String buyName,int iconColor) {
        GifFrameRes frameItem = new GifFrameRes();
        frameItem.setContext(context);
        frameItem.setName(name);
        frameItem.setIconType(WBRes.LocationType.ASSERT);
        frameItem.setIconFileName(iconResPath);
        frameItem.setFramePath(framePath);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        frameItem.setColorIcon(iconColor);
        frameItem.setBuyMaterial(buyMaterial);

        return frameItem;
    }

    /**
     * This builder calls no setColorIcon, so the icon color keeps whatever default TouchAnimRes
     * has.
     */
    private TouchAnimRes initAssetsItem(String name, String iconResPath, Class frameClass) {
        TouchAnimRes animRes = new TouchAnimRes();
        animRes.setContext(context);
        animRes.setName(name);
        animRes.setaClass(frameClass);
        animRes.setIconFileName(iconResPath);
        animRes.setIconType(WBRes.LocationType.ASSERT);

        return animRes;
    }

    /**
     * Stores both the buy name and the BuyMaterial that BuyMaterialManager creates for it, and
     * uses iconColor as the tint.
     */
    private TouchAnimRes initAssetsItem(String name, String iconResPath, Class frameClass, String buyName,int iconColor) {
        TouchAnimRes animRes = new TouchAnimRes();
        animRes.setContext(context);
        animRes.setName(name);
        animRes.setaClass(frameClass);
        animRes.setIconFileName(iconResPath);
        animRes.setIconType(WBRes.LocationType.ASSERT);
        animRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        animRes.setColorIcon(iconColor);
        animRes.setBuyMaterial(buyMaterial);

        return animRes;
    }



    /**
     * Same as the plain frame-path builder, but it also sets the new flag and uses its own fixed
     * hex color.
     */
    private GifFrameRes initNewAssetsItem(String name, String iconResPath, String framePath) {
        GifFrameRes  frameItem = new GifFrameRes();
        frameItem.setContext(context);
        frameItem.setName(name);
        frameItem.setIconType(WBRes.LocationType.ASSERT);
        frameItem.setIconFileName(iconResPath);
        frameItem.setFramePath(framePath);
        frameItem.setColorIcon(Color.parseColor("#4F7300"));
        frameItem.setIsNewValue(true);
        return frameItem;
    }


    /**
     * New-flagged, purchasable frame-path item tinted with iconColor. As in the non-new
     * GifFrameRes buy builder, setBuyName is not called.
     */
    private GifFrameRes initNewAssetsItem(String name, String iconResPath, String framePath,String buyName,int iconColor) {
        GifFrameRes frameItem = new GifFrameRes();
        frameItem.setContext(context);
        frameItem.setName(name);
        frameItem.setIconType(WBRes.LocationType.ASSERT);
        frameItem.setIconFileName(iconResPath);
        frameItem.setFramePath(framePath);
        frameItem.setIsNewValue(true);

        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        frameItem.setColorIcon(iconColor);
        frameItem.setBuyMaterial(buyMaterial);

        return frameItem;
    }

    /**
     * New-flagged class-based item with a fixed hex icon color. It differs from the non-new class
     * builder, which sets no color.
     */
    private TouchAnimRes initNewAssetsItem(String name, String iconResPath, Class frameClass) {
        TouchAnimRes animRes = new TouchAnimRes();
        animRes.setContext(context);
        animRes.setName(name);
        animRes.setaClass(frameClass);
        animRes.setIconFileName(iconResPath);
        animRes.setIsNewValue(true);
        animRes.setColorIcon(Color.parseColor("#FF6600"));
        animRes.setIconType(WBRes.LocationType.ASSERT);

        return animRes;
    }

    /**
     * Carries the new flag, the buy name, the BuyMaterial and the caller's iconColor together.
     */
    private TouchAnimRes initNewAssetsItem(String name, String iconResPath, Class frameClass, String buyName,int iconColor) {
        TouchAnimRes animRes = new TouchAnimRes();
        animRes.setContext(context);
        animRes.setName(name);
        animRes.setaClass(frameClass);
        animRes.setIconFileName(iconResPath);
        animRes.setIconType(WBRes.LocationType.ASSERT);
        animRes.setIsNewValue(true);
        animRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        animRes.setColorIcon(iconColor);
        animRes.setBuyMaterial(buyMaterial);

        return animRes;
    }


    /**
     * Reports the current size of resList, which the constructor starts empty.
     */
    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for any position below 0 or at or beyond
     * getCount().
     */
    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }

    /**
     * The test relies on WBRes.equals through ArrayList.contains.
     */
    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

    /**
     * This manager always answers false here and always returns null from getRes(String).
     */
    @Override
    public boolean isRes(String path) {
        return false;
    }

    @Override
    public WBRes getRes(String path) {
        return null;
    }
}
