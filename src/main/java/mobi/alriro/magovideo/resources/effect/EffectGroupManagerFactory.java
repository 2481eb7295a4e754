/*
 * Turns the string names that identify effect material into the things used to render them: a
 * frame-part class, an effect group manager, or a GPU filter type. Each of the four static lookups
 * first treats a null or empty name as nothing. It then matches the name exactly, case included,
 * in a string switch, and returns null or false when no case matches. getEffectGroupIsExist and
 * getEffectItemManager list the same 22 group names, so a caller can ask the first whether a group
 * name is known before asking the second to build its manager. Each lookup has its own set of
 * names, and a name known to one is not tried in the others.
 */
package mobi.alriro.magovideo.resources.effect;

import android.content.Context;
import android.text.TextUtils;

import com.example.solnenex.bean.MaterialEffectGroup;

import mobi.alriro.ffplayerlib.frame.BeachFramePart;
import mobi.alriro.ffplayerlib.frame.CDGoldSnowFramePart;
import mobi.alriro.ffplayerlib.frame.CDSnowflakeFramePart;
import mobi.alriro.ffplayerlib.frame.CameraFramePart;
import mobi.alriro.ffplayerlib.frame.Christmas2020_02FramePart;
import mobi.alriro.ffplayerlib.frame.Christmas2020_03FramePart;
import mobi.alriro.ffplayerlib.frame.Christmas2020_04FramePart;
import mobi.alriro.ffplayerlib.frame.ColorfulLoveFramePart;
import mobi.alriro.ffplayerlib.frame.ColourEdgeFramePart;
import mobi.alriro.ffplayerlib.frame.DropGifFramePart;
import mobi.alriro.ffplayerlib.frame.Easter02FramePart;
import mobi.alriro.ffplayerlib.frame.Easter03FramePart;
import mobi.alriro.ffplayerlib.frame.Easter04FramePart;
import mobi.alriro.ffplayerlib.frame.Easter05FramePart;
import mobi.alriro.ffplayerlib.frame.FilmFramePart;
import mobi.alriro.ffplayerlib.frame.GifFramePart;
import mobi.alriro.ffplayerlib.frame.GoldFramePart;
import mobi.alriro.ffplayerlib.frame.GoldHeartFramePart;
import mobi.alriro.ffplayerlib.frame.HWGhostFramePart;
import mobi.alriro.ffplayerlib.frame.HWSpiderFramePart;
import mobi.alriro.ffplayerlib.frame.JellyfishFramePart;
import mobi.alriro.ffplayerlib.frame.LightFramePart;
import mobi.alriro.ffplayerlib.frame.LightningFramePart;
import mobi.alriro.ffplayerlib.frame.MOMLoveFramePart;
import mobi.alriro.ffplayerlib.frame.MoMFlowerFramePart;
import mobi.alriro.ffplayerlib.frame.MonochGifFramePart;
import mobi.alriro.ffplayerlib.frame.MosaicFramePart;
import mobi.alriro.ffplayerlib.frame.MotherLoveFramePart;
import mobi.alriro.ffplayerlib.frame.MothersDayFramePart;
import mobi.alriro.ffplayerlib.frame.NewYearsDay2020_Frame03FramePart;
import mobi.alriro.ffplayerlib.frame.PurpleHeartFramePart;
import mobi.alriro.ffplayerlib.frame.RainFramePart;
import mobi.alriro.ffplayerlib.frame.RainbowBIgFramePart;
import mobi.alriro.ffplayerlib.frame.RainbowLight02FramePart;
import mobi.alriro.ffplayerlib.frame.RainbowLightFramePart;
import mobi.alriro.ffplayerlib.frame.RainbowSmallFramePart;
import mobi.alriro.ffplayerlib.frame.SnowNewFramePart;
import mobi.alriro.ffplayerlib.frame.StarryFramePart;
import mobi.alriro.ffplayerlib.frame.SunLightFramePart;
import mobi.alriro.ffplayerlib.frame.SurfingFramePart;
import mobi.alriro.ffplayerlib.frame.SwayingLightsFramePart;
import mobi.alriro.ffplayerlib.frame.TksVideotapeFramePart;
import mobi.alriro.ffplayerlib.frame.VDCandyFramePart;
import mobi.alriro.ffplayerlib.frame.VDHeartFramePart;
import mobi.alriro.ffplayerlib.frame.VDPinkLoveFramePart;
import mobi.alriro.ffplayerlib.frame.VDRoseFramePart;
import mobi.alriro.ffplayerlib.frame.ValentinedayOneAnimPart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_02FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_03FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_04FramePart;
import mobi.alriro.ffplayerlib.frame.Valentines2020_05FramePart;
import mobi.alriro.ffplayerlib.frame.WaterFramePart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.magovideo.resources.EffectGroupItemManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;

