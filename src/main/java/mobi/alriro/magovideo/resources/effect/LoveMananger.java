/*
 * Holds one shared manager for an effect group's animated items, stored as GifFrameRes or
 * TouchAnimRes entries in resList. getInstance creates it on first use with the given context and
 * MaterialEffectGroup and starts the list empty. getCount, getRes(int) and contains read that
 * list. The private builders take the context from the stored field and give each item the same
 * icon tint, and some also attach a purchase record or set the new flag.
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

public class LoveMananger extends EffectGroupItemManager {
    /**
     * Static single instance; after the first getInstance call it is returned to everyone.
     */
    private static LoveMananger itemManager;

    private LoveMananger(Context context, MaterialEffectGroup materialEffectGroup) {
        // The builders below read this field, so the context must be stored before any item is
        // built.
        this.context=context;
        resList=new ArrayList<>();
        this.materialEffectGroup = materialEffectGroup;
    }

    public static LoveMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup) {
        // Lazy creation: a second call with a different group still receives the manager created
        // for the first group.
        if(itemManager==null){
            itemManager=new LoveMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    @Override
    public WBRes getRes(int position) {
        // Indexes resList directly, so any position outside the list size throws
        // IndexOutOfBoundsException.
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String filterId) {
        return null;
    }

    public boolean contains(WBRes res) {
        // Membership is decided by ArrayList.contains, that is by WBRes.equals against each entry.
        return resList.contains(res);
    }

    @Override
    public boolean isRes(String filterId) {
        return false;
    }

    @Override
    public int getCount() {
        // Starts at zero, since the constructor creates resList with no entries.
        return resList.size();
    }

    /**
     * The String third argument selects this GIF overload; the entry carries a frame folder and no
     * purchase data.
     */
    private GifFrameRes initAssetsItem(String name, String assetsPath, String folder) {
        GifFrameRes item=new GifFrameRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setFramePath(folder);
        // "#FB3A4D" parses to the opaque ARGB int 0xFFFB3A4D, the tint shared by every builder in
        // this class.
        item.setColorIcon(Color.parseColor("#FB3A4D"));
        return item;
    }
    private GifFrameRes initAssetsItem(String name, String assetsPath, String folder, String buyId,int model) {
        GifFrameRes item=new GifFrameRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setFramePath(folder);
        // The record comes from the shared BuyMaterialManager for this id and is attached to the
        // GIF entry.
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FB3A4D"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }

    /**
     * The Class third argument selects this overload; the class is stored on a TouchAnimRes
     * instead of a folder.
     */
    private TouchAnimRes initAssetsItem(String name, String assetsPath, Class clsClass) {
        TouchAnimRes item=new TouchAnimRes();
        item.setContext(context);
        item.setName(name);
        item.setaClass(clsClass);
        item.setIconFileName(assetsPath);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setColorIcon(Color.parseColor("#FB3A4D"));
        return item;
    }
    private TouchAnimRes initAssetsItem(String name, String assetsPath, Class clsClass,String buyId,int model) {
        TouchAnimRes item=new TouchAnimRes();
        item.setContext(context);
        item.setName(name);
        item.setaClass(clsClass);
        item.setIconFileName(assetsPath);
        item.setIconType(WBRes.LocationType.ASSERT);
        // The buy id serves as the buy name and as the key for the attached BuyMaterial.
        item.setBuyName(buyId);
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FB3A4D"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }

    private GifFrameRes initNewAssetsItem(String name, String assetsPath, String folder) {
        GifFrameRes item=new GifFrameRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setFramePath(folder);
        // Only the new flag separates this from the plain GIF builder.
        item.setIsNewValue(true);
        item.setColorIcon(Color.parseColor("#FB3A4D"));

        return item;
    }
    private GifFrameRes initNewAssetsItem(String name, String assetsPath, String folder, String buyId,int model) {
        GifFrameRes item=new GifFrameRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setFramePath(folder);
        item.setIsNewValue(true);
        // Purchase record built for this id and attached to the entry flagged as new.
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FB3A4D"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }

    private TouchAnimRes initNewAssetsItem(String name, String assetsPath, Class clsClass) {
        TouchAnimRes item=new TouchAnimRes();
        item.setContext(context);
        item.setName(name);
        item.setaClass(clsClass);
        item.setIconFileName(assetsPath);
        // Sets the new flag on an otherwise plain touch-animation entry.
        item.setIsNewValue(true);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setColorIcon(Color.parseColor("#FB3A4D"));
        return item;
    }
    private TouchAnimRes initNewAssetsItem(String name, String assetsPath, Class clsClass,String buyId,int model) {
        TouchAnimRes item=new TouchAnimRes();
        item.setContext(context);
        item.setName(name);
        item.setaClass(clsClass);
        item.setIconFileName(assetsPath);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIsNewValue(true);
        item.setBuyName(buyId);
        // Name and purchase record come from the same buy id, so the two stay in step.
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FB3A4D"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }
}
