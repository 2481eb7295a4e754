/*
 * Supplies the fixed catalogue of text animations through the WBManager interface. The constructor
 * builds twelve AnimTextRes entries, each pairing a label, a normal and a selected asset icon, and
 * the AnimText subclass that plays the animation. Entries are reached only by position through
 * getCount and getRes(int); every lookup by name misses. getInstance keeps one lazily built
 * instance, tied to the first Context it received.
 */
package mobi.alriro.magovideo.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.FaderAnimText;
import mobi.alriro.animtext.FallAnimText;
import mobi.alriro.animtext.HorTranAnimText;
import mobi.alriro.animtext.HypercolorAnimText;
import mobi.alriro.animtext.JumpAnimText;
import mobi.alriro.animtext.PopUpAnimText;
import mobi.alriro.animtext.RevealAnimText;
import mobi.alriro.animtext.ShakeAnimText;
import mobi.alriro.animtext.SkewAnimText;
import mobi.alriro.animtext.VerTranAnimText;
import mobi.alriro.animtext.ZoomAnimText;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.R;

public class BaseTextAnimManager implements WBManager {
    /**
     * Shared instance created on the first getInstance call.
     */
    private static BaseTextAnimManager manager;
    /**
     * Filled once in the constructor and never changed afterwards, so getCount is always 12.
     */
    private List<AnimTextRes> resList;
    private Context context;

    public BaseTextAnimManager(Context context) {
        resList = new ArrayList<>();
        // Must be set before the add calls below, because iniAnimTextRes copies this field into
        // every entry it builds.
        this.context = context;
        // The order of the add calls fixes the positions: position 0 is the "none" entry backed by
        // DefaultAnimText, and its label comes from string resources. The other eleven labels are
        // fixed English text.
        resList.add(iniAnimTextRes(context.getString(R.string.none), "animtext/anim_icons/text_anim_icon1_1.png", "animtext/anim_icons/text_anim_icon1_2.png", DefaultAnimText.class));
        resList.add(iniAnimTextRes("Color", "animtext/anim_icons/text_anim_icon2_1.png", "animtext/anim_icons/text_anim_icon2_2.png", HypercolorAnimText.class));
        resList.add(iniAnimTextRes("Zoom", "animtext/anim_icons/text_anim_icon3_1.png", "animtext/anim_icons/text_anim_icon3_2.png", ZoomAnimText.class));
        resList.add(iniAnimTextRes("Shake", "animtext/anim_icons/text_anim_icon4_1.png", "animtext/anim_icons/text_anim_icon4_2.png", ShakeAnimText.class));
        resList.add(iniAnimTextRes("Pop Up", "animtext/anim_icons/text_anim_icon5_1.png", "animtext/anim_icons/text_anim_icon5_2.png", PopUpAnimText.class));
        resList.add(iniAnimTextRes("Skew", "animtext/anim_icons/text_anim_icon6_1.png", "animtext/anim_icons/text_anim_icon6_2.png", SkewAnimText.class));
        resList.add(iniAnimTextRes("Fader", "animtext/anim_icons/text_anim_icon7_1.png", "animtext/anim_icons/text_anim_icon7_2.png", FaderAnimText.class));
        resList.add(iniAnimTextRes("Fall", "animtext/anim_icons/text_anim_icon8_1.png", "animtext/anim_icons/text_anim_icon8_2.png", FallAnimText.class));
        resList.add(iniAnimTextRes("HorTran", "animtext/anim_icons/text_anim_icon9_1.png", "animtext/anim_icons/text_anim_icon9_2.png", HorTranAnimText.class));
        resList.add(iniAnimTextRes("VerTran", "animtext/anim_icons/text_anim_icon10_1.png", "animtext/anim_icons/text_anim_icon10_2.png", VerTranAnimText.class));
        resList.add(iniAnimTextRes("Jump", "animtext/anim_icons/text_anim_icon11_1.png", "animtext/anim_icons/text_anim_icon11_2.png", JumpAnimText.class));
        resList.add(iniAnimTextRes("Reveal", "animtext/anim_icons/text_anim_icon12_1.png", "animtext/anim_icons/text_anim_icon12_2.png", RevealAnimText.class));

    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static BaseTextAnimManager getInstance(Context context) {
        if (manager == null) {
            manager = new BaseTextAnimManager(context);
        }
        return manager;
    }

    /**
     * Both icon paths are relative to the app assets, which the ASSERT location type marks. The
     * selected icon goes into its own path field next to the normal icon file name.
     */
    private AnimTextRes iniAnimTextRes(String name, String iconFileName,String selectedIconfileName,Class<? extends AnimText> animClass) {

        AnimTextRes animTextRes = new AnimTextRes();
        animTextRes.setName(name);
        animTextRes.setContext(context);
        animTextRes.setAnimClass(animClass);
        animTextRes.setIconType(WBRes.LocationType.ASSERT);
        animTextRes.setIconFileName(iconFileName);
        animTextRes.setSelectedIconPath(selectedIconfileName);
        return animTextRes;
    }

    /**
     * Name lookups are not supported: isRes reports false and getRes(String) returns null for
     * every name.
     */
    @Override
    public boolean isRes(String name) {
        return false;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public WBRes getRes(int pos) {
        // Valid positions are 0 to 11; any other index throws IndexOutOfBoundsException from the
        // list.
        return resList.get(pos);
    }
}
