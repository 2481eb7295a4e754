/*
 * Builds GifFrameRes frame-sequence entries with the icon color "#FFB927", optionally tied to a
 * purchase, and serves them from one shared instance. The constructor stores the context and
 * effect group in inherited fields and starts resList empty. Position lookup here returns null
 * instead of throwing when the index is at or past the end of the list.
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

/**
 * des 复活节
 */

public class EasterMananger extends EffectGroupItemManager{
    /**
     * Set by the first getInstance call and reused afterwards.
     */
    private static  EasterMananger  itemManager;
    private EasterMananger(Context context, MaterialEffectGroup materialEffectGroup){
        this.context = context;
        resList = new ArrayList<>();
        this.materialEffectGroup = materialEffectGroup;
    }
    /**
     * Later calls return the first instance and ignore their arguments.
     */
    public static EasterMananger getInstance(Context context, MaterialEffectGroup materialEffectGroup){
        if(null == itemManager){
            itemManager = new EasterMananger(context, materialEffectGroup);
        }
        return itemManager;
    }

    /**
     * Free frame entry whose frames are read from framePath. No new flag or purchase data is set.
     */
    private GifFrameRes initAssetsItem(String name, String fileName, String framePath){
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconFileName(fileName);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setFramePath(framePath);
        gifFrameRes.setColorIcon(Color.parseColor("#FFB927"));
        return gifFrameRes;
    }
    /**
     * Purchasable frame entry: the buy name is stored and the shared BuyMaterialManager creates
     * the attached BuyMaterial from it.
     */
    private GifFrameRes initAssetsItem(String name, String fileName, String framePath,String buyName, int color){
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconFileName(fileName);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setFramePath(framePath);
        gifFrameRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        gifFrameRes.setColorIcon(Color.parseColor("#FFB927"));
        gifFrameRes.setBuyMaterial(buyMaterial);
        return gifFrameRes;
    }

    /**
     * Uses equals on the stored entries.
     */
    public boolean contains(WBRes wbRes){
        return resList.contains(wbRes);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(String name) {
        // Always null; only positional lookup returns entries.
        return null;
    }

    /**
     * With size 3, position 3 fails the size check and gives null, and on an empty list every
     * position gives null. A negative position passes both checks, so get(-1) throws
     * IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int position) {
        if(null != resList && resList.size() > 0 && resList.size() > position){
        return resList.get(position);
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // Always false.
        return false;
    }
}
