/*
 * Builds a fixed, ordered catalogue of 33 video filter effects once per process and serves it by
 * position through the EffectItemMananger interface. The private constructor fills resList through
 * the initAssetsItem overloads, so each entry is a FilterRes with an icon read from the app assets
 * and a GPU filter type. The six-argument overload also gives an entry a purchase name, an accent
 * colour and a BuyMaterial obtained from BuyMaterialManager. Callers get the instance from
 * getInstance before any lookup, and lookup by name is not supported.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;

/**
 * 特效--滤镜列表
 */


public class FilterItemMananger extends EffectItemMananger{

    /**
     * Holds the single instance that getInstance creates; it stays null until the first call.
     */
    private static FilterItemMananger itemManager=null;
    /**
     * The index in this list is the position used by getRes(int), so reordering the constructor's
     * add calls changes which filter a given position returns.
     */
    private List<WBRes> resList = new ArrayList<>();

    /**
     * Entries are added in display order, and the Context is stored in each FilterRes rather than
     * in the manager; entries passed "buy_filter" and a colour, for example "Hue Sat" with
     * Color.parseColor("#FF6600"), take the purchasable overload, and two entries share the name
     * "Rainbow" with different filter types, so names do not identify entries uniquely.
     */
    private FilterItemMananger(Context context){

        //1
        resList.add(initAssetsItem(context, "Psychedlic", "filter/icon/img_effect_psychedelic.webp", GPUFilterType.PSYCHEDLIC));
        //2
        resList.add(initAssetsItem(context, "Hue Sat", "filter/icon/hue.webp", GPUFilterType.HUE_SATURATION,"buy_filter",Color.parseColor("#FF6600")));
        //3
        resList.add(initAssetsItem(context, "Solarize", "filter/icon/solarize.webp", GPUFilterType.SOLARIZE));
        //4
        resList.add(initAssetsItem(context, "Rainbow", "filter/icon/img_effect_icon_10.webp", GPUFilterType.VIDEO_RAINBOW));
        //5
        resList.add(initAssetsItem(context, "Glitch", "filter/icon/img_effect_icon_11.webp", GPUFilterType.VIDEO_GLITCHER));
        //6
        resList.add(initAssetsItem(context, "Surge", "filter/icon/img_effect_19.webp", GPUFilterType.X_WARP));
        //7
        resList.add(initAssetsItem(context, "Disco", "filter/icon/img_effect_disco.webp", GPUFilterType.DISCO));
        //8
        resList.add(initAssetsItem(context, "Spooky", "filter/icon/img_effect_spooky.webp", GPUFilterType.SPOOKY,"buy_filter",Color.parseColor("#F6E072")));
        //9
        resList.add(initAssetsItem(context, "Ink", "filter/icon/img_effect_ink.webp", GPUFilterType.VIDED_MEIT,"buy_filter",Color.parseColor("#F6E072")));
        //10
        resList.add(initAssetsItem(context, "RGB", "filter/icon/img_effect_icon_08.webp", GPUFilterType.VIDEO_RGB,"buy_filter",Color.parseColor("#F6E072")));
        //11
        resList.add(initAssetsItem(context, "Blur", "filter/icon/img_blur.webp", GPUFilterType.VIDEO_BLUR,"buy_filter",Color.parseColor("#ff83db")));
        //12
        resList.add(initAssetsItem(context, "Sobel1", "filter/icon/img_effect_sobel1.webp", GPUFilterType.VIDEO_SOBELW_EDGE));
        //13
        resList.add(initAssetsItem(context, "Sobel2", "filter/icon/img_effect_sobel2.webp", GPUFilterType.VIDEO_SOBEL_EDGE));
        //14
        resList.add(initAssetsItem(context, "SwirlB", "filter/icon/img_touch.webp", GPUFilterType.VIDEO_SWIRL_BULGE_ANIM,"buy_filter",Color.parseColor("#ff83db")));
        //15
        resList.add(initAssetsItem(context, "Zoom", "filter/icon/img_effect_zoom_icon.webp", GPUFilterType.SCALE_ANIM,"buy_filter",Color.parseColor("#50E3C2")));

        //16
        resList.add(initAssetsItem(context, "Wave", "filter/icon/img_effect_18.webp", GPUFilterType.WARP_RGB,"buy_filter",Color.parseColor("#FF6600")));
        //17
        resList.add(initAssetsItem(context, "Rainbow", "filter/icon/img_effect_rainbow02.webp", GPUFilterType.VIDEO_RAINBOW_HOR,"buy_filter", Color.parseColor("#FF6DD5")));
        //18
        resList.add(initAssetsItem(context, "Zoom Blue", "filter/icon/img_effect_glitch_icon.webp", GPUFilterType.ZOOM_BLUE,"buy_filter",Color.parseColor("#FF6600")));
        //19
        resList.add(initAssetsItem(context, "Bad TV", "filter/icon/img_effect_icon_09.webp", GPUFilterType.VIDEO_BAD_TV,"buy_filter",Color.parseColor("#FF6600")));

        //20
        resList.add(initAssetsItem(context, "Gary", "filter/icon/img_effect_icon_06.webp",GPUFilterType.VIDEO_GRAY));

        //21
        resList.add(initAssetsItem(context, "Blood", "filter/icon/img_effect_blood_icon.webp",GPUFilterType.RED_COLOR_INVERT,"buy_filter",Color.parseColor("#50E3C2")));
        //22
        resList.add(initAssetsItem(context, "Ghost", "filter/icon/img_effect_ghost_icon.webp",GPUFilterType.DEVIL,"buy_filter",Color.parseColor("#50E3C2")));
        //23
        resList.add(initAssetsItem(context, "Light", "filter/icon/img_effect_light_icon.webp",GPUFilterType.LIGHTNING,"buy_filter",Color.parseColor("#50E3C2")));
        //24
        resList.add(initAssetsItem(context, "X ray", "filter/icon/img_effect_x_ray_icon.webp",GPUFilterType.INVERT_FLASH,"buy_filter",Color.parseColor("#50E3C2")));

        //25
        resList.add(initAssetsItem(context, "Shake", "filter/icon/img_effect_icon_12.webp", GPUFilterType.VIDEO_SHADER));

        //26
        resList.add(initAssetsItem(context, "Big1", "filter/icon/img_effect_icon_05.webp", GPUFilterType.VIDEO_BIG1));
        //27
        resList.add(initAssetsItem(context, "Scanlines", "filter/icon/img_effect_icon_14.webp", GPUFilterType.VIDEO_SCANLINES));
        //28
        resList.add(initAssetsItem(context, "Wobble", "filter/icon/img_effect_icon_15.webp", GPUFilterType.VIDEO_WOBBLE));
        //29
        resList.add(initAssetsItem(context, "Duotone", "filter/icon/img_effect_icon_16.webp", GPUFilterType.VIDEO_DUOTONE));
        //30
        resList.add(initAssetsItem(context, "Mirror", "filter/icon/img_effect_icon_01.webp", GPUFilterType.RIGHT_MIRROR));
        //31
        resList.add(initAssetsItem(context, "Big2", "filter/icon/img_effect_icon_03.webp", GPUFilterType.VIDEO_BIG2));
        //32
        resList.add(initAssetsItem(context, "Invert", "filter/icon/img_effect_icon_04.webp", GPUFilterType.VIDEO_INVERT));
        //33
        resList.add(initAssetsItem(context, "Spotlight", "filter/icon/img_effect_icon_07.webp", GPUFilterType.SPOTLIGHT));
    }

