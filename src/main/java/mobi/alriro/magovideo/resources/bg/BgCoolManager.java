/*
 * Builds and serves a fixed list of six pattern and picture backgrounds. The private constructor
 * is reached through getInstance. It adds, in this order, two tiled entries, two full-image
 * entries and two tiled entries tied to the "buy_bg" purchase material. Entries are read back by
 * index or by exact name, and indexOf and contains locate an entry already held. Every factory
 * here applies the same icon tint, which differs from the tints used by the colour and I-love
 * managers.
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

public class BgCoolManager extends EffectItemMananger{

    /**
     * Context handed to every entry built here; it comes from the first getInstance call.
     */
    private Context context;
    /**
     * resList is non-null here because Java runs field initializers before the constructor body.
     * The bgType picks the entry class: "3" and "4" pass IMAGE and become BgImageRes, while "1"
     * and "2" pass TILE and become BgTileImageRes.
     */
    private BgCoolManager(Context context) {
        this.context = context;
        resList.add(initAssetItem("1","bg/icon/06.jpg","bg/img_bg_06.jpg", BgResType.TILE));
        resList.add(initAssetItem("2","bg/icon/07.jpg","bg/img_bg_07.jpg", BgResType.TILE));
        resList.add(initAssetItem("3","bg/icon/08.jpg","bg/img_bg_01.webp", BgResType.IMAGE));
        resList.add(initAssetItem("4","bg/icon/09.jpg","bg/img_bg_02.jpg", BgResType.IMAGE));
        // These two entries use one file as both icon and image. Both pass buyName "buy_bg", so
        // createBuyMaterial is called with that name once per entry.
        resList.add(initAssetItem("5","bg/expense08.jpg","bg/expense08.jpg", BgResType.TILE,"buy_bg", Color.parseColor("#FF85DC")));
        resList.add(initAssetItem("6","bg/expense09.webp","bg/expense09.webp", BgResType.TILE,"buy_bg", Color.parseColor("#FF85DC")));
    }

    /**
     * Ordered entry list; each entry's index follows the order of the constructor's add calls.
     */
    private List<WBRes> resList = new ArrayList<WBRes>();

    /**
     * Builds a colour entry of type COLOR with the manager's shared tint; icon and image locations
     * are marked ASSERT.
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
        bgImageRes.setColorIcon(Color.parseColor("#8B572A"));
        return bgImageRes;
    }

    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName, BgResType
            bgType) {
        BgImageRes bgImageRes;
        // Only IMAGE yields a plain BgImageRes; TILE and any other type yield a BgTileImageRes.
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
        bgImageRes.setColorIcon(Color.parseColor("#8B572A"));
        return bgImageRes;
    }

    /**
     * Builds a blur entry with name, icon and tint only; no image file or bgType is set.
     */
    protected BlurBackgroundRes initAssetItem(String name, String iconFileName){
        BlurBackgroundRes blurBackgroundRes = new BlurBackgroundRes();
        blurBackgroundRes.setContext(context);
        blurBackgroundRes.setName(name);
        blurBackgroundRes.setIconFileName(iconFileName);
        blurBackgroundRes.setIconType(WBRes.LocationType.ASSERT);
        blurBackgroundRes.setColorIcon(Color.parseColor("#8B572A"));
        return blurBackgroundRes;
    }

    /**
     * Same steps as the four-argument initAssetItem plus the new flag.
     */
    protected BgImageRes initNewAssetItem(String name, String iconFileName, String imageFileName,
                                          BgResType bgType) {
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
        bgImageRes.setIsNewValue(true);
        bgImageRes.setImageFileName(imageFileName);
        bgImageRes.setImageType(WBRes.LocationType.ASSERT);
        bgImageRes.setColorIcon(Color.parseColor("#8B572A"));
        return bgImageRes;
    }
    /**
     * Builds an image or tile entry and adds purchase data. buyName is stored on the entry and
     * also used to create the BuyMaterial attached to it, and the tint stays the manager's shared
     * one.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName,
                                       BgResType bgType, String buyName, int color) {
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
        bgImageRes.setColorIcon(Color.parseColor("#8B572A"));
        bgImageRes.setBuyMaterial(buyMaterial);
        return bgImageRes;
    }
    /**
     * Reuses the six-argument initAssetItem, so the purchase material is created there, and then
     * marks the entry as new.
     */
    protected BgImageRes initNewAssetItem(String name, String iconFileName, String imageFileName,
                                          BgResType bgType, String buyName, int color) {
        BgImageRes bgImageRes = initAssetItem(name, iconFileName, imageFileName, bgType, buyName,
                color);
        bgImageRes.setIsNewValue(true);
        return bgImageRes;
    }

    static private BgCoolManager bgImageManager;

    /**
     * Creates the shared instance on the first call only; later calls return it unchanged and
     * their context has no effect.
     */
    static public BgCoolManager getInstance(Context context) {
        if (bgImageManager == null) {
            bgImageManager = new BgCoolManager(context);
        }
        return bgImageManager;
    }

    /**
     * Returns -1 for an entry not in this manager's list.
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

    @Override
    public WBRes getRes(int index) {
        // Valid indices run from 0 to getCount()-1, here 0 to 5; others make ArrayList.get throw
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    /**
     * Scans in list order for the first entry whose name equals name exactly. Returns null when
     * none matches, e.g. for "7", since names here run from "1" to "6".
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