/**
 * Holds only static methods and no fields, so it keeps no state between calls and needs no
 * instance.
 */
public class EffectGroupManagerFactory {
    /**
     * Returns the frame-part class for an effect name, or null when the name is null, empty or not
     * listed. Several names share one class: "Rainbow2" and "RainbowLightFramePart" both give
     * RainbowLightFramePart.class, and "Flash" gives LightningFramePart.class just as
     * "LightningFramePart" does. The result is a raw Class, and this method creates no instance of
     * it.
     */
    public static Class getEffectClassName(String effectName) {
        Class aClass = null;
        // TextUtils.isEmpty is true for both null and "". This early return matters because a
        // switch on a null String throws NullPointerException.
        if (TextUtils.isEmpty(effectName)) {
            return aClass;
        }

        // Matching uses String.equals, so "rainbow1" or "Rainbow1 " with a trailing space falls
        // through every case and leaves aClass null.
        switch (effectName) {
            case "Rainbow1":
                aClass = RainbowSmallFramePart.class;
                break;
            case "Rainbow2":
            case "RainbowLightFramePart":
                aClass = RainbowLightFramePart.class;
                break;
            case "Rainbow3":
                aClass = RainbowBIgFramePart.class;
                break;
            case "Rainbow4":
            case "RainbowLight02FramePart":
                aClass = RainbowLight02FramePart.class;
                break;
            case "Rainbow5":
            case "SunLightFramePart":
                aClass = SunLightFramePart.class;
                break;
            case "HWSpiderFramePart":
                aClass = HWSpiderFramePart.class;
                break;
            case "LightningFramePart":
            case "Flash":
                aClass = LightningFramePart.class;
                break;
            case "HWGhostFramePart":
                aClass = HWGhostFramePart.class;
                break;
            case "PurpleHeartFramePart":
                aClass = PurpleHeartFramePart.class;
                break;
            case "WaterFramePart":
                aClass = WaterFramePart.class;
                break;
            case "RainFramePart":
                aClass = RainFramePart.class;
                break;
            case "SurfingFramePart":
                aClass = SurfingFramePart.class;
                break;
            case "SwayingLightsFramePart":
                aClass = SwayingLightsFramePart.class;
                break;
            case "BeachFramePart":
                aClass = BeachFramePart.class;
                break;
            case "JellyfishFramePart":
            case "Jellyfish":
                aClass = JellyfishFramePart.class;
                break;
            case "Starry":
            case "StarryFramePart":
                aClass = StarryFramePart.class;
                break;
            case "VDCandyFramePart":
                aClass = VDCandyFramePart.class;
                break;
            case "VDPinkLoveFramePart":
                aClass = VDPinkLoveFramePart.class;
                break;
            case "VDHeartFramePart":
                aClass = VDHeartFramePart.class;
                break;
            case "VDRoseFramePart":
                aClass = VDRoseFramePart.class;
                break;
            case "SnowNewFramePart":
                aClass = SnowNewFramePart.class;
                break;
            case "LightFramePart":
                aClass = LightFramePart.class;
                break;
            case "GoldFramePart":
                aClass = GoldFramePart.class;
                break;
            case "ColourEdgeFramePart":
                aClass = ColourEdgeFramePart.class;
                break;
            case "MoMFlowerFramePart":
                aClass = MoMFlowerFramePart.class;
                break;
            case "Easter02FramePart":
                aClass = Easter02FramePart.class;
                break;
            case "Easter03FramePart":
                aClass = Easter03FramePart.class;
                break;
            case "Easter04FramePart":
                aClass = Easter04FramePart.class;
                break;
            case "Easter05FramePart":
                aClass = Easter05FramePart.class;
                break;
            // All eight digit names map to the same GifFramePart class, so the returned class
            // alone does not tell which digit was asked for; "3" and "7" both yield
            // GifFramePart.class.
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
                aClass = GifFramePart.class;
                break;
            case "ColorfulLoveFramePart":
                aClass = ColorfulLoveFramePart.class;
                break;
            case "CameraFramePart":
                aClass = CameraFramePart.class;
                break;
            case "MotherLoveFramePart":
                aClass = MotherLoveFramePart.class;
                break;
            case "GoldHeartFramePart":
                aClass = GoldHeartFramePart.class;
                break;
            case "MOMLoveFramePart":
                aClass = MOMLoveFramePart.class;
                break;
            case "MothersDayFramePart":
                aClass = MothersDayFramePart.class;
                break;
            case "FilmFramePart":
                aClass = FilmFramePart.class;
                break;
            case "ValentinedayOneAnimPart":
                aClass = ValentinedayOneAnimPart.class;
                break;
            case "Christmas2020_02FramePart":
                aClass = Christmas2020_02FramePart.class;
                break;
            case "Christmas2020_03FramePart":
                aClass = Christmas2020_03FramePart.class;
                break;
            case "Christmas2020_04FramePart":
                aClass = Christmas2020_04FramePart.class;
                break;
            case "Valentines2020_02FramePart":
                aClass = Valentines2020_02FramePart.class;
                break;
            case "Valentines2020_03FramePart":
                aClass = Valentines2020_03FramePart.class;
                break;
            case "Valentines2020_04FramePart":
                aClass = Valentines2020_04FramePart.class;
                break;
            case "Valentines2020_05FramePart":
                aClass = Valentines2020_05FramePart.class;
                break;
            case "NewYearsDay2020_Frame03FramePart":
                aClass = NewYearsDay2020_Frame03FramePart.class;
                break;
            case "CDSnowflakeFramePart":
                aClass = CDSnowflakeFramePart.class;
                break;
            case "CDGoldSnowFramePart":
                aClass = CDGoldSnowFramePart.class;
                break;
            // "Fireworks" is the only name that selects DropGifFramePart. Supporting a new effect
            // name means adding a case and its import here, because an unlisted name yields null
            // rather than an error.
            case "Fireworks":
                aClass = DropGifFramePart.class;
                break;
            case "MosaicFramePart":
                aClass = MosaicFramePart.class;
                break;
            case "TksVideotapeFramePart":
                aClass = TksVideotapeFramePart.class;
                break;
            case "MonochGifFramePart":
                aClass = MonochGifFramePart.class;
                break;
        }

        // Still null when no case matched, since the switch has no default.
        return aClass;
    }

