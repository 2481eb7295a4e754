/*
 * Builds and serves a fixed, ordered catalogue of 53 frame effects. One shared instance is created
 * on the first getInstance call. Its constructor fills resList once through the overloaded factory
 * methods, and that insertion order is the index order exposed by getCount and getRes(int). Each
 * entry is a GifFrameRes when the third argument is a String path, or a TouchAnimRes when it is a
 * Class; overloads taking a buy name and colour attach a BuyMaterial, and the initNew variants
 * also flag the entry as new. Lookups by file name are not supported and answer false or null.
 */
package mobi.alriro.magovideo.resources.effect;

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
import mobi.alriro.ffplayerlib.frame.TksLeaves01FramePart;
import mobi.alriro.ffplayerlib.frame.TksTurkeyFramePart;
import mobi.alriro.ffplayerlib.frame.TksVideotapeFramePart;
import mobi.alriro.ffplayerlib.frame.VDCandyFramePart;
import mobi.alriro.ffplayerlib.frame.VDHeartFramePart;
import mobi.alriro.ffplayerlib.frame.VDPinkLoveFramePart;
import mobi.alriro.ffplayerlib.frame.VDRoseFramePart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;

public class FrameItemMananger extends EffectItemMananger {
	/**
	 * Context handed to every resource built here. It is the one from the first getInstance call,
	 * since the constructor runs only once.
	 */
	private Context context;
	/**
	 * Catalogue in display order, filled completely in the constructor and not changed afterwards
	 * by any code here, so an index keeps pointing at the same entry.
	 */
	private List<WBRes> resList;

	/**
	 * Null until the first getInstance call, then reused for every later call.
	 */
	private static FrameItemMananger itemManager;

	/**
	 * Builds the instance on the first call. Later calls ignore their context argument and get the
	 * first instance, with its original Context and list.
	 */
	public static FrameItemMananger getInstance(Context context){
		if(itemManager == null){
			itemManager = new FrameItemMananger(context);
		}
		return itemManager;
	}

