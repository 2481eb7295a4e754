/*
 * Maps name strings to touch-effect objects through three static lookups that share no state.
 * getEffectItemManager turns a group name into a configured manager: it fetches that manager's
 * instance, passes it the MaterialTouchGroup, runs initData and returns it. getTouchGroupIsExist
 * reports whether a group name is one of the fourteen that getEffectItemManager recognises, so a
 * caller can test a name before asking for a manager. getTouchClassName turns an animation name
 * into its AnimPart class object; every key equals the simple name of the class it returns.
 */
package mobi.alriro.magovideo.resources.touch;

import android.content.Context;
import android.text.TextUtils;

import com.example.solnenex.bean.MaterialTouchGroup;

import mobi.alriro.ffplayerlib.touchsticker.BalloonAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.BatAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.BlueFireAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.BubbleAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.CDClustersStarAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.CDGiftAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.CDStarAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.CarrotAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.Christmas2020_01AnimPart;
import mobi.alriro.ffplayerlib.touchsticker.Christmas2020_04AnimPart;
import mobi.alriro.ffplayerlib.touchsticker.ColorBrushAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.ColorEggAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.ColorHeartAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.ColorStarAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.ColoursStarAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.EasterEggAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.Easter_01_AnimPart;
import mobi.alriro.ffplayerlib.touchsticker.Easter_02_AnimPart;
import mobi.alriro.ffplayerlib.touchsticker.EmojisAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.FireAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.FlowerAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.GlassAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.GoldSnowAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.GoodAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.HaSymbolsAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.HeartAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.MOMHeartAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.MouthAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.MouthColorAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.MusicNoteAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.NewYearsDay2020_Touch01AnimPart;
import mobi.alriro.ffplayerlib.touchsticker.NewYearsDay2020_Touch02AnimPart;
import mobi.alriro.ffplayerlib.touchsticker.ParticleTextureAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.PetalAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.PurpleFireAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.RedHeartAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.RoseAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.SkullAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.SoulAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.StarAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TextMOMAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TickerTapeAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TksDayGranuleAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TksDayLoveAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.VDHeartBlueAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.VDHeartHitAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.VDHeartOneAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.VDHeartThreeAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.VDLoveAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.Valentines2020_01AnimPart;
import mobi.alriro.ffplayerlib.touchsticker.Valentines2020_02AnimPart;
import mobi.alriro.ffplayerlib.touchsticker.Valentines2020_03AnimPart;
import mobi.alriro.ffplayerlib.touchsticker.Valentines2020_04AnimPart;
import mobi.alriro.magovideo.resources.EffectItemMananger;
import mobi.alriro.magovideo.resources.TouchEffectItemManager;

/**
 * Has no fields or instances, so each method's result depends only on its arguments.
 */