    public static FilterItemMananger getInstance(Context context){

        // Only the first call builds the list, so every entry keeps the first Context, and the
        // Context passed on later calls is ignored.
        if(itemManager==null){
            itemManager = new FilterItemMananger(context);
        }
        return itemManager;
    }

    /**
     * Matching goes through List.contains, so it depends on the equals method of the stored
     * entries.
     */
    public boolean contains(WBRes res) {
        return resList.contains(res);
    }

    @Override
    public boolean isRes(String group) {
        // Returns false for every group name, so this manager recognises no group.
        return false;
    }

    @Override
    public int getCount() {
        // Nothing in this class adds or removes entries after construction, so this stays at the
        // 33 added by the constructor.
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        // position must be in 0..getCount()-1; any other value makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String s) {
        // Returns null for every string, so callers have to look entries up by position instead.
        return null;
    }

    /**
     * Builds an entry with no buy name and no BuyMaterial set; the icon type ASSERT tells the
     * resource to load iconFileName from the assets folder.
     */
    protected FilterRes initAssetsItem(Context context, String name, String iconFileName, GPUFilterType filterType){
        FilterRes ce = new FilterRes();
        ce.setContext(context);
        ce.setName(name);
        ce.setIconType(WBRes.LocationType.ASSERT);
        ce.setIconFileName(iconFileName);
        ce.setGpuFilterType(filterType);
        return ce;
    }

    /**
     * colorIcon is a packed ARGB int, such as the value of Color.parseColor("#50E3C2"), and it is
     * stored alongside the purchase data on the same entry.
     */
    protected FilterRes initAssetsItem(Context context, String name, String iconFileName, GPUFilterType filterType, String buyName, int colorIcon){
        FilterRes ce = new FilterRes();
        ce.setContext(context);
        ce.setName(name);
        ce.setIconType(WBRes.LocationType.ASSERT);
        ce.setIconFileName(iconFileName);
        ce.setGpuFilterType(filterType);
        ce.setBuyName(buyName);

        // Every constructor call passes "buy_filter", so all purchasable filters get a BuyMaterial
        // created from that same name.
        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        ce.setColorIcon(colorIcon);
        ce.setBuyMaterial(buyMaterial);
        return ce;
    }

    /**
     * Same as the four-argument initAssetsItem, except the entry is also flagged through
     * setIsNewValue(true).
     */
    protected FilterRes initNewAssetsItem(Context context, String name, String iconFileName, GPUFilterType filterType){
        FilterRes ce = new FilterRes();
        ce.setContext(context);
        ce.setName(name);
        ce.setIconType(WBRes.LocationType.ASSERT);
        ce.setIconFileName(iconFileName);
        ce.setGpuFilterType(filterType);
        ce.setIsNewValue(true);
        return ce;
    }

    /**
     * Combines the "new" flag with the purchase name, colour and BuyMaterial of the six-argument
     * initAssetsItem.
     */
    protected FilterRes initNewAssetsItem(Context context, String name, String iconFileName, GPUFilterType filterType, String buyName, int colorIcon){
        FilterRes ce = new FilterRes();
        ce.setContext(context);
        ce.setName(name);
        ce.setIconType(WBRes.LocationType.ASSERT);
        ce.setIconFileName(iconFileName);
        ce.setGpuFilterType(filterType);
        ce.setIsNewValue(true);
        ce.setBuyName(buyName);

        BuyMaterial buyMaterial= BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        ce.setColorIcon(colorIcon);
        ce.setBuyMaterial(buyMaterial);
        return ce;
    }


}