	/**
	 * Private, so getInstance is the only way to get an instance. Every factory reads the context
	 * field, so it must be assigned before any entry is added.
	 */
	private FrameItemMananger(Context context) {
		this.context = context;
		resList = new ArrayList<WBRes>();
		// The overload chosen decides the resource type: a Class argument yields a TouchAnimRes
		// that stores that class, and a String argument yields a GifFrameRes with that frame path.
		// These first four use the New factories, so they carry the new flag and sit at indexes 0
		// to 3.
		resList.add(initNewAssetsItem("Chilly","frame/01_thanks/img_touch_01_chilly.png",TksLeaves01FramePart.class));
		resList.add(initNewAssetsItem("Maple","frame/01_thanks/img_touch_02_maple.png",TksTurkeyFramePart.class));
		// String path plus buy name, so this entry is a new-flagged GifFrameRes with a
		// BuyMaterial. Color.parseColor with six hex digits gives full alpha, so #FF6600 becomes
		// 0xFFFF6600.
		resList.add(initNewAssetsItem("Barrage","frame/01_thanks/img_touch_03_barrage.png","diagonafflower","tg_2020_01", Color.parseColor("#FF6600")));
		resList.add(initNewAssetsItem("Fall","frame/01_thanks/img_touch_04_fall.png",PetalFramePart.class,"tg_2020_02", Color.parseColor("#FF6600")));

		// From here on, entries use initAssetsItem and are not flagged new; the index continues at
		// 4 with ColourEdge.
		resList.add(initAssetsItem("ColourEdge","frame/icon/img_frame_44.webp",ColourEdgeFramePart.class));
		resList.add(initAssetsItem("Camera","frame/icon/img_frame_46.webp",CameraFramePart.class));
		resList.add(initAssetsItem("Film","frame/icon/img_frame_43.webp",FilmFramePart.class));
		// These frame paths have no folder prefix, unlike the frame/... entries below; each is
		// passed to setFramePath exactly as written.
		resList.add(initAssetsItem("Closing1","frame/icon/img_frame_50.webp","close_screen"));
		resList.add(initAssetsItem("MovieSense","frame/icon/img_frame_54.webp","film_screen"));
		resList.add(initAssetsItem("Closing2","frame/icon/img_frame_53.webp","close2_screen"));
		resList.add(initAssetsItem("Opening1","frame/icon/img_frame_52.webp","open2_screen"));
		resList.add(initAssetsItem("Opening2","frame/icon/img_frame_51.webp","open_screen"));
		resList.add(initAssetsItem("Rainbow1","frame/icon/img_frame_32.webp","frame/bigbow"));
		resList.add(initAssetsItem("Rainbow2","frame/icon/img_frame_33.webp","frame/smallbow"));
		// Several entries share the buy name buy_Frame. Each still gets its own createBuyMaterial
		// call, and the colour given here becomes its icon colour.
		resList.add(initAssetsItem("Rainbow3","frame/icon/img_frame_34.webp",RainbowLightFramePart.class,"buy_Frame", Color.parseColor("#E80F0F")));
		resList.add(initAssetsItem("Rainbow4","frame/icon/img_frame_36.webp",SunLightFramePart.class,"buy_Frame",Color.parseColor("#E80F0F")));
		resList.add(initAssetsItem("Love1","frame/icon/img_frame_27.webp",VDCandyFramePart.class));
		resList.add(initAssetsItem("Love2","frame/icon/img_frame_28.webp",VDRoseFramePart.class));
		resList.add(initAssetsItem("Love3","frame/icon/img_frame_29.webp",VDHeartFramePart.class));
		resList.add(initAssetsItem("Beach1","frame/icon/img_frame_30.webp",SurfingFramePart.class));
		resList.add(initAssetsItem("Beach2","frame/icon/img_frame_31.webp",BeachFramePart.class));
		resList.add(initAssetsItem("Movie1","frame/icon/img_frame_45.webp",TksVideotapeFramePart.class,"buy_Frame",Color.parseColor("#E80F0F")));
		resList.add(initAssetsItem("heart1","frame/icon/img_frame_8.webp",ColorfulLoveFramePart.class));
		resList.add(initAssetsItem("heart2","frame/icon/img_frame_9.webp",GoldHeartFramePart.class));
		resList.add(initAssetsItem("Heart3", "frame/icon/img_frame_10.webp",MotherLoveFramePart.class));
		resList.add(initAssetsItem("Heart5","frame/icon/img_frame_11.webp",PurpleHeartFramePart.class));
		resList.add(initAssetsItem("Heart6","frame/icon/img_frame_12.webp",VDPinkLoveFramePart.class));
		resList.add(initAssetsItem("Heart7","frame/icon/img_frame_13.webp",MOMLoveFramePart.class));
		resList.add(initAssetsItem("Heart8", "frame/icon/img_frame_14.webp",MothersDayFramePart.class));

		resList.add(initAssetsItem("Snow1","frame/icon/img_frame_1.webp",CDSnowflakeFramePart.class,"buy_Frame",Color.parseColor("#E80F0F")));
		resList.add(initAssetsItem("Snow2", "frame/icon/img_frame_2.webp",CDGoldSnowFramePart.class, "buy_Frame",Color.parseColor("#E80F0F")));
		// Same buy name as its neighbours, but the colour is the Color.BLUE int constant rather
		// than a parsed hex string.
		resList.add(initAssetsItem("Snow3", "frame/icon/img_frame_3.webp",SnowNewFramePart.class,  "buy_Frame",Color.BLUE));
		resList.add(initAssetsItem("Snow4","frame/icon/img_frame_4.webp",MosaicFramePart.class));
		resList.add(initAssetsItem("Gold", "frame/icon/img_frame_5.webp",GoldFramePart.class));
		resList.add(initAssetsItem("White","frame/icon/img_frame_6.webp",MoMFlowerFramePart.class));
		resList.add(initAssetsItem("Lantern", "frame/icon/img_frame_7.webp","frame/light"));

		resList.add(initAssetsItem("Rain","frame/icon/img_frame_15.webp","frame/rain"));
		resList.add(initAssetsItem("Drop","frame/icon/img_frame_16.webp","frame/water"));
		resList.add(initAssetsItem("Starry","frame/icon/img_frame_17.webp",StarryFramePart.class));

		// Here the frame path ends in a .webp file name, while entries such as Rain pass a path
		// without an extension; both reach setFramePath unchanged.
		resList.add(initAssetsItem("2","frame/icon/img_frame_18.webp","frame/gif/13.webp"));
		resList.add(initAssetsItem("Flash","frame/icon/img_frame_19.webp",LightningFramePart.class,"buy_Frame",Color.parseColor("#ff83db")));
		resList.add(initAssetsItem("Jellyfish","frame/icon/img_frame_20.webp",JellyfishFramePart.class));
		resList.add(initAssetsItem("Ghost","frame/icon/img_frame_47.webp",HWGhostFramePart.class,"buy_Frame",Color.parseColor("#4cc6ff")));
		resList.add(initAssetsItem("Spider","frame/icon/img_frame_48.webp",HWSpiderFramePart.class,"buy_Frame",Color.parseColor("#4cc6ff")));
		resList.add(initAssetsItem("3","frame/icon/img_frame_49.webp","frame/gif/11.webp"));

		resList.add(initAssetsItem("4","frame/icon/img_frame_icon_02.webp","frame/gif/02.webp"));
		resList.add(initAssetsItem("5","frame/icon/img_frame_icon_03.webp","frame/gif/03.webp"));
		resList.add(initAssetsItem("6", "frame/icon/img_frame_icon_05.webp","frame/gif/05.webp"));

		resList.add(initAssetsItem("7", "frame/icon/img_frame_icon_06.webp","frame/gif/06.webp"));
		resList.add(initAssetsItem("8", "frame/icon/img_frame_icon_07.webp","frame/gif/07.webp"));

		resList.add(initAssetsItem("9","frame/icon/img_frame_icon_08.webp","frame/gif/08.webp"));
		resList.add(initAssetsItem("10", "frame/icon/img_frame_icon_09.webp","frame/gif/09.webp"));
		// Last entry, index 52, so getCount returns 53 once construction finishes.
		resList.add(initAssetsItem("11","frame/icon/img_frame_icon_10.webp","frame/gif/10.webp"));
	}