    /**
     * Tells whether a group name is one that getEffectItemManager has a case for. It is true only
     * for the 22 names listed, and false for null, empty or any other name. The list has to stay
     * in step with the cases in getEffectItemManager, because a name that is true here but missing
     * there would make getEffectItemManager return null.
     */
    public static boolean getEffectGroupIsExist(String effectName) {

        boolean isExiset;
        // The same null-and-empty guard as in the other lookups, needed before the string switch.
        if (TextUtils.isEmpty(effectName)) {
            isExiset = false;
            return isExiset;
        }

        // Names must match exactly as listed, for example "MoMEffectMananger" and
        // "ValentinesEffectManager", which end differently from each other.
        switch (effectName) {
            case "HearItemMananger":
            case "TwoMananger":
            case "WaveMananger":
            case "SnowMananger":
            case "LoveMananger":
            case "NewYearMananger":
            case "GifMananger":
            case "MirrorMananger":
            case "ChristmasMananger":
            case "GlitchMananger":
            case "FlimMananger":
            case "EasterMananger":
            case "BlackMananger":
            case "ValentinesEffectManager":
            case "MoMEffectMananger":
            case "OpenItemMananger":
            case "RainMananger":
            case "RainbowMananger":
            case "ShakeMananger":
            case "ColorfulMananger":
            case "Spider2Mananger":
            case "GhostMananger":
                isExiset = true;
                break;
            // Any name not listed, including a differently cased form of a listed one, counts as
            // not existing.
            default:
                isExiset = false;

        }
        return isExiset;
    }

