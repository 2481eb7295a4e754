/*
 * Builds a fixed, ordered catalogue of touch-animation resources and serves it through the
 * WBManager interface by position. Each entry pairs a display name and an asset icon path with the
 * animation class to run, and some entries also carry the purchase key "buy_touch", a BuyMaterial
 * from BuyMaterialManager and an icon color. The constructor fills the list once, and one lazily
 * created instance holds it. Callers read getCount and then getRes(pos) for positions 0 to
 * count-1, because the lookups by name always answer null or false.
 */
package mobi.alriro.magovideo.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.BalloonAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.BlueFireAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.BoneAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.BubbleAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.CDClustersStarAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.CDGiftAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.CDStarAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.CarrotAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.ColorBrushAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.ColorHeartAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.ColorStarAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.ColoursStarAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.EmojisAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.FireAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.FlowerAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.GlassAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.GoldDotAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.GoldSnowAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.GoodAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.HaSymbolsAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.HeartAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.MOMHeartAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.MouthAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.MouthColorAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.MusicNoteAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.ParticleTextureAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.PetalAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.PurpleFireAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.RedHeartAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.RoseAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.StarAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TickerTapeAnimPart;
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
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

public class TouchAnimManager implements WBManager {

	/**
	 * Shared instance, set on the first getInstance call and returned by every later call.
	 */
	private static TouchAnimManager itemManager;
	/**
	 * Catalogue in display order. Only the constructor adds to it, so positions stay stable for
	 * the instance's lifetime.
	 */
	private List<WBRes> resList;
	/**
	 * Context from the first getInstance call, handed to every resource built here.
	 */
	private Context context;
	/**
	 * Positions come only from the order of the add calls below, not from names, icon numbers or
	 * class names. For example, position 0 is "Valentine01", which shows valentine_touch04.webp
	 * and runs Valentines2020_03AnimPart. Inserting or moving a line shifts every later position.
	 */
	private TouchAnimManager(Context context){
		this.context = context;
		resList = new ArrayList<>();

		resList.add(initAssetItem("Valentine01","touchanim/icons/valentine_touch04.webp", Valentines2020_03AnimPart.class));
		resList.add(initAssetItem("Valentine02","touchanim/icons/valentine_touch02.webp", Valentines2020_01AnimPart.class));
		// The five-argument overload marks an entry as bought through "buy_touch" and gives it an
		// icon color. Color.parseColor throws IllegalArgumentException on a malformed color
		// string, which would abort construction.
		resList.add(initAssetItem("Valentine03","touchanim/icons/valentine_touch03.webp", Valentines2020_02AnimPart.class,"buy_touch",Color.parseColor("#ff83db")));
		resList.add(initAssetItem("Valentine04","touchanim/icons/valentine_touch01.webp", Valentines2020_04AnimPart.class,"buy_touch",Color.parseColor("#ff83db")));

		// Purchase entries are mixed in among free ones, so which positions need buying cannot be
		// worked out from the index.
		resList.add(initAssetItem("Love1","touchanim/icons/img_touch_26.webp", VDHeartBlueAnimPart.class,"buy_touch",Color.parseColor("#ff83db")));
		resList.add(initAssetItem("Love2","touchanim/icons/img_touch_27.webp", VDHeartThreeAnimPart.class));
		resList.add(initAssetItem("Love3","touchanim/icons/img_touch_28.webp", VDHeartOneAnimPart.class));
		resList.add(initAssetItem("Love4","touchanim/icons/img_touch_29.webp", VDLoveAnimPart.class));
		resList.add(initAssetItem("Love5","touchanim/icons/img_touch_30.webp", VDHeartHitAnimPart.class));

		// These entries use "#E80F0F" as their icon color, while the other purchase entries use
		// "#ff83db".
		resList.add(initAssetItem("Star4","touchanim/icons/img_touch_9.webp", CDClustersStarAnimPart.class,"buy_touch",Color.parseColor("#E80F0F")));
		resList.add(initAssetItem("Star5","touchanim/icons/img_touch_11.webp", ColorBrushAnimPart.class));
		resList.add(initAssetItem("Star6","touchanim/icons/img_touch_12.webp", ParticleTextureAnimPart.class));

		resList.add(initAssetItem("Color star","touchanim/icons/img_touch_10.webp", ColorStarAnimPart.class));


		resList.add(initAssetItem("Red heart","touchanim/icons/img_touch_37.webp", RedHeartAnimPart.class));

		resList.add(initAssetItem("Emojis","touchanim/icons/img_touch_38.webp", EmojisAnimPart.class));

		resList.add(initAssetItem("HaHaHa","touchanim/icons/img_touch_39.webp", HaSymbolsAnimPart.class));
		resList.add(initAssetItem("Music","touchanim/icons/img_touch_40.webp", MusicNoteAnimPart.class));

		resList.add(initAssetItem("Good","touchanim/icons/img_touch_41.webp", GoodAnimPart.class));

		// All three fire entries are purchase entries with the same key and color.
		resList.add(initAssetItem("Fire1","touchanim/icons/img_touch_2.webp", PurpleFireAnimPart.class,"buy_touch",Color.parseColor("#ff83db")));
		resList.add(initAssetItem("Fire2","touchanim/icons/img_touch_1.webp", BlueFireAnimPart.class,"buy_touch",Color.parseColor("#ff83db")));
		resList.add(initAssetItem("Fire3","touchanim/icons/img_touch_3.webp", FireAnimPart.class,"buy_touch",Color.parseColor("#ff83db")));

		resList.add(initAssetItem("Star1","touchanim/icons/img_touch_5.webp", ColoursStarAnimPart.class));
		resList.add(initAssetItem("Star2","touchanim/icons/img_touch_4.webp", CDStarAnimPart.class,"buy_touch",Color.parseColor("#E80F0F")));
		resList.add(initAssetItem("Star3","touchanim/icons/img_touch_6.webp", StarAnimPart.class));

		resList.add(initAssetItem("Heart","touchanim/icons/img_touch_7.webp", HeartAnimPart.class));

		resList.add(initAssetItem("Fall1","touchanim/icons/img_touch_8.webp", TksDayLoveAnimPart.class));
		resList.add(initAssetItem("Gold dot","touchanim/icons/img_touch_13.webp", GoldDotAnimPart.class));
		resList.add(initAssetItem("Gold sonw","touchanim/icons/img_touch_14.webp", GoldSnowAnimPart.class));

		resList.add(initAssetItem("Bone","touchanim/icons/img_touch_15.webp", BoneAnimPart.class));
		resList.add(initAssetItem("Glass","touchanim/icons/img_touch_17.webp", GlassAnimPart.class));
		resList.add(initAssetItem("Carrot","touchanim/icons/img_touch_20.webp", CarrotAnimPart.class,"buy_touch",Color.parseColor("#ff83db")));

		resList.add(initAssetItem("Flower","touchanim/icons/img_touch_22.webp", FlowerAnimPart.class));

		resList.add(initAssetItem("Gift","touchanim/icons/img_touch_21.webp", CDGiftAnimPart.class,"buy_touch",Color.parseColor("#E80F0F")));

		resList.add(initAssetItem("Bubble","touchanim/icons/img_touch_25.webp", BubbleAnimPart.class));
		resList.add(initAssetItem("Ribbon","touchanim/icons/img_touch_23.webp", TickerTapeAnimPart.class));
		resList.add(initAssetItem("Balloon","touchanim/icons/img_touch_24.webp", BalloonAnimPart.class));

		resList.add(initAssetItem("Color heart","touchanim/icons/img_touch_31.webp", ColorHeartAnimPart.class));

		// Last group, which brings the total to 42 entries.
		resList.add(initAssetItem("Mom1","touchanim/icons/img_touch_32.webp", MOMHeartAnimPart.class));
		resList.add(initAssetItem("Kiss","touchanim/icons/img_touch_33.webp", MouthAnimPart.class));
		resList.add(initAssetItem("Red lips","touchanim/icons/img_touch_34.webp", MouthColorAnimPart.class));
		resList.add(initAssetItem("Rose","touchanim/icons/img_touch_35.webp", RoseAnimPart.class));
		resList.add(initAssetItem("Petal","touchanim/icons/img_touch_36.webp", PetalAnimPart.class));
	}
	
