/*
 * Builds and serves a fixed, ordered catalogue of background resources for the video editor, all
 * loaded from app assets. The private constructor fills one list through the overloaded builder
 * methods: one blur entry, two plain-colour entries, tiled images, and two full images. Some tiled
 * entries carry a purchase name, a linked purchase object and an icon colour. Callers get the
 * shared instance from getInstance and then read entries by position, by name, or test membership;
 * nothing is added or removed after construction.
 */
package mobi.alriro.magovideo.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

public class BgImageManager implements WBManager {

    /**
     * Created lazily on the first getInstance call and reused by every later call.
     */
    private static BgImageManager bgImageManager;

    /**
     * List order is the display order and defines the indexes used by getRes(int) and indexOf. The
     * constructor adds 35 entries, so valid indexes run from 0 to 34.
     */
    private List<WBRes> resList = new ArrayList<>();

    private BgImageManager(Context context){

        // This assignment must come before the builder calls below, because each builder copies
        // this context into the resource it creates.
        this.context = context;

        // Entry "1" is a blur background that has only an icon and no image file.
        resList.add(initAssetItem("1","bg/icon/blur.jpg"));
        // Colour entries take their fill from the given int, not from an image, so no image file
        // name is set.
        resList.add(initAssetItem("2", "bg/icon/01.png", Color.WHITE));
        resList.add(initAssetItem("3", "bg/icon/02.jpg", Color.BLACK));

        // For these tiled entries the icon and the image point at the same asset, so one file
        // serves as both the thumbnail and the tile.
        resList.add(initAssetItem("Valentine01","bg/bg1/bg8.webp","bg/bg1/bg8.webp",  BgResType.TILE));
        resList.add(initAssetItem("Valentine02","bg/bg1/bg9.webp","bg/bg1/bg9.webp",  BgResType.TILE));
        resList.add(initAssetItem("Valentine03","bg/bg1/bg10.webp","bg/bg1/bg10.webp",  BgResType.TILE));
        resList.add(initAssetItem("Valentine04","bg/bg1/bg11.webp","bg/bg1/bg11.webp",  BgResType.TILE));

        resList.add(initAssetItem("Love01","bg/bg2/bg4.webp","bg/bg2/bg4.webp",  BgResType.TILE));
        resList.add(initAssetItem("Love02","bg/bg2/bg5.webp","bg/bg2/bg5.webp",  BgResType.TILE));
        resList.add(initAssetItem("Love03","bg/bg2/bg6.webp","bg/bg2/bg6.webp",  BgResType.TILE));
        resList.add(initAssetItem("Love04","bg/bg2/bg7.webp","bg/bg2/bg7.webp",  BgResType.TILE));

        // The six-argument builder attaches purchase data under the name "buy_bg" and an icon
        // colour parsed from the hex string.
        resList.add(initAssetItem("Dear01","bg/bg3/bg12.webp","bg/bg3/bg12.webp",BgResType.TILE,"buy_bg",Color.parseColor("#FF9EE3")));
        resList.add(initAssetItem("Dear02","bg/bg3/bg13.webp","bg/bg3/bg13.webp",BgResType.TILE,"buy_bg",Color.parseColor("#FF9EE3")));
        resList.add(initAssetItem("Dear03","bg/bg3/bg14.webp","bg/bg3/bg14.webp",BgResType.TILE,"buy_bg",Color.parseColor("#FF9EE3")));
        resList.add(initAssetItem("Dear04","bg/bg3/bg15.webp","bg/bg3/bg15.webp",BgResType.TILE,"buy_bg",Color.parseColor("#FF9EE3")));

        resList.add(initAssetItem("Heart01","bg/bg4/bg1.webp","bg/bg4/bg1.webp",BgResType.TILE,"buy_bg",Color.parseColor("#FF9EE3")));
        resList.add(initAssetItem("Heart02","bg/bg4/bg2.webp","bg/bg4/bg2.webp",BgResType.TILE,"buy_bg",Color.parseColor("#FF9EE3")));
        resList.add(initAssetItem("Heart03","bg/bg4/bg3.webp","bg/bg4/bg3.webp",BgResType.TILE,"buy_bg",Color.parseColor("#FF9EE3")));
        resList.add(initAssetItem("Heart04","bg/bg4/bg4.webp","bg/bg4/bg4.webp",BgResType.TILE,"buy_bg",Color.parseColor("#FF9EE3")));

        resList.add(initAssetItem("10", "bg/img_easter_bg_01.jpg", "bg/img_easter_bg_01.jpg", BgResType.TILE));
        resList.add(initAssetItem("11", "bg/img_easter_bg_02.jpg", "bg/img_easter_bg_02.jpg", BgResType.TILE));
        resList.add(initAssetItem("12", "bg/img_easter_bg_03.jpg", "bg/img_easter_bg_03.jpg", BgResType.TILE));
        resList.add(initAssetItem("13", "bg/spring_01.jpg", "bg/spring_01.jpg", BgResType.TILE));
        resList.add(initAssetItem("14", "bg/spring_02.jpg", "bg/spring_02.jpg", BgResType.TILE));

        resList.add(initAssetItem("22", "bg/valentine06.webp", "bg/valentine06.webp", BgResType.TILE, "buy_bg", Color.parseColor("#ff83db")));
        resList.add(initAssetItem("23", "bg/valentine07.webp", "bg/valentine07.webp", BgResType.TILE, "buy_bg", Color.parseColor("#ff83db")));
        resList.add(initAssetItem("24", "bg/expense08.jpg", "bg/expense08.jpg", BgResType.TILE, "buy_bg", Color.parseColor("#FF85DC")));
        resList.add(initAssetItem("25", "bg/expense09.webp", "bg/expense09.webp", BgResType.TILE, "buy_bg", Color.parseColor("#FF85DC")));

        // Here the icon and the full image are different assets, for example "bg/icon/03.jpg" as
        // the thumbnail and "bg/img_bg_03.jpg" as the tile.
        resList.add(initAssetItem("26", "bg/icon/03.jpg", "bg/img_bg_03.jpg", BgResType.TILE));
        resList.add(initAssetItem("27", "bg/icon/04.jpg", "bg/img_bg_04.jpg", BgResType.TILE));
        resList.add(initAssetItem("28", "bg/icon/05.jpg", "bg/img_bg_05.jpg", BgResType.TILE));
        resList.add(initAssetItem("29", "bg/icon/06.jpg", "bg/img_bg_06.jpg", BgResType.TILE));
        resList.add(initAssetItem("30", "bg/icon/07.jpg", "bg/img_bg_07.jpg", BgResType.TILE));

        // The only two IMAGE entries, so they are built as BgImageRes rather than BgTileImageRes.
        resList.add(initAssetItem("31", "bg/icon/08.jpg","bg/img_bg_01.webp", BgResType.IMAGE));
        resList.add(initAssetItem("32", "bg/icon/09.jpg","bg/img_bg_02.jpg", BgResType.IMAGE));

    }

