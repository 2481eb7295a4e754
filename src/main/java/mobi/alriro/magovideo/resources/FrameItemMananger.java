/*
 * Builds, once per process, a fixed ordered catalogue of video frame resources and serves it
 * through the WBManager interface by count and position. The private constructor fills resList
 * through eight private factory overloads, chosen by Java overload resolution on whether the third
 * argument is a String path or a Class, whether a purchase name and colour follow, and whether the
 * "New" method is called. String-path entries become GifFrameRes objects and Class entries become
 * TouchAnimRes objects; every one gets the stored Context and an ASSERT icon location. Callers
 * take the shared instance from getInstance, then read entries with getCount and getRes(int).
 */
package mobi.alriro.magovideo.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.frame.BeachFramePart;
import mobi.alriro.ffplayerlib.frame.CDGoldSnowFramePart;
import mobi.alriro.ffplayerlib.frame.CDSnowflakeFramePart;
import mobi.alriro.ffplayerlib.frame.CameraFramePart;
import mobi.alriro.ffplayerlib.frame.ColorfulLoveFramePart;
import mobi.alriro.ffplayerlib.frame.ColourEdgeFramePart;
import mobi.alriro.ffplayerlib.frame.FilmFramePart;
import mobi.alriro.ffplayerlib.frame.GoldFramePart;
import mobi.alriro.ffplayerlib.frame.GoldHeartFramePart;
import mobi.alriro.ffplayerlib.frame.HWGhostFramePart;
import mobi.alriro.ffplayerlib.frame.HWSpiderFramePart;
import mobi.alriro.ffplayerlib.frame.JellyfishFramePart;
import mobi.alriro.ffplayerlib.frame.LightningFramePart;
import mobi.alriro.ffplayerlib.frame.MOMLoveFramePart;
import mobi.alriro.ffplayerlib.frame.MoMFlowerFramePart;
import mobi.alriro.ffplayerlib.frame.MosaicFramePart;
import mobi.alriro.ffplayerlib.frame.MotherLoveFramePart;
import mobi.alriro.ffplayerlib.frame.MothersDayFramePart;
import mobi.alriro.ffplayerlib.frame.PetalFramePart;
import mobi.alriro.ffplayerlib.frame.PurpleHeartFramePart;
import mobi.alriro.ffplayerlib.frame.RainbowLightFramePart;
import mobi.alriro.ffplayerlib.frame.SnowNewFramePart;
import mobi.alriro.ffplayerlib.frame.StarryFramePart;
import mobi.alriro.ffplayerlib.frame.SunLightFramePart;
import mobi.alriro.ffplayerlib.frame.SurfingFramePart;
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
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Holds the whole catalogue in memory from construction on; nothing in this class adds or removes
 * entries afterwards, so positions handed to getRes(int) stay stable for the instance's lifetime.
 */
public class FrameItemMananger implements WBManager {
    /**
     * The Context given on the first getInstance call; it is passed into every resource built by
     * the factory methods.
     */
    private Context context;
    /**
     * Entries in display order; the index in this list is the position used by getRes(int) and
     * bounded by getCount.
     */
    private List<WBRes> resList;
    /**
     * Lazily created single instance; once set, getInstance returns it whatever Context later
     * callers pass.
     */
    private static FrameItemMananger itemManager;

