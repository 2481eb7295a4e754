/*
 * Builds a fixed, ordered catalog of touch-sticker animations once and serves it by position
 * through the EffectItemMananger methods. The private constructor fills resList through the
 * initAssetItem overloads. Each overload creates a TouchAnimRes holding a display name, an asset
 * icon path and the animation part class, and some also attach a purchase material and an icon
 * tint color. getInstance creates the single instance on first use. getCount and getRes(int) then
 * read the list in insertion order, so the order of the add calls is the order consumers see.
 */
package mobi.alriro.magovideo.resources.touch;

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
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.EffectItemMananger;
import mobi.alriro.magovideo.resources.TouchAnimRes;

/**
 * 触摸图标管理
 */
public class TouchAnimManager extends EffectItemMananger {
	/**
	 * Handed to every resource built in the constructor and kept for as long as the static
	 * instance lives.
	 */
	private Context context;
	/**
	 * Filled only in the constructor; its index is the position used by getRes(int).
	 */
	private List<WBRes> resList;
	/**
	 * Created on the first getInstance call; the context passed to any later call is ignored.
	 */
	private static TouchAnimManager itemManager;
	/**
	 * The add order fixes positions: "Red heart" is position 0, "Emojis" 1, and so on through the
	 * 38 entries, so "Petal" ends at 37. Inserting or moving a line shifts every later position.
	 */
	private TouchAnimManager(Context context){
		this.context=context;
		resList=new ArrayList<WBRes>();

		resList.add(initAssetItem("Red heart", "touchanim/icons/img_touch_37.webp", RedHeartAnimPart.class));
		resList.add(initAssetItem("Emojis", "touchanim/icons/img_touch_38.webp", EmojisAnimPart.class));
		resList.add(initAssetItem("HaHaHa", "touchanim/icons/img_touch_39.webp", HaSymbolsAnimPart.class));
		resList.add(initAssetItem("Music", "touchanim/icons/img_touch_40.webp", MusicNoteAnimPart.class));
		resList.add(initAssetItem("Good", "touchanim/icons/img_touch_41.webp", GoodAnimPart.class));


		// These entries use the overload that links a "buy_touch" purchase material and an icon
		// tint. Color.parseColor with six hex digits yields an opaque ARGB int, so "#ff83db"
		// becomes 0xFFFF83DB.
		resList.add(initAssetItem("Fire1", "touchanim/icons/img_touch_2.webp", PurpleFireAnimPart.class,"buy_touch", Color.parseColor("#ff83db")));
		resList.add(initAssetItem("Fire2", "touchanim/icons/img_touch_1.webp", BlueFireAnimPart.class,"buy_touch", Color.parseColor("#ff83db")));
		resList.add(initAssetItem("Fire3", "touchanim/icons/img_touch_3.webp", FireAnimPart.class,"buy_touch", Color.parseColor("#ff83db")));



		// Display names and icon file numbers are independent: "Star1" uses img_touch_5 while
		// "Star2" uses img_touch_4, so reorder by name, not by file.
		resList.add(initAssetItem("Star1", "touchanim/icons/img_touch_5.webp", ColoursStarAnimPart.class));
		resList.add(initAssetItem("Star2", "touchanim/icons/img_touch_4.webp", CDStarAnimPart.class,"buy_touch", Color.parseColor("#E80F0F")));
		resList.add(initAssetItem("Star3", "touchanim/icons/img_touch_6.webp", StarAnimPart.class));
		resList.add(initAssetItem("Heart", "touchanim/icons/img_touch_7.webp", HeartAnimPart.class));
		resList.add(initAssetItem("Fall1", "touchanim/icons/img_touch_8.webp", TksDayLoveAnimPart.class));

		resList.add(initAssetItem("Star4", "touchanim/icons/img_touch_9.webp", CDClustersStarAnimPart.class,"buy_touch", Color.parseColor("#E80F0F")));
		resList.add(initAssetItem("Star5", "touchanim/icons/img_touch_11.webp", ColorBrushAnimPart.class));
		resList.add(initAssetItem("Star6", "touchanim/icons/img_touch_12.webp", ParticleTextureAnimPart.class));
		resList.add(initAssetItem("Color star", "touchanim/icons/img_touch_10.webp", ColorStarAnimPart.class));

		resList.add(initAssetItem("Gold dot", "touchanim/icons/img_touch_13.webp", GoldDotAnimPart.class));
		resList.add(initAssetItem("Gold sonw", "touchanim/icons/img_touch_14.webp", GoldSnowAnimPart.class));

		resList.add(initAssetItem("Bone", "touchanim/icons/img_touch_15.webp", BoneAnimPart.class));
		resList.add(initAssetItem("Glass", "touchanim/icons/img_touch_17.webp", GlassAnimPart.class));
		resList.add(initAssetItem("Carrot", "touchanim/icons/img_touch_20.webp", CarrotAnimPart.class,"buy_touch", Color.parseColor("#ff83db")));

		resList.add(initAssetItem("Gift", "touchanim/icons/img_touch_21.webp", CDGiftAnimPart.class,"buy_touch", Color.parseColor("#E80F0F")));
		resList.add(initAssetItem("Flower", "touchanim/icons/img_touch_22.webp", FlowerAnimPart.class));
		resList.add(initAssetItem("Tape", "touchanim/icons/img_touch_23.webp", TickerTapeAnimPart.class));

		resList.add(initAssetItem("Balloon", "touchanim/icons/img_touch_24.webp", BalloonAnimPart.class));
		resList.add(initAssetItem("Bubble", "touchanim/icons/img_touch_25.webp", BubbleAnimPart.class));

		resList.add(initAssetItem("Love1", "touchanim/icons/img_touch_26.webp", VDHeartBlueAnimPart.class,"buy_touch", Color.parseColor("#ff83db")));
		resList.add(initAssetItem("Love2", "touchanim/icons/img_touch_27.webp", VDHeartThreeAnimPart.class));
		resList.add(initAssetItem("Love3", "touchanim/icons/img_touch_28.webp", VDHeartOneAnimPart.class));
		resList.add(initAssetItem("Love4", "touchanim/icons/img_touch_29.webp", VDLoveAnimPart.class));
		resList.add(initAssetItem("Love5", "touchanim/icons/img_touch_30.webp", VDHeartHitAnimPart.class));

		resList.add(initAssetItem("Color heart", "touchanim/icons/img_touch_31.webp", ColorHeartAnimPart.class));
		resList.add(initAssetItem("Mom1", "touchanim/icons/img_touch_32.webp", MOMHeartAnimPart.class));

		resList.add(initAssetItem("Kiss", "touchanim/icons/img_touch_33.webp", MouthAnimPart.class));
		resList.add(initAssetItem("Red lips", "touchanim/icons/img_touch_34.webp", MouthColorAnimPart.class));

		resList.add(initAssetItem("Rose", "touchanim/icons/img_touch_35.webp", RoseAnimPart.class));
		resList.add(initAssetItem("Petal", "touchanim/icons/img_touch_36.webp", PetalAnimPart.class));
	}
	
