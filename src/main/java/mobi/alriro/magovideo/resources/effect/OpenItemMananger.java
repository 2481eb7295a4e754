/*
 * Keeps one shared list of effect resources for an effect group and serves it by position. The
 * private builders create GifFrameRes items from asset frame paths or TouchAnimRes items from
 * frame classes, and each gives the item an asset icon. Variants add a purchase record, the new
 * flag, or both. Every one of the eight builders tints the icon with the same fixed hex color.
 * getInstance creates the manager once and returns that same instance afterward.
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

public class OpenItemMananger extends EffectGroupItemManager {
    /**
     * The only instance of this manager; it is filled in lazily by getInstance.
     */
    private static OpenItemMananger itemManager;
    private OpenItemMananger(Context context, MaterialEffectGroup materialEffectGroup) {
        this.context = context;
        this.resList = new ArrayList<>();
        this.materialEffectGroup = materialEffectGroup;
    }

    /**
     * Whichever context and group are passed first become permanent for the process. Arguments on
     * later calls have no effect.
     */
    public static OpenItemMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup) {
        if (itemManager == null) {
            itemManager = new OpenItemMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Passing a String as the third argument selects this GifFrameRes builder, and passing a Class
     * selects the TouchAnimRes one.
     */
    private GifFrameRes initAssetsItem(String name, String iconResPath, String framePath) {
        GifFrameRes frameItem = new GifFrameRes();
        frameItem.setContext(context);
        frameItem.setName(name);
        frameItem.setIconType(WBRes.LocationType.ASSERT);
        frameItem.setIconFileName(iconResPath);
        frameItem.setFramePath(framePath);
        frameItem.setColorIcon(Color.parseColor("#000000"));
        return frameItem;
    }

    /**
     * Records buyName on the item and attaches the BuyMaterial that BuyMaterialManager creates for
     * that name.
     */
    private GifFrameRes initAssetsItem(String name, String iconResPath, String framePath,String buyName,int iconColor) {
        GifFrameRes frameItem = new GifFrameRes();
        frameItem.setContext(context);
        frameItem.setName(name);
        frameItem.setIconType(WBRes.LocationType.ASSERT);
        frameItem.setIconFileName(iconResPath);
        frameItem.setFramePath(framePath);
        frameItem.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        frameItem.setColorIcon(Color.parseColor("#000000"));
        frameItem.setBuyMaterial(buyMaterial);
        return frameItem;
    }

    /**
     * Class-based item with no purchase record and no new flag.
     */
    private TouchAnimRes initAssetsItem(String name, String iconResPath, Class frameClass) {
        TouchAnimRes animRes = new TouchAnimRes();
        animRes.setContext(context);
        animRes.setName(name);
        animRes.setaClass(frameClass);
        animRes.setIconFileName(iconResPath);
        animRes.setIconType(WBRes.LocationType.ASSERT);
        animRes.setColorIcon(Color.parseColor("#000000"));

        return animRes;
    }

    /**
     * Class-based item carrying both the buy name and its BuyMaterial.
     */
    private TouchAnimRes initAssetsItem(String name, String iconResPath, Class frameClass,String buyName,int iconColor) {
        TouchAnimRes animRes = new TouchAnimRes();
        animRes.setContext(context);
        animRes.setName(name);
        animRes.setaClass(frameClass);
        animRes.setIconFileName(iconResPath);
        animRes.setIconType(WBRes.LocationType.ASSERT);
        animRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        animRes.setColorIcon(Color.parseColor("#000000"));
        animRes.setBuyMaterial(buyMaterial);

        return animRes;
    }

    /**
     * The same as the plain frame-path builder, with the new flag set to true.
     */
    private GifFrameRes initNewAssetsItem(String name, String iconResPath, String framePath) {
        GifFrameRes frameItem = new GifFrameRes();
        frameItem.setContext(context);
        frameItem.setName(name);
        frameItem.setIconType(WBRes.LocationType.ASSERT);
        frameItem.setIconFileName(iconResPath);
        frameItem.setFramePath(framePath);
        frameItem.setIsNewValue(true);
        frameItem.setColorIcon(Color.parseColor("#000000"));
        return frameItem;
    }

    /**
     * New-flagged frame-path item with a BuyMaterial attached. Unlike the non-new buy builder, it
     * does not call setBuyName.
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
        frameItem.setColorIcon(Color.parseColor("#000000"));
        frameItem.setBuyMaterial(buyMaterial);
        return frameItem;
    }

    /**
     * New-flagged class-based item with no purchase data.
     */
    private TouchAnimRes initNewAssetsItem(String name, String iconResPath, Class frameClass) {
        TouchAnimRes animRes = new TouchAnimRes();
        animRes.setContext(context);
        animRes.setName(name);
        animRes.setaClass(frameClass);
        animRes.setIconFileName(iconResPath);
        animRes.setIsNewValue(true);
        animRes.setIconType(WBRes.LocationType.ASSERT);
        animRes.setColorIcon(Color.parseColor("#000000"));

        return animRes;
    }

    /**
     * Combines the new flag, the buy name and the BuyMaterial on one class-based item.
     */
    private TouchAnimRes initNewAssetsItem(String name, String iconResPath, Class frameClass,String buyName,int iconColor) {
        TouchAnimRes animRes = new TouchAnimRes();
        animRes.setContext(context);
        animRes.setName(name);
        animRes.setaClass(frameClass);
        animRes.setIconFileName(iconResPath);
        animRes.setIconType(WBRes.LocationType.ASSERT);
        animRes.setIsNewValue(true);
        animRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        animRes.setColorIcon(Color.parseColor("#000000"));
        animRes.setBuyMaterial(buyMaterial);

        return animRes;
    }


    /**
     * The count equals the size of resList, which the constructor leaves empty.
     */
    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Positions follow resList order. An index outside 0 to getCount()-1 throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }

    /**
     * Matching uses WBRes.equals through ArrayList.contains.
     */
    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

    /**
     * Path lookup is not supported: this method always returns false, and getRes(String) always
     * returns null.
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
