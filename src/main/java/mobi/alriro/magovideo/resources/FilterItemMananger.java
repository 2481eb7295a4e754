/*
 * Holds the fixed, ordered list of video filter effects offered to the user, built once when the
 * singleton is constructed. Each entry is a FilterRes that pairs a display name, an asset icon and
 * a GPUFilterType. Some entries also carry the purchase name "buy_filter", a BuyMaterial obtained
 * from BuyMaterialManager, and an icon colour. Callers obtain the shared instance through
 * getInstance and read entries by position through getCount and getRes(int).
 */
package mobi.alriro.magovideo.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

public class FilterItemMananger implements WBManager {

    /**
     * Set on the first getInstance call and returned unchanged afterwards.
     */
    private static FilterItemMananger itemManager;

    /**
     * Only the context passed on the first call reaches the resources; later calls return the
     * existing instance without using their argument.
     */
    public static FilterItemMananger getInstance(Context context){
        if (itemManager == null){
            itemManager = new FilterItemMananger(context);
        }
        return itemManager;
    }

    /**
     * Insertion order is the order callers see through getRes(int). The constructor adds 38
     * entries, so valid indexes are 0 to 37, and ArrayList.get throws IndexOutOfBoundsException
     * outside that range.
     */
    private List<WBRes> resList = new ArrayList<>();

    /**
     * Unlike the background manager, this class keeps no context field. The constructor passes its
     * context argument straight into each builder call.
     */
    private FilterItemMananger(Context context){


        resList.add(initAssetsItem(context,"Psychedlic","filter/icon/img_effect_psychedelic.webp", GPUFilterType.PSYCHEDLIC));
        // The six-argument builder marks this entry with the "buy_filter" purchase name and gives
        // its icon a colour parsed from the hex string.
        resList.add(initAssetsItem(context, "Hue Sat", "filter/icon/hue.webp", GPUFilterType.HUE_SATURATION, "buy_filter", Color.parseColor("#FF6600")));
        resList.add(initAssetsItem(context,"Solarize","filter/icon/solarize.webp", GPUFilterType.SOLARIZE));
        // The name "Rainbow" appears again later with VIDEO_RAINBOW_HOR, so names are not unique
        // here. Entries have to be told apart by index or filter type, not by name.
        resList.add(initAssetsItem(context,"Rainbow","filter/icon/img_effect_icon_10.webp", GPUFilterType.VIDEO_RAINBOW));
        resList.add(initAssetsItem(context,"Glitch","filter/icon/img_effect_icon_11.webp", GPUFilterType.VIDEO_GLITCHER));

        resList.add(initAssetsItem(context,"Two","filter/icon/img_frame_55.webp", GPUFilterType.TWO_GRID));
        resList.add(initAssetsItem(context,"3 grid","filter/icon/img_frame_56.webp", GPUFilterType.THREE_GRID_FILTER, "buy_filter", Color.parseColor("#FF6600")));
        resList.add(initAssetsItem(context,"4 grid","filter/icon/img_frame_57.webp", GPUFilterType.FOUR_GRID));
        resList.add(initAssetsItem(context,"Six","filter/icon/img_frame_58.webp", GPUFilterType.SIX_GRID, "buy_filter", Color.parseColor("#FF6600")));
        resList.add(initAssetsItem(context,"Nine","filter/icon/img_frame_59.webp", GPUFilterType.NINE_GRID, "buy_filter", Color.parseColor("#FF6600")));

        resList.add(initAssetsItem(context,"Surge","filter/icon/img_effect_19.webp", GPUFilterType.X_WARP));
        resList.add(initAssetsItem(context, "Disco", "filter/icon/img_effect_disco.webp", GPUFilterType.DISCO));
        resList.add(initAssetsItem(context, "Spooky", "filter/icon/img_effect_spooky.webp", GPUFilterType.SPOOKY, "buy_filter", Color.parseColor("#F6E072")));

        resList.add(initAssetsItem(context, "Ink", "filter/icon/img_effect_ink.webp", GPUFilterType.VIDED_MEIT, "buy_filter", Color.parseColor("#F6E072")));
        resList.add(initAssetsItem(context, "RGB", "filter/icon/img_effect_icon_08.webp", GPUFilterType.VIDEO_RGB, "buy_filter", Color.parseColor("#F6E072")));

        resList.add(initAssetsItem(context, "Blur", "filter/icon/img_blur.webp", GPUFilterType.VIDEO_BLUR, "buy_filter", Color.parseColor("#ff83db")));

        resList.add(initAssetsItem(context,"Sobel1","filter/icon/img_effect_sobel1.webp", GPUFilterType.VIDEO_SOBELW_EDGE));
        resList.add(initAssetsItem(context,"Sobel2","filter/icon/img_effect_sobel2.webp", GPUFilterType.VIDEO_SOBEL_EDGE));

        resList.add(initAssetsItem(context, "SwirlB", "filter/icon/img_touch.webp", GPUFilterType.VIDEO_SWIRL_BULGE_ANIM, "buy_filter", Color.parseColor("#ff83db")));

        resList.add(initAssetsItem(context, "Zoom", "filter/icon/img_effect_zoom_icon.webp", GPUFilterType.SCALE_ANIM, "buy_filter", Color.parseColor("#50E3C2")));

        resList.add(initAssetsItem(context, "Wave", "filter/icon/img_effect_18.webp", GPUFilterType.WARP_RGB, "buy_filter", Color.parseColor("#FF6600")));

        // This second "Rainbow" entry uses a different icon and filter type from the earlier one.
        resList.add(initAssetsItem(context,"Rainbow","filter/icon/img_effect_rainbow02.webp", GPUFilterType.VIDEO_RAINBOW_HOR, "buy_filter", Color.parseColor("#FF6DD5")));
        resList.add(initAssetsItem(context, "Zoom Blue", "filter/icon/img_effect_glitch_icon.webp", GPUFilterType.ZOOM_BLUE, "buy_filter", Color.parseColor("#FF6600")));

        resList.add(initAssetsItem(context, "Bad TV", "filter/icon/img_effect_icon_09.webp", GPUFilterType.VIDEO_BAD_TV, "buy_filter", Color.parseColor("#FF6600")));

        // The display name is shown to the user exactly as written here and is separate from the
        // VIDEO_GRAY filter type it selects.
        resList.add(initAssetsItem(context, "Gary", "filter/icon/img_effect_icon_06.webp", GPUFilterType.VIDEO_GRAY));
        resList.add(initAssetsItem(context, "Blood", "filter/icon/img_effect_blood_icon.webp", GPUFilterType.RED_COLOR_INVERT, "buy_filter", Color.parseColor("#50E3C2")));
        resList.add(initAssetsItem(context, "Ghost", "filter/icon/img_effect_ghost_icon.webp", GPUFilterType.DEVIL, "buy_filter", Color.parseColor("#50E3C2")));
        resList.add(initAssetsItem(context, "Light", "filter/icon/img_effect_light_icon.webp", GPUFilterType.LIGHTNING, "buy_filter", Color.parseColor("#50E3C2")));
        resList.add(initAssetsItem(context, "X ray", "filter/icon/img_effect_x_ray_icon.webp", GPUFilterType.INVERT_FLASH, "buy_filter", Color.parseColor("#50E3C2")));
        resList.add(initAssetsItem(context, "Shake", "filter/icon/img_effect_icon_12.webp", GPUFilterType.VIDEO_SHADER));

        resList.add(initAssetsItem(context, "Big1", "filter/icon/img_effect_icon_05.webp", GPUFilterType.VIDEO_BIG1));

        resList.add(initAssetsItem(context, "Scanlines", "filter/icon/img_effect_icon_14.webp", GPUFilterType.VIDEO_SCANLINES));

        resList.add(initAssetsItem(context, "Wobble", "filter/icon/img_effect_icon_15.webp", GPUFilterType.VIDEO_WOBBLE));

        resList.add(initAssetsItem(context, "Duotone", "filter/icon/img_effect_icon_16.webp", GPUFilterType.VIDEO_DUOTONE));

        resList.add(initAssetsItem(context, "Mirror", "filter/icon/img_effect_icon_01.webp", GPUFilterType.RIGHT_MIRROR));

        resList.add(initAssetsItem(context, "Big2", "filter/icon/img_effect_icon_03.webp", GPUFilterType.VIDEO_BIG2));
        resList.add(initAssetsItem(context, "Invert", "filter/icon/img_effect_icon_04.webp", GPUFilterType.VIDEO_INVERT));
        resList.add(initAssetsItem(context, "Spotlight", "filter/icon/img_effect_icon_07.webp", GPUFilterType.SPOTLIGHT));
    }

