/*
 * Builds and serves a fixed list of six effects for an effect group: frame-sequence effects loaded
 * from asset paths and drawn effects backed by frame classes. The constructor fills resList once,
 * in display order, by calling the overloaded initAssetsItem builders. Because getInstance keeps a
 * single instance, the list is built only on the first call. Two of the entries carry a purchase
 * record; every builder gives its item an asset icon and the same fixed hex icon color. Callers
 * read the list through getCount and getRes(int); lookups by path answer false or null.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import com.example.solnenex.bean.MaterialEffectGroup;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.frame.JellyfishFramePart;
import mobi.alriro.ffplayerlib.frame.LightningFramePart;
import mobi.alriro.ffplayerlib.frame.StarryFramePart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectGroupItemManager;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;

public class RainMananger extends EffectGroupItemManager {
    /**
     * Set by the first getInstance call; because of this, the constructor and its list building
     * run once.
     */
    private static RainMananger itemManager;

    /**
     * resList must be created before the add calls below. The order of the adds is the order
     * getRes(position) returns.
     */
    private RainMananger(Context context, MaterialEffectGroup materialEffectGroup) {
        this.context = context;
        this.resList = new ArrayList<>();
        this.materialEffectGroup = materialEffectGroup;

        // The overload is chosen by the third argument: the String paths on this line and on the
        // "Fireworks" line produce GifFrameRes items, and the StarryFramePart and
        // JellyfishFramePart classes produce TouchAnimRes items.
        resList.add(initAssetsItem("Drop", "frame/icon/img_frame_16.webp", "frame/water"));
        resList.add(initAssetsItem("Starry", "frame/icon/img_frame_17.webp", StarryFramePart.class));
        resList.add(initAssetsItem("Fireworks", "frame/icon/img_frame_18.webp", "frame/gif/13.webp"));
        resList.add(initAssetsItem("Jellyfish", "frame/icon/img_frame_20.webp", JellyfishFramePart.class));
        // The last two entries also carry the BuyMaterial that BuyMaterialManager creates for
        // "buy_Frame". Example: getCount() is 6, getRes(4) is the "Rain" GifFrameRes, and
        // getRes(5) is the "Flash" TouchAnimRes.
        resList.add(initAssetsItem("Rain", "frame/icon/img_frame_15.webp", "frame/rain","buy_Frame",Color.parseColor("#ff83db")));
        resList.add(initAssetsItem("Flash", "frame/icon/img_frame_19.webp", LightningFramePart.class,"buy_Frame",Color.parseColor("#ff83db")));

    }

    /**
     * Only the first call's context and group are used to build the list; later arguments are
     * ignored.
     */
    public static RainMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup) {
        if (itemManager == null) {
            itemManager = new RainMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Plain frame-path item with no purchase record and no new flag.
     */
    private GifFrameRes initAssetsItem(String name, String iconResPath, String framePath) {
        GifFrameRes frameItem = new GifFrameRes();
        frameItem.setContext(context);
        frameItem.setName(name);
        frameItem.setIconType(WBRes.LocationType.ASSERT);
        frameItem.setIconFileName(iconResPath);
        frameItem.setFramePath(framePath);
        frameItem.setColorIcon(Color.parseColor("#12385F"));
        return frameItem;
    }

    /**
     * Stores buyName on the item and attaches the BuyMaterial that BuyMaterialManager creates for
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
        frameItem.setColorIcon(Color.parseColor("#12385F"));
        frameItem.setBuyMaterial(buyMaterial);
        return frameItem;
    }

    /**
     * Class-based item with no purchase record.
     */
    private TouchAnimRes initAssetsItem(String name, String iconResPath, Class frameClass) {
        TouchAnimRes animRes = new TouchAnimRes();
        animRes.setContext(context);
        animRes.setName(name);
        animRes.setaClass(frameClass);
        animRes.setIconFileName(iconResPath);
        animRes.setIconType(WBRes.LocationType.ASSERT);
        animRes.setColorIcon(Color.parseColor("#12385F"));

        return animRes;
    }

    /**
     * Class-based item carrying the buy name and its BuyMaterial; the "Flash" entry is built here.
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
        animRes.setColorIcon(Color.parseColor("#12385F"));
        animRes.setBuyMaterial(buyMaterial);

        return animRes;
    }



    /**
     * The same as the plain frame-path builder, plus the new flag.
     */
    private GifFrameRes initNewAssetsItem(String name, String iconResPath, String framePath) {
        GifFrameRes  frameItem = new GifFrameRes();
        frameItem.setContext(context);
        frameItem.setName(name);
        frameItem.setIconType(WBRes.LocationType.ASSERT);
        frameItem.setIconFileName(iconResPath);
        frameItem.setFramePath(framePath);
        frameItem.setIsNewValue(true);
        frameItem.setColorIcon(Color.parseColor("#12385F"));
        return frameItem;
    }


    /**
     * New-flagged frame-path item with a BuyMaterial attached but no setBuyName call.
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
        frameItem.setColorIcon(Color.parseColor("#12385F"));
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
        animRes.setColorIcon(Color.parseColor("#12385F"));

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
        animRes.setColorIcon(Color.parseColor("#12385F"));
        animRes.setBuyMaterial(buyMaterial);

        return animRes;
    }


    /**
     * Returns 6 after construction, unless resList is changed elsewhere.
     */
    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Valid positions are 0 to getCount()-1; any other value makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }

    /**
     * Compares with WBRes.equals through ArrayList.contains.
     */
    public boolean contains(WBRes res) {
        return resList.contains(res);
    }
    /**
     * Path lookup is not supported here: getRes(String) always returns null, and isRes always
     * returns false.
     */
    @Override
    public WBRes getRes(String path) {
        return null;
    }
    @Override
    public boolean isRes(String path) {
        return false;
    }


}
