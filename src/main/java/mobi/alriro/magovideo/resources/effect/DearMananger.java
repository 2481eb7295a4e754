/*
 * Holds a fixed list of five TouchAnimRes entries, each linking an asset icon to an animation
 * class, and serves them by position from one shared instance. The constructor fills the list in
 * order, so positions 0 to 4 are Dear01 to Dear05. The first two are free and the last three are
 * tied to the "buy_Frame" purchase. Unlike the group managers, it declares its own context and
 * list fields and needs only a context.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.frame.ValentinedayOneAnimPart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_02FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_03FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_04FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_05FramePart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;
import mobi.alriro.magovideo.resources.TouchAnimRes;

/**
 * des  Dear
 */

public class DearMananger extends EffectItemMananger{
    private static DearMananger itemManager;
    /**
     * Must be set before the constructor builds entries, because the builders read it rather than
     * taking a context argument.
     */
    private Context context;
    private List<WBRes> resList;

    private DearMananger(Context context){
        this.context = context;
        resList = new ArrayList<WBRes>();
        // The argument count picks the overload: four arguments give a free entry, five add a buy
        // name. All five entries use the same color.
        resList.add(initAssetsItem("Dear01", "frame/icon/love02.webp", Valentines2020_02FramePart.class, Color.parseColor("#764DA2")));
        resList.add(initAssetsItem("Dear02", "frame/icon/love05.webp", Valentines2020_05FramePart.class, Color.parseColor("#764DA2")));
        resList.add(initAssetsItem("Dear03", "frame/icon/love01.webp", ValentinedayOneAnimPart.class, "buy_Frame", Color.parseColor("#764DA2")));
        resList.add(initAssetsItem("Dear04", "frame/icon/love03.webp", Valentines2020_03FramePart.class,"buy_Frame", Color.parseColor("#764DA2")));
        resList.add(initAssetsItem("Dear05", "frame/icon/love04.webp", Valentines2020_04FramePart.class,"buy_Frame", Color.parseColor("#764DA2")));
    }

    /**
     * Only the first call's context is used to build the list; later calls get the same instance.
     */
    public static DearMananger getInstance(Context context){
        if(null == itemManager){
            itemManager = new DearMananger(context);
        }
        return itemManager;
    }

    /**
     * Free entry: no buy name or BuyMaterial is set, and the icon color is the one passed in.
     */
    private TouchAnimRes initAssetsItem(String name, String fileName, Class aClass, int color){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(fileName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setColorIcon(color);
        return touchAnimRes;
    }
    /**
     * The BuyMaterial is created by the shared BuyMaterialManager from the same buy name that is
     * stored on the entry.
     */
    private TouchAnimRes initAssetsItem(String name, String fileName, Class aClass,String buyName, int color){
        TouchAnimRes touchAnimRes = new TouchAnimRes();
        touchAnimRes.setContext(context);
        touchAnimRes.setName(name);
        touchAnimRes.setaClass(aClass);
        touchAnimRes.setIconFileName(fileName);
        touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
        touchAnimRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        touchAnimRes.setColorIcon(color);
        touchAnimRes.setBuyMaterial(buyMaterial);
        return touchAnimRes;
    }
    public boolean contains(WBRes wbRes){
        // Matches by equals against the five stored entries.
        return resList.contains(wbRes);
    }
    @Override
    public WBRes getRes(int position) {
        // Valid positions are 0 to 4; any other throws IndexOutOfBoundsException.
        return resList.get(position);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(String name) {
        // Always null; look entries up by position instead.
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Always false for any name.
        return false;
    }
}
