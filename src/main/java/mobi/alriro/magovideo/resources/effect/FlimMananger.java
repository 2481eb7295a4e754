/*
 * Serves one process-wide manager for touch-animation effects tied to a MaterialEffectGroup. The
 * constructor stores the Context and group in fields inherited from EffectGroupItemManager and
 * starts resList empty; getCount and getRes(int) read that list, and getRes(String) returns null
 * for every name. The initAssetsItem builders use the stored context, so it is set before any
 * entry is created.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;

import com.example.solnenex.bean.MaterialEffectGroup;

import java.util.ArrayList;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectGroupItemManager;
import mobi.alriro.magovideo.resources.TouchAnimRes;


public class FlimMananger extends EffectGroupItemManager {

    /**
     * Holds the single instance; it stays null until getInstance first runs.
     */
    private static FlimMananger itemManager=null;

    private FlimMananger(Context context, MaterialEffectGroup group){
        this.context = context;
        resList = new ArrayList<>();

        materialEffectGroup=group;
    }

    public static FlimMananger getInstance(Context context, MaterialEffectGroup group){

        // Only the first call's Context and group are kept; arguments passed on later calls are
        // ignored.
        if(itemManager==null){
            itemManager = new FlimMananger(context,group);
        }
        return itemManager;
    }

    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

    @Override
    public boolean isRes(String group) {
        return false;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String s) {
        return null;
    }


    /**
     * Builds a TouchAnimRes for an animation class, with the icon loaded from assets and the int
     * argument stored through setColorIcon.
     */
    private TouchAnimRes initAssetsItem(String name, String IconFileName, Class aClass, int resID){
        TouchAnimRes tc = new TouchAnimRes();
        tc.setContext(context);
        tc.setName(name);
        tc.setaClass(aClass);
        tc.setIconFileName(IconFileName);
        tc.setIconType(WBRes.LocationType.ASSERT);
        tc.setColorIcon(resID);
        return tc;
    }

    /**
     * Same as the other builder, except it also records buyName and attaches a BuyMaterial created
     * from that name by BuyMaterialManager.
     */
    private TouchAnimRes initAssetsItem(String name, String IconFileName, Class aClass, String buyName, int resID){
        TouchAnimRes tc = new TouchAnimRes();
        tc.setContext(context);
        tc.setName(name);
        tc.setaClass(aClass);
        tc.setIconFileName(IconFileName);
        tc.setIconType(WBRes.LocationType.ASSERT);
        tc.setBuyName(buyName);

        BuyMaterial task= BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        tc.setColorIcon(resID);
        tc.setBuyMaterial(task);

        return tc;
    }

}