    /**
     * Creates the instance on the first call only, so the Context of that first call is the one
     * every resource keeps; later arguments are ignored. The null check has no synchronisation.
     */
    public static FrameItemMananger getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new FrameItemMananger(context);
        }
        return itemManager;
    }

    /**
     * Private so construction goes through getInstance. Adds 56 entries in a fixed order, so
     * getCount returns 56, getRes(0) is "Dear01" and getRes(55) is "11".
     */
    private FrameItemMananger(Context context) {
        this.context = context;
        resList = new ArrayList<>();

        // A Class third argument selects a TouchAnimRes overload; initNewAssetsItem additionally
        // flags the entry as new.
        resList.add(initNewAssetsItem("Dear01", "frame/icon/valentines_frame02.webp", Valentines2020_02FramePart.class));
        resList.add(initNewAssetsItem("Dear02", "frame/icon/valentines_frame05.webp", Valentines2020_05FramePart.class));
        // The five-argument form attaches a BuyMaterial created from "buy_Frame" and a colour
        // icon; Color.parseColor turns the "#RRGGBB" string into an int here, during construction.
        resList.add(initNewAssetsItem("Dear03", "frame/icon/valentines_frame01.webp", ValentinedayOneAnimPart.class, "buy_Frame", Color.parseColor("#E80F0F")));
        resList.add(initNewAssetsItem("Dear04", "frame/icon/valentines_frame03.webp", Valentines2020_03FramePart.class, "buy_Frame", Color.parseColor("#E80F0F")));
        resList.add(initNewAssetsItem("Dear05", "frame/icon/valentines_frame04.webp", Valentines2020_04FramePart.class, "buy_Frame", Color.parseColor("#E80F0F")));
        resList.add(initAssetsItem("Love1", "frame/icon/img_frame_27.webp", VDCandyFramePart.class));
        resList.add(initAssetsItem("Love2", "frame/icon/img_frame_28.webp", VDRoseFramePart.class));
        resList.add(initAssetsItem("Love3", "frame/icon/img_frame_29.webp", VDHeartFramePart.class));
        resList.add(initAssetsItem("Beach1", "frame/icon/img_frame_30.webp", SurfingFramePart.class));
        resList.add(initAssetsItem("Beach2", "frame/icon/img_frame_31.webp", BeachFramePart.class));
        // Purchasable non-new entries use the same "buy_Frame" name; Snow3 passes the Color.BLUE
        // constant instead of a parsed string.
        resList.add(initAssetsItem("Snow1", "frame/icon/img_frame_1.webp", CDSnowflakeFramePart.class, "buy_Frame", Color.parseColor("#E80F0F")));
        resList.add(initAssetsItem("Snow2", "frame/icon/img_frame_2.webp", CDGoldSnowFramePart.class, "buy_Frame", Color.parseColor("#E80F0F")));
        resList.add(initAssetsItem("Snow3", "frame/icon/img_frame_3.webp", SnowNewFramePart.class, "buy_Frame", Color.BLUE));
        resList.add(initAssetsItem("Snow4", "frame/icon/img_frame_4.webp", MosaicFramePart.class));

        resList.add(initNewAssetsItem("Rose", "frame/icon/img_frame_24.webp", PetalFramePart.class));

        // A String third argument selects a GifFrameRes overload, and the string is stored
        // unchanged as its frame path, here an asset file path.
        resList.add(initAssetsItem("Celebrate", "frame/icon/img_frame_25.webp", "frame/gif/13.webp"));

        resList.add(initAssetsItem("ColourEdge", "frame/icon/img_frame_44.webp", ColourEdgeFramePart.class));

        resList.add(initAssetsItem("Camera", "frame/icon/img_frame_46.webp", CameraFramePart.class));
        resList.add(initAssetsItem("Film", "frame/icon/img_frame_43.webp", FilmFramePart.class));
        // The frame path can also be a bare name with no folder or extension; this class stores it
        // as given without checking it.
        resList.add(initAssetsItem("Closing1", "frame/icon/img_frame_50.webp", "close_screen"));
        resList.add(initAssetsItem("MovieSense", "frame/icon/img_frame_54.webp", "film_screen"));
        resList.add(initAssetsItem("Closing2", "frame/icon/img_frame_53.webp", "close2_screen"));
        resList.add(initAssetsItem("Opening1", "frame/icon/img_frame_52.webp", "open2_screen"));
        resList.add(initAssetsItem("Opening2", "frame/icon/img_frame_51.webp", "open_screen"));

        // Frame paths may also name a folder under the assets tree rather than a single file.
        resList.add(initAssetsItem("Rainbow1", "frame/icon/img_frame_32.webp", "frame/bigbow"));
        resList.add(initAssetsItem("Rainbow2", "frame/icon/img_frame_33.webp", "frame/smallbow"));
        resList.add(initAssetsItem("Rainbow3", "frame/icon/img_frame_34.webp", RainbowLightFramePart.class, "buy_Frame", Color.parseColor("#E80F0F")));
        resList.add(initAssetsItem("Rainbow4", "frame/icon/img_frame_36.webp", SunLightFramePart.class, "buy_Frame", Color.parseColor("#E80F0F")));

        resList.add(initAssetsItem("Movie1", "frame/icon/img_frame_45.webp", TksVideotapeFramePart.class, "buy_Frame", Color.parseColor("#E80F0F")));

        resList.add(initAssetsItem("heart1", "frame/icon/img_frame_8.webp", ColorfulLoveFramePart.class));
        resList.add(initAssetsItem("heart2", "frame/icon/img_frame_9.webp", GoldHeartFramePart.class));
        resList.add(initAssetsItem("Heart3", "frame/icon/img_frame_10.webp", MotherLoveFramePart.class));

        resList.add(initAssetsItem("Heart5", "frame/icon/img_frame_11.webp", PurpleHeartFramePart.class));

        resList.add(initAssetsItem("Heart6", "frame/icon/img_frame_12.webp", VDPinkLoveFramePart.class));

        resList.add(initAssetsItem("Heart7", "frame/icon/img_frame_13.webp", MOMLoveFramePart.class));
        resList.add(initAssetsItem("Heart8", "frame/icon/img_frame_14.webp", MothersDayFramePart.class));

        resList.add(initAssetsItem("Gold", "frame/icon/img_frame_5.webp", GoldFramePart.class));

        resList.add(initAssetsItem("White", "frame/icon/img_frame_6.webp", MoMFlowerFramePart.class));

        resList.add(initAssetsItem("Lantern", "frame/icon/img_frame_7.webp", "frame/light"));

        resList.add(initAssetsItem("Rain", "frame/icon/img_frame_15.webp", "frame/rain"));
        resList.add(initAssetsItem("Drop", "frame/icon/img_frame_16.webp", "frame/water"));

        resList.add(initAssetsItem("Starry", "frame/icon/img_frame_17.webp", StarryFramePart.class));

        // The only GifFrameRes entry marked as new; the String-path "New" overload sets isNewValue
        // to true.
        resList.add(initNewAssetsItem("Fireworks", "frame/icon/img_frame_18.webp", "frame/gif/14.webp"));

        resList.add(initAssetsItem("Flash", "frame/icon/img_frame_19.webp", LightningFramePart.class, "buy_Frame", Color.parseColor("#ff83db")));

        resList.add(initAssetsItem("Jellyfish", "frame/icon/img_frame_20.webp", JellyfishFramePart.class));

        resList.add(initAssetsItem("Ghost", "frame/icon/img_frame_47.webp", HWGhostFramePart.class, "buy_Frame", Color.parseColor("#4CC6FF")));
        resList.add(initAssetsItem("Spider", "frame/icon/img_frame_48.webp", HWSpiderFramePart.class, "buy_Frame", Color.parseColor("#4CC6FF")));
        // Names may be plain numbers as strings; nothing here requires them to be unique.
        resList.add(initAssetsItem("3", "frame/icon/img_frame_49.webp", "frame/gif/11.webp"));

        resList.add(initAssetsItem("4", "frame/icon/img_frame_icon_02.webp", "frame/gif/02.webp"));
        resList.add(initAssetsItem("5", "frame/icon/img_frame_icon_03.webp", "frame/gif/03.webp"));

        resList.add(initAssetsItem("6", "frame/icon/img_frame_icon_05.webp", "frame/gif/05.webp"));
        resList.add(initAssetsItem("7", "frame/icon/img_frame_icon_06.webp", "frame/gif/06.webp"));
        resList.add(initAssetsItem("8", "frame/icon/img_frame_icon_07.webp", "frame/gif/07.webp"));
        resList.add(initAssetsItem("9", "frame/icon/img_frame_icon_08.webp", "frame/gif/08.webp"));
        resList.add(initAssetsItem("10", "frame/icon/img_frame_icon_09.webp", "frame/gif/09.webp"));
        resList.add(initAssetsItem("11", "frame/icon/img_frame_icon_10.webp", "frame/gif/10.webp"));
    }


    /**
     * Builds a non-purchasable, non-new GIF-style entry whose icon is read from assets and whose
     * frame is described by framePath.
     */
    private GifFrameRes initAssetsItem(String name, String iconFileName, String framePath) {
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setIconFileName(iconFileName);
        gifFrameRes.setFramePath(framePath);
        return gifFrameRes;
    }

    /**
     * Same as the three-argument GifFrameRes builder, plus setIsNewValue(true).
     */
    private GifFrameRes initNewAssetsItem(String name, String iconFileName, String framePath) {
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setIconFileName(iconFileName);
        gifFrameRes.setFramePath(framePath);
        gifFrameRes.setIsNewValue(true);
        return gifFrameRes;
    }

    /**
     * GifFrameRes builder that also attaches purchase data; unlike the TouchAnimRes purchase
     * builders it does not call setBuyName, so only the BuyMaterial carries buyName.
     */
    private GifFrameRes initAssetsItem(String name, String iconFileName, String framePath, String buyName, int colorIconName) {
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setIconFileName(iconFileName);
        gifFrameRes.setFramePath(framePath);

        // A fresh BuyMaterial is requested from the shared BuyMaterialManager for each entry, even
        // when several entries share a buyName.
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        gifFrameRes.setColorIcon(colorIconName);
        gifFrameRes.setBuyMaterial(buyMaterial);
        return gifFrameRes;
    }

    /**
     * Combines the new flag with the purchase data of the five-argument GifFrameRes builder.
     */
    private GifFrameRes initNewAssetsItem(String name, String iconFileName, String framePath, String buyName, int colorIconName) {
        GifFrameRes gifFrameRes = new GifFrameRes();
        gifFrameRes.setContext(context);
        gifFrameRes.setName(name);
        gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
        gifFrameRes.setIconFileName(iconFileName);
        gifFrameRes.setFramePath(framePath);
        gifFrameRes.setIsNewValue(true);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        gifFrameRes.setColorIcon(colorIconName);
        gifFrameRes.setBuyMaterial(buyMaterial);
        return gifFrameRes;
    }

    /**
     * Builds a TouchAnimRes that records the Class to use for the frame instead of a path; the
     * class is stored, not instantiated, here.
     */
    private TouchAnimRes initAssetsItem(String name, String iconFileName, Class aClass) {
        TouchAnimRes frameTouchRes = new TouchAnimRes();
        frameTouchRes.setContext(context);
        frameTouchRes.setName(name);
        frameTouchRes.setaClass(aClass);
        frameTouchRes.setIconFileName(iconFileName);
        frameTouchRes.setIconType(WBRes.LocationType.ASSERT);
        return frameTouchRes;
    }

    /**
     * Same as the three-argument TouchAnimRes builder, plus setIsNewValue(true).
     */
    private TouchAnimRes initNewAssetsItem(String name, String iconFileName, Class aClass) {
        TouchAnimRes frameTouchRes = new TouchAnimRes();
        frameTouchRes.setContext(context);
        frameTouchRes.setName(name);
        frameTouchRes.setaClass(aClass);
        frameTouchRes.setIconFileName(iconFileName);
        frameTouchRes.setIsNewValue(true);
        frameTouchRes.setIconType(WBRes.LocationType.ASSERT);
        return frameTouchRes;
    }

    /**
     * Purchasable TouchAnimRes: stores buyName on the resource itself and also in a BuyMaterial
     * from BuyMaterialManager, together with the colour icon.
     */
    private TouchAnimRes initAssetsItem(String name, String iconFileName, Class aClass, String buyName, int colorIconName) {
        TouchAnimRes frameTouchRes = new TouchAnimRes();
        frameTouchRes.setContext(context);
        frameTouchRes.setName(name);
        frameTouchRes.setaClass(aClass);
        frameTouchRes.setIconFileName(iconFileName);
        frameTouchRes.setIconType(WBRes.LocationType.ASSERT);
        // The name is set on the resource before the BuyMaterial is created, so both hold the same
        // buyName.
        frameTouchRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);

        frameTouchRes.setColorIcon(colorIconName);
        frameTouchRes.setBuyMaterial(buyMaterial);
        return frameTouchRes;
    }

    /**
     * Combines the new flag with the purchase data of the five-argument TouchAnimRes builder.
     */
    private TouchAnimRes initNewAssetsItem(String name, String iconFileName, Class aClass, String buyName, int colorIconName) {
        TouchAnimRes frameTouchRes = new TouchAnimRes();
        frameTouchRes.setContext(context);
        frameTouchRes.setName(name);
        frameTouchRes.setaClass(aClass);
        frameTouchRes.setIconFileName(iconFileName);
        frameTouchRes.setIconType(WBRes.LocationType.ASSERT);
        frameTouchRes.setIsNewValue(true);
        frameTouchRes.setBuyName(buyName);
        BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
        frameTouchRes.setColorIcon(colorIconName);
        frameTouchRes.setBuyMaterial(buyMaterial);
        return frameTouchRes;
    }


    /**
     * Lookup by file name returns null for every input; callers must use positional access to
     * reach entries.
     */
    @Override
    public WBRes getRes(String fileName) {
        return null;
    }

    /**
     * Size of resList, which is fixed at 56 after construction.
     */
    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Positional lookup straight into resList; a position outside 0 to getCount() - 1 makes
     * ArrayList.get throw IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }

    /**
     * Returns false for every string.
     */
    @Override
    public boolean isRes(String res) {
        return false;
    }

    /**
     * Checks membership with ArrayList.contains, which compares by equals, so the result depends
     * on how the given WBRes type defines equality.
     */
    public boolean contains(WBRes ele) {
        return resList.contains(ele);
    }


}
