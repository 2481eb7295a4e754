/*
 * Holds one transition choice: its transition type and the asset path of its selected-state icon.
 * Two instances are equal when their types are equal, and the hash code follows the type.
 */
package mobi.alriro.magovideo.resources;

import android.graphics.Bitmap;

import bitmap.BitmapLoader;

import mobi.alriro.ffplayerlib.mementos.VideoTransitionType;
import mobi.alriro.lib.resource.WBRes;

public class TransRes extends WBRes {

	private String selectedIconPath;

	private VideoTransitionType videoTransType;

	public String getSelectedIconPath() {
		return selectedIconPath;
	}

	public void setSelectedIconPath(String selectPath) {
		this.selectedIconPath = selectPath;
	}

	public VideoTransitionType getVideoTransType() {
		return videoTransType;
	}

	public void setVideoTransType(VideoTransitionType videoTransType) {
		this.videoTransType = videoTransType;
	}

	@Override
	public boolean equals(Object o) {
		// Name and icons are ignored, and two instances whose type is null compare equal.
		if (!(o instanceof TransRes))
			return false;
		TransRes res = (TransRes) o;
		return videoTransType == res.getVideoTransType();
	}

	@Override
	public int hashCode() {
		return videoTransType == null ? 0 : videoTransType.hashCode();
	}

	/**
	 * Returns null when no selected path was set; otherwise loads the bitmap from that path
	 * through the resources of the item's context.
	 */
	public Bitmap getSelectedIcon() {
		if (selectedIconPath == null)
			return null;
		return BitmapLoader.loadBitmap(getResources(), selectedIconPath);
	}
}
