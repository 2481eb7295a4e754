/*
 * Builds, once in the constructor, the sticker list for a single StickerTypeEnum by listing asset
 * folders under "stickers/". Plain image folders become ImgStickerRes items. Animated folders pair
 * files from an "icon" and a "gif" subfolder by position, and each pair becomes a WebpStickerRes
 * or a GifStickerRes. Display width defaults to a sixth of the screen width; a few types use a
 * third. Callers read the items by position through WBManager.
 */
package mobi.alriro.magovideo.resources;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.type.StickerTypeEnum;

import app.util.DensityUtil;

public class VideoStickerManager implements WBManager {

	/**
	 * Used by the load methods during construction to reach the assets.
	 */
	private Context context;
	private List<VideoStickerRes> stickerResList;
	private StickerTypeEnum type;

	/**
	 * Each type selects one folder. Some types share a folder: GIF_EASTER and EASTER_03 both load
	 * "gif_easter", so they get identical lists. A type with no branch leaves the list empty.
	 */
	public VideoStickerManager(Context ctx, StickerTypeEnum type) {
		this.context = ctx;
		stickerResList = new ArrayList<>();
		this.type = type;
		if (type == StickerTypeEnum.EMOJI) {
			loadImageSticker("emoji");
		} else if (type == StickerTypeEnum.GIFEMOJI) {
			loadGifSticker("emoji_gif", "gif_emoji");
		} else if (type == StickerTypeEnum.GIFLIGHT) {
			// Wider stickers: on a 1080-pixel-wide screen, 1080/3.0 rounds to 360 instead of the
			// default 180.
			loadGifSticker("light_gif", "gif_light", Math.round(DensityUtil.getScreenWidth(ctx) / 3.0F));
		} else if (type == StickerTypeEnum.GIFTHUGLIFE) {
			loadGifSticker("thug_life_gif", "gif_thug_life", Math.round(DensityUtil.getScreenWidth(ctx) / 3.0F));
		} else if (type == StickerTypeEnum.FIRE) {
			loadImageSticker("fire", Math.round(DensityUtil.getScreenWidth(ctx) / 3.0F));
		} else if (type ==StickerTypeEnum.GIFCMOJI){
			loadGifSticker("cmoji_gif","gif_cmoji");
		} else if (type == StickerTypeEnum.GIFLOVEDAY){
			loadGifSticker("loveday_gif","gif_loveday");
		} else if (type  == StickerTypeEnum.LOVEDAY1){
			loadImageSticker("loveday_1");
		} else if (type == StickerTypeEnum.PMOJI){
			loadImageSticker("pmoji");
		} else if (type == StickerTypeEnum.QMOJI){
			loadGifSticker("qmoji_gif","gif_qmoji");
		} else if (type == StickerTypeEnum.RAINBOW){
			loadImageSticker("rainbow");
		} else if (type == StickerTypeEnum.TRAVEL){
			loadImageSticker("travel");
		} else if (type == StickerTypeEnum.UNICORN){
			loadImageSticker("unicorn");
		} else if (type == StickerTypeEnum.SUNGLASSES){
			loadImageSticker("sunglasses");
		} else if (type == StickerTypeEnum.MOTHERSDAY){
			loadGifSticker("mothersday","gif_mothersday");
		}  else if (type == StickerTypeEnum.MOM_01){
			loadImageSticker("mom_01");
		} else if (type == StickerTypeEnum.MOM_02){
			loadImageSticker("mothersday_1");
		} else if (type == StickerTypeEnum.MOM_03){
			loadImageSticker("mothersday_2");
		} else if (type == StickerTypeEnum.MOM_04){
			loadImageSticker("valentine_2");
		}  else if (type == StickerTypeEnum.FLAG){
			loadImageSticker("flag");
		} else if (type == StickerTypeEnum.FOOTBALL) {
			loadImageSticker("football");
		} else if (type == StickerTypeEnum.SOCIAL_IOCN) {
			loadImageSticker("social_icon");
		} else if (type == StickerTypeEnum.HAILLOWEEN) {
			loadImageSticker("halloween");
		} else if (type == StickerTypeEnum.NY_2) {
			loadImageSticker("ny_2");
		} else if (type == StickerTypeEnum.NY_3) {
			loadImageSticker("ny_3");
		} else if (type == StickerTypeEnum.LOVE_1) {
			loadImageSticker("valentine_1");
		} else if (type == StickerTypeEnum.LOVE_2) {
			loadImageSticker("valentine_2");
		} else if (type == StickerTypeEnum.SPRING) {
			loadImageSticker("spring");
		} else if (type == StickerTypeEnum.EASTER) {
			loadImageSticker("easter");
		} else if (type == StickerTypeEnum.GIF_EASTER) {
			loadGifSticker("easter_gif", "gif_easter");
		} else if (type == StickerTypeEnum.HALLOWEEN_2019) {
			loadImageSticker("halloween_2019");
		} else if (type == StickerTypeEnum.HALLOWEEN_01) {
			loadImageSticker("halloween_01");
		} else if (type == StickerTypeEnum.HALLOWEEN_02) {
			loadImageSticker("halloween_02");
		} else if (type == StickerTypeEnum.STICKER_TKS_DAY) {
			loadImageSticker("tks_day");
		} else if (type == StickerTypeEnum.VALENTINES_01) {
			loadImageSticker("valentines_01");
		} else if (type == StickerTypeEnum.VALENTINES_02) {
			loadImageSticker("valentines_02");
		}else if (type == StickerTypeEnum.EASTER_01) {
			loadImageSticker("easter01");
		} else if (type == StickerTypeEnum.EASTER_02) {
			loadImageSticker("easter02");
		} else if (type == StickerTypeEnum.EASTER_03) {
			loadGifSticker("easter_gif", "gif_easter");
		} else if (type == StickerTypeEnum.EASTER_04) {
			loadImageSticker("easter");
		} else if (type == StickerTypeEnum.EASTER_05) {
			loadImageSticker("spring");
		} else if (type == StickerTypeEnum.VIRUS) {
			loadImageSticker("virus");
		} else if (type == StickerTypeEnum.LIGHT) {
			loadImageSticker("light");
		}else if (type == StickerTypeEnum.HALLOWEEN_1){
			// Items here get the group "gif_qmoji_gif" and names "qmoji_gif_0", "qmoji_gif_1" and
			// so on, but they come from their own folder.
			loadGifSticker("qmoji_gif","halloween_1");
		}else if (type == StickerTypeEnum.HALLOWEEN_2){
			loadGifSticker("qmoji_gif","halloween_2");
		}
	}