	/**
	 * Only the first call's context is used. Later calls ignore their argument and return the
	 * existing instance with its original context and list.
	 */
	public static TouchAnimManager getInstance(Context context){
		if(itemManager == null){
			itemManager = new TouchAnimManager(context);
		}
		return itemManager;
	}

	@Override
	public int getCount() {
		// Returns 42, the number of entries added in the constructor.
		return resList.size();
	}

	@Override
	public WBRes getRes(int pos) {
		// pos must lie in 0 to getCount()-1, otherwise ArrayList.get throws
		// IndexOutOfBoundsException. The same resource object is returned on each call for a given
		// position.
		return resList.get(pos);
	}

	/**
	 * Purchase entry without an icon color: it sets the buy name and asks BuyMaterialManager for a
	 * BuyMaterial created from that name. The color icon is left at whatever TouchAnimRes holds by
	 * default.
	 */
	private WBRes initAssetItem(String name, String icon, Class aClass, String buyName) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(icon);
		// Icon type ASSERT marks the icon path as relative to the app's assets, like the
		// "touchanim/icons/..." paths above.
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setBuyName(buyName);
		res.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyName));
		return res;
	}

	/**
	 * Free entry: no buy name, BuyMaterial or color is set, so those keep TouchAnimRes defaults.
	 * This is the form most catalogue lines use.
	 */
	private WBRes initAssetItem(String name, String icon, Class aClass) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(icon);
		res.setIconType(WBRes.LocationType.ASSERT);
		return res;
	}

	/**
	 * Purchase entry with an icon color. It sets the same fields as the four-argument overload,
	 * plus the color passed in as a packed int from Color.parseColor.
	 */
	private WBRes initAssetItem(String name, String icon, Class aClass,String buyProductId,int colorIcon) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(icon);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setBuyName(buyProductId);
		BuyMaterial material = BuyMaterialManager.getInstance().createBuyMaterial(buyProductId);
		res.setColorIcon(colorIcon);
		res.setBuyMaterial(material);
		return res;
	}

	/**
	 * Like the three-argument form, but it also sets the "new" flag to true.
	 */
	private WBRes initNewAssetItem(String name, String icon, Class aClass) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(icon);
		res.setIsNewValue(true);
		res.setIconType(WBRes.LocationType.ASSERT);
		return res;
	}
	
	/**
	 * Combines the "new" flag with the purchase fields and color of the five-argument
	 * initAssetItem.
	 */
	private WBRes initNewAssetItem(String name, String icon, Class aClass,String buyName,int colorIcon) {
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(icon);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIsNewValue(true);
		res.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		res.setColorIcon(colorIcon);
		res.setBuyMaterial(buyMaterial);
		return res;
	}
	/**
	 * Always returns null whatever the name, so resources can only be reached by position.
	 */
	@Override
	public WBRes getRes(String name) {
		return null;
	}


	/**
	 * Always returns false whatever the name, including names that appear in the catalogue.
	 */
	@Override
	public boolean isRes(String name) {
		return false;
	}

	/**
	 * Relies on ArrayList.contains, which compares with equals. The result therefore depends on
	 * how TouchAnimRes defines equality; with object identity, only instances taken from this
	 * manager match.
	 */
	public boolean contains(WBRes res){
	     return resList.contains(res);
    }
}
