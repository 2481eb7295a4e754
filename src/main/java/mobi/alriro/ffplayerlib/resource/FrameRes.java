/*
 * Frame resource identified by a frame path. It has no download URL or local file path and always
 * reports itself as present. Its icon loads by location type, and asset icons are always sampled
 * at 2.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import bitmap.BitmapLoader;

import mobi.alriro.lib.resource.WBRes;

public class FrameRes extends OnlineRes {
	/**
	 * 边框资源
	 */
	private String framePath;

	@Override
	protected String createOnlineUrl(String accountId) {
		return null;
	}

	@Override
	public boolean isLocalFileExists() {
		return true;
	}

	@Override
	protected String createLocalFilePath(String pathName) {
		return null;
	}

	public String getFramePath() {
		return framePath;
	}

	public void setFramePath(String framePath) {
		this.framePath = framePath;
	}

	@Override
	public Bitmap getIconBitmap() {
		if(iconFileName==null && iconID==-1) {
			return null;
		} else if(iconType== WBRes.LocationType.RES){
			return BitmapLoader.loadBitmap(getResources(), iconID);
		} else if(iconType== WBRes.LocationType.ASSERT){
			return BitmapLoader.getSampledAssetBitmap(getResources(), iconFileName, 2);
		} else {
			return null;
		}
	}
}
