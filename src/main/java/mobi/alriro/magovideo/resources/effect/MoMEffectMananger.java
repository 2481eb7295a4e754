/*
 * Keeps one shared list of effect resources for an effect group and serves it by position to the
 * code that shows the group. getInstance creates the manager the first time it is called. The
 * private helpers build either a GifFrameRes from an asset frame path or a TouchAnimRes from a
 * frame class. Each helper gives the item an asset icon and an icon color parsed from a fixed hex
 * string. The constructor adds nothing to resList, so getCount starts at zero, and lookups by path
 * are not supported.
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

public class MoMEffectMananger extends EffectGroupItemManager {
    /**
     * Shared instance: the first getInstance call sets it and every later call returns it.
     */
    private static MoMEffectMananger itemManager;

    private MoMEffectMananger(Context context, MaterialEffectGroup materialEffectGroup) {
        this.context = context;
        this.resList = new ArrayList<>();
        this.materialEffectGroup = materialEffectGroup;
    }

    /**
     * Only the first call's context and group are stored; later calls return the existing manager
     * and ignore their arguments.
     */
    public static MoMEffectMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup) {
        if (itemManager == null) {
            itemManager = new MoMEffectMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Builds a TouchAnimRes that is tied to the BuyMaterial which BuyMaterialManager creates for
     * buyName. The name is also kept on the item through setBuyName.
     */
    private WBRes initAssetItem(String name, String iconResPath, Class frameClass, String buyName,int iconColor) {
        TouchAnimRes animRes = new TouchAnimRes();
        animRes.setContext(context);
        animRes.setName(name);
        animRes.setaClass(frameClass);
        animRes.setIconFileName(iconResPath);
        animRes.setIconType(WBRes.LocationType.ASSERT);
        animRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        animRes.setColorIcon(Color.parseColor("#FF7197"));
        animRes.setBuyMaterial(buyMaterial);

        return animRes;
    }

    /**
     * Java picks among these helpers by the static type of the third argument: a String path
     * produces a GifFrameRes and a Class produces a TouchAnimRes.
     */
    private GifFrameRes initAssetsItem(String name, String iconResPath, String framePath) {
        GifFrameRes frameItem = new GifFrameRes();
        frameItem.setContext(context);
        frameItem.setName(name);
        frameItem.setIconType(WBRes.LocationType.ASSERT);
        frameItem.setIconFileName(iconResPath);
        frameItem.setFramePath(framePath);
        frameItem.setColorIcon(Color.parseColor("#FF7197"));
        return frameItem;
    }

    /**
     * Like the three-argument form, but also records buyName and attaches the BuyMaterial that
     * BuyMaterialManager creates for it.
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
        frameItem.setColorIcon(Color.parseColor("#FF7197"));
        frameItem.setBuyMaterial(buyMaterial);
        return frameItem;
    }

    private TouchAnimRes initAssetsItem(String name, String iconResPath, Class frameClass) {
        TouchAnimRes animRes = new TouchAnimRes();
        animRes.setContext(context);
        animRes.setName(name);
        animRes.setaClass(frameClass);
        animRes.setIconFileName(iconResPath);
        animRes.setIconType(WBRes.LocationType.ASSERT);
        animRes.setColorIcon(Color.parseColor("#FF7197"));

        return animRes;
    }




    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Delegates to ArrayList.get, so any position outside 0 to getCount()-1 throws
     * IndexOutOfBoundsException. While the list is empty, every position throws.
     */
    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }

    /**
     * ArrayList.contains compares with equals, so whether a match is found depends on how WBRes
     * defines equality.
     */
    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

    /**
     * Path lookup is not supported: isRes always answers false, and getRes(String) always returns
     * null, so callers must handle null.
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
