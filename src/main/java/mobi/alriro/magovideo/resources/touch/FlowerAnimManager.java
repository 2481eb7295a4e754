/*
 * Keeps one lazily created instance with a list of flower touch-animation resources. Private
 * helpers build each TouchAnimRes with a name, an animation class, an asset icon and the icon
 * color "#00E0EC". Paid variants also get a buy name and the purchase record BuyMaterialManager
 * creates for it. After getInstance, readers use getCount, getRes(int) and contains, and the
 * constructor adds no entries itself.
 */
package mobi.alriro.magovideo.resources.touch;

import android.content.Context;
import android.graphics.Color;

import com.example.solnenex.bean.MaterialTouchGroup;

import java.util.ArrayList;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.resources.TouchEffectItemManager;

public class FlowerAnimManager extends TouchEffectItemManager {
    /**
     * The single cached instance, null until the first getInstance call.
     */
    private static FlowerAnimManager itemManager;

    /**
     * Reachable only from getInstance; sets up an empty resList and keeps context and group for
     * the helpers and base class.
     */
    private FlowerAnimManager(Context context, MaterialTouchGroup materialTouchGroup) {
        this.context = context;
        this.resList = new ArrayList<>();
        this.materialTouchGroup = materialTouchGroup;
    }

    /**
     * Creates the instance on the first call and returns it on every later one, ignoring the later
     * context and group.
     */
    public static FlowerAnimManager getInstance(Context context, MaterialTouchGroup materialTouchGroup) {
        if(itemManager==null){
            itemManager = new FlowerAnimManager(context,materialTouchGroup);
        }
        return itemManager;
    }




    /**
     * Free item: asset icon plus icon color "#00E0EC", which Color.parseColor turns into an opaque
     * ARGB int.
     */
    private WBRes initAssetItem(String name, String iconFileName, Class aClass) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setColorIcon(Color.parseColor("#00E0EC"));
        return res;
    }

    /**
     * Paid item: buyName is saved and used to create the purchase record attached to the same
     * resource.
     */
    private WBRes initAssetItem(String name, String iconFileName, Class aClass, String buyName) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBuyName(buyName);
        BuyMaterial material = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        res.setBuyMaterial(material);
        res.setColorIcon(Color.parseColor("#00E0EC"));
        return res;
    }

    /**
     * Paid item with the fixed icon color "#00E0EC".
     */
    private WBRes initAssetItem(String name, String iconFileName, Class aClass, String buyName, int shadowColor) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setBuyName(buyName);
        BuyMaterial material = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        res.setColorIcon(Color.parseColor("#00E0EC"));
        res.setBuyMaterial(material);
        return res;
    }

    /**
     * Free item flagged new with setIsNewValue(true).
     */
    private WBRes initNewAssetItem(String name, String iconFileName, Class aClass) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconFileName);
        res.setIsNewValue(true);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setColorIcon(Color.parseColor("#00E0EC"));
        return res;
    }

    /**
     * New and paid item: sets the new flag, the buy name and its purchase record.
     */
    private WBRes initNewAssetItem(String name, String iconFileName, Class aClass, String buyName, int shadowColor) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(name);
        res.setaClass(aClass);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIsNewValue(true);
        res.setBuyName(buyName);
        BuyMaterial material = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        res.setColorIcon(Color.parseColor("#00E0EC"));
        res.setBuyMaterial(material);
        return res;
    }

    /**
     * Relies on WBRes.equals through ArrayList.contains, not on names.
     */
    public boolean contains(WBRes wbRes) {
        return resList.contains(wbRes);
    }

    @Override
    public int getCount() {
        // Size of resList; zero until entries are added.
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        // Index lookup; indexes outside the list throw IndexOutOfBoundsException.
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String name) {
        // Does not search the list; gives null for any name.
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // False for any name, matching getRes(String).
        return false;
    }
}