public class TouchGroupManagerFactory {
    //获取实例类
    public static EffectItemMananger getEffectItemManager(String name, Context context, MaterialTouchGroup materialTouchGroup) {
        // Null or empty names return null before the switch is reached. The guard matters because
        // a switch on a null String throws NullPointerException. An empty string would only reach
        // the final return null.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Every case repeats the same three steps: fetch, set the group, initData. Each case label
        // is the simple name of the manager class it builds. A new group needs a case here and a
        // matching label in getTouchGroupIsExist.
        switch (name) {
            case "ColorStarAnimManager":
                // The group is passed both to getInstance and to setMaterialTouchGroup. For a
                // singleton such as ValentineAnimManager, getInstance uses its arguments only when
                // it first creates the object. The explicit setter is what gives an existing
                // instance the group from the current call.
                TouchEffectItemManager colorStarAnimManager = ColorStarAnimManager.getInstance(context, materialTouchGroup);
                colorStarAnimManager.setMaterialTouchGroup(materialTouchGroup);
                // setMaterialTouchGroup runs before initData, so the group from this call is
                // already in place when initData runs.
                colorStarAnimManager.initData();
                return colorStarAnimManager;
            case "FireAnimManager":
                TouchEffectItemManager fireAnimManager = FireAnimManager.getInstance(context, materialTouchGroup);
                fireAnimManager.setMaterialTouchGroup(materialTouchGroup);
                fireAnimManager.initData();
                return fireAnimManager;
            case "LoveAnimManager":
                TouchEffectItemManager loveAnimManager = LoveAnimManager.getInstance(context, materialTouchGroup);
                loveAnimManager.setMaterialTouchGroup(materialTouchGroup);
                loveAnimManager.initData();
                return loveAnimManager;
            case "ValentineAnimManager":
                // ValentineAnimManager.getInstance returns one shared object. Asking for
                // "ValentineAnimManager" twice gives the same instance, with its group replaced
                // and initData run a second time.
                TouchEffectItemManager valentineTouchManager = ValentineAnimManager.getInstance(context, materialTouchGroup);
                valentineTouchManager.setMaterialTouchGroup(materialTouchGroup);
                valentineTouchManager.initData();
                return valentineTouchManager;
            case "MomAnimManager":
                TouchEffectItemManager momAnimManager = MomAnimManager.getInstance(context, materialTouchGroup);
                momAnimManager.setMaterialTouchGroup(materialTouchGroup);
                momAnimManager.initData();
                return momAnimManager;
            case "HWAnimManager":
                TouchEffectItemManager hwAnimManager = HWAnimManager.getInstance(context, materialTouchGroup);
                hwAnimManager.setMaterialTouchGroup(materialTouchGroup);
                hwAnimManager.initData();
                return hwAnimManager;
            case "StarAnimManager":
                TouchEffectItemManager starAnimManager = StarAnimManager.getInstance(context, materialTouchGroup);
                starAnimManager.setMaterialTouchGroup(materialTouchGroup);
                starAnimManager.initData();
                return starAnimManager;
            case "NewYearManager":
                TouchEffectItemManager newYearTouchManager = NewYearManager.getInstance(context, materialTouchGroup);
                newYearTouchManager.setMaterialTouchGroup(materialTouchGroup);
                newYearTouchManager.initData();
                return newYearTouchManager;
            case "FlowerAnimManager":
                TouchEffectItemManager flowerAnimManager = FlowerAnimManager.getInstance(context, materialTouchGroup);
                flowerAnimManager.setMaterialTouchGroup(materialTouchGroup);
                flowerAnimManager.initData();
                return flowerAnimManager;
            case "MoM02AnimManager":
                TouchEffectItemManager mom2AnimManager = MoM02AnimManager.getInstance(context, materialTouchGroup);
                mom2AnimManager.setMaterialTouchGroup(materialTouchGroup);
                mom2AnimManager.initData();
                return mom2AnimManager;
            case "HeartAnimManager":
                TouchEffectItemManager heartAnimManager = HeartAnimManager.getInstance(context, materialTouchGroup);
                heartAnimManager.setMaterialTouchGroup(materialTouchGroup);
                heartAnimManager.initData();
                return heartAnimManager;
            case "EasterAnimManager":
                TouchEffectItemManager easterAnimManager = EasterAnimManager.getInstance(context, materialTouchGroup);
                easterAnimManager.setMaterialTouchGroup(materialTouchGroup);
                easterAnimManager.initData();
                return easterAnimManager;
            case "Easter02AnimManager":
                TouchEffectItemManager easter2AnimManager = Easter02AnimManager.getInstance(context, materialTouchGroup);
                easter2AnimManager.setMaterialTouchGroup(materialTouchGroup);
                easter2AnimManager.initData();
                return easter2AnimManager;
            case "ChristmasManager":
                TouchEffectItemManager christmasAnimManager = ChristmasManager.getInstance(context, materialTouchGroup);
                christmasAnimManager.setMaterialTouchGroup(materialTouchGroup);
                christmasAnimManager.initData();
                return christmasAnimManager;
        }
        // Any name without a case lands here. For example, "ValentineTouchManager" or the
        // lowercase "fireanimmanager" gives null. String switches compare with equals, so matching
        // is exact and case-sensitive.
        return null;
    }

    //是否为已知的分组
    public static boolean getTouchGroupIsExist(String name) {
        // Same guard as getEffectItemManager, so a null name gives false instead of a
        // NullPointerException from the switch.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // The fall-through labels are the same fourteen names that getEffectItemManager handles. A
        // true result therefore means getEffectItemManager has a case for that name, as long as
        // both lists are kept identical.
        switch (name) {
            case "ColorStarAnimManager":
            case "FireAnimManager":
            case "LoveAnimManager":
            case "ValentineAnimManager":
            case "MomAnimManager":
            case "HWAnimManager":
            case "StarAnimManager":
            case "NewYearManager":
            case "FlowerAnimManager":
            case "MoM02AnimManager":
            case "HeartAnimManager":
            case "EasterAnimManager":
            case "Easter02AnimManager":
            case "ChristmasManager":
                return true;
        }
        // Names outside the list, including ones that differ only in case, return false.
        return false;
    }

