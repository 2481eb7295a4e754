/*
 * Builds and serves a fixed, in-memory list of solid-colour background choices. The private
 * constructor is reached through getInstance and fills resList with fourteen BgColorImageRes
 * entries named "1" to "14". Each entry carries its colour, an asset icon path and
 * BgResType.COLOR. Callers read entries by position through getCount and getRes(int), or by exact
 * name through getRes(String), and indexOf and contains locate an entry they already hold. The
 * constructor uses only the colour factory; the other overloads build image, tile, blur and
 * purchasable entries with the same icon tint.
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

public class BgColorManager extends EffectItemMananger{
    /**
     * Context given to every entry built here; it is the one passed on the first getInstance call
     * and is kept for the life of the shared instance.
     */
    private Context context;
    /**
     * resList is already an empty ArrayList here even though it is declared further down, because
     * Java runs field initializers before the constructor body. Insertion order fixes each entry's
     * index for getRes(int) and indexOf, e.g. the Color.BLACK entry is named "2" and sits at index
     * 1.
     */
    private BgColorManager(Context context) {
        this.context = context;
        resList.add(initAssetItem("1","bg/icon/01.png",Color.WHITE));
        resList.add(initAssetItem("2","bg/icon/01.png",Color.BLACK));
        resList.add(initAssetItem("3","bg/icon/01.png",Color.parseColor("#FFF9E0")));
        // From entry "4" on, the entries share the second icon asset and differ only in name and
        // colour.
        resList.add(initAssetItem("4","bg/icon/02.jpg",Color.parseColor("#FFE6E0")));
        resList.add(initAssetItem("5","bg/icon/02.jpg",Color.parseColor("#ECEDC5")));
        resList.add(initAssetItem("6","bg/icon/02.jpg",Color.parseColor("#D2D6E9")));
        resList.add(initAssetItem("7","bg/icon/02.jpg",Color.parseColor("#F2CF46")));
        resList.add(initAssetItem("8","bg/icon/02.jpg",Color.parseColor("#417505")));
        resList.add(initAssetItem("9","bg/icon/02.jpg",Color.parseColor("#E27724")));
        resList.add(initAssetItem("10","bg/icon/02.jpg",Color.parseColor("#F9E8A8")));
        resList.add(initAssetItem("11","bg/icon/02.jpg",Color.parseColor("#B8E986")));
        resList.add(initAssetItem("12","bg/icon/02.jpg",Color.parseColor("#FF85DC")));
        resList.add(initAssetItem("13","bg/icon/02.jpg",Color.parseColor("#FF485A")));
        resList.add(initAssetItem("14","bg/icon/02.jpg",Color.parseColor("#FF6600")));
    }

    /**
     * Builds a colour entry: color is the value the background uses, while setColorIcon applies
     * one tint shared by every entry this manager builds. Icon and image locations are both marked
     * ASSERT, and the type is always COLOR whatever the arguments.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, int color) {
        BgColorImageRes bgImageRes = new BgColorImageRes();
        bgImageRes.setContext(context);
        bgImageRes.setName(name);
        bgImageRes.setColor(color);
        bgImageRes.setIconType(WBRes.LocationType.ASSERT);
        bgImageRes.setImageType(WBRes.LocationType.ASSERT);
        bgImageRes.setIconFileName(iconFileName);
        bgImageRes.setBgType(BgResType.COLOR);
        bgImageRes.setColorIcon(Color.parseColor("#C16B1E"));
        return bgImageRes;
    }

    /**
     * Builds a blur entry with only name, icon and tint; it sets no image file and no bgType.
     */
    protected BlurBackgroundRes initAssetItem(String name, String iconFileName){
        BlurBackgroundRes blurBackgroundRes = new BlurBackgroundRes();
        blurBackgroundRes.setContext(context);
        blurBackgroundRes.setName(name);
        blurBackgroundRes.setIconFileName(iconFileName);
        blurBackgroundRes.setIconType(WBRes.LocationType.ASSERT);
        blurBackgroundRes.setColorIcon(Color.parseColor("#C16B1E"));
        return blurBackgroundRes;
    }

    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName, BgResType
            bgType) {
        BgImageRes bgImageRes;
        // Only BgResType.IMAGE gets a plain BgImageRes; every other type, TILE included, gets a
        // BgTileImageRes.
        if (bgType== BgResType.IMAGE){
            bgImageRes=new BgImageRes();
        }else {
            bgImageRes=new BgTileImageRes();
        }
        bgImageRes.setContext(context);
        bgImageRes.setName(name);
        bgImageRes.setIconFileName(iconFileName);
        bgImageRes.setIconType(WBRes.LocationType.ASSERT);
        bgImageRes.setBgType(bgType);
        bgImageRes.setImageFileName(imageFileName);
        bgImageRes.setImageType(WBRes.LocationType.ASSERT);
        bgImageRes.setColorIcon(Color.parseColor("#C16B1E"));
        return bgImageRes;
    }

    /**
     * Same construction as the four-argument initAssetItem, but the entry is also flagged as new.
     */
    protected BgImageRes initNewAssetItem(String name, String iconFileName, String imageFileName, BgResType
            bgType) {
        BgImageRes bgImageRes;
        if (bgType== BgResType.IMAGE){
            bgImageRes=new BgImageRes();
        }else {
            bgImageRes=new BgTileImageRes();
        }
        bgImageRes.setContext(context);
        bgImageRes.setName(name);
        //默认icon指向名称
        bgImageRes.setIconFileName(name);
        bgImageRes.setIconType(WBRes.LocationType.ASSERT);
        bgImageRes.setBgType(bgType);
        bgImageRes.setIsNewValue(true);
        bgImageRes.setImageFileName(imageFileName);
        bgImageRes.setImageType(WBRes.LocationType.ASSERT);
        bgImageRes.setColorIcon(Color.parseColor("#C16B1E"));
        return bgImageRes;
    }

    /**
     * Builds an image or tile entry like the four-argument overload and adds purchase data.
     * buyName is stored on the entry and also passed to BuyMaterialManager, and the BuyMaterial it
     * creates is attached to the entry.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName, BgResType
            bgType, String buyName, int color) {
        BgImageRes bgImageRes;
        if (bgType== BgResType.IMAGE){
            bgImageRes=new BgImageRes();
        }else {
            bgImageRes=new BgTileImageRes();
        }
        bgImageRes.setContext(context);
        bgImageRes.setName(name);
        bgImageRes.setIconFileName(iconFileName);
        bgImageRes.setIconType(WBRes.LocationType.ASSERT);
        bgImageRes.setBgType(bgType);
        bgImageRes.setImageFileName(imageFileName);
        bgImageRes.setImageType(WBRes.LocationType.ASSERT);
        bgImageRes.setBuyName(buyName);
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        bgImageRes.setColorIcon(Color.parseColor("#C16B1E"));
        bgImageRes.setBuyMaterial(buyMaterial);
        return bgImageRes;
    }

    protected BgImageRes initNewAssetItem(String name, String iconFileName, String imageFileName, BgResType
            bgType, String buyName, int color) {
        // Goes through the six-argument initAssetItem, so the BuyMaterial is created there, then
        // flags the result as new.
        BgImageRes bgImageRes = initAssetItem(name, iconFileName, imageFileName, bgType, buyName, color);
        bgImageRes.setIsNewValue(true);
        bgImageRes.setColorIcon(Color.parseColor("#C16B1E"));
        return bgImageRes;
    }

    /**
     * Shared instance, created on the first getInstance call.
     */
    static private BgColorManager bgImageManager;
    /**
     * Creates the instance lazily on the first call. Later calls return that same instance, so the
     * context they pass has no effect.
     */
    static public BgColorManager getInstance(Context context) {
        if (bgImageManager == null) {
            bgImageManager = new BgColorManager(context);
        }
        return bgImageManager;
    }
    /**
     * Ordered list of every entry this manager serves; an entry's position is the index used by
     * getRes(int) and indexOf.
     */
    private List<WBRes> resList = new ArrayList<WBRes>();

    /**
     * Returns -1 when res is not in the list; the lookup goes through the list's equals-based
     * search.
     */
    public int indexOf(WBRes res) {
        return resList.indexOf(res);
    }

    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * index must be from 0 to getCount()-1; ArrayList.get throws IndexOutOfBoundsException outside
     * that range.
     */
    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Scans in list order for an exact name match and returns the first hit, or null when none
     * matches. For example, "14" returns the last colour entry and "15" returns null.
     */
    @Override
    public WBRes getRes(String name) {
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

}