	/**
	 * Builds a plain item with no purchase material, no tint and no new flag; the icon is loaded
	 * from the app's assets (LocationType.ASSERT).
	 */
	private WBRes initAssetItem(String name,String iconPa,Class aClass){
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(iconPa);
		res.setIconType(WBRes.LocationType.ASSERT);
		
		return res;
	}
	
	/**
	 * Same as the plain item, but also stores buyName and the BuyMaterial that
	 * BuyMaterialManager's singleton returns for that name, so purchase state can be looked up per
	 * item.
	 */
	private WBRes initAssetItem(String name,String iconPa,Class aClass,String buyName){
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(iconPa);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		res.setBuyMaterial(buyMaterial);
		return res;
	}

	/**
	 * Purchase variant that also records an icon tint color as an ARGB int, as produced by
	 * Color.parseColor in the constructor.
	 */
	private WBRes initAssetItem(String name,String iconPa,Class aClass,String buyName,int iconColor){
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(iconPa);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		res.setColorIcon(iconColor);
		res.setBuyMaterial(buyMaterial);
		return res;
	}

	/**
	 * Like the plain item, but marks the resource as new through setIsNewValue(true).
	 */
	private WBRes initNewAssetItem(String name,String iconPa,Class aClass){
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(iconPa);
		res.setIsNewValue(true);
		res.setIconType(WBRes.LocationType.ASSERT);
		return res;
	}

	/**
	 * Combines the new flag with a purchase material and an icon tint, building on the
	 * five-argument initAssetItem.
	 */
	private WBRes initNewAssetItem(String name,String iconPa,Class aClass,String buyName,int iconColor){
		TouchAnimRes res = new TouchAnimRes();
		res.setContext(context);
		res.setName(name);
		res.setaClass(aClass);
		res.setIconFileName(iconPa);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIsNewValue(true);
		res.setBuyName(buyName);
		BuyMaterial buyMaterial = BuyMaterialManager.getInstance().createBuyMaterial(buyName);
		res.setColorIcon(iconColor);
		res.setBuyMaterial(buyMaterial);
		return res;
	}
	/**
	 * Delegates to List.contains, which compares with equals. An object taken from getRes(int) is
	 * always found, while a separately built resource depends on how the resource classes define
	 * equality.
	 */
	public boolean contains(WBRes item){
		return resList.contains(item);
	}
	
	/**
	 * Lazily creates the shared instance, so the whole catalog and its purchase materials are
	 * built on the first call only.
	 */
	public static TouchAnimManager getInstance(Context context){
		if(itemManager==null){
			itemManager=new TouchAnimManager(context);
		}
		return itemManager;
	}
	
	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int position) {
		return resList.get(position);
	}

	@Override
	public WBRes getRes(String name) {
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