    //根据名字获取点击动画类
    public static Class getTouchClassName(String name) {
        // Guards against a null name, which would throw NullPointerException in the String switch
        // below.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Each label returns the class literal with the same simple name, e.g. "FireAnimPart"
        // gives FireAnimPart.class. This maps a plain string to a Class without reflection. The
        // raw Class type is returned, so callers must cast or check it themselves.
        switch (name) {
            case "SoulAnimPart":
                return SoulAnimPart.class;
            case "Valentines2020_04AnimPart":
                return Valentines2020_04AnimPart.class;
            case "Valentines2020_03AnimPart":
                return Valentines2020_03AnimPart.class;
            case "Valentines2020_02AnimPart":
                return Valentines2020_02AnimPart.class;
            case "Valentines2020_01AnimPart":
                return Valentines2020_01AnimPart.class;
            case "HaSymbolsAnimPart":
                return HaSymbolsAnimPart.class;
            case "EmojisAnimPart":
                return EmojisAnimPart.class;
            case "MusicNoteAnimPart":
                return MusicNoteAnimPart.class;
            case "Easter_02_AnimPart":
                return Easter_02_AnimPart.class;
            case "Easter_01_AnimPart":
                return Easter_01_AnimPart.class;
            case "VDHeartThreeAnimPart":
                return VDHeartThreeAnimPart.class;
            case "VDHeartOneAnimPart":
                return VDHeartOneAnimPart.class;
            case "VDHeartHitAnimPart":
                return VDHeartHitAnimPart.class;
            case "VDLoveAnimPart":
                return VDLoveAnimPart.class;
            case "BlueFireAnimPart":
                return BlueFireAnimPart.class;
            case "FireAnimPart":
                return FireAnimPart.class;
            case "BalloonAnimPart":
                return BalloonAnimPart.class;
            case "BubbleAnimPart":
                return BubbleAnimPart.class;
            case "TextMOMAnimPart":
                return TextMOMAnimPart.class;
            case "MOMHeartAnimPart":
                return MOMHeartAnimPart.class;
            case "Christmas2020_04AnimPart":
                return Christmas2020_04AnimPart.class;
            case "Christmas2020_01AnimPart":
                return Christmas2020_01AnimPart.class;
            case "FlowerAnimPart":
                return FlowerAnimPart.class;
            case "StarAnimPart":
                return StarAnimPart.class;
            case "TksDayLoveAnimPart":
                return TksDayLoveAnimPart.class;
            case "TksDayGranuleAnimPart":
                return TksDayGranuleAnimPart.class;
            case "VDHeartBlueAnimPart":
                return VDHeartBlueAnimPart.class;
            case "GlassAnimPart":
                return GlassAnimPart.class;
            case "PurpleFireAnimPart":
                return PurpleFireAnimPart.class;
            case "CarrotAnimPart":
                return CarrotAnimPart.class;
            case "MouthColorAnimPart":
                return MouthColorAnimPart.class;
            case "MouthAnimPart":
                return MouthAnimPart.class;
            case "BatAnimPart":
                return BatAnimPart.class;
            case "PetalAnimPart":
                return PetalAnimPart.class;
            case "SkullAnimPart":
                return SkullAnimPart.class;
            case "GoodAnimPart":
                return GoodAnimPart.class;
            case "ParticleTextureAnimPart":
                return ParticleTextureAnimPart.class;
            case "CDClustersStarAnimPart":
                return CDClustersStarAnimPart.class;
            case "ColoursStarAnimPart":
                return ColoursStarAnimPart.class;
            case "CDStarAnimPart":
                return CDStarAnimPart.class;
            case "GoldSnowAnimPart":
                return GoldSnowAnimPart.class;
            case "CDGiftAnimPart":
                return CDGiftAnimPart.class;
            case "ColorStarAnimPart":
                return ColorStarAnimPart.class;
            case "TickerTapeAnimPart":
                return TickerTapeAnimPart.class;
            case "RoseAnimPart":
                return RoseAnimPart.class;
            case "HeartAnimPart":
                return HeartAnimPart.class;
            case "ColorBrushAnimPart":
                return ColorBrushAnimPart.class;
            case "EasterEggAnimPart":
                return EasterEggAnimPart.class;
            case "ColorEggAnimPart":
                return ColorEggAnimPart.class;
            case "ColorHeartAnimPart":
                return ColorHeartAnimPart.class;
            case "NewYearsDay2020_Touch01AnimPart":
                return NewYearsDay2020_Touch01AnimPart.class;
            case "NewYearsDay2020_Touch02AnimPart":
                return NewYearsDay2020_Touch02AnimPart.class;
            case "RedHeartAnimPart":
                return RedHeartAnimPart.class;
        }
        // Unknown or misspelled names return null. "BlueFireAnimPart" matches, but "BlueFire" does
        // not.
        return null;
    }
}
