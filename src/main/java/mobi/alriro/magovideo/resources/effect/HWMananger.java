/*
 * Keeps one shared list of four GIF frame effects, each built from a bundled icon and a frame
 * folder. The private constructor fills the list once and nothing changes it afterwards.
 * getInstance creates the manager on first use, and getCount, getRes(int) and contains all read
 * that fixed list. Private helpers build GifFrameRes or TouchAnimRes entries from the stored
 * context, optionally attaching a purchase record from BuyMaterialManager and a new flag, and give
 * every entry the same icon tint.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;

public class HWMananger extends EffectItemMananger {
    /**
     * Static single instance shared by every caller of getInstance.
     */
    private static HWMananger itemManager;
    /**
     * This class's own context and list. The builders read this context field, so it has to hold a
     * value before any item is created.
     */
    private Context context;
    private List<WBRes> resList;

    private HWMananger(Context mcontext) {
        // Assigned before the list is filled because each builder call below copies this field
        // onto its item; assigned afterwards, every item would get null.
        this.context=mcontext;
        resList=new ArrayList<>();

        // A String third argument selects the GifFrameRes overload that takes a frame folder
        // rather than the TouchAnimRes one that takes a Class. This entry has no buy id, so it
        // gets no BuyMaterial.
        resList.add(
                initAssetsItem("Spider","frame/icon/img_frame_hw_01spider.webp",
                        "hw_2020_1")
        );
        // The four-argument overload attaches a purchase record. This entry and the next two share
        // the id "buy_effect_hw_2020", so each receives a BuyMaterial created from that one id.
        resList.add(
                initAssetsItem("Sumpkin","frame/icon/img_frame_hw_02sumpkin_vip.webp",
                        "hw_2020_3","buy_effect_hw_2020")
        );
        resList.add(
                initAssetsItem("Eye","frame/icon/img_frame_hw_03eye_vip.webp",
                        "hw_2020_2","buy_effect_hw_2020")
        );

        resList.add(
                initAssetsItem("Star","frame/icon/img_frame_hw_04star_vip.webp",
                        "hw_2020_4","buy_effect_hw_2020")
        );
    }
    public static HWMananger getInstance(Context mcontext){
        // Only the first call constructs the manager and fills the list; contexts passed on later
        // calls are ignored.
        if (itemManager==null) {
            itemManager=new HWMananger(mcontext);
        }
        return itemManager;
    }
    @Override
    public int getCount() {
        // Always 4 once constructed, since only the constructor adds to resList and nothing
        // removes from it.
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        // Positions 0 to 3 follow insertion order: Spider, Sumpkin, Eye, Star. Any other index
        // throws IndexOutOfBoundsException.
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String material_id) {
        return null;
    }

    public boolean contains(WBRes res) {
        // Relies on ArrayList.contains, so the check uses WBRes.equals against each of the four
        // entries.
        return resList.contains(res);
    }

    @Override
    public boolean isRes(String material_id) {
        return false;
    }


    private GifFrameRes initAssetsItem(String name, String assetsPath, String folder) {
        GifFrameRes item=new GifFrameRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setFramePath(folder);
        // "#FFBA00" parses to the opaque ARGB int 0xFFFFBA00; all builders in this class share it.
        item.setColorIcon(Color.parseColor("#FFBA00"));
        return item;
    }
    private GifFrameRes initAssetsItem(String name, String assetsPath, String folder, String buyId) {
        GifFrameRes item=new GifFrameRes();
        item.setContext(context);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIconFileName(assetsPath);
        item.setFramePath(folder);
        item.setBuyName(buyId);
        // The purchase record comes from the shared BuyMaterialManager for the given id and is
        // stored next to the buy name.
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FFBA00"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }

    /**
     * Chosen when the third argument is a Class; the class is stored on a TouchAnimRes in place of
     * a frame folder.
     */
    private TouchAnimRes initAssetsItem(String name, String assetsPath, Class clsClass) {
        TouchAnimRes item=new TouchAnimRes();
        item.setContext(context);
        item.setName(name);
        item.setaClass(clsClass);
        item.setIconFileName(assetsPath);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setColorIcon(Color.parseColor("#FFBA00"));
        return item;
    }
    private TouchAnimRes initAssetsItem(String name, String assetsPath, Class clsClass,String buyId,int model) {
        TouchAnimRes item=new TouchAnimRes();
        item.setContext(context);
        item.setName(name);
        item.setaClass(clsClass);
        item.setIconFileName(assetsPath);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setBuyName(buyId);
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FFBA00"));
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
        // Matches the three-argument GIF builder apart from flagging the entry as new.
        item.setIsNewValue(true);
        item.setColorIcon(Color.parseColor("#FFBA00"));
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
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FFBA00"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }

    private TouchAnimRes initNewAssetsItem(String name, String assetsPath, Class clsClass) {
        TouchAnimRes item=new TouchAnimRes();
        item.setContext(context);
        item.setName(name);
        item.setaClass(clsClass);
        item.setIconFileName(assetsPath);
        // Same as the plain touch-animation builder, but the entry is flagged as new.
        item.setIsNewValue(true);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setColorIcon(Color.parseColor("#FFBA00"));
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
        // The buy name and the purchase record are both taken from the same buy id.
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyId);
        item.setColorIcon(Color.parseColor("#FFBA00"));
        item.setBuyMaterial(buyMaterial);
        return item;
    }
}