	/**
	 * Image sticker: the group is the folder name and the file is read from assets.
	 */
	private VideoStickerRes initResItem(Context ctx, String groupName, String name, String iconFilename, int width) {
		ImgStickerRes res = new ImgStickerRes();
		res.setContext(ctx);
		res.setName(name);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setImageFileName(iconFilename);
		res.setGroupName(groupName);
		res.setShowWidth(width);
		return res;
	}

	private VideoStickerRes initResItem(Context ctx, String groupName, String name, String iconFilename, String gif,
			int width) {
		// Chooses the webp type if the path contains the lowercase "webp" anywhere, in the folder
		// or in the file name; every other path becomes a GIF sticker.
		if (gif.contains("webp")) {
			WebpStickerRes res = new WebpStickerRes();
			res.setContext(ctx);
			res.setName(name);
			res.setGroupName(groupName);
			res.setWebpPath(gif);
			res.setIconType(WBRes.LocationType.ASSERT);
			res.setImageType(WBRes.LocationType.ASSERT);
			res.setIconFileName(iconFilename);
			res.setShowWidth(width);
			return res;
		} else {
			GifStickerRes res = new GifStickerRes();
			res.setContext(ctx);
			res.setName(name);
			res.setGroupName(groupName);
			res.setGifPath(gif);
			res.setIconType(WBRes.LocationType.ASSERT);
			res.setImageType(WBRes.LocationType.ASSERT);
			res.setIconFileName(iconFilename);
			res.setShowWidth(width);
			return res;
		}
	}

	private void loadGifSticker(String groupName, String folderName) {
		// Default width is a sixth of the screen: 1080 gives 180 and 720 gives 120.
		loadGifSticker(groupName, folderName, Math.round(DensityUtil.getScreenWidth(context) / 6.0F));
	}

	/**
	 * Pairs the i-th icon with the i-th animation file from the two listings. Animation files past
	 * the icon count are skipped, and extra icons are never used. count grows only when an item is
	 * added, so names run from groupName_0 with no gaps. An IOException is printed, and items
	 * added before it stay in the list.
	 */
	private void loadGifSticker(String groupName, String folderName, int width) {
		try {
			String[] iconList = context.getAssets().list("stickers/" + folderName + "/icon");
			String[] gifList = context.getAssets().list("stickers/" + folderName + "/gif");
			int count = 0;
			for (int i = 0; i < gifList.length; i++) {
				if (i < iconList.length) {
					String iconName = iconList[i];
					String sGif = gifList[i];
					stickerResList.add(initResItem(context, "gif_" + groupName, groupName + "_" + count,
							"stickers/" + folderName + "/icon/" + iconName,
							"stickers/" + folderName + "/gif/" + sGif, width));
					count++;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadImageSticker(String folderName) {
		// Default width is a sixth of the screen width.
		loadImageSticker(folderName, Math.round(DensityUtil.getScreenWidth(context) / 6.0F));
	}

	/**
	 * Adds one item per name listed under the folder, using the name in both the item name and the
	 * path. An IOException is printed and the list is left as it was.
	 */
	private void loadImageSticker(String folderName, int width) {
		try {
			String[] pmoji_list = context.getAssets().list("stickers/" + folderName);
			for (String s : pmoji_list) {
				stickerResList.add(initResItem(context, folderName, folderName + "_" + s,
						"stickers/" + folderName + "/" + s, width));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return stickerResList.size();
	}

	@Override
	public WBRes getRes(String key) {
		// Key lookup is not supported; the result is null for every key.
		return null;
	}

	@Override
	public WBRes getRes(int index) {
		// Throws IndexOutOfBoundsException outside 0 to getCount()-1, which includes every index
		// for a type that loaded nothing.
		return stickerResList.get(index);
	}

	@Override
	public boolean isRes(String key) {
		return false;
	}

	public StickerTypeEnum getType() {
		return type;
	}

}
