/*
 * Serves a fixed, ordered set of four tiled background resources from the app's assets. All four
 * are marked new, and the last two are linked to the "buy_bg" purchase entry. A single shared
 * instance is built on the first getInstance call. The private constructor fills resList by
 * calling the builder methods, each of which applies the stored context and one common icon colour
 * to a new resource. Callers read the list positionally with getCount and getRes(int), or search
 * it with getRes(String), contains and indexOf; it is never modified after construction.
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

public class MoM02Manager extends EffectItemMananger {
    private Context context;

    /**
     * Remains null until getInstance first runs; from then on the same object is returned.
     */
    private static MoM02Manager bgImageManager;

    /**
     * The context argument is used only while the instance does not exist yet; afterwards it has
     * no effect.
     */
    public static MoM02Manager getInstance(Context context) {
        if (bgImageManager == null)
            bgImageManager = new MoM02Manager(context);
        return bgImageManager;
    }

    private MoM02Manager(Context context) {
        // Must be set before the items are built, since every builder passes this context on to
        // its resource.
        this.context = context;
        // Items "1" and "2" come from the four-argument builder and have no buy name; their
        // positions are 0 and 1.
        resList.add(initNewAssetItem("1", "bg/mom_02/01.webp", "bg/mom_02/01.webp", BgResType.TILE));
        resList.add(initNewAssetItem("2", "bg/mom_02/02.webp", "bg/mom_02/02.webp", BgResType.TILE));
        // Items "3" and "4", at positions 2 and 3, use the six-argument builder and receive a
        // BuyMaterial created for "buy_bg".
        resList.add(initNewAssetItem("3", "bg/mom_02/03.webp", "bg/mom_02/03.webp", BgResType.TILE, "buy_bg", Color.parseColor("#98E8FF")));
        resList.add(initNewAssetItem("4", "bg/mom_02/04.webp", "bg/mom_02/04.webp", BgResType.TILE, "buy_bg", Color.parseColor("#98E8FF")));
    }

    /**
     * Field initializers run before the constructor body, so this empty list is ready when the
     * constructor adds to it.
     */
    private List<WBRes> resList = new ArrayList<WBRes>();

    @Override
    public WBRes getRes(String name) {
        // Sequential search: the first name that compares equal is returned, and null is returned
        // when the loop finishes without a match.
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            if (res.getName().compareTo(name) == 0)
                return res;
        }
        return null;
    }

    public boolean contains(WBRes res) {
        // Delegates to List.contains, so matching follows WBRes equality.
        return resList.contains(res);
    }

    public int indexOf(WBRes res) {
        // Returns -1 when absent; otherwise an index that getRes(int) accepts.
        return resList.indexOf(res);
    }

    @Override
    public boolean isRes(String name) {
        // Returns false for any name, independent of the list contents.
        return false;
    }

    @Override
    public WBRes getRes(int index) {
        // Indexes 0 to getCount()-1, which is 0 to 3 here, are valid; others make ArrayList.get
        // throw IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Creates a solid-colour entry: a BgColorImageRes of type COLOR with the given colour stored
     * and asset locations for icon and image.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, int color) {
        BgColorImageRes item = new BgColorImageRes();
        item.setContext(context);
        item.setName(name);
        item.setColor(color);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setIconFileName(iconFileName);
        item.setBgType(BgResType.COLOR);
        item.setColorIcon(Color.parseColor("#98E8FF"));
        return item;
    }

    /**
     * Only IMAGE produces a BgImageRes; TILE and every other type produce a BgTileImageRes. Icon
     * and image both come from assets.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName, BgResType type) {
        BgImageRes item = null;
        if (type == BgResType.IMAGE) {
            item = new BgImageRes();
        } else item = new BgTileImageRes();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setBgType(type);
        item.setImageFileName(imageFileName);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setColorIcon(Color.parseColor("#98E8FF"));
        return item;
    }

    /**
     * Extends the four-argument setup with the buy name and a BuyMaterial obtained from the shared
     * BuyMaterialManager for that name.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName, BgResType type, String free_name, int color){
        BgImageRes item = null;
        if (type == BgResType.IMAGE) {
            item = new BgImageRes();
        } else item = new BgTileImageRes();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setBgType(type);
        item.setImageFileName(imageFileName);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setBuyName(free_name);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(free_name);
        item.setColorIcon(Color.parseColor("#98E8FF"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }

    /**
     * Builds like the four-argument initAssetItem and also sets the new flag; the constructor uses
     * it for items "1" and "2".
     */
    protected BgImageRes initNewAssetItem(String name, String iconFileName, String imageFileName, BgResType type) {
        BgImageRes item = null;
        if (type == BgResType.IMAGE) {
            item = new BgImageRes();
        } else item = new BgTileImageRes();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setBgType(type);
        item.setIsNewValue(true);
        item.setImageFileName(imageFileName);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setColorIcon(Color.parseColor("#98E8FF"));
        return item;
    }

    protected BgImageRes initNewAssetItem(String name, String iconFileName, String imageFileName, BgResType type, String free_name, int color) {
        // Gets a fully configured purchasable item from the six-argument initAssetItem, then sets
        // its new flag.
        BgImageRes item = initAssetItem(name, iconFileName, imageFileName, type, free_name, color);
        item.setIsNewValue(true);
        item.setColorIcon(Color.parseColor("#98E8FF"));
        return item;
    }

    /**
     * Returns a BlurBackgroundRes holding only a name and an asset icon; it sets no image file and
     * no background type.
     */
    protected BlurBackgroundRes initAssetItem(String name, String iconFileName) {
        BlurBackgroundRes item = new BlurBackgroundRes();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setColorIcon(Color.parseColor("#98E8FF"));
        return item;
    }
}
