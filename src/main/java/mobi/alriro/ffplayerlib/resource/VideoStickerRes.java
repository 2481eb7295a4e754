/*
 * Describes one sticker resource: it adds a group name, display width, type and asset path to the
 * image resource. It also loads the icon bitmap, picking the loader by where the icon is stored
 * and subsampling it to reduce size.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import bitmap.BitmapLoader;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

import player.AppGlobals;

/**
 * sticker资源，有分组
 */
public class VideoStickerRes extends WBImageRes {
	/**
	 * Kind of sticker; DYNAMIC_TEXT is the placeholder an animated text sticker starts from.
	 */
	public enum Type {
		DYNAMIC_TEXT
	}

	private String groupName;
	/**
	 * Existing fields are set by callers; showWidth is only stored and returned here.
	 */
	private int showWidth;// 显示得大小
	private Type type;
	private String assetPath;

	/**
	 * Decodes a subsampled icon from a file only for CACHE icons; any other location type gives
	 * null.
	 */
	public Bitmap getDiyIconBitmap() {
		Bitmap bitmap = null;
		if (this.iconType == WBRes.LocationType.CACHE) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 3;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(getIconFileName(), opts);
		}
		return bitmap;
	}

	public String getGroupName() {
		return groupName;
	}
	@Override
	public Bitmap getIconBitmap() {
		// Neither a file name nor a resource id means there is no icon to load.
		if(iconFileName == null && iconID == -1) return null;
		Bitmap bitmap = null;
		if (this.iconType == WBRes.LocationType.RES) {
			bitmap = BitmapLoader.loadBitmap(getResources(), iconID);
		}else if (this.iconType == WBRes.LocationType.ASSERT) {
			// A subsampling factor of 4 is used when AppGlobals.ready is set, otherwise 2;
			// location types other than RES and ASSERT return null.
			int ratio = AppGlobals.ready?4:2;
			bitmap = BitmapLoader.getSampledAssetBitmap(getResources(),iconFileName,ratio);
		}
		return bitmap;
	}
	public int getShowWidth() {
		return showWidth;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setShowWidth(int showWidth) {
		this.showWidth = showWidth;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getAssetPath() {
		return assetPath;
	}

	public void setAssetPath(String assetPath) {
		this.assetPath = assetPath;
	}
}