    /**
     * The context from the first call is the one every resource keeps; contexts passed on later
     * calls are not used.
     */
    public static BgImageManager getInstance(Context context){
        if (bgImageManager == null){
            bgImageManager = new BgImageManager(context);
        }
        return  bgImageManager;
    }

    /**
     * Membership relies on the resource's equals through List.contains.
     */
    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Linear scan in list order that returns the first entry whose name compares equal to key, or
     * null when none matches. All names added in the constructor are distinct, so at most one
     * entry can match.
     */
    @Override
    public WBRes getRes(String key) {
        WBRes res;
        for (int i = 0; i <resList.size(); i++) {
            res = resList.get(i);
            if (res.getName().compareTo(key) == 0){
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String key) {
        return false;
    }

    /**
     * Returns -1 when the resource is not in the list; matching uses equals, the same as contains.
     */
    public int indexOf(WBRes o) {
        return resList.indexOf(o);
    }

    private Context context;

    /**
     * Only IMAGE becomes a plain BgImageRes; TILE and any other type become a BgTileImageRes. The
     * icon and the image are both read from assets.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName, BgResType bgType){
        BgImageRes res;
        if(bgType == BgResType.IMAGE){
            res = new BgImageRes();
        }else {
            res = new BgTileImageRes();
        }
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBgType(bgType);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    /**
     * Builds the same resource as the four-argument initAssetItem but also sets the new flag.
     */
    protected BgImageRes initNewAssetItem(String name, String iconFileName, String imageFileName, BgResType bgType){
        BgImageRes res;
        if(bgType == BgResType.IMAGE){
            res = new BgImageRes();
        }else {
            res = new BgTileImageRes();
        }
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBgType(bgType);
        res.setIsNewValue(true);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }


    /**
     * The resource is built as in the four-argument form. The buy name is stored and is also
     * passed to the shared BuyMaterialManager, which creates the BuyMaterial attached to the
     * resource.
     */
    protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName, BgResType bgType, String buyName, int colorIcon){
        BgImageRes res;
        if(bgType == BgResType.IMAGE){
            res = new BgImageRes();
        }else {
            res = new BgTileImageRes();
        }

        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBgType(bgType);

        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);

        res.setBuyName(buyName);
        BuyMaterial buyPic = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        res.setColorIcon(colorIcon);
        res.setBuyMaterial(buyPic);
        return res;
    }
    /**
     * Reuses the six-argument builder, then sets the new flag on its result.
     */
    protected BgImageRes initNewAssetItem(String name, String iconFileName, String imageFileName, BgResType bgType, String buyName, int colorIcon){
        BgImageRes res = initAssetItem(name ,iconFileName, imageFileName, bgType, buyName, colorIcon);
        res.setIsNewValue(true);
        return res;
    }

    /**
     * Produces a BlurBackgroundRes with a name and an asset icon only; no background type or image
     * file is set.
     */
    protected BlurBackgroundRes initAssetItem(String name, String iconFileName){
        BlurBackgroundRes res = new BlurBackgroundRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);

        return res;
    }

    /**
     * The cast is valid because res was just created as a BgColorImageRes. The type is forced to
     * COLOR whatever the caller intends.
     */
    protected BgImageRes initAssetItem(String name,String iconFileName, int color){
        BgImageRes res = new BgColorImageRes();
        res.setContext(context);
        res.setName(name);
        ((BgColorImageRes)res).setColor(color);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFileName);
        res.setBgType(BgResType.COLOR);
        return res;
    }
}