    /**
     * The icon is always read from assets, and no image file is set. The buy name is stored on the
     * resource and is also used to create the attached BuyMaterial through the shared
     * BuyMaterialManager.
     */
    private FilterRes initAssetsItem(Context context, String name,String iconFileName, GPUFilterType type, String buyFiler, int colorIcon){
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setGpuFilterType(type);
        filterRes.setBuyName(buyFiler);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyFiler);
        filterRes.setColorIcon(colorIcon);
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }

    /**
     * Same as the six-argument initAssetsItem, except the resource is also flagged as new.
     */
    private FilterRes initNewAssetsItem(Context context, String name,String iconFileName, GPUFilterType type, String buyFiler, int colorIcon){
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setGpuFilterType(type);
        filterRes.setIsNewValue(true);
        filterRes.setBuyName(buyFiler);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyFiler);
        filterRes.setColorIcon(colorIcon);
        filterRes.setBuyMaterial(buyMaterial);
        return filterRes;
    }

    /**
     * Uses FilterRes equality through List.contains, so it finds only objects equal to entries in
     * this list.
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

    @Override
    public WBRes getRes(String key){
        return null;
    }

    @Override
    public boolean isRes(String key) {
        return false;
    }

    /**
     * Free entries: the buy name, the purchase object and the icon colour are left unset, and only
     * the name, the asset icon and the filter type are filled in.
     */
    private FilterRes initAssetsItem(Context context, String name,String iconFileName, GPUFilterType type){
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setGpuFilterType(type);
        return filterRes;
    }

    /**
     * Builds the same free entry as the four-argument initAssetsItem, with the new flag set as
     * well.
     */
    private FilterRes initNewAssetsItem(Context context, String name,String iconFileName, GPUFilterType type){
        FilterRes filterRes = new FilterRes();
        filterRes.setContext(context);
        filterRes.setName(name);
        filterRes.setIconType(WBRes.LocationType.ASSERT);
        filterRes.setIconFileName(iconFileName);
        filterRes.setGpuFilterType(type);
        filterRes.setIsNewValue(true);
        return filterRes;
    }
}