	/**
	 * Builds an unpaid, not-new GifFrameRes with name, asset icon and frame path. No icon colour
	 * or BuyMaterial is set, so both keep whatever GifFrameRes starts with.
	 */
	private GifFrameRes initAssetsItem(String name, String iconName, String framePath){
		GifFrameRes gifFrameRes = new GifFrameRes();
		gifFrameRes.setContext(context);
		gifFrameRes.setName(name);
		gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
		gifFrameRes.setIconFileName(iconName);
		gifFrameRes.setFramePath(framePath);

		return gifFrameRes;
	}

	/**
	 * Paid GifFrameRes. Besides the fields above, it stores colorIcon and a BuyMaterial built from
	 * buyName, but not the buy name string itself, whereas the TouchAnimRes buy factories also
	 * call setBuyName.
	 */
	private GifFrameRes initAssetsItem(String name, String iconName, String framePath, String buyName,int colorIcon){
		GifFrameRes gifFrameRes = new GifFrameRes();
		gifFrameRes.setContext(context);
		gifFrameRes.setName(name);
		gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
		gifFrameRes.setIconFileName(iconName);
		gifFrameRes.setFramePath(framePath);
		// A fresh BuyMaterial is requested for each entry, even when several entries share a buy
		// name.
		BuyMaterial bm = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		gifFrameRes.setColorIcon(colorIcon);
		gifFrameRes.setBuyMaterial(bm);

		return gifFrameRes;
	}

	/**
	 * Builds a TouchAnimRes that records the given class; the class is only stored here, not
	 * instantiated.
	 */
	private TouchAnimRes initAssetsItem(String name, String iconName, Class aClass){
		TouchAnimRes touchAnimRes = new TouchAnimRes();
		touchAnimRes.setContext(context);
		touchAnimRes.setName(name);
		touchAnimRes.setaClass(aClass);
		touchAnimRes.setIconFileName(iconName);
		touchAnimRes.setIconType(WBRes.LocationType.ASSERT);

		return touchAnimRes;
	}

