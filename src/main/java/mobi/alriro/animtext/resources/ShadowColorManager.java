/*
 * Supplies a fixed palette of shadow options for animated text as a WBManager that exposes them
 * only by position. The constructor builds all 36 entries once into resList. Positions 0 to 13
 * hold 14 BLUR entries backed by asset icons, position 14 holds one NONE entry, and positions 15
 * to 35 hold one COLOR entry per value of colors. getCount and getRes(int) read that list, and
 * every lookup by name misses.
 */
package mobi.alriro.animtext.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class ShadowColorManager implements WBManager {

    /**
     * Order matters: positions given to getRes(int) are indexes into this list, so inserting an
     * entry shifts every later position.
     */
    private List<TextColorRes> resList = new ArrayList<TextColorRes>();

    /**
     * Each value becomes one plain COLOR entry, in array order, after the NONE entry. Field
     * initializers run before the constructor body, so the array is filled by the time the loop
     * reads it.
     */
    int[] colors = {
            Color.parseColor("#FFFFFF"), Color.parseColor("#FFA200"),
            Color.parseColor("#FF6600"), Color.parseColor("#FF4200"),
            Color.parseColor("#EE2714"), Color.parseColor("#6520E6"),
            Color.parseColor("#9A46F9"), Color.parseColor("#D35DFF"),
            Color.parseColor("#C62BFF"), Color.parseColor("#F56ADF"),
            Color.parseColor("#FF85DC"), Color.parseColor("#EE066D"),
            Color.parseColor("#C61362"), Color.parseColor("#1F9DFF"),
            Color.parseColor("#20EAFF"), Color.parseColor("#BFF35B"),
            Color.parseColor("#8AE64C"), Color.parseColor("#20B872"),
            Color.parseColor("#DEDEDE"), Color.parseColor("#101010"),
            Color.parseColor("#20B872")
    };

    public ShadowColorManager(Context context) {

        TextColorRes textColorRes = null;

        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_01.png",Color.parseColor("#1A1A1A"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);
        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_02.png",Color.parseColor("#FFFFFF"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);
        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_03.png",Color.parseColor("#FF07B8"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);
        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_04.png",Color.parseColor("#9000AE"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);
        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_05.png",Color.parseColor("#FFF800"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);
        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_06.png",Color.parseColor("#EAD638"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);
        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_07.png",Color.parseColor("#2DF297"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);
        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_08.png",Color.parseColor("#149900"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);
        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_09.png",Color.parseColor("#EE2714"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);
        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_10.png",Color.parseColor("#FF0000"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);
        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_11.png",Color.parseColor("#20EAFF"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);
        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_12.png",Color.parseColor("#00FFD3"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);
        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_13.png",Color.parseColor("#6520E6"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);
        textColorRes = iniTextRes(context,"animtext/shadow_color/img_text_light_14.png",Color.parseColor("#5A06F6"),TextColorRes.ColorType.BLUR);
        resList.add(textColorRes);

        // Placed between the blur entries and the color entries, so it lands at position 14.
        textColorRes = iniTextRes(context,null,Color.WHITE,TextColorRes.ColorType.NONE);
        resList.add(textColorRes);

        // Adds 21 entries, one per element of colors, bringing the list to 36 entries.
        for (int i=0;i<colors.length;i++) {
            textColorRes = iniTextRes(context,null,colors[i],TextColorRes.ColorType.COLOR);
            resList.add(textColorRes);
        }


    }

    /**
     * @param color   代表颜色
     */
    private TextColorRes iniTextRes(Context context, String resid, int color, TextColorRes.ColorType colortype) {
        // Every entry gets the ASSERT location type, even when resid is null, as it is for the
        // NONE and COLOR entries.
        TextColorRes res = new TextColorRes();
        res.setContext(context);
        res.setColorType(colortype);
        res.setColor(color);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(resid);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        // Positions outside 0 to getCount() - 1 throw IndexOutOfBoundsException from the list.
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String name) {
        // Name lookup is not supported: this always returns null and isRes always returns false,
        // so callers must go by position.
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
