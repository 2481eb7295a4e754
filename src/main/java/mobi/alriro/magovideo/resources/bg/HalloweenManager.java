/*
 * Holds a fixed, ordered catalogue of six tiled background resources read from the app's assets,
 * and hands them out by list position or by name. One shared instance is created lazily by
 * getInstance. Its private constructor fills resList through the builder methods, and each builder
 * configures one resource object with the stored context and the same icon colour. Callers then
 * read entries with getCount and getRes(int), or look one up with getRes(String), contains and
 * indexOf. Nothing in the class adds or removes entries after construction.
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

public class HalloweenManager extends EffectItemMananger {
    private Context context;

    /**
     * Shared instance; it stays null until the first getInstance call and is then reused for as
     * long as the class is loaded.
     */
    private static HalloweenManager bgImageManager;

    /**
     * The context only matters on the first call, when the instance is built; later calls return
     * the existing instance and ignore the context they pass.
     */
    public static HalloweenManager getInstance(Context context){
        if(bgImageManager==null)
            bgImageManager=new HalloweenManager(context);
        return bgImageManager;
    }

    private HalloweenManager(Context context){
        // The context must be stored before any item is built, because every builder copies it
        // into the resource it creates.
        this.context=context;
        // Entries are appended in call order, so position 0 holds name "1" and position 5 holds
        // name "6". Each entry uses one asset path for both icon and image, and TILE makes the
        // builder create a BgTileImageRes.
        resList.add(initAssetItem("1","bg/icon/halloween_1.webp","bg/icon/halloween_1.webp", BgResType.TILE));
        resList.add(initAssetItem("2","bg/icon/halloween_2.webp","bg/icon/halloween_2.webp", BgResType.TILE));
        resList.add(initAssetItem("3","bg/icon/halloween_3.webp","bg/icon/halloween_3.webp", BgResType.TILE));
        resList.add(initAssetItem("4","bg/icon/halloween_4.webp","bg/icon/halloween_4.webp", BgResType.TILE));
        resList.add(initAssetItem("5","bg/icon/halloween_5.webp","bg/icon/halloween_5.webp", BgResType.TILE));
        resList.add(initAssetItem("6","bg/icon/halloween_6.webp","bg/icon/halloween_6.webp", BgResType.TILE));
    }

    /**
     * Although it is declared after the constructor, this initializer runs before the constructor
     * body, so resList is already an empty list when the constructor starts adding to it.
     */
    private List<WBRes> resList=new ArrayList<WBRes>();

    @Override
    public WBRes getRes(String name) {
        // Linear scan in list order: the first entry whose name compares equal wins, and null
        // comes back when nothing matches, as for "7" here.
        for (int i=0;i<resList.size();i++){
            WBRes res=resList.get(i);
            if(res.getName().compareTo(name)==0)
                return res;
        }
        return null;
    }

    public boolean contains(WBRes res) {
        // Uses the list's equals-based lookup, so the answer depends on how WBRes defines
        // equality.
        return resList.contains(res);
    }

    public int indexOf(WBRes res) {
        // Gives -1 when res is not in the list; otherwise its position, which also works as an
        // index for getRes(int).
        return resList.indexOf(res);
    }

    @Override
    public boolean isRes(String name) {
        // Returns false for every name, even one that getRes(String) would find.
        return false;
    }

    @Override
    public WBRes getRes(int index){
        // Valid indexes run from 0 to getCount()-1, which is 0 to 5 here; any other value makes
        // ArrayList.get throw IndexOutOfBoundsException.
        return resList.get(index);
    }
    @Override
    public int getCount(){
        return resList.size();
    }

    /**
     * Builds a plain-colour entry: a BgColorImageRes of type COLOR that stores the given colour,
     * with icon and image both marked as asset locations.
     */
    protected BgImageRes initAssetItem(String name,String iconFileName,int color){
        BgColorImageRes item=new BgColorImageRes();
        item.setContext(context);
        item.setName(name);
        item.setColor(color);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setIconFileName(iconFileName);
        item.setBgType(BgResType.COLOR);
        item.setColorIcon(Color.parseColor("#2F2F2F"));
        return item;
    }
    /**
     * Creates a BgImageRes only for IMAGE. Every other type, including the TILE the constructor
     * passes, gets a BgTileImageRes. Icon and image paths are both read from assets.
     */
    protected BgImageRes initAssetItem(String name,String iconFileName,String imageFileName,BgResType type){
        BgImageRes item=null;
        if(type== BgResType.IMAGE){
            item=new BgImageRes();
        }else item=new BgTileImageRes();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setBgType(type);
        item.setImageFileName(imageFileName);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setColorIcon(Color.parseColor("#2F2F2F"));
        return item;
    }
    /**
     * Same setup as the four-argument builder, but it also records the buy name and attaches a
     * BuyMaterial created for that name by the shared BuyMaterialManager.
     */
    protected BgImageRes initAssetItem(String name,String iconFileName, String imageFileName, BgResType type, String free_name, int color){
        BgImageRes item = null;
        if(type== BgResType.IMAGE){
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
        item.setColorIcon(color);
        item.setBuyMaterial(buyMaterial);
        item.setColorIcon(Color.parseColor("#2F2F2F"));
        return item;
    }
    /**
     * Same setup as the four-argument initAssetItem, plus the new flag set to true.
     */
    protected BgImageRes initNewAssetItem(String name,String iconFileName,String imageFileName,BgResType type){
        BgImageRes item=null;
        if(type== BgResType.IMAGE){
            item=new BgImageRes();
        }else item=new BgTileImageRes();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setBgType(type);
        item.setIsNewValue(true);
        item.setImageFileName(imageFileName);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setColorIcon(Color.parseColor("#2F2F2F"));
        return item;
    }
    protected BgImageRes initNewAssetItem(String name,String iconFileName, String imageFileName, BgResType type, String free_name, int color){
        // Reuses the six-argument builder for the purchase setup, then marks the returned item as
        // new.
        BgImageRes item = initAssetItem(name, iconFileName, imageFileName, type, free_name, color);
        item.setIsNewValue(true);
        item.setColorIcon(Color.parseColor("#2F2F2F"));
        return item;
    }

    /**
     * Builds a BlurBackgroundRes that carries only a name and an asset icon; no image file or
     * background type is set on it.
     */
    protected BlurBackgroundRes initAssetItem(String name, String iconFileName) {
        BlurBackgroundRes item = new BlurBackgroundRes();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setColorIcon(Color.parseColor("#2F2F2F"));
        return item;
    }
}