	/**
	 * Paid TouchAnimRes. It records buyName both as a string and as the BuyMaterial created from
	 * it, plus the icon colour.
	 */
	private TouchAnimRes initAssetsItem(String name, String iconName, Class aClass, String buyName, int colorIcon){
		TouchAnimRes touchAnimRes = new TouchAnimRes();
		touchAnimRes.setContext(context);
		touchAnimRes.setName(name);
		touchAnimRes.setaClass(aClass);
		touchAnimRes.setIconFileName(iconName);
		touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
		touchAnimRes.setBuyName(buyName);
		BuyMaterial bm = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		touchAnimRes.setColorIcon(colorIcon);
		touchAnimRes.setBuyMaterial(bm);

		return touchAnimRes;
	}

	/**
	 * Same as the three-argument GifFrameRes factory, with setIsNewValue(true) added.
	 */
	private GifFrameRes initNewAssetsItem(String name, String iconName, String framePath){
		GifFrameRes gifFrameRes = new GifFrameRes();
		gifFrameRes.setContext(context);
		gifFrameRes.setName(name);
		gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
		gifFrameRes.setIconFileName(iconName);
		gifFrameRes.setFramePath(framePath);
		gifFrameRes.setIsNewValue(true);

		return gifFrameRes;
	}

	/**
	 * New-flagged paid GifFrameRes. Like the non-new version, it stores the BuyMaterial and colour
	 * but not the buy name string.
	 */
	private GifFrameRes initNewAssetsItem(String name, String iconName, String framePath, String buyName,int colorIcon){
		GifFrameRes gifFrameRes = new GifFrameRes();
		gifFrameRes.setContext(context);
		gifFrameRes.setName(name);
		gifFrameRes.setIconType(WBRes.LocationType.ASSERT);
		gifFrameRes.setIconFileName(iconName);
		gifFrameRes.setFramePath(framePath);
		gifFrameRes.setIsNewValue(true);
		BuyMaterial bm = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		gifFrameRes.setColorIcon(colorIcon);
		gifFrameRes.setBuyMaterial(bm);

		return gifFrameRes;
	}

	/**
	 * New-flagged TouchAnimRes with no purchase data; the constructor uses it for Chilly and
	 * Maple.
	 */
	private TouchAnimRes initNewAssetsItem(String name, String iconName, Class aClass){
		TouchAnimRes touchAnimRes = new TouchAnimRes();
		touchAnimRes.setContext(context);
		touchAnimRes.setName(name);
		touchAnimRes.setaClass(aClass);
		touchAnimRes.setIconFileName(iconName);
		touchAnimRes.setIsNewValue(true);
		touchAnimRes.setIconType(WBRes.LocationType.ASSERT);

		return touchAnimRes;
	}

	/**
	 * New-flagged paid TouchAnimRes; the constructor uses it for Fall, with buy name tg_2020_02.
	 */
	private TouchAnimRes initNewAssetsItem(String name, String iconName, Class aClass, String buyName, int colorIcon){
		TouchAnimRes touchAnimRes = new TouchAnimRes();
		touchAnimRes.setContext(context);
		touchAnimRes.setName(name);
		touchAnimRes.setaClass(aClass);
		touchAnimRes.setIconFileName(iconName);
		touchAnimRes.setIconType(WBRes.LocationType.ASSERT);
		touchAnimRes.setIsNewValue(true);
		touchAnimRes.setBuyName(buyName);
		BuyMaterial bm = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		touchAnimRes.setColorIcon(colorIcon);
		touchAnimRes.setBuyMaterial(bm);

		return touchAnimRes;
	}

	/**
	 * Size of resList, 53 after construction.
	 */
	@Override
	public int getCount() {
		return resList.size();
	}

	/**
	 * The index is a position in the constructor's order. Values outside 0 to getCount()-1 throw
	 * IndexOutOfBoundsException from ArrayList.get.
	 */
	@Override
	public WBRes getRes(int i) {
		return resList.get(i);
	}

	/**
	 * Name-based lookup is not supported here and always answers false, so callers must go by
	 * index.
	 */
	@Override
	public boolean isRes(String fileName) {
		return false;
	}

	/**
	 * Uses List.contains, so matching is by equals on the WBRes object; that is identity unless
	 * its class overrides equals.
	 */
	public boolean contains(WBRes res) {
		return resList.contains(res);
	}

	/**
	 * Always null, consistent with isRes always reporting false.
	 */
	@Override
	public WBRes getRes(String fileName) {
		return null;
	}

}
