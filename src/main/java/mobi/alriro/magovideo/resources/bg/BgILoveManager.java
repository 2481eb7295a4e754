/*
 * Builds and serves a fixed list of five tiled backgrounds with its own icon tint. The private
 * constructor is reached through getInstance. It adds three plain tiled entries, then two tiled
 * entries bound to the "buy_bg" purchase material. Entries are read back by index or by exact
 * name, and indexOf and contains locate an entry already held. Unlike the other two managers, the
 * purchasable factory here takes the icon tint from its color argument instead of the shared tint.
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

public class BgILoveManager extends EffectItemMananger{
    /**
     * Context handed to each entry; it is fixed by the first getInstance call.
     */
    private Context context;
    /**
     * resList is usable here because field initializers run before the constructor body. All five
     * entries pass TILE, so each becomes a BgTileImageRes, and list order gives names "1" to "5"
     * the indices 0 to 4.
     */
    private BgILoveManager(Context context) {
        this.context = context;
        resList.add(initAssetItem("1","bg/icon/03.jpg","bg/img_bg_03.jpg", BgResType.TILE));
        resList.add(initAssetItem("2","bg/icon/04.jpg","bg/img_bg_04.jpg", BgResType.TILE));
        resList.add(initAssetItem("3","bg/icon/05.jpg","bg/img_bg_05.jpg", BgResType.TILE));
        // For these two entries, the color argument becomes their icon tint through this class's
        // six-argument initAssetItem. Their tint therefore differs from the first three entries,
        // which get the shared one.
        resList.add(initAssetItem("4","bg/valentine06.webp","bg/valentine06.webp", BgResType.TILE,"buy_bg", Color.parseColor("#ff83db")));
        resList.add(initAssetItem("5","bg/valentine07.webp","bg/valentine07.webp", BgResType.TILE,"buy_bg", Color.parseColor("#ff83db")));
    }

    /**
     * Ordered entry list; positions follow the add calls in the constructor.
     */
    private List<WBRes> resList = new ArrayList<WBRes>();

    /**
     * Builds a COLOR entry whose shown colour is color and whose icon tint is the shared one.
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
        bgImageRes.setColorIcon(Color.parseColor("#FF9090"));
        return bgImageRes;
    }

    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName,
                                       BgResType bgType) {
        BgImageRes bgImageRes;
        // IMAGE gives a BgImageRes; every other type gives a BgTileImageRes.
        if (bgType == BgResType.IMAGE) {
            bgImageRes = new BgImageRes();
        } else {
            bgImageRes = new BgTileImageRes();
        }
        bgImageRes.setContext(context);
        bgImageRes.setName(name);
        bgImageRes.setIconFileName(iconFileName);
        bgImageRes.setIconType(WBRes.LocationType.ASSERT);
        bgImageRes.setBgType(bgType);
        bgImageRes.setImageFileName(imageFileName);
        bgImageRes.setImageType(WBRes.LocationType.ASSERT);
        bgImageRes.setColorIcon(Color.parseColor("#FF9090"));
        return bgImageRes;
    }

    /**
     * Builds a blur entry carrying only name, icon and tint.
     */
    protected BlurBackgroundRes initAssetItem(String name, String iconFileName){
        BlurBackgroundRes blurBackgroundRes = new BlurBackgroundRes();
        blurBackgroundRes.setContext(context);
        blurBackgroundRes.setName(name);
        blurBackgroundRes.setIconFileName(iconFileName);
        blurBackgroundRes.setIconType(WBRes.LocationType.ASSERT);
        blurBackgroundRes.setColorIcon(Color.parseColor("#FF9090"));
        return blurBackgroundRes;
    }

    /**
     * Same steps as the four-argument initAssetItem, with the entry also flagged as new.
     */
    protected BgImageRes initNewAssetItem(String name, String iconFileName, String imageFileName,
                                          BgResType bgType) {
        BgImageRes bgImageRes;
        if (bgType == BgResType.IMAGE) {
            bgImageRes = new BgImageRes();
        } else {
            bgImageRes = new BgTileImageRes();
        }
        bgImageRes.setContext(context);
        bgImageRes.setName(name);
        bgImageRes.setIconFileName(iconFileName);
        bgImageRes.setIconType(WBRes.LocationType.ASSERT);
        bgImageRes.setBgType(bgType);
        bgImageRes.setIsNewValue(true);
        bgImageRes.setImageFileName(imageFileName);
        bgImageRes.setImageType(WBRes.LocationType.ASSERT);
        bgImageRes.setColorIcon(Color.parseColor("#FF9090"));
        return bgImageRes;
    }
    /**
     * Builds an image or tile entry with purchase data. buyName is stored and used to create the
     * attached BuyMaterial, and the icon tint comes from color rather than the shared tint.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName,
                                       BgResType bgType, String buyName, int color) {
        BgImageRes bgImageRes;
        if (bgType == BgResType.IMAGE) {
            bgImageRes = new BgImageRes();
        } else {
            bgImageRes = new BgTileImageRes();
        }
        bgImageRes.setContext(context);
        bgImageRes.setName(name);
        bgImageRes.setIconFileName(iconFileName);
        bgImageRes.setIconType(WBRes.LocationType.ASSERT);
        bgImageRes.setBgType(bgType);
        bgImageRes.setImageFileName(imageFileName);
        bgImageRes.setImageType(WBRes.LocationType.ASSERT);
        bgImageRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        bgImageRes.setColorIcon(color);
        bgImageRes.setBuyMaterial(buyMaterial);
        bgImageRes.setColorIcon(color);
        return bgImageRes;
    }
    /**
     * Builds through the six-argument initAssetItem, which sets the tint from color. It then
     * replaces that tint with the shared one, so entries built this way match the plain entries'
     * tint.
     */
    protected BgImageRes initNewAssetItem(String name, String iconFileName, String imageFileName,
                                          BgResType bgType, String buyName, int color) {
        BgImageRes bgImageRes = initAssetItem(name, iconFileName, imageFileName, bgType, buyName,
                color);
        bgImageRes.setIsNewValue(true);
        bgImageRes.setColorIcon(Color.parseColor("#FF9090"));
        return bgImageRes;
    }

    static private BgILoveManager bgImageManager;

    /**
     * Creates the instance on the first call only; later calls get the same instance, and their
     * context is not applied.
     */
    static public BgILoveManager getInstance(Context context) {
        if (bgImageManager == null) {
            bgImageManager = new BgILoveManager(context);
        }
        return bgImageManager;
    }

    /**
     * Returns -1 when res is not among this manager's entries.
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
        // index must lie from 0 to getCount()-1; otherwise ArrayList.get throws
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    /**
     * Returns the first entry in list order whose name matches exactly, or null if none does, e.g.
     * "6" here.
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