    /**
     * Builds the effect group manager named by effectName for the given material group. It returns
     * null when the name is null, empty or not one of the 22 listed cases. Each manager is
     * obtained through its own static getInstance with the context and group, then set up below
     * before it is returned.
     */
    public static EffectItemMananger getEffectItemManager(String effectName, Context context, MaterialEffectGroup materialEffectGroup) {

        // Declared as EffectGroupItemManager but returned as EffectItemMananger, which compiles
        // only because the first type is assignable to the second.
        EffectGroupItemManager groupItemMananger = null;
        if (TextUtils.isEmpty(effectName)) {
            return groupItemMananger;
        }


        // The cases here are the same 22 names that getEffectGroupIsExist accepts. There is no
        // default, so an unlisted name leaves groupItemMananger null and skips the setup below.
        switch (effectName) {

            case "WaveMananger":
                groupItemMananger = WaveMananger.getInstance(context, materialEffectGroup);
                break;
            case "SnowMananger":
                groupItemMananger = SnowMananger.getInstance(context, materialEffectGroup);
                break;
            case "LoveMananger":
                groupItemMananger = LoveMananger.getInstance(context, materialEffectGroup);
                break;
            case "MirrorMananger":
                groupItemMananger = MirrorMananger.getInstance(context, materialEffectGroup);
                break;
            case "ChristmasMananger":
                groupItemMananger = ChristmasMananger.getInstance(context, materialEffectGroup);
                break;
            case "NewYearMananger":
                groupItemMananger = NewYearMananger.getInstance(context, materialEffectGroup);
                break;
            case "GifMananger":
                groupItemMananger = GifMananger.getInstance(context, materialEffectGroup);
                break;
            case "GlitchMananger":
                groupItemMananger = GlitchMananger.getInstance(context, materialEffectGroup);
                break;
            case "FlimMananger":
                groupItemMananger = FlimMananger.getInstance(context, materialEffectGroup);
                break;
            case "EasterMananger":
                groupItemMananger = EasterMananger.getInstance(context, materialEffectGroup);
                break;
            case "ValentinesEffectManager":
                groupItemMananger = ValentinesEffectManager.getInstance(context, materialEffectGroup);
                break;
            case "RainMananger":
                groupItemMananger = RainMananger.getInstance(context, materialEffectGroup);
                break;
            case "OpenItemMananger":
                groupItemMananger = OpenItemMananger.getInstance(context, materialEffectGroup);
                break;
            case "MoMEffectMananger":
                groupItemMananger = MoMEffectMananger.getInstance(context, materialEffectGroup);
                break;
            case "ColorfulMananger":
                groupItemMananger = ColorfulMananger.getInstance(context, materialEffectGroup);
                break;
            case "BlackMananger":
                groupItemMananger = BlackMananger.getInstance(context, materialEffectGroup);
                break;
            case "ShakeMananger":
                groupItemMananger = ShakeMananger.getInstance(context, materialEffectGroup);
                break;
            case "RainbowMananger":
                groupItemMananger = RainbowMananger.getInstance(context, materialEffectGroup);
                break;
            case "GhostMananger":
                groupItemMananger = GhostMananger.getInstance(context, materialEffectGroup);
                break;
            case "Spider2Mananger":
                groupItemMananger = Spider2Mananger.getInstance(context, materialEffectGroup);
                break;
            case "HearItemMananger":
                groupItemMananger = HearItemMananger.getInstance(context, materialEffectGroup);
                break;
            case "TwoMananger":
                groupItemMananger = TwoMananger.getInstance(context, materialEffectGroup);
                break;

        }


        // Skipped when no case matched, so null is returned without touching materialEffectGroup.
        if (groupItemMananger != null) {
            // Both calls run on every lookup, whatever getInstance returned. The manager is
            // therefore always given the group from this call, and initData runs again each time,
            // after the group has been set.
            groupItemMananger.setMaterialEffectGroup(materialEffectGroup);
            groupItemMananger.initData();
        }

        // Non-null only for a listed name, and then only when getInstance returned an object.
        return groupItemMananger;
    }


