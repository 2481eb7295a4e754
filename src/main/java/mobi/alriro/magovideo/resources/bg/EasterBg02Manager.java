/*
 * Builds a fixed catalogue of four tiled Easter background images stored in the app's assets and
 * serves it through the EffectItemMananger lookups. The private constructor fills resList once, in
 * order, through the initAssetItem helpers. getInstance caches that single instance in a static
 * field, so every caller shares the same list and the same Context. Entries "1" and "2" are plain
 * tiles, while "3" and "4" also carry the purchase name "buy_bg" and a BuyMaterial. Lookups go
 * either by position (getRes(int), indexOf) or by exact name (getRes(String)).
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

public class EasterBg02Manager extends EffectItemMananger {

    /**
     * Shared instance, created lazily; it stays null until the first getInstance call.
     */
    private static EasterBg02Manager bgImageManager;
    /**
     * Entries in display order; position i holds the entry named String.valueOf(i + 1), so index 2
     * holds "3".
     */
    private List<WBRes> resList = new ArrayList<WBRes>();
    /**
     * Context from the first getInstance call, handed to every resource the helpers build.
     */
    private Context context;

    private EasterBg02Manager(Context context) {
        this.context = context;
        String buy_name = "buy_bg";
        // Every entry gets this type, so both helpers take their non-IMAGE branch and build
        // BgTileImageRes objects.
        BgResType type = BgResType.TILE;
        int color = Color.parseColor("#ff83db");
        // Icon and full image point at the same asset file, so the thumbnail is the tile itself.
        resList.add(initAssetItem("1", "bg/easter_2_01.webp", "bg/easter_2_01.webp", type));
        resList.add(initAssetItem("2", "bg/easter_2_02.webp", "bg/easter_2_02.webp", type));
        // Entries built by the six-argument helper get the buy name and a BuyMaterial, which
        // entries 1 and 2 do not.
        resList.add(initAssetItem("3", "bg/easter_2_03.webp", "bg/easter_2_03.webp", type, buy_name, color));
        resList.add(initAssetItem("4", "bg/easter_2_04.webp", "bg/easter_2_04.webp", type, buy_name, color));
    }

    public static EasterBg02Manager getInstance(Context context) {
        // Later calls skip construction and ignore their context argument, returning the instance
        // built with the first one.
        if (bgImageManager == null) {
            bgImageManager = new EasterBg02Manager(context);
        }
        return bgImageManager;
    }

    @Override
    public boolean isRes(String name) {
        // Answers false for any name without looking at resList; name lookups go through
        // getRes(String).
        return false;
    }

    @Override
    public WBRes getRes(String name) {
        WBRes res = null;
        // Linear scan. res is reset to null on each miss, so it ends as the first entry whose name
        // compares equal to the argument, or null if none does. For example, "3" gives the third
        // entry and "5" gives null.
        for (int i = 0; i < resList.size(); i++) {
            res = resList.get(i);
            if (res.getName().compareTo(name) == 0) {
                break;
            } else
                res = null;
        }
        return res;
    }

    protected BlurBackgroundRes initAssetItem(String nameStr, String iconPath) {
        // Blur background entry with only an icon; no image file or buy data is set.
        BlurBackgroundRes res = new BlurBackgroundRes();
        res.setContext(context);
        res.setName(nameStr);
        res.setIconFileName(iconPath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setColorIcon(Color.parseColor("#84D43F"));
        return res;
    }

    /**
     * The cast holds because res was just created as a BgColorImageRes.
     */
    protected BgImageRes initAssetItem(String nameStr, String iconPath, int color) {
        // Colour entry: bgType COLOR and the given colour take the place of an image file, so no
        // image file name is set.
        BgImageRes res = new BgColorImageRes();
        res.setContext(context);
        res.setName(nameStr);
        ((BgColorImageRes) res).setColor(color);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconPath);
        res.setBgType(BgResType.COLOR);
        res.setColorIcon(Color.parseColor("#84D43F"));
        return res;
    }

    protected BgImageRes initAssetItem(String nameStr, String iconPath, String filePath, BgResType type) {
        BgImageRes res = null;
        // Only IMAGE yields a plain BgImageRes. TILE, COLOR or any other type falls through to
        // BgTileImageRes, while bgType still records the type passed in.
        if (type == BgResType.IMAGE) {
            res = new BgImageRes();
        } else {
            res = new BgTileImageRes();
        }
        res.setContext(context);
        res.setName(nameStr);
        res.setIconFileName(iconPath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBgType(type);
        res.setImageFileName(filePath);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setColorIcon(Color.parseColor("#84D43F"));
        return res;
    }


    /**
     * Same build as the four-argument initAssetItem, with the new flag also set on the result.
     */
    protected BgImageRes initNewAssetItem(String nameStr, String iconPath, String filePath, BgResType type) {
        BgImageRes res = null;
        if (type == BgResType.IMAGE) {
            res = new BgImageRes();
        } else {
            res = new BgTileImageRes();
        }
        res.setContext(context);
        res.setName(nameStr);
        res.setIconFileName(iconPath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBgType(type);
        res.setIsNewValue(true);
        res.setImageFileName(filePath);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setColorIcon(Color.parseColor("#84D43F"));
        return res;
    }


    protected BgImageRes initAssetItem(String nameStr, String iconPath, String filePath, BgResType type, String buy_name, int color) {
        BgImageRes res2 = null;
        if (type == BgResType.IMAGE) {
            res2 = new BgImageRes();
        } else {
            res2 = new BgTileImageRes();
        }
        res2.setContext(context);
        res2.setName(nameStr);
        res2.setIconFileName(iconPath);
        res2.setIconType(WBRes.LocationType.ASSERT);
        res2.setBgType(type);
        res2.setImageFileName(filePath);
        res2.setImageType(WBRes.LocationType.ASSERT);
        res2.setBuyName(buy_name);
        // Asks the BuyMaterialManager singleton for a BuyMaterial keyed by buy_name and attaches
        // it to this entry next to the buy name itself.
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buy_name);
        res2.setColorIcon(Color.parseColor("#84D43F"));
        res2.setBuyMaterial(buyMaterial);
        return res2;
    }


    protected BgImageRes initNewAssetItem(String nameStr, String iconPath, String filePath, BgResType type, String buy_name, int color) {
        // Reuses the six-argument builder, then sets the new flag; the icon colour is set again to
        // the same value.
        BgImageRes res2 = initAssetItem(nameStr, iconPath, filePath, type, buy_name, color);
        res2.setIsNewValue(true);
        res2.setColorIcon(Color.parseColor("#84D43F"));
        return res2;
    }

    public boolean contains(WBRes WBRes) {
        // Membership goes through ArrayList.contains, which compares entries with equals.
        return resList.contains(WBRes);
    }

    @Override
    public WBRes getRes(int index) {
        // The index must lie in 0..getCount()-1 (0 to 3 here); otherwise ArrayList.get throws
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    public int indexOf(WBRes WBRes) {
        // Returns -1 when the resource is not in the list.
        return resList.indexOf(WBRes);
    }

    @Override
    public int getCount() {
        // Four here; the count is fixed after construction because no method of this class adds or
        // removes entries.
        return resList.size();
    }
}
