/*
 * Image sticker resource that records when it was added and loads its bitmaps by location. A
 * cached custom icon is decoded heavily downsampled. The asset icon is sampled harder once
 * AppGlobals.ready is set. The full image is loaded from resources, assets or a cache file
 * depending on its location type.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import bitmap.BitmapLoader;

import mobi.alriro.lib.resource.WBRes;

import player.AppGlobals;

/**
 * 普通的贴纸图片类
 */

public class ImgStickerRes extends VideoStickerRes {
	private long addTime;

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	@Override
	public Bitmap getDiyIconBitmap() {
		Bitmap iconBitmap = null;
		// Only cached images yield a custom icon; every other type returns null.
		if (imageType == LocationType.CACHE) {
			BitmapFactory.Options ops = new BitmapFactory.Options();
			// Each side is reduced by about 12, so a 1200-pixel image gives an icon of roughly 100
			// pixels.
			ops.inSampleSize=12;
			ops.inPurgeable = true;
			ops.inInputShareable = true;
			ops.inJustDecodeBounds = false;
			iconBitmap = BitmapFactory.decodeFile(getIconFileName(), ops);
		}
		return iconBitmap;
	}
	@Override
	public Bitmap getIconBitmap() {
		// The icon is read from the image file name, sampled at 4 once AppGlobals.ready is set and
		// at 2 before that.
		int inSampleSize = 2;
		if(AppGlobals.ready){
			inSampleSize=4;
		}
		return BitmapLoader.getSampledAssetBitmap(getResources(),getImageFileName(),inSampleSize);
	}
	@Override
	public Bitmap getLocalImageBitmap() {
		// RES loads by icon id, ASSERT samples at 2 only when AppGlobals.ready is set, and CACHE
		// decodes the file at full size. Any other type falls back to the parent class.
		if(imageType==null) {
			return null;
		} else if(imageType==WBRes.LocationType.RES){
			return BitmapLoader.loadBitmap(getResources(), iconID);
		} else if(imageType==WBRes.LocationType.ASSERT){
			if (AppGlobals.ready) {
				return BitmapLoader.getSampledAssetBitmap(getResources(), imageFileName, 2);
			}else {
				return BitmapLoader.loadBitmap(getResources(),imageFileName);
			}
		} else if(imageType==WBRes.LocationType.CACHE) {
			return BitmapFactory.decodeFile(imageFileName);
		} else {
			return super.getLocalImageBitmap();
		}
	}
}