    /**
     * Maps a filter label to its GPUFilterType, or returns null for a null, empty or unlisted
     * label. Labels are matched exactly, spaces and case included, so "Bad TV", "4 grid", "Zoom
     * Blue" and "X ray" need their single spaces, and "4 Grid" would give null.
     */
    public static GPUFilterType getGPUFilterType(String filterName) {

        GPUFilterType mGPUFilterType = null;
        // Guards the string switch below from a null label, which would throw
        // NullPointerException.
        if (TextUtils.isEmpty(filterName)) {
            return mGPUFilterType;
        }

        // Each label selects one enum constant, and labels often share no word with their
        // constant: "Surge" gives X_WARP, "Spin" gives BASE_KALEIDOSCOPE, "Blood" gives
        // RED_COLOR_INVERT and "Shake" gives VIDEO_SHADER. Look a label up here rather than
        // deriving it from the constant's name.
        switch (filterName) {
            case "Scanlines":
                mGPUFilterType = GPUFilterType.VIDEO_SCANLINES;
                break;
            case "Blur":
                mGPUFilterType = GPUFilterType.VIDEO_BLUR;
                break;
            case "Bad TV":
                mGPUFilterType = GPUFilterType.VIDEO_BAD_TV;
                break;
            case "Glitch":
                mGPUFilterType = GPUFilterType.VIDEO_GLITCHER;
                break;
            case "Shake":
                mGPUFilterType = GPUFilterType.VIDEO_SHADER;
                break;
            // The single-direction labels pick one mirror type each: "Down" gives BOTTOM_MIRROR
            // and "Up" gives TOP_MIRROR. "Mirror1" and "Mirror2" instead give FOUR_RIGHT_MIRROR
            // and FOUR_LEFT_MIRROR.
            case "Down":
                mGPUFilterType = GPUFilterType.BOTTOM_MIRROR;
                break;
            case "Left":
                mGPUFilterType = GPUFilterType.LEFT_MIRROR;
                break;
            case "Right":
                mGPUFilterType = GPUFilterType.RIGHT_MIRROR;
                break;
            case "Zoom":
                mGPUFilterType = GPUFilterType.SCALE_ANIM;
                break;
            case "Wave":
                mGPUFilterType = GPUFilterType.WARP_RGB;
                break;
            case "Surge":
                mGPUFilterType = GPUFilterType.X_WARP;
                break;
            case "Up":
                mGPUFilterType = GPUFilterType.TOP_MIRROR;
                break;
            case "Invert":
                mGPUFilterType = GPUFilterType.VIDEO_INVERT;
                break;
            case "Grey":
                mGPUFilterType = GPUFilterType.VIDEO_GRAY;
                break;
            // "Sobel1" and "Sobel2" select two different edge constants, VIDEO_SOBELW_EDGE and
            // VIDEO_SOBEL_EDGE.
            case "Sobel1":
                mGPUFilterType = GPUFilterType.VIDEO_SOBELW_EDGE;
                break;
            case "Sobel2":
                mGPUFilterType = GPUFilterType.VIDEO_SOBEL_EDGE;
                break;
            case "Ink":
                mGPUFilterType = GPUFilterType.VIDED_MEIT;
                break;
            case "Solarize":
                mGPUFilterType = GPUFilterType.SOLARIZE;
                break;
            case "Spin":
                mGPUFilterType = GPUFilterType.BASE_KALEIDOSCOPE;
                break;
            case "Disco":
                mGPUFilterType = GPUFilterType.DISCO;
                break;
            case "Big1":
                mGPUFilterType = GPUFilterType.VIDEO_BIG1;
                break;

            case "Big2":
                mGPUFilterType = GPUFilterType.VIDEO_BIG2;
                break;

            // Grid labels are not named alike. "Nine", "Six" and "Two" are words, while "4 grid"
            // and "3 grid" start with a digit and contain a space. "3 grid" maps to
            // THREE_GRID_FILTER rather than to a name ending in _GRID.
            case "Nine":
                mGPUFilterType = GPUFilterType.NINE_GRID;
                break;

            case "4 grid":
                mGPUFilterType = GPUFilterType.FOUR_GRID;
                break;

            case "Six":
                mGPUFilterType = GPUFilterType.SIX_GRID;
                break;

            case "Two":
                mGPUFilterType = GPUFilterType.TWO_GRID;
                break;

            case "3 grid":
                mGPUFilterType = GPUFilterType.THREE_GRID_FILTER;
                break;

            case "Blood":
                mGPUFilterType = GPUFilterType.RED_COLOR_INVERT;
                break;

            case "Duotone":
                mGPUFilterType = GPUFilterType.VIDEO_DUOTONE;
                break;

            case "Psychedlic":
                mGPUFilterType = GPUFilterType.PSYCHEDLIC;
                break;
            case "Zoom Blue":
                mGPUFilterType = GPUFilterType.ZOOM_BLUE;
                break;

            case "Light":
                mGPUFilterType = GPUFilterType.LIGHTNING;
                break;

            case "SwirlB":
                mGPUFilterType = GPUFilterType.VIDEO_SWIRL_BULGE_ANIM;
                break;

            case "Rainbow":
                mGPUFilterType = GPUFilterType.VIDEO_RAINBOW;
                break;

            case "Wobble":
                mGPUFilterType = GPUFilterType.VIDEO_WOBBLE;
                break;

            case "Spotlight":
                mGPUFilterType = GPUFilterType.SPOTLIGHT;
                break;

            case "Mirror1":
                mGPUFilterType = GPUFilterType.FOUR_RIGHT_MIRROR;
                break;
            case "Mirror2":
                mGPUFilterType = GPUFilterType.FOUR_LEFT_MIRROR;
                break;

            // This "Ghost" is a filter label only and gives DEVIL. It is unrelated to the
            // "GhostMananger" group name, which only the two group lookups accept.
            case "Ghost":
                mGPUFilterType = GPUFilterType.DEVIL;
                break;

            case "Spooky":
                mGPUFilterType = GPUFilterType.SPOOKY;
                break;

            case "Rainbow Hor":
                mGPUFilterType = GPUFilterType.VIDEO_RAINBOW_HOR;
                break;

            case "RGB":
                mGPUFilterType = GPUFilterType.VIDEO_RGB;
                break;

            // "X ray" gives INVERT_FLASH, which is a different constant from the one "Invert"
            // selects, VIDEO_INVERT.
            case "X ray":
                mGPUFilterType = GPUFilterType.INVERT_FLASH;
                break;

            case "Hue Sat":
                mGPUFilterType = GPUFilterType.HUE_SATURATION;
                break;

        }

        // Null when no case matched, since the switch has no default.
        return mGPUFilterType;
    }

}
